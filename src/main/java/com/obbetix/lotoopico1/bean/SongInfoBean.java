/*
 * Serializable holder for one song record, shaped like the folder record plus format, quality, two
 * 0/1 flags, an owning-folder index and a server id. The four string fields start as empty
 * strings, so a fresh bean's getters and toString show empty text rather than null.
 */
package com.obbetix.lotoopico1.bean;

import java.io.Serializable;

public class SongInfoBean implements Serializable {
    /**
     * 表的id索引
     */
    int dbid;
    /**
     * 所在文件位置
     */
    short dbpos;
    /**
     * 四字节对齐的bit
     */
    int pad;
    /**
     * 歌曲名字 最多254个字节  +1 0x00
     *
     */
    String name = "";
    /**
     * 歌曲格式名字  .mp3等  最多 7
     *
     */
    String format = "";
    /**
     * 歌曲品质 最小化文件的品质 最多 15
     *
     */
    String quality = "";
    /**
     * 是否支持硬件解码 0: 不支持  1: 支持
     *
     */
    int issupport;
    /**
     * 是否喜欢 0: 不喜欢 1：喜欢
     *
     */
    int islike;
    /**
     * 所属文件夹的索引
     *
     */
    int folderid;
    /**
     * 服务器端的id
     *
     */
    String serverId = "";

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public short getDbpos() {
        return dbpos;
    }

    public void setDbpos(short dbpos) {
        this.dbpos = dbpos;
    }

    public int getPad() {
        return pad;
    }

    public void setPad(int pad) {
        this.pad = pad;
    }

    public String getName() {
        return name;
    }

    /**
     * Passing null replaces the empty default, after which getName returns null and toString
     * prints name='null'.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        // Length is not checked against the limit of 7 noted on format; quality's limit of 15
        // likewise goes unchecked in setQuality.
        this.format = format;
    }

    public int getIssupport() {
        return issupport;
    }

    public void setIssupport(int issupport) {
        // Any int is stored; only 0 and 1 carry the meanings noted on issupport, and the same
        // holds for setIslike.
        this.issupport = issupport;
    }

    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        // serverId is printed without quotes, so a fresh bean ends with serverId=} while the other
        // strings show as ''.
        return "SongInfoBean{" +
                "dbid=" + dbid +
                ", dbpos=" + dbpos +
                ", pad=" + pad +
                ", name='" + name + '\'' +
                ", format='" + format + '\'' +
                ", quality='" + quality + '\'' +
                ", issupport=" + issupport +
                ", islike=" + islike +
                ", folderid=" + folderid +
                ", serverId=" + serverId +
                '}';
    }
}
