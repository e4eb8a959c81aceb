/*
 * Holds a set of byte and int code values as mutable, package-private instance fields, each with a
 * plain getter and setter and a starting value from its field initializer. Every new instance
 * starts with the same values, and a setter changes only that instance. Code in the same package
 * can read or write the fields directly, bypassing the accessors. toString reports only part of
 * the fields.
 */
package com.obbetix.blemanager.cmdenum;

/**
 * An ordinary class, not a Java enum, so these values are not constants and two instances can hold
 * different values.
 */
public class FileMediaEnum {

    /**
     * Every byte-typed code here lies between 0 and 127, so it reads back as the same positive
     * number it was written as.
     */
    byte DEVICE_OBJECTID_PLAYLIST = 0x05;
    /**
     * Declared int because 0x0F0000 (983040) is beyond the byte range of -128 to 127; its getter
     * and setter use int as well.
     */
    int DEVICE_OBJECTID_USERLIKE_MEDIA_ID = 0x0F0000;
    /**
     * Evaluates to 0x0F0001 (983041) once per instance at construction. A later call to
     * setDEVICE_OBJECTID_USERLIKE_MEDIA_ID does not move this value.
     */
    int DEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID = 0x0F0000 + 1;
    byte DEVICE_OBJECTID_PLAYLIST_NAMELIST = 0x14;
    byte DEVICE_OBJECTID_UNSUPPORT_SONG_DBID = 0x15;
    byte DEVICE_OBJECTID_TOTAL_FOLDER_LIST = 0x0C;
    byte DEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER = 0x0D;
    byte DEVICE_OBJECTID_MODIFY_MEIDA_LIST = 0x0E;
    byte DEVICE_OBJECTID_MEIDA_INFO = 0x0F;
    byte MEIDA_INFO_OFFSET_ALL = 0x00;
    byte MEIDA_INFO_OFFSET_NAME = 0x01;
    byte MEIDA_INFO_OFFSET_BASE_INFO = 0x02;

    byte DEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY = 0x12;
    /**
     * A byte field holding 0x13 (19), separate from the int DEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID
     * above; the two names differ only slightly, so pick the accessor by both type and name.
     */
    byte DEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID = 0x13;

    public byte getDEVICE_OBJECTID_PLAYLIST() {
        return DEVICE_OBJECTID_PLAYLIST;
    }

    /**
     * Like every byte setter here, it accepts any byte with no check. A caller holding an int must
     * cast it, and values above 127 wrap: (byte) 0x85 becomes -123.
     */
    public void setDEVICE_OBJECTID_PLAYLIST(byte DEVICE_OBJECTID_PLAYLIST) {
        this.DEVICE_OBJECTID_PLAYLIST = DEVICE_OBJECTID_PLAYLIST;
    }

    public int getDEVICE_OBJECTID_USERLIKE_MEDIA_ID() {
        return DEVICE_OBJECTID_USERLIKE_MEDIA_ID;
    }

    /**
     * Accepts any int. Nothing checks the range or keeps DEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID one
     * above the new value.
     */
    public void setDEVICE_OBJECTID_USERLIKE_MEDIA_ID(int DEVICE_OBJECTID_USERLIKE_MEDIA_ID) {
        this.DEVICE_OBJECTID_USERLIKE_MEDIA_ID = DEVICE_OBJECTID_USERLIKE_MEDIA_ID;
    }

    public int getDEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID() {
        return DEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID;
    }

    public void setDEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID(int DEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID) {
        this.DEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID = DEVICE_OBJECTID_NEWLYPLAY_MEDIA_ID;
    }

    public byte getDEVICE_OBJECTID_PLAYLIST_NAMELIST() {
        return DEVICE_OBJECTID_PLAYLIST_NAMELIST;
    }

    public void setDEVICE_OBJECTID_PLAYLIST_NAMELIST(byte DEVICE_OBJECTID_PLAYLIST_NAMELIST) {
        this.DEVICE_OBJECTID_PLAYLIST_NAMELIST = DEVICE_OBJECTID_PLAYLIST_NAMELIST;
    }

    public byte getDEVICE_OBJECTID_UNSUPPORT_SONG_DBID() {
        return DEVICE_OBJECTID_UNSUPPORT_SONG_DBID;
    }

    public void setDEVICE_OBJECTID_UNSUPPORT_SONG_DBID(byte DEVICE_OBJECTID_UNSUPPORT_SONG_DBID) {
        this.DEVICE_OBJECTID_UNSUPPORT_SONG_DBID = DEVICE_OBJECTID_UNSUPPORT_SONG_DBID;
    }

    public byte getDEVICE_OBJECTID_TOTAL_FOLDER_LIST() {
        return DEVICE_OBJECTID_TOTAL_FOLDER_LIST;
    }

    public void setDEVICE_OBJECTID_TOTAL_FOLDER_LIST(byte DEVICE_OBJECTID_TOTAL_FOLDER_LIST) {
        this.DEVICE_OBJECTID_TOTAL_FOLDER_LIST = DEVICE_OBJECTID_TOTAL_FOLDER_LIST;
    }

    public byte getDEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER() {
        return DEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER;
    }

    public void setDEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER(byte DEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER) {
        this.DEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER = DEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER;
    }

    public byte getDEVICE_OBJECTID_MODIFY_MEIDA_LIST() {
        return DEVICE_OBJECTID_MODIFY_MEIDA_LIST;
    }

    public void setDEVICE_OBJECTID_MODIFY_MEIDA_LIST(byte DEVICE_OBJECTID_MODIFY_MEIDA_LIST) {
        this.DEVICE_OBJECTID_MODIFY_MEIDA_LIST = DEVICE_OBJECTID_MODIFY_MEIDA_LIST;
    }

    public byte getDEVICE_OBJECTID_MEIDA_INFO() {
        return DEVICE_OBJECTID_MEIDA_INFO;
    }

    public void setDEVICE_OBJECTID_MEIDA_INFO(byte DEVICE_OBJECTID_MEIDA_INFO) {
        this.DEVICE_OBJECTID_MEIDA_INFO = DEVICE_OBJECTID_MEIDA_INFO;
    }

    public byte getMEIDA_INFO_OFFSET_ALL() {
        return MEIDA_INFO_OFFSET_ALL;
    }

    public void setMEIDA_INFO_OFFSET_ALL(byte MEIDA_INFO_OFFSET_ALL) {
        this.MEIDA_INFO_OFFSET_ALL = MEIDA_INFO_OFFSET_ALL;
    }

    public byte getMEIDA_INFO_OFFSET_NAME() {
        return MEIDA_INFO_OFFSET_NAME;
    }

    public void setMEIDA_INFO_OFFSET_NAME(byte MEIDA_INFO_OFFSET_NAME) {
        this.MEIDA_INFO_OFFSET_NAME = MEIDA_INFO_OFFSET_NAME;
    }

    public byte getMEIDA_INFO_OFFSET_BASE_INFO() {
        return MEIDA_INFO_OFFSET_BASE_INFO;
    }

    public void setMEIDA_INFO_OFFSET_BASE_INFO(byte MEIDA_INFO_OFFSET_BASE_INFO) {
        this.MEIDA_INFO_OFFSET_BASE_INFO = MEIDA_INFO_OFFSET_BASE_INFO;
    }

    public byte getDEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY() {
        return DEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY;
    }

    public void setDEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY(byte DEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY) {
        this.DEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY = DEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY;
    }

    public byte getDEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID() {
        return DEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID;
    }

    public void setDEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID(byte DEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID) {
        this.DEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID = DEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID;
    }

    @Override
    public String toString() {
        // Lists only the nine fields from DEVICE_OBJECTID_TOTAL_FOLDER_LIST onward, so the
        // playlist, user-like, newly-play, name-list and unsupported-song fields do not appear.
        // Bytes concatenate as signed decimals, so with default values the output begins
        // FileMediaEnum{DEVICE_OBJECTID_TOTAL_FOLDER_LIST=12, ...
        return "FileMediaEnum{" +
                "DEVICE_OBJECTID_TOTAL_FOLDER_LIST=" + DEVICE_OBJECTID_TOTAL_FOLDER_LIST +
                ", DEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER=" + DEVICE_OBJECTID_MEIDA_LIST_IN_FOLDER +
                ", DEVICE_OBJECTID_MODIFY_MEIDA_LIST=" + DEVICE_OBJECTID_MODIFY_MEIDA_LIST +
                ", DEVICE_OBJECTID_MEIDA_INFO=" + DEVICE_OBJECTID_MEIDA_INFO +
                ", MEIDA_INFO_OFFSET_ALL=" + MEIDA_INFO_OFFSET_ALL +
                ", MEIDA_INFO_OFFSET_NAME=" + MEIDA_INFO_OFFSET_NAME +
                ", MEIDA_INFO_OFFSET_BASE_INFO=" + MEIDA_INFO_OFFSET_BASE_INFO +
                ", DEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY=" + DEVICE_OBJECTID_FOLDER_AND_MEDIA_KEY +
                ", DEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID=" + DEVICE_OBJECTID_NEWLY_PLAYED_MEDIA_ID +
                '}';
    }
}
