/*
 * Builds request data for the UrlUtil endpoints in two forms. The URL builders append query
 * parameters to a UrlUtil constant that already ends in "?", inserting values as given without
 * encoding. The body builders fill an org.json JSONObject with one to three keys and return its
 * text, or pass a bean to JsonParseUtil. A JSONException or other Exception inside a body builder
 * is swallowed, so the caller gets whatever was put before the failure.
 */
package com.obbetix.lotoopico1.util;

import com.obbetix.lotoopico1.bean.BingDeviceBean;
import com.obbetix.lotoopico1.bean.SongInfoBean;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web URL/request-body helpers.
 */
public class UrlInterfaceUtil {

    public static String getCheckCodeUrl(String phone, String codephone) {
        // Only the code goes through Md5Util.getMd5, and the phone is appended raw. For example,
        // phone 555 gives Url_CheckCode + "phone=555&codephone=" + that method's result.
        return UrlUtil.Url_CheckCode + "phone=" + phone + "&codephone=" + Md5Util.getMd5(codephone);
    }

    public static String getLikeSongUrl(String song) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null song
            // yields "{}".
            jsonObject.put("picoSongId", song);
        } catch (Exception ex) {
            // No-op
        }
        // Concatenating with "" calls toString, which gives compact JSON text.
        return jsonObject + "";
    }

    public static String getUnlikeSongUrl(String song) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("picoSongId", song);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUploadSongUrl(ArrayList<SongInfoBean> songlists) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // A null list throws NullPointerException out of this method, because only
            // JSONException is caught. An empty list gives {"picoSongName":[]}, and two songs
            // named A and B give {"picoSongName":["A","B"]}.
            for (SongInfoBean songInfo : songlists) {
                jsonArray.put(songInfo.getName());
            }

            jsonObject.put("picoSongName", jsonArray);
        } catch (JSONException e) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getSendCodeUrl(String phone) {
        return UrlUtil.Url_SendCode + "phone=" + phone;
    }

    public static String getBindDevice(BingDeviceBean bingDeviceBean) {
        // The JSON shape comes from JsonParseUtil; the same holds for getSportRecord and
        // getUserRegistPara.
        return JsonParseUtil.getJsonByBean(bingDeviceBean);
    }

    public static String getSportRecord(SportRecordBean sportRecordBean) {
        return JsonParseUtil.getJsonByBean(sportRecordBean);
    }

    public static String getSportRecordUrl(int index, int size) {
        // For example, index 1 and size 20 give Url_GetSportRecord + "pageIndex=1&pageSize=20".
        return UrlUtil.Url_GetSportRecord + "pageIndex=" + index + "&pageSize=" + size;
    }

    public static String getUserInfoUrl() {
        // Returns the constant unchanged, trailing "?" included, with no parameters added.
        return UrlUtil.Url_GetUserInfo;
    }

    public static String getunBindDevice(String unbindDevice) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The argument goes under the key "macIdofAndroid", whereas getunBindDeviceByMacId
            // sends its argument under "deviceId".
            jsonObject.put("macIdofAndroid", unbindDevice);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getunBindDeviceByMacId(String macId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The argument named macId is sent under the key "deviceId", the same key
            // getUpdDeviceName uses.
            jsonObject.put("deviceId", macId);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUnbindDeviceBySN(String SN) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sn", SN);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getBindEmailPara(String email) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getBindThirdIdPara(int type, String thirdId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // type goes in as a JSON number; for example, type 2 and id "x" give
            // {"type":2,"thirdId":"x"}. getCheckThirdUserPara and geThirdLoginPara return exactly
            // this body.
            jsonObject.put("type", type);
            jsonObject.put("thirdId", thirdId);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }


    public static String getUnbindThirdId(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getSendMailCodeUrl(String email) {
        return UrlUtil.Url_SendMailCode + "email=" + email;
    }

    public static String getSelDeviceInfoUrl(String SN, String macId) {
        // For example, SN "A1" gives Url_SelDeviceInfo + "serialNumber=A1".
        return UrlUtil.Url_SelDeviceInfo + "serialNumber=" + SN;
    }

    public static String getCheckEmailCodeUrl(String email, String code) {
        return UrlUtil.Url_CheckEmailCode + "email=" + email + "&code=" + code;
    }

    public static String getCheckmailPara(String mailAddr) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", mailAddr);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getCheckNickPara(String nick) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nick", nick);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getCheckPhonePara(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getCheckThirdUserPara(int type, String thirdId) {
        return getBindThirdIdPara(type, thirdId);
    }

    public static String getUserRegistPara(UserInfoBean LogInfo) {
        return JsonParseUtil.getJsonByBean(LogInfo);
    }

    public static String geThirdLoginPara(int type, String thirdId) {
        return getBindThirdIdPara(type, thirdId);
    }

    public static String getLoginPara(String user, String passwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", user);
            // The user name is sent as given, while the password goes through Md5Util.getMd5
            // first.
            jsonObject.put("password", Md5Util.getMd5(passwd));
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdAvatar(String avatar) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar", avatar);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdBirthday(String birthday) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("birthday", birthday);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdDeviceName(String macId, String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", macId);
            jsonObject.put("name", name);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdGender(int gender) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Gender is sent as a string, so 1 becomes {"gender":"1"}, unlike the numeric type in
            // getBindThirdIdPara.
            jsonObject.put("gender", gender + "");
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdHeight(float height) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The float widens to double, so 1.7f prints as 1.7000000476837158. A NaN or infinite
            // value makes put throw, and the catch then returns "{}"; getUpdWeight behaves the
            // same way.
            jsonObject.put("height", height);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdNick(String nick) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nick", nick);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdPasswd(String newPwd, String oldPwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newPwd", newPwd);
            // Both passwords are put unchanged, whereas getLoginPara and getResetPasswd pass
            // theirs through Md5Util.getMd5.
            jsonObject.put("oldPwd", oldPwd);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdPhone(String newPhone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newPhone", newPhone);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getUpdWeight(float weight) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("weight", weight);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getFeedback(String content, String contact) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("contact", contact);
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }

    public static String getResetPasswd(String phone, String newpwd, String codephone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            // Both the new password and the phone code pass through Md5Util.getMd5, matching how
            // getCheckCodeUrl treats the code.
            jsonObject.put("newPwd", Md5Util.getMd5(newpwd));
            jsonObject.put("codePhone", Md5Util.getMd5(codephone));
        } catch (Exception ex) {
            // No-op
        }
        return jsonObject + "";
    }
}
