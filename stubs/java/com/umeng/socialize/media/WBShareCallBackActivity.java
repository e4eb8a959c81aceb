// Stand-in for the sign-in/share SDK (not served by any registry): the Weibo share callback screen.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
