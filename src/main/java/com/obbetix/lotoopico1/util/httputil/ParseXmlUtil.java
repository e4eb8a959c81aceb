package com.obbetix.lotoopico1.util.httputil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obbetix.lotoopico1.util.UrlUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server of the GPS assistance file for the date of its current file (the Last-Modified
 * header of a HEAD request), answering on the main thread. BaseActivity downloads the file again
 * only when this date differs from the one it stored.
 */
public class ParseXmlUtil {
    Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface CaladerDateCallBace {
        void getServicerTime(String date);

        void onServicerError();
    }

    public ParseXmlUtil(Context context) {
        this.context = context;
    }

    public void init(final CaladerDateCallBace callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String date = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtil.Url_StarCalader).openConnection();
                    connection.setConnectTimeout(RequestHelper.TIMEOUT);
                    connection.setReadTimeout(RequestHelper.TIMEOUT);
                    connection.setRequestMethod("HEAD");
                    if (connection.getResponseCode() / 100 == 2) {
                        date = connection.getHeaderField("Last-Modified");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    date = null;
                }
                final String servicerTime = date;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (servicerTime == null) {
                            callBack.onServicerError();
                        } else {
                            callBack.getServicerTime(servicerTime);
                        }
                    }
                });
            }
        }).start();
    }
}
