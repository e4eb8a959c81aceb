/*
 * Drives LogininActivity opened on its login page against a ReplacementServer, typing into the
 * LoginFragment's views through the helpers in RegistAndResetTest. A good email login must do
 * three things: store a token that the server maps back to the account, save the user in
 * UserInfoTable, and start BindDeviceActivity. A wrong phone password under the zh qualifier must
 * end in the refusal toast, with no started activity and no saved token. The last test checks that
 * back plus a full teardown leave the activity off the default EventBus.
 */
package com.obbetix.lotoopico1.loginactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.host.ReplacementServer;
import com.obbetix.lotoopico1.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Login page of LogininActivity (tagType 0) against the replacement server; a wrong password is refused. */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
public class LoginFragmentTest {

    @Test
    public void loginSavesTokenAndUserThenOpensBindDevice() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        server.addAccount("login@example.test", "secret1");

        // LoginState as the tagType extra selects the login page of the pager.
        Intent start = new Intent().putExtra("tagType", LogininActivity.LoginState);
        LogininActivity activity = Robolectric.buildActivity(LogininActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // RegistFragment (page 1) uses the same ids, so the views are taken from the login page.
        View page = RegistAndResetTest.page(activity, LoginFragment.class);
        RegistAndResetTest.type(page, R.id.edit_login_phonenum, "login@example.test");
        RegistAndResetTest.type(page, R.id.edit_login_phonepwd, "secret1");
        page.findViewById(R.id.btn_login_loginin).performClick();

        // The login reply comes back off the main thread, so the started intent is polled for
        // instead of read at once.
        Intent next = RegistAndResetTest.awaitStarted(activity);
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        String token = new PreferenceUtil().getToken();
        // Looks up the saved token on the server, which proves it belongs to this email and is not
        // just any string.
        assertEquals("login@example.test", server.userInfoForToken(token).get("email").getAsString());
        UserInfoTable table = new UserInfoTable(activity);
        assertEquals("login@example.test", table.getUserInfo().getEmail());
        table.close();
    }

    @Test
    @Config(qualifiers = "zh")
    public void phoneLoginWithAWrongPasswordIsRefused() throws Exception {
        ReplacementServer.start().addAccount("13800000201", "secret2");
        LogininActivity activity = Robolectric.buildActivity(LogininActivity.class,
                new Intent().putExtra("tagType", LogininActivity.LoginState)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = RegistAndResetTest.page(activity, LoginFragment.class);
        RegistAndResetTest.type(page, R.id.edit_login_phonenum, "13800000201");
        RegistAndResetTest.type(page, R.id.edit_login_phonepwd, "wrong");
        page.findViewById(R.id.btn_login_loginin).performClick();

        // The toast text is compared literally, so it must match the refusal message exactly.
        RegistAndResetTest.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty token shows the refused login saved nothing.
        assertEquals("", new PreferenceUtil().getToken());
    }

    @Test
    public void leavingWithBackLeavesTheEventBus() {
        ActivityController<LogininActivity> controller = Robolectric.buildActivity(LogininActivity.class,
                new Intent().putExtra("tagType", LogininActivity.LoginState)).setup();
        // Back and then a full pause, stop and destroy; the activity must be unregistered from the
        // default EventBus, or it would still receive events after being destroyed.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
