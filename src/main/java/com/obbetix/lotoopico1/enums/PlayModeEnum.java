/*
 * Int constants for the four play modes, numbered 0 to 3, used in place of an enum.
 */
package com.obbetix.lotoopico1.enums;

/**
 * 播放模式
 */
public class PlayModeEnum {

    public static final int OrderPlayMode = 0;
    public static final int ShufflePlayMode = 1;
    public static final int SinglePlayMode = 2;
    public static final int CyclePlayMode = 3;

}
