/*
 * Holds mutable numeric codes as package-private fields with fixed defaults: two small byte
 * values, three byte object IDs, two int magic values and a short count limit. Each field has a
 * plain getter and setter, and each instance keeps its own copy.
 */
package com.obbetix.blemanager.cmdenum;

public class SportHistoryEnum {

    /**
     * The defaults are 1 and 2. The setters for these two assign without this because their
     * parameter names differ in case from the fields.
     */
    byte P3K_STATICS_MODE_TOTAL = 0x01;
    byte P3K_STATICS_MODE_SINGLE= 0x02;

    byte DEVICE_OBJECTID_PLAN      = 10;
    byte DEVICE_OBJECTID_STATICS   = 2;
    byte DEVICE_OBJECTID_STATICS_SPORTING  = 17;
    /**
     * These int magic values are kept exactly as written and are only returned by their getters.
     */
    int SPORT_SONG_TOTALSTEP_TIME_MAGIC	     = 0x73707469;
    int SPORT_SONG_BPMCOUNT_MAGIC	         = 0x636d7062;
    /**
     * Evaluates to 1023, which fits easily in a short, whose maximum is 32767.
     */
    short SPORT_SONG_BPMCOUNT_MAX_SONGNUM    =  1024-1;

    public SportHistoryEnum() {
    }

    public byte getP3K_STATICS_MODE_SINGLE() {
        return P3K_STATICS_MODE_SINGLE;
    }

    public void setP3K_STATICS_MODE_SINGLE(byte p3K_STATICS_MODE_SINGLE) {
        P3K_STATICS_MODE_SINGLE = p3K_STATICS_MODE_SINGLE;
    }

    public byte getP3K_STATICS_MODE_TOTAL() {
        return P3K_STATICS_MODE_TOTAL;
    }

    public void setP3K_STATICS_MODE_TOTAL(byte p3K_STATICS_MODE_TOTAL) {
        P3K_STATICS_MODE_TOTAL = p3K_STATICS_MODE_TOTAL;
    }

    public byte getDEVICE_OBJECTID_PLAN() {
        return DEVICE_OBJECTID_PLAN;
    }

    public void setDEVICE_OBJECTID_PLAN(byte DEVICE_OBJECTID_PLAN) {
        this.DEVICE_OBJECTID_PLAN = DEVICE_OBJECTID_PLAN;
    }

    public byte getDEVICE_OBJECTID_STATICS() {
        return DEVICE_OBJECTID_STATICS;
    }

    public void setDEVICE_OBJECTID_STATICS(byte DEVICE_OBJECTID_STATICS) {
        this.DEVICE_OBJECTID_STATICS = DEVICE_OBJECTID_STATICS;
    }

    public byte getDEVICE_OBJECTID_STATICS_SPORTING() {
        return DEVICE_OBJECTID_STATICS_SPORTING;
    }

    public void setDEVICE_OBJECTID_STATICS_SPORTING(byte DEVICE_OBJECTID_STATICS_SPORTING) {
        this.DEVICE_OBJECTID_STATICS_SPORTING = DEVICE_OBJECTID_STATICS_SPORTING;
    }

    public int getSPORT_SONG_TOTALSTEP_TIME_MAGIC() {
        return SPORT_SONG_TOTALSTEP_TIME_MAGIC;
    }

    public void setSPORT_SONG_TOTALSTEP_TIME_MAGIC(int SPORT_SONG_TOTALSTEP_TIME_MAGIC) {
        this.SPORT_SONG_TOTALSTEP_TIME_MAGIC = SPORT_SONG_TOTALSTEP_TIME_MAGIC;
    }

    public int getSPORT_SONG_BPMCOUNT_MAGIC() {
        return SPORT_SONG_BPMCOUNT_MAGIC;
    }

    public void setSPORT_SONG_BPMCOUNT_MAGIC(int SPORT_SONG_BPMCOUNT_MAGIC) {
        this.SPORT_SONG_BPMCOUNT_MAGIC = SPORT_SONG_BPMCOUNT_MAGIC;
    }

    public short getSPORT_SONG_BPMCOUNT_MAX_SONGNUM() {
        return SPORT_SONG_BPMCOUNT_MAX_SONGNUM;
    }

    public void setSPORT_SONG_BPMCOUNT_MAX_SONGNUM(short SPORT_SONG_BPMCOUNT_MAX_SONGNUM) {
        this.SPORT_SONG_BPMCOUNT_MAX_SONGNUM = SPORT_SONG_BPMCOUNT_MAX_SONGNUM;
    }
}
