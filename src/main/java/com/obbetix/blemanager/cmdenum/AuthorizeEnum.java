/*
 * Holds the object IDs and offsets for debug and authorization commands, plus one ID marked as
 * invalid, as per-instance fields with getters and setters. Each new instance starts with the
 * values shown, and a setter changes only that instance.
 */
package com.obbetix.blemanager.cmdenum;

public class AuthorizeEnum {
    byte DEVICE_OBJECTID_DEBUG = 8;//调试命令
    byte DEVICE_OBJECTID_AUTHORIZE = 9;//授权相关命令
    /**
     * Offsets 0, 1 and 2 select authorize, bind and unbind within the authorization object.
     */
    byte AUTHORIZE_OFFSET_AUTH = 0;
    byte AUTHORIZE_OFFSET_BIND = 1;//绑定设备命令
    byte AUTHORIZE_OFFSET_UNBIND = 2;//解绑设备命令
    /**
     * Declared as short because 0x1000 (4096) is outside the byte range of -128 to 127.
     */
    short DEVICE_OBJECTID_NULL = 0x1000;// 无效设备ID

    public byte getDEVICE_OBJECTID_DEBUG() {
        return DEVICE_OBJECTID_DEBUG;
    }

    public void setDEVICE_OBJECTID_DEBUG(byte DEVICE_OBJECTID_DEBUG) {
        this.DEVICE_OBJECTID_DEBUG = DEVICE_OBJECTID_DEBUG;
    }

    public byte getDEVICE_OBJECTID_AUTHORIZE() {
        return DEVICE_OBJECTID_AUTHORIZE;
    }

    public void setDEVICE_OBJECTID_AUTHORIZE(byte DEVICE_OBJECTID_AUTHORIZE) {
        this.DEVICE_OBJECTID_AUTHORIZE = DEVICE_OBJECTID_AUTHORIZE;
    }

    public byte getAUTHORIZE_OFFSET_AUTH() {
        return AUTHORIZE_OFFSET_AUTH;
    }

    public void setAUTHORIZE_OFFSET_AUTH(byte AUTHORIZE_OFFSET_AUTH) {
        this.AUTHORIZE_OFFSET_AUTH = AUTHORIZE_OFFSET_AUTH;
    }

    public byte getAUTHORIZE_OFFSET_BIND() {
        return AUTHORIZE_OFFSET_BIND;
    }

    public void setAUTHORIZE_OFFSET_BIND(byte AUTHORIZE_OFFSET_BIND) {
        this.AUTHORIZE_OFFSET_BIND = AUTHORIZE_OFFSET_BIND;
    }

    public byte getAUTHORIZE_OFFSET_UNBIND() {
        return AUTHORIZE_OFFSET_UNBIND;
    }

    public void setAUTHORIZE_OFFSET_UNBIND(byte AUTHORIZE_OFFSET_UNBIND) {
        this.AUTHORIZE_OFFSET_UNBIND = AUTHORIZE_OFFSET_UNBIND;
    }

    public short getDEVICE_OBJECTID_NULL() {
        return DEVICE_OBJECTID_NULL;
    }

    /**
     * The setter accepts any short, and nothing checks that the value stays distinct from real
     * object IDs such as 8 or 9.
     */
    public void setDEVICE_OBJECTID_NULL(short DEVICE_OBJECTID_NULL) {
        this.DEVICE_OBJECTID_NULL = DEVICE_OBJECTID_NULL;
    }

    @Override
    public String toString() {
        // The output covers the five byte fields; DEVICE_OBJECTID_NULL is not printed.
        return "AuthorizeEnum{" +
                "DEVICE_OBJECTID_DEBUG=" + DEVICE_OBJECTID_DEBUG +
                ", DEVICE_OBJECTID_AUTHORIZE=" + DEVICE_OBJECTID_AUTHORIZE +
                ", AUTHORIZE_OFFSET_AUTH=" + AUTHORIZE_OFFSET_AUTH +
                ", AUTHORIZE_OFFSET_BIND=" + AUTHORIZE_OFFSET_BIND +
                ", AUTHORIZE_OFFSET_UNBIND=" + AUTHORIZE_OFFSET_UNBIND +
                '}';
    }
}
