/*
 * Holds three byte code values as mutable, package-private instance fields with plain getters and
 * setters. Each new instance starts from the initializer values, and a setter changes only its own
 * instance.
 */
package com.obbetix.blemanager.cmdenum;

public class FirmwareEnum {

    byte DEVICE_OBJECTID_EPH = 0x04;
    byte DEVICE_OBJECTID_BLEFW = 0x06;
    /**
     * 0x10 is 16; like the other two values, it fits a byte without a sign change.
     */
    byte DEVICE_OBJECTID_FIRMWARE_CHECK_AND_UPDATA = 0x10;

    public byte getDEVICE_OBJECTID_EPH() {
        return DEVICE_OBJECTID_EPH;
    }

    public void setDEVICE_OBJECTID_EPH(byte DEVICE_OBJECTID_EPH) {
        this.DEVICE_OBJECTID_EPH = DEVICE_OBJECTID_EPH;
    }

    public byte getDEVICE_OBJECTID_BLEFW() {
        return DEVICE_OBJECTID_BLEFW;
    }

    public void setDEVICE_OBJECTID_BLEFW(byte DEVICE_OBJECTID_BLEFW) {
        this.DEVICE_OBJECTID_BLEFW = DEVICE_OBJECTID_BLEFW;
    }

    public byte getDEVICE_OBJECTID_FIRMWARE_CHECK_AND_UPDATA() {
        return DEVICE_OBJECTID_FIRMWARE_CHECK_AND_UPDATA;
    }

    public void setDEVICE_OBJECTID_FIRMWARE_CHECK_AND_UPDATA(byte DEVICE_OBJECTID_FIRMWARE_CHECK_AND_UPDATA) {
        this.DEVICE_OBJECTID_FIRMWARE_CHECK_AND_UPDATA = DEVICE_OBJECTID_FIRMWARE_CHECK_AND_UPDATA;
    }
}
