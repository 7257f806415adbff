package utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs a url off the main thread and hands the answer to a Handler as message {@code what}:
 * the body's bytes as ISO-8859-1 text under "result" (request) or the bytes under "imgdata" (download). A failed request sends nothing.
 */
public class HttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void request(Handler handler, String url, int what) {
        fetch(handler, url, what, false);
    }

    public static void download(Handler handler, String url, int what) {
        fetch(handler, url, what, true);
    }

    private static void fetch(final Handler handler, final String url, final int what, final boolean bytes) {
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                Bundle data = new Bundle();
                if (bytes) {
                    data.putByteArray("imgdata", response.body().bytes());
                } else {
                    data.putString("result", new String(response.body().bytes(), StandardCharsets.ISO_8859_1));
                }
                Message msg = handler.obtainMessage(what);
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (IOException e) {
                Log.e("HttpUtil", url + ": " + e.getMessage());
            }
        }).start();
    }
}
