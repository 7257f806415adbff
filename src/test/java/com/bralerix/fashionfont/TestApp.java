/*
 * Static helpers that every test class imports: they start activities through Robolectric and idle
 * the main looper after each step, so posted work has run before assertions. Reads go through
 * Robolectric shadows for the latest dialog, popup and toast and the next started intent. The
 * assert helpers compare copied fonts with the app's assets and check handed-off intents against
 * the app's FileProvider authority. Payment and login state are written straight into the app's
 * preferences before the screens under test start.
 */
package com.bralerix.fashionfont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bralerix.fashionfont.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.PrefsUtil;

/** Helpers the tests share: start the app, click, read what it shows, check saved fonts. */
final class TestApp {
    /**
     * Exact text of the saved toast that tests compare toast() against.
     */
    static final String SAVED = "下载成功，保存于localFont文件夹下";
    static final String NO_WECHAT = "您的设备未安装微信客户端";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task due now on the paused main looper but none scheduled later; later advances
     * the clock for those.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work off the main thread), at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of a 50 ms sleep give the 10 second bound; idling each round lets results
        // posted back to the main thread run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checks once more after the loop so a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static void prefs(String file, String key, Object value) {
        PrefsUtil.put(app(), file, key, value);
    }

    /**
     * pay_result true in font1_data is what the screens read as a paid user.
     */
    static void paid() {
        prefs("font1_data", "pay_result", true);
    }

    /**
     * Writing only the nickname is enough for the screens tested here to act as logged in.
     */
    static void loggedIn() {
        prefs("user_data", "nickname", "Tom");
    }

    static MainActivity startMain() {
        return start(MainActivity.class, new Intent());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; the idle then runs what those
        // steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity startMainOn(int tabId) {
        MainActivity main = startMain();
        click(main.findViewById(tabId));
        return main;
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener, so the assert catches a
        // view that does nothing.
        assertTrue(view.performClick());
        idle();
    }

    static Dialog lastDialog() {
        // The latest dialog created in the test, which may already have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    static void clickInDialog(int id) {
        click(lastDialog().findViewById(id));
    }

    static PopupWindow lastPopup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** The login popup is showing and its WeChat button reaches a handler that finds WeChat missing. */
    static void assertLoginPopupReachesWeChat(String toast) {
        PopupWindow popup = lastPopup();
        assertTrue(popup.isShowing());
        // R.id.l0 is the popup's WeChat button; the expected toast text tells which path ran, and
        // the popup must close afterwards.
        click(popup.getContentView().findViewById(R.id.l0));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }

    /** Serves body at every path of 127.0.0.1 on the port (0: a free one). */
    static HttpServer serve(int port, byte[] body) throws Exception {
        // Backlog 0 takes the system default; port 0 binds a free port, read back with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // A fixed-length reply of the whole body, then close, so each request completes with
            // the same bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted() {
        // Removes and returns the oldest started intent not yet read, so each call consumes one.
        return shadowOf(app()).getNextStartedActivity();
    }

    static void assertStarts(Class<?> type) {
        assertEquals(type.getName(), nextStarted().getComponent().getClassName());
    }

    static File externalFiles() {
        // The first entry of getExternalFilesDirs is the primary external files dir.
        return ContextCompat.getExternalFilesDirs(app(), null)[0];
    }

    static File sdcard() {
        return Environment.getExternalStorageDirectory();
    }

    /** The file is a copy of the asset. */
    static void assertCopied(String asset, File file) throws Exception {
        assertTrue(file + " missing", file.exists());
        try (InputStream in = app().getAssets().open(asset)) {
            // Compares full contents, so a truncated or partial copy fails.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    /** The font went to the system: a chooser of ACTION_VIEW on the app's FileProvider uri with a read grant. */
    static void assertHandedToSystem(String fileName) {
        Intent chooser = nextStarted();
        // The chooser wraps the real ACTION_VIEW intent in EXTRA_INTENT, which is unwrapped and
        // checked next.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.bralerix.fashionfont.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/localFont/" + fileName));
        // Without the read grant the viewing app could not open the content uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** FileProvider caches its roots statically, across tests with other directories. */
    @SuppressWarnings("unchecked")
    static void clearFileProviderCache() throws Exception {
        // Reflects on the private static field sCache; if it is absent, getDeclaredField throws
        // NoSuchFieldException and setUp fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<String, ?>) cache.get(null)).clear();
    }

    private TestApp() {
    }
}
