/*
 * Int codes for sex, with 0 as the default and 1, 2 for the others.
 */
package com.obbetix.lotoopico1.enums;

/**
 * 性别
 */

public class SexEnum {

    public static final int Defaule = 0;
    public static final int Man = 1;
    public static final int WoMan = 2;

}
