/*
 * Int constants for where a play list comes from, numbered 1 to 5; none of them is 0.
 */
package com.obbetix.lotoopico1.enums;

/**
 * 播放列表来源
 */
public class PlayTypeEnum {

    public static final int historyList = 1;
    public static final int likeList = 2;
    public static final int allList = 3;
    public static final int sportList = 4;
    //播放地址
    public static final int songInfoList = 5;

}
