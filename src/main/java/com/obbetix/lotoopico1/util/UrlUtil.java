/*
 * Holds every server endpoint address as a static string built once when the class loads. Three
 * base addresses, for the general API, mail codes and phone codes, are chosen from the app.server
 * property. Each endpoint constant is its base plus a fixed path. Constants ending in "?" are
 * completed with query parameters by UrlInterfaceUtil.
 */
package com.obbetix.lotoopico1.util;

/**
 * 服务器的URI解析
 */


public class UrlUtil {

    /**
     * The server setting, the system property "app.server" (e.g. http://127.0.0.1:8080), points
     * every address below at one server; unset, as on a phone, today's addresses stand.
     */
    private static final String server = System.getProperty("app.server");

    /**
     * With app.server set to S, this becomes S + "/alp/current_1d.alp"; the addresses below follow
     * the same rule with their own path prefix.
     */
    public static final String Url_StarCalader = server == null ? "https://alp.u-blox.com/current_1d.alp" : server + "/alp/current_1d.alp";

    /**
     * These three bases are public and not final, but every Url_ constant is computed from them
     * once at class load, so reassigning a base later leaves those constants unchanged. Static
     * fields initialize in textual order, so the bases must stay above the constants built from
     * them.
     */
    public static String contentUrl = server == null ? "https://api.service.example/api/" : server + "/api/";
    public static String contentemailUrl = server == null ? "https://email.service.example/user/" : server + "/email/user/";
    public static String contentpwdUrl = server == null ? "https://sms.service.example/user/" : server + "/sms/user/";


    /**
     * With a server S, this is S + "/sms/user/CheckCodePhone?".
     */
    public static final String Url_CheckCode = contentpwdUrl + "CheckCodePhone?";
    public static final String Url_SendCode = contentpwdUrl + "SendCodePhone?";


    /**
     * With a server S, Url_BindDevice is S + "/api/BindDevice".
     */
    public static final String Url_BindDevice = contentUrl + "BindDevice";
    public static final String Url_unBindDevice = contentUrl + "UnbindDevice";
    public static final String Url_UnbindDeviceBySN = contentUrl + "UnbindDeviceBySN";

    public static final String Url_SelDeviceInfo = contentUrl + "SelDeviceInfo?";
    public static final String Url_BindEmail = contentUrl + "BindEmail";
    public static final String Url_UnbindEmail = contentUrl + "UnbindEmail";
    public static final String Url_SetSportRecord = contentUrl + "SetSportRecord";
    public static final String Url_BindThirdId = contentUrl + "BindThirdId";
    public static final String Url_UnbindThirdId = contentUrl + "UnbindThirdId";
    public static final String Url_CheckEmail = contentUrl + "CheckEmail";
    /**
     * This pair is the only one built on contentemailUrl, which is S + "/email/user/" under a
     * server setting.
     */
    public static final String Url_CheckEmailCode =contentemailUrl+ "checkMail?";
    public static final String Url_SendMailCode = contentemailUrl + "sendMail?";
    public static final String Url_CheckNick = contentUrl + "CheckNick";
    public static final String Url_CheckPhone = contentUrl + "CheckPhone";
    public static final String Url_CheckThirdUser = contentUrl + "CheckThirdUser";

    public static final String Url_MobileRegiste = contentUrl + "MobileRegiste";

    public static final String Url_ThirdLogin = contentUrl + "ThirdLogin";
    public static final String Url_ThirdRegiste = contentUrl + "ThirdRegiste";
    public static final String Url_Login = contentUrl + "Login";
    public static final String Url_GetUserInfo = contentUrl + "GetUserInfo?";
    public static final String Url_GetSportRecord= contentUrl + "GetSportRecord?";
    public static final String Url_LikeSong= contentUrl + "LikeSong";
    public static final String Url_UnlikeSong= contentUrl + "UnlikeSong";
    public static final String Url_UploadSong= contentUrl + "UploadSong";
    public static final String Url_UpdAvatar= contentUrl + "UpdAvatar";
    public static final String Url_UpdBirthday= contentUrl + "UpdBirthday";
    public static final String Url_UpdDeviceName= contentUrl + "UpdDeviceName";
    public static final String Url_UpdGender= contentUrl + "UpdGender";
    public static final String Url_UpdHeight= contentUrl + "UpdHeight";
    public static final String Url_UpdNick= contentUrl + "UpdNick";
    public static final String Url_UpdPasswd= contentUrl + "UpdPasswd";
    public static final String Url_UpdPhone= contentUrl + "UpdPhone";
    public static final String Url_UpdWeight= contentUrl + "UpdWeight";
    public static final String Url_Feedback= contentUrl + "Feedback";
    public static final String Url_GetNewestPackage= contentUrl + "GetNewestPackage?";
    public static final String Url_ResetPasswd  = contentUrl + "ResetPasswd";
    public static final String Url_CloseAccount  = contentUrl + "CloseAccount";

    /**
     * Avatar uploads (OSSTool) and the public address of uploaded images.
     */
    public static final String Url_OssEndpoint = server == null ? "http://oss.upload.example" : server;
    /**
     * Under a server setting, uploads go to S itself, while the image address gets the
     * "/infomedia-image/" path and keeps its trailing slash.
     */
    public static final String Url_Image = server == null ? "http://images.upload.example/" : server + "/infomedia-image/";


}
