/*
 * Keeps seven code values, six bytes and one int, as mutable, package-private instance fields with
 * getters and setters. Each instance starts from the initializer values, and the setters change
 * only that instance, with no range check.
 */
package com.obbetix.blemanager.cmdenum;

public class PlayStateEnum {

    byte PLAY_ERROR_STATE_NOMAL = 0x00;
    byte PLAY_ERROR_STATE_UNSUPPORT_SONG = 0x01;
    /**
     * The play-mode values 0 to 3 overlap the two error-state values 0 and 1, so a raw number
     * alone does not show which group it belongs to.
     */
    byte P3K_PLAYMODE_SEQUENCE = 0x00;
    byte P3K_PLAYMODE_RANDOM = 0x01;
    byte P3K_PLAYMODE_SINGLE = 0x02;
    byte P3K_PLAYMODE_ALL = 0x03;
    /**
     * Declared int because 0x8000 (32768) is one past the largest short value, 32767. It is a
     * single set bit, bit 15.
     */
    int P3K_BPM_SWITCH_ON = 0x8000;

    public byte getPLAY_ERROR_STATE_NOMAL() {
        return PLAY_ERROR_STATE_NOMAL;
    }

    public void setPLAY_ERROR_STATE_NOMAL(byte PLAY_ERROR_STATE_NOMAL) {
        this.PLAY_ERROR_STATE_NOMAL = PLAY_ERROR_STATE_NOMAL;
    }

    public byte getPLAY_ERROR_STATE_UNSUPPORT_SONG() {
        return PLAY_ERROR_STATE_UNSUPPORT_SONG;
    }

    public void setPLAY_ERROR_STATE_UNSUPPORT_SONG(byte PLAY_ERROR_STATE_UNSUPPORT_SONG) {
        this.PLAY_ERROR_STATE_UNSUPPORT_SONG = PLAY_ERROR_STATE_UNSUPPORT_SONG;
    }

    public byte getP3K_PLAYMODE_SEQUENCE() {
        return P3K_PLAYMODE_SEQUENCE;
    }

    public void setP3K_PLAYMODE_SEQUENCE(byte P3K_PLAYMODE_SEQUENCE) {
        this.P3K_PLAYMODE_SEQUENCE = P3K_PLAYMODE_SEQUENCE;
    }

    public byte getP3K_PLAYMODE_RANDOM() {
        return P3K_PLAYMODE_RANDOM;
    }

    public void setP3K_PLAYMODE_RANDOM(byte P3K_PLAYMODE_RANDOM) {
        this.P3K_PLAYMODE_RANDOM = P3K_PLAYMODE_RANDOM;
    }

    public byte getP3K_PLAYMODE_SINGLE() {
        return P3K_PLAYMODE_SINGLE;
    }

    public void setP3K_PLAYMODE_SINGLE(byte P3K_PLAYMODE_SINGLE) {
        this.P3K_PLAYMODE_SINGLE = P3K_PLAYMODE_SINGLE;
    }

    public byte getP3K_PLAYMODE_ALL() {
        return P3K_PLAYMODE_ALL;
    }

    public void setP3K_PLAYMODE_ALL(byte P3K_PLAYMODE_ALL) {
        this.P3K_PLAYMODE_ALL = P3K_PLAYMODE_ALL;
    }

    public int getP3K_BPM_SWITCH_ON() {
        return P3K_BPM_SWITCH_ON;
    }

    public void setP3K_BPM_SWITCH_ON(int P3K_BPM_SWITCH_ON) {
        this.P3K_BPM_SWITCH_ON = P3K_BPM_SWITCH_ON;
    }
}
