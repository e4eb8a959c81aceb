/*
 * Starts a JDK HttpServer on a loopback port with three paths. /alp answers 200 with five raw
 * bytes and records the token header, /fail answers 500 with no body, and /slow stays silent past
 * RequestHelper.TIMEOUT. Each test fires one request, then await() idles the main looper until a
 * callback has set outcome. The test then checks which of the three callbacks ran. The token is
 * stored through PreferenceUtil in setUp, before any request is made.
 */
package com.obbetix.lotoopico1.util.httputil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** RequestHelper against a local server: answers arrive on the main looper. */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
public class RequestHelperTest {
    private HttpServer server;
    private ExecutorService pool;
    private String base;
    /**
     * Written on a server pool thread and read on the test thread, so it is volatile.
     */
    private volatile String tokenSeen;
    /**
     * Stays null until one of the callbacks runs; await() polls it.
     */
    private String outcome;

    private final RequestHelper.RequestManager callback = new RequestHelper.RequestManager() {
        @Override public void RequestSuccess(String response) { outcome = "success"; }
        @Override public void RequestError() { outcome = "error"; }
        @Override public void RequestTimeout() { outcome = "timeout"; }
    };

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication();
        new PreferenceUtil().setToken("tok-1");
        // Port 0 lets the system pick a free port, and the port actually bound is read back into
        // base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/alp", ex -> {
            tokenSeen = ex.getRequestHeaders().getFirst("token");
            // Includes 0x00 and bytes above 0x7F; the assertion compares them byte for byte with
            // what RequestHelper kept.
            byte[] body = {(byte) 0xB5, 0x62, 0x00, (byte) 0xFF, (byte) 0x80};
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/fail", ex -> {
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.createContext("/slow", ex -> {
            try {
                // Sleeping 3 s beyond TIMEOUT keeps the server silent until after the client
                // should have given up.
                Thread.sleep(RequestHelper.TIMEOUT + 3000);
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        // A cached pool means a sleeping /slow handler does not block other exchanges.
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // shutdownNow interrupts a /slow handler that is still sleeping. The empty catch swallows
        // the interruption, and the handler then closes its exchange.
        pool.shutdownNow();
    }

    private void await() throws InterruptedException {
        // Waits up to TIMEOUT plus 5 s, which is 2 s longer than /slow sleeps beyond TIMEOUT.
        // Every 50 ms it idles the main looper so that a posted callback can run.
        long end = System.currentTimeMillis() + RequestHelper.TIMEOUT + 5000;
        while (outcome == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void caladerDownloadSendsTokenAndKeepsRawBytes() throws Exception {
        // The "calader" argument selects the request whose raw body
        // RequestHelper.getCaladerBytes() then returns.
        new RequestHelper().doGet(base + "/alp", "calader", callback);
        await();
        assertEquals("success", outcome);
        assertEquals("tok-1", tokenSeen);
        assertArrayEquals(new byte[]{(byte) 0xB5, 0x62, 0x00, (byte) 0xFF, (byte) 0x80}, RequestHelper.getCaladerBytes());
    }

    @Test
    public void errorStatusGivesRequestError() throws Exception {
        new RequestHelper().doPost(base + "/fail", "{}", callback);
        await();
        assertEquals("error", outcome);
    }

    @Test
    public void noAnswerGivesRequestTimeout() throws Exception {
        new RequestHelper().doGet(base + "/slow", callback);
        await();
        assertEquals("timeout", outcome);
    }
}
