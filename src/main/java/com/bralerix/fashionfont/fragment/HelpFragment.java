/*
 * Shows an account page: it fills the nickname, avatar and membership rows from the "user_data"
 * and "font1_data" preference stores, and routes taps to other screens, a login popup, the
 * clipboard or a WeChat authorization request. onCreateView inflates the layout and calls
 * initViews, which finds the views, makes this fragment their click listener and registers
 * userInfoReceiver for the "showUser" broadcast. onDestroyView unregisters that receiver, so the
 * two calls must stay paired. onStart and the receiver both redraw the user row from preferences,
 * and onClick reads the same nickname key to decide whether a tap must go through login first.
 */
package com.bralerix.fashionfont.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.activity.OrderActivity;
import com.bralerix.fashionfont.activity.PathActivity;
import com.bralerix.fashionfont.activity.SettingActivity;
import com.bralerix.fashionfont.activity.WebViewActivity;
import com.bralerix.fashionfont.base.BaseFragment;
import com.bralerix.fashionfont.widget.RoundAngleImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import utils.PrefsUtil;

import dialog.LoginPopup;

import image.ImageLoader;

public class HelpFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in initViews; onClick uses it in the R.id.l0 branch to check that WeChat is
     * installed and to send the authorization request.
     */
    public IWXAPI wxApi;
    // 控件
    public RoundAngleImageView avatarView;
    public TextView nicknameTextView, membershipText, membershipDurationText, termsText, privacyText;
    public RelativeLayout pathLayout;
    public RelativeLayout loginLayout;
    public RelativeLayout vipLayout;
    public RelativeLayout copyIdLayout;
    public RelativeLayout settingsLayout;
    public ImageView vipBadge;
    /**
     * Holds the latest login popup; each branch that prompts for login replaces it, and the
     * dismiss listener reads this field rather than a local.
     */
    public LoginPopup loginPopup;

    public final void initViews(View view) {
        // The third argument is the SDK's checkSignature flag, passed as false.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // 初始化控件
        pathLayout = view.findViewById(R.id.path_layout);
        termsText = view.findViewById(R.id.terms_text);
        privacyText = view.findViewById(R.id.privacy_text);
        loginLayout = view.findViewById(R.id.login_layout);
        nicknameTextView = view.findViewById(R.id.nickname_text);
        avatarView = view.findViewById(R.id.avatar_image);
        vipLayout = view.findViewById(R.id.vip_layout);
        vipBadge = view.findViewById(R.id.vip_badge);
        membershipDurationText = view.findViewById(R.id.vip_duration_text);
        membershipText = view.findViewById(R.id.vip_text);
        copyIdLayout = view.findViewById(R.id.copy_id_layout);
        settingsLayout = view.findViewById(R.id.settings_layout);
        settingsLayout.setOnClickListener(this);
        copyIdLayout.setOnClickListener(this);
        pathLayout.setOnClickListener(this);
        termsText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        // Registered on every view creation and undone in onDestroyView; the receiver touches
        // views found above, so it must be registered only after they are assigned.
        context.registerReceiver(userInfoReceiver, new IntentFilter("showUser"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        setTitleBar(view, R.id.title_bar, 0);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same context field that registerReceiver used, which Android requires for the
        // unregister to match.
        context.unregisterReceiver(userInfoReceiver);
    }

    /**
     * 更新用户显示的数据
     */
    public BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //先获取本地的昵称
            String nickname = (String) PrefsUtil.get(HelpFragment.this.context, "user_data", "nickname", "");
            // An empty nickname counts as logged out, which the other branches also rely on.
            if (!TextUtils.isEmpty(nickname)) {
                nicknameTextView.setText(nickname);
            } else {
                nicknameTextView.setText("未登录");
            }
            //再获取本地的头像URl
            String headImgUrl = (String) PrefsUtil.get(HelpFragment.this.context, "user_data", "headimgurl", "");
            // With no stored URL the default avatar is set explicitly, so a previous user's
            // picture does not stay visible after logout.
            if (!TextUtils.isEmpty(headImgUrl)) {
                ImageLoader.get().load(headImgUrl).into(avatarView);
            } else {
                avatarView.setImageResource(R.mipmap.default_avatar);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        //先获取本地的昵称
        String nickname = (String) PrefsUtil.get(context, "user_data", "nickname", "");
        if (!TextUtils.isEmpty(nickname)) {
            nicknameTextView.setText(nickname);
        } else {
            nicknameTextView.setText("未登录");
        }
        //再获取本地的头像URl
        String headImgUrl = (String) PrefsUtil.get(context, "user_data", "headimgurl", "");
        if (!TextUtils.isEmpty(headImgUrl)) {
            ImageLoader.get().load(headImgUrl).into(avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.default_avatar);
        }

        // Defaults to false, so a fresh install hides the badge and duration and shows "开通会员".
        boolean result1 = (boolean) PrefsUtil.get(context, "font1_data", "pay_result", false);
        if (result1) {
            vipBadge.setVisibility(View.VISIBLE);
            membershipText.setText("我的会员");
            membershipDurationText.setVisibility(View.VISIBLE);
            int save1 = (int) PrefsUtil.get(context, "font1_data", "save1_data", 0);
            // The stored index picks the plan length: 0 gives 30 days, 1 gives 180, 2 gives 365, 3
            // gives permanent. Any other value leaves the duration text as it was before.
            if (save1 == 0) {
                membershipDurationText.setText("30天会员");
            } else if (save1 == 1) {
                membershipDurationText.setText("180天会员");
            } else if (save1 == 2) {
                membershipDurationText.setText("365天会员");
            } else if (save1 == 3) {
                membershipDurationText.setText("永久会员");
            }
        } else {
            vipBadge.setVisibility(View.GONE);
            membershipDurationText.setVisibility(View.GONE);
            // This exact string also acts as state: the vip_layout branch of onClick compares the
            // label against it to decide whether to act.
            membershipText.setText("开通会员");
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click for the login and settings branches; an empty value sends them to
        // the login popup instead.
        String username = (String) PrefsUtil.get(context, "user_data", "nickname", "");
        if (v.getId() == R.id.path_layout) {
            startActivity(new Intent(getActivity(), PathActivity.class));
        } else if (v.getId() == R.id.login_layout) {
            //点击头像登录
            PrefsUtil.put(context, "user_data", "loginType", 0);
            if (TextUtils.isEmpty(username)) {
                loginPopup = new LoginPopup(getActivity(), this);
                // The popup is anchored to the activity's decor view and centered, so it covers
                // the whole screen rather than this fragment's layout.
                loginPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                loginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 恢复背景透明度
                        loginPopup.setBackgroundAlpha(getActivity(), 1.0f);
                    }
                });
            } else {
                Toast.makeText(context, "已登录账号：" + username, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.vip_layout) {
            // When the label reads "我的会员" (a paying member) the tap does nothing; only the
            // non-member label starts the login or order flow.
            if ("开通会员".equals(membershipText.getText().toString())) {
                PrefsUtil.put(context, "user_data", "loginType", 1);
                // 检查用户是否登录
                String nickname = (String) PrefsUtil.get(context, "user_data", "nickname", "");
                if (TextUtils.isEmpty(nickname)) {
                    loginPopup = new LoginPopup(getActivity(), this);
                    loginPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    loginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // 恢复背景透明度
                            loginPopup.setBackgroundAlpha(getActivity(), 1.0f);
                        }
                    });
                } else {
                    // Logged-in non-members go straight to the order screen without seeing the
                    // popup.
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                }
            }
        } else if (v.getId() == R.id.settings_layout) {
            if (TextUtils.isEmpty(username)) {
                loginPopup = new LoginPopup(getActivity(), this);
                loginPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                loginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 恢复背景透明度
                        loginPopup.setBackgroundAlpha(getActivity(), 1.0f);
                    }
                });
            } else {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        } else if (v.getId() == R.id.copy_id_layout) {
            // This is the older text-only android.text.ClipboardManager; setText replaces the
            // clipboard contents with the fixed support ID string.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText("support_001");
            Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
        } else if (v.getId() == R.id.l0) {//点击开始登录
            loginPopup.dismiss();
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(getActivity(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            }
        } else if (v.getId() == R.id.terms_text) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // Both links open WebViewActivity with type 1: the terms page loads from the app's
            // bundled assets, and the privacy page loads from a remote page over HTTP.
            intent.putExtra("type", 1);
            intent.putExtra("url", "file:///android_asset/yh.html");
            intent.putExtra("title", "服务政策");
            startActivity(intent);
        } else if (v.getId() == R.id.privacy_text) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("url", "http://www.sample-host.example/privacy.html");
            intent.putExtra("title", "隐私协议");
            startActivity(intent);
        }
    }
}
