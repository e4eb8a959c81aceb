/*
 * Builds a 14-digit name from the current local time by stripping the separators from DateUtil's
 * formatted output, so calls within one second get the same name.
 */
package com.obbetix.lotoopico1.util.formatutil;

public class OssImageName {

    //返回传入OSS上的图片名字
    public  static  String getName(){

        String Name = "";
        DateUtil dateUtil = new DateUtil();

        Name = dateUtil.getDateFormat(System.currentTimeMillis())
                .replace(":","")
                .replace(" ","")
                .replace("-","");

        //日期格式的：20170101131211
        return Name;

    }

}
