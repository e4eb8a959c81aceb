/*
 * Serializable holder for one folder record, whose fields follow the byte layout described on
 * them; getters and setters pass values straight through with no checks.
 */
package com.obbetix.lotoopico1.bean;

import java.io.Serializable;

public class FolderInfoBean implements Serializable {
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
     * 文件夹的名字 最多254个字节  +1 0x00
     *
     */
    String name;
    /**
     * 文件夹里面歌曲的数量
     */
    int number;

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
        // dbpos is a short, so positions above 32767 cannot be stored.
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
     * Any length is accepted; the 254-byte limit on name is not checked here, so callers must keep
     * to it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "FolderInfoBean{" +
                "dbid=" + dbid +
                ", dbpos=" + dbpos +
                ", pad=" + pad +
                ", name='" + name + '\'' +
                ", number=" + number +
                '}';
    }
}
