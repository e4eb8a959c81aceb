/*
 * Wraps the Umeng social SDK for third-party login and link sharing. initSharePara must run before
 * any share call, because it builds the UMWeb card (title, thumbnail, description and a
 * language-dependent link) that every share method sends. initLoginPara must run before any login
 * call, because it obtains the UMShareAPI the login methods use. Login methods ask the SDK for the
 * user's platform profile through umAuthListener, which copies uid, name, gender and icon URL into
 * a UMengProfileInfoBean and passes it to the stored ProfileCallback. Share methods post the card
 * through ShareAction and report the outcome with umShareListener toasts. Both listeners toast
 * through mContext.
 */
package com.obbetix.lotoopico1;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obbetix.lotoopico1.bean.ShareInfoBean;
import com.obbetix.lotoopico1.bean.UMengProfileInfoBean;
import com.obbetix.lotoopico1.util.LanguageUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

public class UMengManagerUtil {
    /**
     * Obtained only in initLoginPara; every login method dereferences it.
     */
    UMShareAPI mShareAPI;
    /**
     * Used by both listeners for toasts and strings; either init method sets it, so the one that
     * ran last wins.
     */
    Context mContext;
    ShareInfoBean shareInfoBean;
    /**
     * Set by each login method and read in umAuthListener.onComplete, so a newer login call
     * replaces the target for any login still pending.
     */
    ProfileCallback profileCallback;

    Activity mActivity;

    String linkUrl;
    String folderName;
    String folderImager;
    UMImage image;
    int shareType;

    /**
     * Platform constants passed to getPlatformInfo by the login methods; the share methods name
     * their platforms directly.
     */
    SHARE_MEDIA platformwx = SHARE_MEDIA.WEIXIN;
    SHARE_MEDIA platformwc = SHARE_MEDIA.WEIXIN_CIRCLE;
    SHARE_MEDIA platformqq = SHARE_MEDIA.QQ;
    SHARE_MEDIA platformqqz = SHARE_MEDIA.QZONE;
    SHARE_MEDIA platformsina = SHARE_MEDIA.SINA;
    SHARE_MEDIA platformtwitter = SHARE_MEDIA.TWITTER;
    SHARE_MEDIA platformfacebook = SHARE_MEDIA.FACEBOOK;
    /**
     * Built by initSharePara and null until then.
     */
    UMWeb web;
    final UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The message is the platform enum name followed by a localized string; the error and
            // cancel handlers follow the same pattern.
            Toast.makeText(mContext,platform + mContext.getString(R.string.share_ok),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext,platform + mContext.getString(R.string.share_fail),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext,platform + mContext.getString(R.string.share_cancle),Toast.LENGTH_SHORT).show();

        }
    };

    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            // The seven platforms this class logs into share one field mapping; any other platform
            // skips the callback but still gets the success toast.
            switch (platform){
                case WEIXIN:
                case WEIXIN_CIRCLE:
                case QQ:
                case QZONE:
                case SINA:
                case FACEBOOK:
                case TWITTER:
                    UMengProfileInfoBean umInfo = new UMengProfileInfoBean();
                    umInfo.setUid(map.get("uid"));
                    umInfo.setName(map.get("name"));
                    umInfo.setGender(map.get("gender"));
                    umInfo.setIconurl(map.get("iconurl"));
                    // Delivers the profile to the callback stored by the most recent login method.
                    profileCallback.getUserInfo(umInfo);
                    break;
            }
            Toast.makeText(mContext,mContext.getString(R.string.login_ok),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Toast.makeText(mContext,mContext.getString(R.string.login_fail),Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            Toast.makeText(mContext,mContext.getString(R.string.login_cancle),Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * 参数初始化
     */
    public void initSharePara(ShareInfoBean shareInfoBean, Context mContext, Activity mActivity){
        this.shareInfoBean = shareInfoBean;
        this.folderName = shareInfoBean.getFolderName();
        this.folderImager = shareInfoBean.getFolderImg();
        this.mContext = mContext;
        this.mActivity = mActivity;

        this.shareType = shareInfoBean.getShareType();

        // Falls back to a default title string when the bean gives none, and to the launcher icon
        // when it gives no image.
        if(TextUtils.isEmpty(folderName))
            folderName = mContext.getString(R.string.tv_sharetitle);

        if(TextUtils.isEmpty(folderImager)){
            image = new UMImage(this.mContext,R.drawable.ic_launcher);
        }else {
            // A non-empty folderImg string is handed to UMImage as is.
            image = new UMImage(this.mContext, folderImager);
        }

        String shareUrl;
        // Chinese locales, as judged by LanguageUtil.isZh, get one link and all others get
        // another.
        if(LanguageUtil.isZh(mContext)){
            shareUrl = "https://item.jd.com/10913876864.html";
        }else {
            shareUrl = "http://shop.example";
        }

        web = new UMWeb(shareUrl);
        web.setTitle(folderName);
        web.setThumb(image);
        web.setDescription(mContext.getString(R.string.tv_notifyshop));
    }

    /**
     * 初始化login平台
     */
    public void initLoginPara(Context mContext, Activity mActivity){
        this.mContext = mContext;
        this.mActivity = mActivity;

        mShareAPI = UMShareAPI.get(mContext);
    }

    /**
     * 第三方登录
     */
    public void clickLoginWeiXin(ProfileCallback profileCallback){
        // Clearing the earlier authorization first makes the SDK authorize again instead of
        // reusing a stored one; the WeiXin circle and QZone logins skip this step.
        mShareAPI.deleteOauth(mActivity,SHARE_MEDIA.WEIXIN,null);
        mShareAPI.getPlatformInfo(mActivity, platformwx, umAuthListener);
        this.profileCallback = profileCallback;
    }
    public void clickLoginWeiXinCircl(ProfileCallback profileCallback){
        mShareAPI.getPlatformInfo(mActivity, platformwc, umAuthListener);
        this.profileCallback = profileCallback;
    }
    public void clickLoginQQ(ProfileCallback profileCallback){
        mShareAPI.deleteOauth(mActivity,SHARE_MEDIA.QQ,null);
        mShareAPI.getPlatformInfo(mActivity, platformqq, umAuthListener);
        this.profileCallback = profileCallback;
    }
    public void clickLoginQZone(ProfileCallback profileCallback){
        mShareAPI.getPlatformInfo(mActivity, platformqqz, umAuthListener);
        this.profileCallback = profileCallback;
    }
    public void clickLoginSina(ProfileCallback profileCallback){
        mShareAPI.deleteOauth(mActivity,SHARE_MEDIA.SINA,null);
        mShareAPI.getPlatformInfo(mActivity, platformsina, umAuthListener);
        this.profileCallback = profileCallback;
    }
    public void clickLoginTwitter(ProfileCallback profileCallback){
        mShareAPI.deleteOauth(mActivity,SHARE_MEDIA.TWITTER,null);
        mShareAPI.getPlatformInfo(mActivity, platformtwitter, umAuthListener);
        this.profileCallback = profileCallback;
    }

    public void clickLoginFacebook(ProfileCallback profileCallback){
        mShareAPI.deleteOauth(mActivity,SHARE_MEDIA.FACEBOOK,null);
        mShareAPI.getPlatformInfo(mActivity,platformfacebook,umAuthListener);
        this.profileCallback = profileCallback;
    }

    /**
     * 第三方分享
     */
    public void clickShareWeiXin() {
        // Each public click method only forwards to its private share method, which sends the card
        // built by initSharePara.
        shareToWeiXin();
    }

    public void clickShareWeiXinCircl() {
        shareToWeiXinCircle();
    }

    public void clickShareQQ() {
        shareToQQ();
    }

    public void clickShareQZone() {
        shareToQzone();
    }

    public void clickShareSina() {
        shareToSina();
    }

    public void clickShareFacebook() {
        shareToFacebook();
    }

    public void clickShareTwitter() {
        shareToTwitter();
    }

    private void shareToWeiXin(){
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    private void shareToWeiXinCircle(){
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    private void shareToQQ(){
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    private void shareToQzone(){
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }
    private void shareToSina(){
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }
    private void shareToFacebook(){
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.FACEBOOK)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }
    private void shareToTwitter(){
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.TWITTER)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Receives the profile once a login completes on any of the seven listed platforms.
     */
    public interface  ProfileCallback{
        void getUserInfo(UMengProfileInfoBean profileInfoBean);
    }
}
