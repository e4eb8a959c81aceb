/*
 * Relative folder paths for logs, data and images, each ending in a slash.
 */
package com.obbetix.lotoopico1.util;

public class ConstantUtil {
	public static  String SAVESdPath_log="Lotoo/log/";
	public static  String SAVESdPath_data="Lotoo/data/";
	public static  String SAVESdPath_img="Lotoo/image/";
}
