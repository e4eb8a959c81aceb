/*
 * Holds one OSSService in a static field shared by the whole process. Each initOSSEnviroment call
 * replaces it, and upLoadPictureData passes every upload to whichever instance is current.
 */
package com.obbetix.lotoopico1.util.ossutil;

import android.content.Context;

import com.obbetix.lotoopico1.util.UrlUtil;

/**
 * Avatar upload to OSS at UrlUtil.Url_OssEndpoint. initOSSEnviroment must run before
 * upLoadPictureData.
 */
public class OSSTool {

    private static OSSService ossService;

    public static void initOSSEnviroment(Context context) {
        ossService = new OSSService(context, UrlUtil.Url_OssEndpoint);
    }

    public static void upLoadPictureData(String bucket, String key, byte[] data, OSSService.UploadCallBack callBack) {
        ossService.asyncPutData(bucket, key, data, callBack);
    }
}
