/*
 * Calls the app's own RequestHelper and UrlInterfaceUtil against one ReplacementServer, started
 * once for the whole class. Each request goes through get or post, which hand RequestHelper a
 * callback that writes the reply, "error" or "timeout" into a one-slot array. await then idles the
 * main looper until that slot is filled and fails on anything but a reply. result reads the Result
 * field through ResultDataBean: in these tests 200 is success and 500 a refusal.
 */
package com.obbetix.lotoopico1.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbetix.lotoopico1.bean.RegistInfoBean;
import com.obbetix.lotoopico1.bean.ResultDataBean;
import com.obbetix.lotoopico1.bean.SportRecordBean;
import com.obbetix.lotoopico1.bean.UserInfoBean;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.UrlUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The app's own RequestHelper and UrlInterfaceUtil against the replacement server. */
@RunWith(NativeLibDirRunner.class)
public class ReplacementServerTest {

    /**
     * Shared by all tests in the class; each test uses its own phone number, so codes and accounts
     * from one test do not meet another's.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start();
    }

    @Before
    public void createApp() {
        // Creates the application and its context before PreferenceUtil or RequestHelper are used.
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        server.addAccount("13700000001", "secret1");

        // A wrong password for an existing account is refused with 500.
        assertEquals(500, result(post(UrlUtil.Url_Login, UrlInterfaceUtil.getLoginPara("13700000001", "secret2"))));

        JSONObject answer = new JSONObject(post(UrlUtil.Url_Login, UrlInterfaceUtil.getLoginPara("13700000001", "secret1")));
        assertEquals(200, answer.getInt("Result"));
        // The token and the userInfo object come from the same Data object; the token is then
        // checked on the server to map to that same userId.
        String token = JsonParseUtil.getBeanByJson(answer.getString("Data"), RegistInfoBean.class).getToken();
        UserInfoBean userInfo = JsonParseUtil.getBeanByJson(
                answer.getJSONObject("Data").getJSONObject("userInfo") + "", UserInfoBean.class);
        assertEquals("13700000001", userInfo.getPhone());
        assertEquals(userInfo.getUserId(), server.userInfoForToken(token).get("userId").getAsString());
    }

    @Test
    public void sentCodeIsChecked() throws Exception {
        assertEquals(200, result(get(UrlInterfaceUtil.getSendCodeUrl("13700000002"))));
        // Reads the code the server issued for this number, so the test can send it back.
        String code = server.lastCode("13700000002");

        // Appending "1" guarantees a wrong code, so a refusal is seen before the right code
        // passes.
        assertEquals(500, result(get(UrlInterfaceUtil.getCheckCodeUrl("13700000002", code + "1"))));
        assertEquals(200, result(get(UrlInterfaceUtil.getCheckCodeUrl("13700000002", code))));
    }

    @Test
    public void sportRecordComesBackInTheAppsForm() throws Exception {
        // A local account's token: the server makes its account on first use.
        new PreferenceUtil().setToken("local-account-token");
        SportRecordBean bean = new SportRecordBean();
        bean.setStartTime(1700000000000L);
        bean.setEndTime(1700000060000L);
        bean.setDuration(60);
        bean.setTotalStep(120);
        bean.setTracks("H4sIAAAAAAAAAAMAAAAAAAAAAAA=");
        SportRecordBean.SongListBean song = new SportRecordBean.SongListBean();
        song.setName("Song A");
        song.setPicoSongId("7");
        song.setTime("45");
        bean.setSongs(Collections.singletonList(song));

        assertEquals(200, result(post(UrlUtil.Url_SetSportRecord, UrlInterfaceUtil.getSportRecord(bean))));

        // Reads the record back through the app's own list URL and checks the first entry field by
        // field.
        JSONObject answer = new JSONObject(get(UrlInterfaceUtil.getSportRecordUrl(1, 200)));
        JSONObject record = answer.getJSONArray("Data").getJSONObject(0);
        assertEquals(1700000000000L, record.getLong("startTime"));
        assertEquals(120, record.getInt("totalStep"));
        assertEquals("H4sIAAAAAAAAAAMAAAAAAAAAAAA=", record.getString("tracks"));
        // The song was sent with single values but comes back with each field as an array, read
        // here at index 0.
        JSONObject songs = record.getJSONArray("songs").getJSONObject(0);
        assertEquals("Song A", songs.getJSONArray("name").getString(0));
        assertEquals("7", songs.getJSONArray("picoSongId").getString(0));
        assertEquals("45", songs.getJSONArray("time").getString(0));
    }

    private static int result(String answer) {
        return JsonParseUtil.getBeanByJson(answer, ResultDataBean.class).getResult();
    }

    /**
     * The one-element array lets the anonymous callback hand its value back to this method; await
     * returns it.
     */
    private static String get(String url) {
        final String[] answer = new String[1];
        new RequestHelper().doGet(url, manager(answer));
        return await(answer);
    }

    private static String post(String url, String body) {
        final String[] answer = new String[1];
        new RequestHelper().doPost(url, body, manager(answer));
        return await(answer);
    }

    /**
     * Every outcome writes exactly one value into the slot, so await stops on a reply, an error or
     * a timeout alike.
     */
    private static RequestHelper.RequestManager manager(final String[] answer) {
        return new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void RequestError() {
                answer[0] = "error";
            }

            @Override
            public void RequestTimeout() {
                answer[0] = "timeout";
            }
        };
    }

    /** Runs the main looper until the callback came (the clock is Robolectric's, so count tries). */
    private static String await(String[] answer) {
        // At most 1000 rounds of 10 ms, about 10 s of wall time; idling lets callbacks posted to
        // the main thread run.
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails on no reply or on the two failure markers, so callers only ever get a real
        // response body.
        assertFalse("no answer", answer[0] == null || answer[0].equals("error") || answer[0].equals("timeout"));
        return answer[0];
    }
}
