/*
 * Stores app settings as key-value pairs in the private preferences file "preference_Info". Each
 * setter writes one key through the shared editor and commits at once, and each getter reads the
 * key back with a fixed default when it is absent. cleanAll wipes every key, including the
 * generated user id.
 */
package com.obbetix.lotoopico1.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetix.lotoopico1.base.BaseApplication;

import java.util.UUID;

public class PreferenceUtil {
    String Prefer_Info = "preference_Info";
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences sp;

    public PreferenceUtil() {
        this.context = BaseApplication.getContext();
        // Mode 0 is Context.MODE_PRIVATE. The editor is created once here and reused by every
        // setter.
        this.sp = this.context.getSharedPreferences(this.Prefer_Info, 0);
        this.editor = this.sp.edit();
    }

    public void setToken(String token) {
        this.editor.putString("token", token);
        // commit writes synchronously before it returns, so a getter sees the new value right
        // after; its boolean result is not checked.
        this.editor.commit();
    }

    public String getToken() {
        return this.sp.getString("token", "");
    }

    public void setDeviceName(String name) {
        this.editor.putString("devicename", name);
        this.editor.commit();
    }

    public String getDeviceName() {
        return this.sp.getString("devicename", "");
    }

    public void setDeviceAdress(String adress) {
        this.editor.putString("deviceadress", adress);
        this.editor.commit();
    }

    public String getDeviceAdress() {
        return this.sp.getString("deviceadress", "");
    }

    public void setDevicekey(int key) {
        this.editor.putInt("devicekey", key);
        this.editor.commit();
    }

    public int getDevicekey() {
        // Returns -1 until a key has been stored.
        return this.sp.getInt("devicekey", -1);
    }

    public void setCaladerDate(String date) {
        this.editor.putString("caladerdate", date);
        this.editor.commit();
    }

    public String getCaladerDate() {
        return this.sp.getString("caladerdate", "default");
    }

    public void cleanAll(){
        this.editor.clear();
        this.editor.commit();
    }

    public boolean getFirst(){
        // Stays true until setFirst has run, and cleanAll makes it true again.
        return this.sp.getBoolean("first",true);
    }

    public void  setFirst(){
        this.editor.putBoolean("first",false);
        this.editor.commit();
    }

    public boolean isRequestPermission(){
        return this.sp.getBoolean("permission",false);
    }

    public void setRequestPermission(){
        this.editor.putBoolean("permission",true);
        this.editor.commit();
    }

    public String getOrCreateDefaultUserId() {
        String userId = this.sp.getString("default_user_id", "");
        // A stored id that is blank after trimming counts as missing and is replaced. The UUID's
        // 36 characters lose their four hyphens, giving a 32-character hex id that stays fixed
        // until cleanAll.
        if (userId == null || userId.trim().isEmpty()) {
            userId = UUID.randomUUID().toString().replace("-", "");
            this.editor.putString("default_user_id", userId);
            this.editor.commit();
        }
        return userId;
    }

    public String getRefreshDefaultUserId() {
        String userId = this.sp.getString("default_user_id", "");
        // Follows the same steps as getOrCreateDefaultUserId, so an existing id is returned
        // unchanged rather than regenerated.
        if (userId == null || userId.trim().isEmpty()) {
            userId = UUID.randomUUID().toString().replace("-", "");
            this.editor.putString("default_user_id", userId);
            this.editor.commit();
        }
        return userId;
    }
}
