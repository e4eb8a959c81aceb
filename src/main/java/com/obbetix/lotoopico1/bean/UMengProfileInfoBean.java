package com.obbetix.lotoopico1.bean;

/**
 * The profile a third-party login hands back through UMengManagerUtil.
 */
public class UMengProfileInfoBean {
    private String uid;
    private String name;
    private String iconurl;
    private String gender;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
