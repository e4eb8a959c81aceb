/*
 * Extends the Umeng Weibo share callback activity without adding behavior.
 */
package com.obbetix.lotoopico1;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
