/*
 * Holds a single package-private byte field with default 11 and no accessors.
 */
package com.obbetix.blemanager.cmdenum;

public class UserInfoEnum {
    byte     DEVICE_OBJECTID_PRIVATE_INFO = 11;
    public UserInfoEnum(){
    }
}
