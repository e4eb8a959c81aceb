/*
 * Int codes 0 to 4 for the third-party platform an account registers through.
 */
package com.obbetix.lotoopico1.enums;

/**
 * 第三方注册平台
 */
public class ThirdRegistEnum {

    public static final int QQ = 0;
    public static final int WEIXIN = 1;
    public static final int SINA = 2;
    public static final int Twitter = 3;
    public static final int Facebook = 4;
}
