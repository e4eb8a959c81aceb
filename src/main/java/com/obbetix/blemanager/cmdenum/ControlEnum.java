package com.obbetix.blemanager.cmdenum;

/**
 * Holds the control object ID, the offsets of the control operations and one length value, as
 * per-instance fields with getters and setters and no other behavior. The offsets run from 0x81
 * (129) to 145, with no field for 131 or 143.
 */
public class ControlEnum {
    byte DEVICE_OBJECTID_CONTROL = 7;//控制对象

    /**
     * CONTROL_OFFSET_NULL is a byte of 0, while every other offset is a short, so its getter and
     * setter use a different type from the rest.
     */
    byte CONTROL_OFFSET_NULL = 0;// 空
    /**
     * 0x81 is 129, already above the byte maximum of 127, which is why this offset and the later
     * ones are declared short; casting them to byte would wrap, so 129 would become -127.
     */
    short CONTROL_OFFSET_PLAYSTATE = 0x81;//播放状态
    short CONTROL_OFFSET_SINGLE_LOCK = 130;//单曲循环
    short CONTROL_OFFSET_SEEK = 132;//快进/快退
    short CONTROL_OFFSET_SELECTSONG = 133;//选择歌曲
    short CONTROL_OFFSET_SELECTPLIST = 134;//选择歌单
    short CONTROL_OFFSET_VOLNUM = 135;//音量
    short CONTROL_OFFSET_EQSET = 136;//EQ设置
    short CONTROL_OFFSET_BPMSET = 137;//BPM设置
    short CONTROL_OFFSET_FMFREQ = 138;//设定FM频率
    short CONTROL_OFFSET_NAME = 139;//设置设备名称
    /**
     * REG_NAME_MAXLEN is 6, a separate byte value placed next to the name offset; it is not part
     * of the 129 to 145 offset sequence.
     */
    byte REG_NAME_MAXLEN = 6;
    short CONTROL_OFFSET_WORKMODE = 140;//工作模式
    short CONTROL_OFFSET_PLAYMODE = 141;//播放模式
    short CONTROL_OFFSET_RT_INFO_ALL = 142;//实时信息

    /**
     * The sequence skips 143 here and 131 between SINGLE_LOCK and SEEK, so no offset can be
     * computed as PLAYSTATE plus an index.
     */
    short CONTROL_OFFSET_PLAYLIST_ADDITEM = 144;//歌单添加歌曲控制
    short CONTROL_OFFSET_PLAYLIST_SUBITEM = 145;//歌单移除歌曲控制

    /**
     * Each getter returns this instance's current value, which its setter can change, so the
     * values above are only starting values.
     */
    public byte getDEVICE_OBJECTID_CONTROL() {
        return DEVICE_OBJECTID_CONTROL;
    }

    public void setDEVICE_OBJECTID_CONTROL(byte DEVICE_OBJECTID_CONTROL) {
        this.DEVICE_OBJECTID_CONTROL = DEVICE_OBJECTID_CONTROL;
    }

    public byte getCONTROL_OFFSET_NULL() {
        return CONTROL_OFFSET_NULL;
    }

    public void setCONTROL_OFFSET_NULL(byte CONTROL_OFFSET_NULL) {
        this.CONTROL_OFFSET_NULL = CONTROL_OFFSET_NULL;
    }

    public short getCONTROL_OFFSET_PLAYSTATE() {
        return CONTROL_OFFSET_PLAYSTATE;
    }

    /**
     * The short setters accept any value and do not check range or uniqueness, so two offsets can
     * end up equal.
     */
    public void setCONTROL_OFFSET_PLAYSTATE(short CONTROL_OFFSET_PLAYSTATE) {
        this.CONTROL_OFFSET_PLAYSTATE = CONTROL_OFFSET_PLAYSTATE;
    }

    public short getCONTROL_OFFSET_SINGLE_LOCK() {
        return CONTROL_OFFSET_SINGLE_LOCK;
    }

    public void setCONTROL_OFFSET_SINGLE_LOCK(short CONTROL_OFFSET_SINGLE_LOCK) {
        this.CONTROL_OFFSET_SINGLE_LOCK = CONTROL_OFFSET_SINGLE_LOCK;
    }

    public short getCONTROL_OFFSET_SEEK() {
        return CONTROL_OFFSET_SEEK;
    }

    public void setCONTROL_OFFSET_SEEK(short CONTROL_OFFSET_SEEK) {
        this.CONTROL_OFFSET_SEEK = CONTROL_OFFSET_SEEK;
    }

    public short getCONTROL_OFFSET_SELECTSONG() {
        return CONTROL_OFFSET_SELECTSONG;
    }

    public void setCONTROL_OFFSET_SELECTSONG(short CONTROL_OFFSET_SELECTSONG) {
        this.CONTROL_OFFSET_SELECTSONG = CONTROL_OFFSET_SELECTSONG;
    }

    public short getCONTROL_OFFSET_SELECTPLIST() {
        return CONTROL_OFFSET_SELECTPLIST;
    }

    public void setCONTROL_OFFSET_SELECTPLIST(short CONTROL_OFFSET_SELECTPLIST) {
        this.CONTROL_OFFSET_SELECTPLIST = CONTROL_OFFSET_SELECTPLIST;
    }

    public short getCONTROL_OFFSET_VOLNUM() {
        return CONTROL_OFFSET_VOLNUM;
    }

    public void setCONTROL_OFFSET_VOLNUM(short CONTROL_OFFSET_VOLNUM) {
        this.CONTROL_OFFSET_VOLNUM = CONTROL_OFFSET_VOLNUM;
    }

    public short getCONTROL_OFFSET_EQSET() {
        return CONTROL_OFFSET_EQSET;
    }

    public void setCONTROL_OFFSET_EQSET(short CONTROL_OFFSET_EQSET) {
        this.CONTROL_OFFSET_EQSET = CONTROL_OFFSET_EQSET;
    }

    public short getCONTROL_OFFSET_BPMSET() {
        return CONTROL_OFFSET_BPMSET;
    }

    public void setCONTROL_OFFSET_BPMSET(short CONTROL_OFFSET_BPMSET) {
        this.CONTROL_OFFSET_BPMSET = CONTROL_OFFSET_BPMSET;
    }

    public short getCONTROL_OFFSET_FMFREQ() {
        return CONTROL_OFFSET_FMFREQ;
    }

    public void setCONTROL_OFFSET_FMFREQ(short CONTROL_OFFSET_FMFREQ) {
        this.CONTROL_OFFSET_FMFREQ = CONTROL_OFFSET_FMFREQ;
    }

    public short getCONTROL_OFFSET_NAME() {
        return CONTROL_OFFSET_NAME;
    }

    public void setCONTROL_OFFSET_NAME(short CONTROL_OFFSET_NAME) {
        this.CONTROL_OFFSET_NAME = CONTROL_OFFSET_NAME;
    }

    public byte getREG_NAME_MAXLEN() {
        return REG_NAME_MAXLEN;
    }

    public void setREG_NAME_MAXLEN(byte REG_NAME_MAXLEN) {
        this.REG_NAME_MAXLEN = REG_NAME_MAXLEN;
    }

    public short getCONTROL_OFFSET_WORKMODE() {
        return CONTROL_OFFSET_WORKMODE;
    }

    public void setCONTROL_OFFSET_WORKMODE(short CONTROL_OFFSET_WORKMODE) {
        this.CONTROL_OFFSET_WORKMODE = CONTROL_OFFSET_WORKMODE;
    }

    public short getCONTROL_OFFSET_PLAYMODE() {
        return CONTROL_OFFSET_PLAYMODE;
    }

    public void setCONTROL_OFFSET_PLAYMODE(short CONTROL_OFFSET_PLAYMODE) {
        this.CONTROL_OFFSET_PLAYMODE = CONTROL_OFFSET_PLAYMODE;
    }

    public short getCONTROL_OFFSET_RT_INFO_ALL() {
        return CONTROL_OFFSET_RT_INFO_ALL;
    }

    public void setCONTROL_OFFSET_RT_INFO_ALL(short CONTROL_OFFSET_RT_INFO_ALL) {
        this.CONTROL_OFFSET_RT_INFO_ALL = CONTROL_OFFSET_RT_INFO_ALL;
    }

    public short getCONTROL_OFFSET_PLAYLIST_ADDITEM() {
        return CONTROL_OFFSET_PLAYLIST_ADDITEM;
    }

    public void setCONTROL_OFFSET_PLAYLIST_ADDITEM(short CONTROL_OFFSET_PLAYLIST_ADDITEM) {
        this.CONTROL_OFFSET_PLAYLIST_ADDITEM = CONTROL_OFFSET_PLAYLIST_ADDITEM;
    }

    public short getCONTROL_OFFSET_PLAYLIST_SUBITEM() {
        return CONTROL_OFFSET_PLAYLIST_SUBITEM;
    }

    public void setCONTROL_OFFSET_PLAYLIST_SUBITEM(short CONTROL_OFFSET_PLAYLIST_SUBITEM) {
        this.CONTROL_OFFSET_PLAYLIST_SUBITEM = CONTROL_OFFSET_PLAYLIST_SUBITEM;
    }
}
