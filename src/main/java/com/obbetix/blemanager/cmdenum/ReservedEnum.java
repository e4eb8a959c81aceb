/*
 * Holds count and id-range numbers as mutable, package-private instance fields with getters and
 * setters. One of them is derived from another once, when the instance is built.
 */
package com.obbetix.blemanager.cmdenum;

public class ReservedEnum {

    int P3K_PLAYLIST_DBID_START = 0x0F0000;
    byte P3K_PLAYLIST_NUM = 6;
    short P3K_PLAYLIST_ITEM_NUM = 1000;
    /**
     * Computed at construction as 0x0F0000 - 1 = 0x0EFFFF (983039). It must stay declared after
     * P3K_PLAYLIST_DBID_START, because a forward reference by simple name fails to compile. A
     * later setter call on the start value does not update it.
     */
    int P3K_PLAYLIST_DBID_RESERVED = (P3K_PLAYLIST_DBID_START - 1);
    /**
     * 0x201 is 513 and 0x2ff is 767. Both lie outside the byte range, so these fields are short.
     */
    short P3K_RESERVED_DBID_MIN = 0x201;
    short P3K_RESERVED_DBID_MAX = 0x2ff;

    public int getP3K_PLAYLIST_DBID_START() {
        return P3K_PLAYLIST_DBID_START;
    }

    public void setP3K_PLAYLIST_DBID_START(int P3K_PLAYLIST_DBID_START) {
        this.P3K_PLAYLIST_DBID_START = P3K_PLAYLIST_DBID_START;
    }

    public byte getP3K_PLAYLIST_NUM() {
        return P3K_PLAYLIST_NUM;
    }

    public void setP3K_PLAYLIST_NUM(byte P3K_PLAYLIST_NUM) {
        this.P3K_PLAYLIST_NUM = P3K_PLAYLIST_NUM;
    }

    public short getP3K_PLAYLIST_ITEM_NUM() {
        return P3K_PLAYLIST_ITEM_NUM;
    }

    public void setP3K_PLAYLIST_ITEM_NUM(short P3K_PLAYLIST_ITEM_NUM) {
        this.P3K_PLAYLIST_ITEM_NUM = P3K_PLAYLIST_ITEM_NUM;
    }

    public int getP3K_PLAYLIST_DBID_RESERVED() {
        return P3K_PLAYLIST_DBID_RESERVED;
    }

    public void setP3K_PLAYLIST_DBID_RESERVED(int P3K_PLAYLIST_DBID_RESERVED) {
        this.P3K_PLAYLIST_DBID_RESERVED = P3K_PLAYLIST_DBID_RESERVED;
    }

    public short getP3K_RESERVED_DBID_MIN() {
        return P3K_RESERVED_DBID_MIN;
    }

    public void setP3K_RESERVED_DBID_MIN(short P3K_RESERVED_DBID_MIN) {
        this.P3K_RESERVED_DBID_MIN = P3K_RESERVED_DBID_MIN;
    }

    public short getP3K_RESERVED_DBID_MAX() {
        return P3K_RESERVED_DBID_MAX;
    }

    public void setP3K_RESERVED_DBID_MAX(short P3K_RESERVED_DBID_MAX) {
        this.P3K_RESERVED_DBID_MAX = P3K_RESERVED_DBID_MAX;
    }
}
