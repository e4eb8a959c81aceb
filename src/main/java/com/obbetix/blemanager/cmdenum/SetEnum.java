/*
 * Holds one mutable set of byte and short numeric codes, each starting at a fixed default and
 * readable or replaceable through its own getter and setter. Instances share nothing, so a setter
 * changes only the object it is called on, and toString prints all eight current values on one
 * line.
 */
package com.obbetix.blemanager.cmdenum;

public class SetEnum {
    /**
     * Package-private like every field here, so other classes in this package can read or change
     * it without the accessors.
     */
    byte     DEVICE_OBJECTID_SETUP = 1;

    /**
     * The two byte offsets default to 0 and 1 and fit the signed byte range of -128 to 127.
     */
    byte     SETUP_OFFSET_ALL  = 0;
    byte     SETUP_OFFSET_BASE = 1;

    /**
     * These offsets are shorts because their defaults of 128 to 132 are above 127, the largest
     * value a Java byte can hold.
     */
    short  SETUP_OFFSET_MODE_USED_DURATION = 128;
    short  SETUP_OFFSET_MAX_VOLNUM         = 129;
    short  SETUP_OFFSET_FN_HIFI_BROADCAST  = 130;
    short  SETUP_OFFSET_FN_SPORT_BROADCAST = 131;
    short  SETUP_OFFSET_AUTOVOICE_BROADCAST= 132;

    /**
     * Does nothing beyond the field initialisers, so a new instance always starts with the
     * defaults above.
     */
    public SetEnum(){ }

    public byte getDEVICE_OBJECTID_SETUP() {
        return DEVICE_OBJECTID_SETUP;
    }

    public void setDEVICE_OBJECTID_SETUP(byte DEVICE_OBJECTID_SETUP) {
        this.DEVICE_OBJECTID_SETUP = DEVICE_OBJECTID_SETUP;
    }

    public byte getSETUP_OFFSET_ALL() {
        return SETUP_OFFSET_ALL;
    }

    public void setSETUP_OFFSET_ALL(byte SETUP_OFFSET_ALL) {
        this.SETUP_OFFSET_ALL = SETUP_OFFSET_ALL;
    }

    public byte getSETUP_OFFSET_BASE() {
        return SETUP_OFFSET_BASE;
    }

    public void setSETUP_OFFSET_BASE(byte SETUP_OFFSET_BASE) {
        this.SETUP_OFFSET_BASE = SETUP_OFFSET_BASE;
    }

    public short getSETUP_OFFSET_MODE_USED_DURATION() {
        return SETUP_OFFSET_MODE_USED_DURATION;
    }

    public void setSETUP_OFFSET_MODE_USED_DURATION(short SETUP_OFFSET_MODE_USED_DURATION) {
        this.SETUP_OFFSET_MODE_USED_DURATION = SETUP_OFFSET_MODE_USED_DURATION;
    }

    public short getSETUP_OFFSET_MAX_VOLNUM() {
        return SETUP_OFFSET_MAX_VOLNUM;
    }

    public void setSETUP_OFFSET_MAX_VOLNUM(short SETUP_OFFSET_MAX_VOLNUM) {
        this.SETUP_OFFSET_MAX_VOLNUM = SETUP_OFFSET_MAX_VOLNUM;
    }

    public short getSETUP_OFFSET_FN_HIFI_BROADCAST() {
        return SETUP_OFFSET_FN_HIFI_BROADCAST;
    }

    public void setSETUP_OFFSET_FN_HIFI_BROADCAST(short SETUP_OFFSET_FN_HIFI_BROADCAST) {
        this.SETUP_OFFSET_FN_HIFI_BROADCAST = SETUP_OFFSET_FN_HIFI_BROADCAST;
    }

    public short getSETUP_OFFSET_FN_SPORT_BROADCAST() {
        return SETUP_OFFSET_FN_SPORT_BROADCAST;
    }

    public void setSETUP_OFFSET_FN_SPORT_BROADCAST(short SETUP_OFFSET_FN_SPORT_BROADCAST) {
        this.SETUP_OFFSET_FN_SPORT_BROADCAST = SETUP_OFFSET_FN_SPORT_BROADCAST;
    }

    public short getSETUP_OFFSET_AUTOVOICE_BROADCAST() {
        return SETUP_OFFSET_AUTOVOICE_BROADCAST;
    }

    public void setSETUP_OFFSET_AUTOVOICE_BROADCAST(short SETUP_OFFSET_AUTOVOICE_BROADCAST) {
        this.SETUP_OFFSET_AUTOVOICE_BROADCAST = SETUP_OFFSET_AUTOVOICE_BROADCAST;
    }

    @Override
    public String toString() {
        // Uses the current field values, so any value changed through a setter shows up here.
        return "SetEnum{" +
                "DEVICE_OBJECTID_SETUP=" + DEVICE_OBJECTID_SETUP +
                ", SETUP_OFFSET_ALL=" + SETUP_OFFSET_ALL +
                ", SETUP_OFFSET_BASE=" + SETUP_OFFSET_BASE +
                ", SETUP_OFFSET_MODE_USED_DURATION=" + SETUP_OFFSET_MODE_USED_DURATION +
                ", SETUP_OFFSET_MAX_VOLNUM=" + SETUP_OFFSET_MAX_VOLNUM +
                ", SETUP_OFFSET_FN_HIFI_BROADCAST=" + SETUP_OFFSET_FN_HIFI_BROADCAST +
                ", SETUP_OFFSET_FN_SPORT_BROADCAST=" + SETUP_OFFSET_FN_SPORT_BROADCAST +
                ", SETUP_OFFSET_AUTOVOICE_BROADCAST=" + SETUP_OFFSET_AUTOVOICE_BROADCAST +
                '}';
    }
}
