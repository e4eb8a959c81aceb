/*
 * Decodes a 12-byte song record into three ints. The record is decoded using the struct's own
 * field list as the layout template for ParseData. getStructBean asks a fresh instance for its
 * fields in order, reads one value per field, and narrows each to int through a long parse.
 */
package com.obbetix.blemanager.structutil;

import com.obbetix.blemanager.util.ParseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 12-byte song record of a sport record (data of the bpm-count tag): dbid at 0,
 * playing_time_count at 4, bpm_count at 8.
 */
public class SportSongBaseStruct extends StructAbstract {
    int dbid;//歌曲dbid
    int playing_time_count;//播放时长累计
    int bpm_count;//bpm累计

    public SportSongBaseStruct() {
    }

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public int getPlaying_time_count() {
        return playing_time_count;
    }

    public void setPlaying_time_count(int playing_time_count) {
        this.playing_time_count = playing_time_count;
    }

    public void setBpm_count(int bpm_count) {
        this.bpm_count = bpm_count;
    }

    @Override
    public String toString() {
        return "SportSongBaseStruct{" +
                "dbid=" + dbid +
                ", playing_time_count=" + playing_time_count +
                ", bpm_count=" + bpm_count +
                '}';
    }

    /**
     * Order dbid, playing_time_count, bpm_count must match indexes 0 to 2 read in getStructBean.
     */
    @Override
    public List addAllParameter() {
        // A new list each call. Only the types of the values matter to ParseData, so the zeros of
        // a fresh instance describe the layout as well as real values do.
        List list = new ArrayList();
        list.add(dbid);
        list.add(playing_time_count);
        list.add(bpm_count);
        return list;
    }

    @Override
    public SportSongBaseStruct getStructBean(byte[] datas) {
        SportSongBaseStruct bean = new SportSongBaseStruct();
        List data = new ParseData().getData(addAllParameter(), datas);
        // A value is turned into text, parsed as a long, then narrowed to int, so anything above
        // 2147483647 wraps: 4294967295 becomes -1.
        bean.setDbid((int) Long.parseLong("" + data.get(0)));
        bean.setPlaying_time_count((int) Long.parseLong("" + data.get(1)));
        bean.setBpm_count((int) Long.parseLong("" + data.get(2)));
        return bean;
    }
}
