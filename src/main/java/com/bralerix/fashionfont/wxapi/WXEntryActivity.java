/*
 * Receives WeChat's result for a login request. On a granted SendAuth response it asks for the
 * OAuth access token for the returned code through HttpUtil. tokenHandler then parses the answer
 * on the main thread and broadcasts openid, access_token, refresh_token and scope inside this app.
 * The activity finishes after handling the answer, or at once for any other response.
 */
package com.bralerix.fashionfont.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat's callback: a granted login code is exchanged for a token, which goes to MainActivity
 * as the in-app broadcast "getAccessToken".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    /**
     * Bound to the main looper, so the broadcast and finish run on the UI thread even though
     * HttpUtil sends its message from a worker thread.
     */
    public Handler tokenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The answer arrives under "result" as HttpUtil decoded it. If any of the four
                // keys is missing, a JSONException is thrown and only logged, and nothing is
                // broadcast.
                JSONObject json = new JSONObject(msg.getData().getString("result"));
                // setPackage limits delivery to receivers in this app's own package.
                Intent intent = new Intent("getAccessToken").setPackage(getPackageName());
                intent.putExtra("openId", json.getString("openid"));
                intent.putExtra("accessToken", json.getString("access_token"));
                intent.putExtra("refreshToken", json.getString("refresh_token"));
                intent.putExtra("scope", json.getString("scope"));
                sendBroadcast(intent);
            } catch (JSONException e) {
                Log.e("WXEntryActivity", "token: " + e.getMessage());
            }
            // Runs both on success and on a parse failure, closing this activity once the answer
            // is handled.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Passes the intent that WeChat launched this activity with to onReq or onResp below.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when WeChat relaunches an existing instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful login response goes on. A cancelled or denied login, or any other
        // response type such as a share result, closes the activity.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?"
                    + "appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", ((SendAuth.Resp) resp).code);
            // tokenHandler never reads the message code 1 and handles every message it gets the
            // same way.
            HttpUtil.request(tokenHandler, url, 1);
        } else {
            finish();
        }
    }
}
