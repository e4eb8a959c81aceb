package com.obbetix.lotoopico1.bean;

/**
 * What UMengManagerUtil.initSharePara shares: a title, an image URL and the share type.
 */
public class ShareInfoBean {
    private String folderName;
    private String folderImg;
    private int shareType;

    public String getFolderName() {
        return folderName;
    }

    public String getFolderImg() {
        return folderImg;
    }

    public int getShareType() {
        return shareType;
    }
}
