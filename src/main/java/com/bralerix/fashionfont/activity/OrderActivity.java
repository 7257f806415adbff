/*
 * Runs the VIP payment screen. The pay button turns the checked plan into a fee, stores a
 * time-based order id in the order_data preferences, and posts the id and fee to the pay server.
 * The server's JSON answer is turned on the UI thread into a WeChat PayReq and sent through the
 * IWXAPI created in init. A failed request or an unreadable answer is only logged.
 */
package com.bralerix.fashionfont.activity;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.base.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import utils.PrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP purchase: the chosen plan is ordered at the pay server and paid through WeChat. MainActivity
 * queries the saved orders ("order_data") at its next start.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
    public IWXAPI api;
    public RadioGroup planGroup;
    /**
     * One client for this screen, reused by each pay call.
     */
    public OkHttpClient client = new OkHttpClient();

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initViews() {
        initTitleBar(R.id.title_bar, 0);
        planGroup = findViewById(R.id.plan_group);
        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.pay_but).setOnClickListener(this);
    }

    @Override
    public void init() {
        // BaseActivity calls init after initViews, so api exists before any pay click can reach
        // sendPayReq.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_but) {
            finish();
        } else if (v.getId() == R.id.pay_but) {
            pay(selectedFee());
        }
    }

    /** The chosen plan's fee in fen, as MainActivity's order query tells the plans apart. */
    public final int selectedFee() {
        // getCheckedRadioButtonId gives -1 when nothing is checked, and that, like any unmatched
        // id, falls through to the 1990 default.
        int id = planGroup.getCheckedRadioButtonId();
        if (id == R.id.plan_180) {
            return 6990;
        } else if (id == R.id.plan_365) {
            return 9990;
        } else if (id == R.id.plan_forever) {
            return 19990;
        }
        return 1990;
    }

    public final void pay(int totalFee) {
        // MainActivity reads the start day of the plan from the order id (after "font1").
        String orderId = "font1" + System.currentTimeMillis();
        // Stored before the request is sent and keyed by the id itself, so the order is kept even
        // if the request fails or the payment is abandoned.
        PrefsUtil.put(context, "order_data", orderId, orderId);
        // The fee is sent as decimal text, so 6990 becomes "6990".
        FormBody body = new FormBody.Builder().add("orderId", orderId).add("total_fee", String.valueOf(totalFee)).build();
        Request request = new Request.Builder().url(getString(R.string.pay_server) + "/v1/weixin/pay").post(body).build();
        // enqueue returns at once, and the callbacks below run on an OkHttp worker thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, "pay: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread because string() blocks. Only the
                // finished text is passed to the UI thread.
                String answer = response.body().string();
                runOnUiThread(() -> sendPayReq(answer));
            }
        });
    }

    public final void sendPayReq(String answer) {
        try {
            // Each getString throws JSONException if its key is absent, so an answer missing any
            // of the seven fields is logged and nothing is sent.
            JSONObject json = new JSONObject(answer);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            // The install check comes after parsing, so a bad answer is logged even on a device
            // without WeChat.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                api.sendReq(req);
            }
        } catch (JSONException e) {
            Log.e(tag, "pay answer: " + answer);
        }
    }
}
