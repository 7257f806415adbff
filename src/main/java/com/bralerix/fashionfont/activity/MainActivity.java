/*
 * Hosts the four-tab main screen and runs WeChat sign-in, VIP status upkeep and a full-screen
 * video ad alongside it. A broadcast carrying WeChat tokens starts a chain of HTTP calls whose
 * results return to WxHandler by message code, ending with the nickname and head image URL saved
 * to prefs. On each start, stored order ids are queried on the pay server, and paid orders write
 * the VIP plan code and start time; checkVipExpiry separately clears the VIP flag once a plan's
 * days have passed. For non-VIP users a cached ad is shown, and five seconds later a login dialog
 * that can lead to OrderActivity.
 */
package com.bralerix.fashionfont.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ads.AdManager;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.base.BaseActivity;
import com.bralerix.fashionfont.fragment.FontFragment;
import com.bralerix.fashionfont.fragment.HelpFragment;
import com.bralerix.fashionfont.fragment.MakeFragment;
import com.bralerix.fashionfont.fragment.WordsFragment;
import com.bralerix.fashionfont.widget.TabRadioButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import utils.DateUtil;
import utils.HttpUtil;
import utils.PrefsUtil;

import dialog.LoginDialog;
import dialog.LoginPopup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab order used by onClick and initFragments: index 0 font, 1 words, 2 make, 3 help.
     */
    public List<Fragment> fragments;
    public FontFragment fontFragment;
    public MakeFragment makeFragment;

    public WordsFragment wordsFragment;
    public HelpFragment helpFragment;

    public TabRadioButton tabFont;
    public TabRadioButton tabMake;
    public TabRadioButton tabWords;
    public TabRadioButton tabHelp;

    /**
     * Static, so it keeps the last value set by initFragments: the font tab title, or the intent's
     * fontText when opening on the make tab.
     */
    public static String pageTitle;

    /**
     * wxApi and the four session fields below are shared by wechatReceiver and WxHandler; the
     * handler builds userinfo URLs from accessToken and openId, so these must be set by the
     * receiver or by a refresh result first.
     */
    public IWXAPI wxApi;

    public String openId;

    public String accessToken;

    public String refreshToken;

    public String scope;

    public WxHandler wxHandler;
    public LoginPopup loginPopup;

    /**
     * One client is reused for every order query.
     */
    public OkHttpClient client = new OkHttpClient.Builder().build();

    @Override
    public void init() {
        // Not exported, so only broadcasts from this app with action getAccessToken reach it;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, wechatReceiver, new IntentFilter("getAccessToken"), ContextCompat.RECEIVER_NOT_EXPORTED);
        wxHandler = new WxHandler();
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // Reads adManager, which initFragments assigns, so that must already have run.
        loadFullScreenAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wechatReceiver);
    }

    /**
     * Returns the first charset in the list that encodes and decodes input back to an equal
     * string, or an empty string if none does. Characters a charset cannot encode become
     * replacements and fail the comparison; plain ASCII such as "abc" already matches GB2312, the
     * first entry.
     */
    public static String detectCharset(String input) {
        String[] charsetList = {"GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5", "UTF-16LE", "Shift_JIS", "EUC-JP"};
        String charsetName = "";
        for (int i = 0; i < charsetList.length; i++) {
            try {
                String text = new String(input.getBytes(charsetList[i]), charsetList[i]);
                if (input.equals(text)) {
                    charsetName = charsetList[i];
                    break;
                }
            } catch (Exception e) {

            }
        }
        return charsetName;
    }

    public BroadcastReceiver wechatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any extra may be missing; both accessToken and openId are needed to continue,
            // otherwise message 90 only logs.
            openId = intent.getStringExtra("openId");
            accessToken = intent.getStringExtra("accessToken");
            refreshToken = intent.getStringExtra("refreshToken");
            scope = intent.getStringExtra("scope");
            if (accessToken != null && openId != null) {
                // Validates the token; the response arrives as message code 2.
                String url = String.format("https://api.weixin.qq.com/sns/auth?" + "access_token=%s&openid=%s", accessToken, openId);
                HttpUtil.request(wxHandler, url, 2);
            } else
                wxHandler.sendEmptyMessage(90);
        }
    };

    /**
     * Steps through WeChat login by message code: 2 checks the auth result, 3 takes refreshed
     * tokens, 4 stores user info, 5 receives the head image bytes, 90 logs a missing token.
     */
    public class WxHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            Bundle b = msg.getData();
            JSONObject json;
            if (code == 2) {
                try {
                    json = new JSONObject(b.getString("result"));
                    // A missing errcode throws JSONException, which is swallowed, so the login
                    // chain stops silently.
                    int errorCode = json.getInt("errcode");
                    Log.e("FontLog", "errcode = " + errorCode);
                    if (errorCode == 0) {
                        String url = String.format("https://api.weixin.qq.com/sns/userinfo?" + "access_token=%s&openid=%s", accessToken, openId);
                        HttpUtil.request(wxHandler, url, 4);
                    } else {
                        // Any nonzero errcode triggers a token refresh with the stored
                        // refreshToken; its result comes back as code 3.
                        String url = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?" + "appid=%s&grant_type=refresh_token&refresh_token=%s", "YOUR_WECHAT_REFRESH_APP_ID", refreshToken);
                        HttpUtil.request(wxHandler, url, 3);
                    }
                } catch (JSONException e) {

                }
            } else if (code == 4) {
                try {
                    json = new JSONObject(b.getString("result"));
                    Log.e("FontLog", "json = " + json);

                    String headImg = json.getString("headimgurl");
                    PrefsUtil.put(context, "user_data", "headimgurl", headImg);
                    // The image download result arrives later as code 5.
                    HttpUtil.download(wxHandler, headImg, 5);

                    String charset = detectCharset(json.getString("nickname"));
                    // The nickname is encoded in the detected charset and decoded as UTF-8; for
                    // ASCII this returns it unchanged. An empty charset name makes getBytes throw
                    // UnsupportedEncodingException, which shows the login-failed toast.
                    String nickname = new String(json.getString("nickname").getBytes(charset), "utf-8");
                    PrefsUtil.put(context, "user_data", "nickname", nickname);
                    // showUser tells listeners that nickname and head image URL are now in prefs.
                    Intent intent = new Intent("showUser");
                    sendBroadcast(intent);
                    // loginType 1 is written by showLoginDialog, so a login started from that
                    // dialog continues to OrderActivity.
                    int type = (int) PrefsUtil.get(context, "user_data", "loginType", 0);
                    if (type == 1) {
                        startActivity(new Intent(MainActivity.this, OrderActivity.class));
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                }
            } else if (code == 3) {
                try {
                    json = new JSONObject(b.getString("result"));
                    // Refresh results replace all four session fields before userinfo is fetched
                    // with the new token.
                    openId = json.getString("openid");
                    accessToken = json.getString("access_token");
                    refreshToken = json.getString("refresh_token");
                    scope = json.getString("scope");
                    String url = String.format("https://api.weixin.qq.com/sns/userinfo?" + "access_token=%s&openid=%s", accessToken, openId);
                    HttpUtil.request(wxHandler, url, 4);
                } catch (JSONException e) {

                }
            } else if (code == 5) {
                byte[] res = b.getByteArray("imgdata");
                if (res != null) {
                    BitmapFactory.decodeByteArray(res, 0, res.length);
                }
            } else if (code == 90) {
                Log.e("FontLog", "code未获取");
            }
        }
    }

    @Override
    public void initViews() {
        initFragments();
    }

    public List<String> orderIds;

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on every start so ids re-read from prefs are not appended again and queried
        // twice.
        orderIds = new ArrayList<>();
        loadPendingOrders();
        // Runs right away, before any order query responds, so it sees VIP state written on
        // earlier runs.
        checkVipExpiry();
    }


    /**
     * 如果已经是vip， 需要判断vip是否过期。
     */
    public final void checkVipExpiry() {
        // Does nothing unless the VIP flag is set. The vip_day default is the current time, giving
        // zero elapsed time, so a missing start never expires.
        boolean paySuccess = (boolean) PrefsUtil.get(context, "font1_data", "pay_result", false);
        if(paySuccess) {
            String dayStr = (String) PrefsUtil.get(context, "font1_data", "vip_day", "" + System.currentTimeMillis());
            long day = Long.parseLong(dayStr);
            int money = (int) PrefsUtil.get(context, "font1_data", "save1_data", 0);
            long today = System.currentTimeMillis();
            Log.e("FontLog", " today = " + today + "   , vipDay = " + day);
            // Each plan compares elapsed milliseconds with days times 86,400,000; for plan 0 the
            // limit is 2,592,000,000 ms, so a start 2,600,000,000 ms ago clears the flag. Plan 3
            // keeps the flag, and any other code leaves it untouched.
            if (money == 0) { //30天
                if (today - day > 86400000L * 30) {
                    PrefsUtil.put(context, "font1_data", "pay_result", false);
                }
            } else if (money == 1) { //180天
                if (today - day > 86400000L * 180) {
                    PrefsUtil.put(context, "font1_data", "pay_result", false);
                }
            } else if (money == 2) { //365天
                if (today - day > 86400000L * 365) {
                    PrefsUtil.put(context, "font1_data", "pay_result", false);
                }
            } else if (money == 3) { //永久
                PrefsUtil.put(context, "font1_data", "pay_result", true);
            }
        }
    }

    /**
     * 查询已保存订单的支付状态
     */
    public final void loadPendingOrders() {
        // Keys are ignored; each stored value is an order id.
        Map<String, String> map = PrefsUtil.getAll(MainActivity.this, "order_data");
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String orderId = entry.getValue();
                Log.e("FontLog", "getAll orderId = " + orderId);
                orderIds.add(orderId);
            }
        }
        for (String orderId : orderIds) {
            FormBody body = new FormBody.Builder().add("orderId", orderId).build();
            // Base URL comes from the pay_server string resource.
            Request request = new Request.Builder().url(getString(R.string.pay_server) + "/v1/weixin/query").post(body).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures are only logged; nothing here removes the order from prefs, so it
                    // is queried again on the next start.
                    Log.e("FontLog", "IOException = " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp runs this callback on a background thread, so the prefs writes below
                    // happen off the UI thread.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject object = new JSONObject(response.body().string());
                            Log.e("FontLog", object.toString());
                            String returnCode = object.getString("return_code");
                            String resultCode = object.getString("result_code");
                            String tradeState = object.getString("trade_state");
                            // All three codes must be SUCCESS before VIP state is written.
                            if ("SUCCESS".equals(returnCode) && "SUCCESS".equals(resultCode) && "SUCCESS".equals(tradeState)) {
                                // 支付完成！
                                String total_fee = object.getString("total_fee");
                                String orderId = object.getString("out_trade_no");
                                // Everything after the fifth character of out_trade_no is stored
                                // as vip_day, which checkVipExpiry parses as a millisecond
                                // timestamp, so that tail must be numeric.
                                String day = orderId.substring(5);
                                Log.e("FontLog", "vipDay === " + day + "   total_fee = " + total_fee);
                                PrefsUtil.put(context, "font1_data", "vip_day", day);
                                // Fees 1990, 6990 and 9990 map to plan codes 0, 1 and 2; any other
                                // fee gives code 3, which checkVipExpiry never expires.
                                if ("1990".equals(total_fee)) {
                                    PrefsUtil.put(context, "font1_data", "save1_data", 0);
                                } else if ("6990".equals(total_fee)) {
                                    PrefsUtil.put(context, "font1_data", "save1_data", 1);
                                } else if ("9990".equals(total_fee)) {
                                    PrefsUtil.put(context, "font1_data", "save1_data", 2);
                                } else {
                                    PrefsUtil.put(context, "font1_data", "save1_data", 3);
                                }
                                PrefsUtil.put(context, "font1_data", "pay_result", true);
                            }
                        } catch (JSONException e) {
                            Log.e("FontLog", "JSONException = " + e.getMessage());
                        }
                    } else {
                        // Unsuccessful responses are closed here; on success string() reads and
                        // closes the body.
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * 初始化Fragment
     */
    public final void initFragments() {
        // Singleton used by loadFullScreenAd and uiHandler.
        adManager = AdManager.getInstance();
        fragments = new ArrayList<>();
        fontFragment = new FontFragment();
        makeFragment = new MakeFragment();
        wordsFragment = new WordsFragment();
        helpFragment = new HelpFragment();
        fragments.add(fontFragment);
        fragments.add(wordsFragment);
        fragments.add(makeFragment);
        fragments.add(helpFragment);

        tabFont = findViewById(R.id.tab_font);
        tabMake = findViewById(R.id.tab_make);
        tabWords = findViewById(R.id.tab_words);
        tabHelp = findViewById(R.id.tab_help);
        tabFont.setOnClickListener(this);
        tabMake.setOnClickListener(this);
        tabWords.setOnClickListener(this);
        tabHelp.setOnClickListener(this);

        Intent intent = getIntent();

        // type 0, also the default, opens the font tab; any other value opens the make tab at
        // index 2 with the title taken from fontText.
        int type = intent.getIntExtra("type", 0);
        if (type == 0) {
            pageTitle = "字体";
            currentFragment = fragments.get(0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, currentFragment);
            // Allows the commit even after state has been saved instead of throwing.
            transaction.commitAllowingStateLoss();
        } else {
            pageTitle = intent.getStringExtra("fontText");
            currentFragment = fragments.get(2);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, currentFragment);
            transaction.commitAllowingStateLoss();
            // The tabs are checked by hand because the make tab is not the default selection.
            tabMake.setChecked(true);
            tabFont.setChecked(false);
            tabHelp.setChecked(false);
            tabWords.setChecked(false);
        }
    }

    public AdManager adManager;
    /**
     * Counts ad reloads, raised on message 7; onError stops requesting reloads once it reaches 5.
     */
    public int adErrorCount = 0;
    /**
     * Message 0 shows the cached full-screen ad, 8 opens the login dialog, and 7 reloads the ad
     * and counts the attempt.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //全屏广告显示
                if (adManager.fullScreenAd != null && adManager.fullScreenCached) {
                    adManager.fullScreenAd.showFullScreenVideoAd(MainActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    // The login dialog follows 5,000 ms after the ad is shown.
                    uiHandler.sendEmptyMessageDelayed(8, 5 * 1000);
                } else {
                    Toast.makeText(context, "请先加载广告", Toast.LENGTH_SHORT).show();
                }
                adManager.fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Drops the shown ad so it is not shown again.
                        adManager.fullScreenAd = null;
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                });
            } else if (msg.what == 8) {
                showLoginDialog();
            } else if (msg.what == 7) {
                loadFullScreenAd();
                adErrorCount++;
            }
        }
    };

    public final void loadFullScreenAd() {
        // Ads load only for users without the VIP flag, and only once the clock passes a fixed
        // date; dateToSeconds's result is multiplied by 1000 to compare with the millisecond
        // clock.
        boolean paySuccess = (boolean) PrefsUtil.get(context, "font1_data", "pay_result", false);
        if (!paySuccess) {
            String date1 = "2025-07-18";
            long millis1 = DateUtil.dateToSeconds("yyyy-MM-dd", date1);
            long millis = System.currentTimeMillis();
            if (millis > millis1 * 1000) {
                adManager.loadFullScreenVideo(context, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("ADManager", "onError   code = " + i + "  message =" + s);
                        // 失败次数少于5次时重新加载
                        if (adErrorCount < 5) {
                            // Reload goes through uiHandler, which also counts the attempt.
                            uiHandler.sendEmptyMessage(7);
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        Log.e("ADManager", "onFullScreenVideoAdLoad");
                        adManager.fullScreenAd = ttFullScreenVideoAd;
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        Log.e("ADManager", "onFullScreenVideoCached");
                        // Marks the ad as ready, then message 0 shows it.
                        adManager.fullScreenCached = true;
                        uiHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        // This overload only logs; showing is driven by the no-argument overload.
                        Log.e("ADManager", "onFullScreenVideoCached");

                    }
                });
            }
        }
    }

    public final void showLoginDialog() {
        new LoginDialog(context, new LoginDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // Marks the login as started from this dialog, so WxHandler's code 4 opens
                // OrderActivity after login.
                PrefsUtil.put(context, "user_data", "loginType", 1);
                String userName = (String) PrefsUtil.get(context, "user_data", "nickname", "");
                // An empty stored nickname means no WeChat login yet, so the popup is shown;
                // otherwise OrderActivity opens directly.
                if (TextUtils.isEmpty(userName)) {
                    loginPopup = new LoginPopup(MainActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Popup clicks are routed into this activity's onClick, where the
                            // WeChat login branch handles them.
                            MainActivity.this.onClick(v);
                        }
                    });
                    loginPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    loginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores full window alpha when the popup closes.
                            loginPopup.setBackgroundAlpha(MainActivity.this, 1f);
                        }
                    });
                } else {
                    startActivity(new Intent(MainActivity.this, OrderActivity.class));
                }
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        // Each tab branch switches to its fragment and unchecks the other three tabs.
        if (view.getId() == R.id.tab_font) {
            switchFragment(fragments.get(0), R.id.content);
            tabMake.setChecked(false);
            tabWords.setChecked(false);
            tabHelp.setChecked(false);
        } else if (view.getId() == R.id.tab_words) {
            switchFragment(fragments.get(1), R.id.content);
            tabMake.setChecked(false);
            tabFont.setChecked(false);
            tabHelp.setChecked(false);
        } else if (view.getId() == R.id.tab_make) {
            switchFragment(fragments.get(2), R.id.content);
            tabFont.setChecked(false);
            tabWords.setChecked(false);
            tabHelp.setChecked(false);
        } else if (view.getId() == R.id.tab_help) {
            switchFragment(fragments.get(3), R.id.content);
            tabMake.setChecked(false);
            tabFont.setChecked(false);
            tabWords.setChecked(false);
        } else if (view.getId() == R.id.l0) {
            // 微信登录
            loginPopup.dismiss();
            // The popup is dismissed first, so the user sees the toast or WeChat with no popup
            // behind it.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(MainActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                final SendAuth.Req req = new SendAuth.Req();
                // The userinfo scope is what the later sns/userinfo request needs.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
