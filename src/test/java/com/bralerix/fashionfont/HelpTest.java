/*
 * Checks the profile tab of MainActivity and the screens it opens: how it renders logged-out,
 * logged-in and paid states from preferences, and what each row click shows or starts. startHelp
 * keeps the activity controller so restart can run the stop and start lifecycle and have the tab
 * show preferences changed mid-test. Network parts use a local HttpServer from TestApp.serve
 * together with await. The WeChat login test feeds replies by hand in the order the code expects:
 * the token reply to the entry activity, then a check reply and the user info to MainActivity.
 */
package com.bralerix.fashionfont;

import static com.bralerix.fashionfont.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.fashionfont.activity.MainActivity;
import com.bralerix.fashionfont.activity.OpinBackActivity;
import com.bralerix.fashionfont.activity.OrderActivity;
import com.bralerix.fashionfont.activity.PathActivity;
import com.bralerix.fashionfont.activity.SettingActivity;
import com.bralerix.fashionfont.activity.WebViewActivity;
import com.bralerix.fashionfont.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import utils.HttpUtil;
import utils.PrefsUtil;

/** The Help tab (profile) and what it opens; the WeChat login's completion. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Kept so restart and destroy can drive the same activity the tab lives in.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Idles before clicking the help tab so work posted during startup has run first.
     */
    private void startHelp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        click(main.findViewById(R.id.tab_help));
    }

    /**
     * Runs pause, stop, restart, start and resume on the same activity, so the help rows then
     * reflect preferences written after it started.
     */
    private void restart() {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    /**
     * Looks inside the help fragment's view, so startHelp must have run first.
     */
    private View help(int id) {
        return main.helpFragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) help(id)).getText().toString();
    }

    /**
     * Shapes a reply as the handlers receive it: the JSON under the result key of the message's
     * data Bundle with the given what code, and idling runs the handler at once.
     */
    private static void answer(Handler handler, int what, String json) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("result", json);
        msg.setData(data);
        handler.sendMessage(msg);
        idle();
    }

    @Test
    public void loggedOutShowsNotLoggedInAndDefaultAvatar() {
        startHelp();
        assertEquals("未登录", text(R.id.nickname_text));
        ImageView avatar = (ImageView) help(R.id.avatar_image);
        // getCreatedFromResId shows the drawable was built from the default avatar resource.
        assertEquals(R.mipmap.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("开通会员", text(R.id.vip_text));
        assertEquals(View.GONE, help(R.id.vip_badge).getVisibility());
    }

    @Test
    public void loggedInShowsNicknameAndLoadsTheAvatar() throws Exception {
        byte[] png;
        // The served bytes are the app's own default avatar image, so the decoder gets a valid
        // image.
        try (InputStream in = app().getResources().openRawResource(R.mipmap.default_avatar)) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system choose a free port, which is read back into the avatar URL.
        HttpServer server = serve(0, png);
        try {
            loggedIn();
            prefs("user_data", "headimgurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            startHelp();
            assertEquals("Tom", text(R.id.nickname_text));
            ImageView avatar = (ImageView) help(R.id.avatar_image);
            // The avatar is fetched off the main thread; a BitmapDrawable appears once it has been
            // downloaded and decoded.
            await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void vipRowsShowThePaidPlan() {
        paid();
        startHelp();
        // save1_data indexes the plan: values 0 to 3 map to these four labels, each checked after
        // a restart.
        String[] plans = {"30天会员", "180天会员", "365天会员", "永久会员"};
        for (int i = 0; i < plans.length; i++) {
            prefs("font1_data", "save1_data", i);
            restart();
            assertEquals("我的会员", text(R.id.vip_text));
            assertEquals(View.VISIBLE, help(R.id.vip_badge).getVisibility());
            assertEquals(plans[i], text(R.id.vip_duration_text));
        }
    }

    @Test
    public void loginRowShowsLoginPopupOrTheAccount() {
        startHelp();
        // Logged out, the login row opens the login popup; logged in, it toasts the account with
        // the stored nickname.
        click(help(R.id.login_layout));
        assertLoginPopupReachesWeChat(NO_WECHAT);
        loggedIn();
        click(help(R.id.login_layout));
        assertEquals("已登录账号：Tom", toast());
    }

    @Test
    public void openVipRowShowsLoginPopupOrStartsOrder() {
        startHelp();
        click(help(R.id.vip_layout));
        assertLoginPopupReachesWeChat(NO_WECHAT);
        loggedIn();
        click(help(R.id.vip_layout));
        assertStarts(OrderActivity.class);
    }

    @Test
    public void settingsOpensFeedbackWhichSubmitsOrGoesBack() {
        startHelp();
        // Logged out, the settings row shows a popup; logged in, it starts SettingActivity, which
        // is then built directly to follow its feedback row.
        click(help(R.id.settings_layout));
        assertTrue(lastPopup().isShowing());
        loggedIn();
        click(help(R.id.settings_layout));
        assertStarts(SettingActivity.class);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings.findViewById(R.id.feedback_text));
        assertStarts(OpinBackActivity.class);
        OpinBackActivity feedback = start(OpinBackActivity.class, new Intent());
        // Submit toasts thanks and finishes; a fresh instance then checks that back also finishes.
        click(feedback.findViewById(R.id.submit_but));
        assertEquals("感谢您的宝贵意见", toast());
        assertTrue(feedback.isFinishing());
        feedback = start(OpinBackActivity.class, new Intent());
        click(feedback.findViewById(R.id.back_but));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutClearsTheUserAndHelpShowsNotLoggedIn() {
        loggedIn();
        // A stored avatar URL lets the test see logout clear it: the default x passed to get
        // differs from the expected empty string, so a read that falls back to the default fails.
        prefs("user_data", "headimgurl", "http://127.0.0.1:9/head.png");
        startHelp();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings.findViewById(R.id.logout_text));
        assertTrue(settings.isFinishing());
        assertEquals("", PrefsUtil.get(app(), "user_data", "headimgurl", "x"));
        restart();
        assertEquals("未登录", text(R.id.nickname_text));
    }

    @Test
    public void pathRowShowsTheFontFolders() {
        startHelp();
        click(help(R.id.path_layout));
        assertStarts(PathActivity.class);
        PathActivity path = start(PathActivity.class, new Intent());
        String shown = ((TextView) path.findViewById(R.id.path_text)).getText().toString();
        // Both folders must be listed: localFont on shared storage and localFont in the app's
        // external files dir.
        assertTrue(shown.contains(sdcard().getPath() + "/localFont"));
        assertTrue(shown.contains(externalFiles().getAbsolutePath() + "/localFont"));
    }

    @Test
    public void copyIdPutsTheSupportIdOnTheClipboard() {
        startHelp();
        click(help(R.id.copy_id_layout));
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("support_001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void termsAndPrivacyOpenTheWebView() throws Exception {
        startHelp();
        // Each row's expected title and URL: the terms page is a bundled asset, the privacy page a
        // remote address.
        String[][] pages = {{"服务政策", "file:///android_asset/yh.html"}, {"隐私协议", "http://www.sample-host.example/privacy.html"}};
        int[] rows = {R.id.terms_text, R.id.privacy_text};
        for (int i = 0; i < rows.length; i++) {
            click(help(rows[i]));
            WebViewActivity web = start(WebViewActivity.class, nextStarted());
            assertEquals(pages[i][0], ((TextView) web.findViewById(R.id.title_text)).getText().toString());
            assertEquals(pages[i][1], shadowOf(web.webView).getLastLoadedUrl());
        }
        // The bundled page itself must exist and carry the same title.
        try (InputStream page = app().getAssets().open("yh.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>服务政策</title>"));
        }
    }

    @Test
    public void weChatLoginCompletesWithTheUserShownAndTheOrderOpened() throws Exception {
        startHelp();
        // loginType is set to 1 before the entry activity handles the response.
        prefs("user_data", "loginType", 1);
        WXEntryActivity entry = start(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE";
        // A response with a code starts the token request; its reply is then injected into
        // tokenHandler with what 1, which must finish the entry activity and hand token and openid
        // to MainActivity.
        entry.onResp(resp);
        answer(entry.tokenHandler, 1, "{\"openid\":\"OPEN\",\"access_token\":\"TOKEN\",\"refresh_token\":\"R\",\"scope\":\"snsapi_userinfo\"}");
        assertTrue(entry.isFinishing());
        assertEquals("TOKEN", main.accessToken);
        assertEquals("OPEN", main.openId);
        // what 2 with errcode 0 is the next reply wxHandler takes.
        answer(main.wxHandler, 2, "{\"errcode\":0}");
        HttpServer server = serve(0, "{\"nickname\":\"Lu小鹿\",\"headimgurl\":\"http://127.0.0.1:9/head.png\"}".getBytes("UTF-8"));
        try {
            // The user info request goes to the local server with what 4; await polls until a
            // nickname is stored, since the request runs off the main thread.
            HttpUtil.request(main.wxHandler, "http://127.0.0.1:" + server.getAddress().getPort() + "/sns/userinfo", 4);
            await(() -> !"".equals(PrefsUtil.get(app(), "user_data", "nickname", "")));
        } finally {
            server.stop(0);
        }
        assertEquals("Lu小鹿", PrefsUtil.get(app(), "user_data", "nickname", ""));
        assertEquals("Lu小鹿", text(R.id.nickname_text));
        // Storing the user also refreshes the help tab and starts the order screen.
        assertStarts(OrderActivity.class);
        // Destroying the activity must unregister its showUser receiver.
        controller.destroy();
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("showUser")));
    }
}
