/*
 * Shows a fixed set of Chinese font names in a ListView and lets the user preview a font, apply
 * it, or save it to storage. Saving is gated by a stored pay flag, a cutoff time and a rewarded
 * video ad. onCreateView builds the FontItem list before the adapter. A download tap records
 * selectedIndex, clears rewardPending and opens a LoadingDialog that calls handleDownload with
 * type 1 (apply) or 2 (save). When saving is gated, showPayDialog offers either a rewarded ad,
 * which saves the font at selectedIndex once reward callbacks arm rewardPending and the ad closes,
 * or a login route leading to OrderActivity or to a LoginPopup whose clicks reach onClick.
 */
package com.bralerix.fashionfont.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import adapter.FontListAdapter;

import ads.AdSdkHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.activity.FontActivity;
import com.bralerix.fashionfont.activity.OrderActivity;
import com.bralerix.fashionfont.base.BaseFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import bean.FontItem;

import utils.DateUtil;
import utils.FontFileManager;
import utils.PrefsUtil;

import dialog.LoadingDialog;
import dialog.LoginPopup;
import dialog.PermissionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChineseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Display names indexed by list position; index i also picks asset fashion/a(i+1) in
     * initFontList and names the copied file in handleDownload, so reordering entries changes
     * which asset each name is paired with.
     */
    public String[] fontNames = {
            "招财楷书", "鸿运手书", "言叶之庭", "POP空心体", "福星高照",
            "九重霄", "未央宫词", "江畔旧时月", "小狐狸", "云峰飞云体",
            "粉嘟嘟拼音体", "汉乐府", "许你一世流年", "迷你简柏青", "黄油体",
            "闲侠少年", "上首迎风体", "可可童话体", "禅影体", "一川烟雨",
            "糖渍樱花", "剑豪体", "小兔子体", "晴空细黑", "可爱多一点",
            "中秋节手写体", "小星星拼音体", "默陌秀丽体", "最美的诗是你", "小南瓜",
            "腾祥相思简", "三叶草物语", "云峰寒蝉体", "陪你去银河听心跳", "汉标榜样毛笔拼音",
            "云峰静龙行书", "静静字体", "逐浪古禅素食楷体", "城南花开", "猫妹妹",
            "阿朱泡泡体", "喵不可言", "潮字社眷", "新蒂小丸子", "猫啃忘形圆",
            "青叶手写体", "问藏书房", "可可童话体", "上首简圆体", "新蒂下午茶",
            "逐浪空也汉服创艺楷体"
    };

    public List<FontItem> fontItems;
    public FontListAdapter adapter;
    public ListView listView;
    public List fontList;
    public LoginPopup loginPopup;
    public IWXAPI wxApi;
    public LoadingDialog loadingDialog;
    /**
     * Position of the last font whose download button was tapped; onAdClose reads it later because
     * the ad callbacks carry no position.
     */
    public int selectedIndex;
    /**
     * Armed by the ad's reward callbacks and consumed by onAdClose, which saves only when it is
     * true; reset on each new download tap so a flag left over from an earlier ad cannot trigger a
     * save.
     */
    public boolean rewardPending = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chinese, container, false);
        // initFontList must run before initListView, because the adapter is built from fontItems.
        initFontList();
        initListView(view);
        return view;
    }

    /**
     * Type 1 copies the font into the app's external files dir and applies it; type 2 saves it
     * under the external storage root, directly when paid or before the cutoff, otherwise via
     * showPayDialog. Any other type does nothing once permission is settled.
     */
    public final void handleDownload(int type, int position) {
        // Below Android 13 the legacy write permission is checked; on 13 and up this branch is
        // skipped and the download runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 用户已经拒绝了但未选择"不再询问"
                Toast.makeText(getContext(), "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // This branch only asks for access and copies nothing, so the user must tap again
            // after granting.
            PermissionDialog dialog = new PermissionDialog(context, new PermissionDialog.PermissionCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
                    // The runtime request above does not grant all-files access on Android 11 and
                    // later, so the settings page for this package is opened as well when it is
                    // missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {  //判断是否为android11
                        if (!Environment.isExternalStorageManager()) {  //判断是否拥有所有文件的管理权限
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName())); //设置应用包名
                            startActivity(intent);
                        }
                    }
                }
            });
            dialog.show();
        } else {
            if (type == 1) {
                // Index 0 of getExternalFilesDirs is the primary external volume; the File built
                // below expects copyFont to have written a file named fontName into a localFont
                // subfolder here.
                String externalFileDir = ContextCompat.getExternalFilesDirs(getContext(), null)[0].getAbsolutePath();
                String tfPath = fontItems.get(position).getTfPath();
                String fontName = fontNames[position];
                FontFileManager.copyFont(fontName, context, tfPath, externalFileDir);
                File file = new File(externalFileDir + File.separator + "localFont", fontName);
                FontFileManager.applyFont(context, file);
            } else if (type == 2) {//会员下载
                String tfPath = fontItems.get(position).getTfPath();
                String fontName = fontNames[position];
                // pay_result defaults to false when never written, so a fresh install takes the
                // unpaid path.
                boolean isPaid = (boolean) PrefsUtil.get(getContext(), "font1_data", "pay_result", false);
                if (isPaid) {
                    String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                    FontFileManager.copyFont(fontName, context, tfPath, sdcardPath);
                    Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
                } else {
                    // 未付费时，超过该日期后需付费或看广告才能下载
                    long fullTime = DateUtil.dateToSeconds("yyyy-MM-dd", "2025-07-18");
                    long current = System.currentTimeMillis();
                    // dateToSeconds is scaled by 1000 to compare with the millisecond clock; for
                    // example a result of 1,000,000 seconds becomes 1,000,000,000 ms, and any
                    // later current time opens the pay dialog instead of saving.
                    if (current > fullTime * 1000) {
                        showPayDialog();
                    } else {
                        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                        FontFileManager.copyFont(fontName, context, tfPath, sdcardPath);
                        Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    public final void initListView(View view) {
        // wxApi is created here rather than in onClick, so the login request in onClick depends on
        // the list having been initialized.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        listView = view.findViewById(R.id.list_view);
        adapter = new FontListAdapter(fontItems, context);
        adapter.setOnFontClickListener(new FontListAdapter.OnFontClickListener() {
            @Override
            public void onDownloadClick(int position) {
                selectedIndex = position;
                rewardPending = false;
                // A new LoadingDialog is made per tap; the field keeps the latest one so onAdClose
                // can dismiss it.
                loadingDialog = new LoadingDialog(getContext(), R.style.CustomDialog);
                loadingDialog.setListener(new LoadingDialog.LoadingListener() {
                    @Override
                    public void onUseClick() {
                        handleDownload(1, position);
                    }
                    @Override
                    public void onSaveClick() {
                        handleDownload(2, position);
                    }
                });
                loadingDialog.show();
            }

            @Override
            public void onPreviewClick(int position) {
                //预览
                Intent intent = new Intent(getActivity(), FontActivity.class);
                intent.putExtra("name", fontNames[position]);
                intent.putExtra("type", 1);
                // Preview receives a 1-based position, matching the number in the asset names
                // built by initFontList (position 0 pairs with a1).
                intent.putExtra("position", position+1);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
    }

    public final void initFontList() {
        fontList = new ArrayList();
        fontItems = new ArrayList<>();
        for (int i = 0; i < fontNames.length; i++) {
            FontItem fontItem = new FontItem();
            // Every entry except the last uses a .ttf asset; with 51 names, i=0 gives
            // fashion/a1.ttf and the last, i=50, gives fashion/a51.otf.
            if (i!=fontNames.length-1) {
                fontItem.setTfPath("fashion/a" + (i + 1) + ".ttf");
                fontItem.setName(fontNames[i]);
                fontItem.setTitle(fontNames[i]);
            }else {
                fontItem.setTfPath("fashion/a" + (i + 1) + ".otf");
                fontItem.setName(fontNames[i]);
                fontItem.setTitle(fontNames[i]);
            }
            fontItems.add(fontItem);
        }
    }

    /**
     * Requests one rewarded video and shows it as soon as it loads; on error only a log entry is
     * written, and since the pay dialog has already closed, the user gets no download.
     */
    public void loadRewardAd(Context context) {
        TTAdNative mTTAdNative = AdSdkHolder.get().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("FontApp", "Callback --> onError: " + code + ", " + msg);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("FontApp", "Callback --> onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("FontApp", "Callback --> onRewardVideoAdLoad");
                showRewardAd(ad);
                // The download listener is attached right after showRewardAd starts playback; its
                // callbacks only log the progress of an app download started from the ad.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }

    /**
     * Registers interaction callbacks on a loaded ad and then plays it; a null ad starts a fresh
     * load, whose success path calls back into this method.
     */
    public final void showRewardAd(TTRewardVideoAd ad) {
        if (ad != null) {
            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d("FontApp", "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("FontApp", "Callback --> rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("FontApp", "Callback --> rewardVideoAd close");
                    // Closing the ad also closes the option dialog opened by the download tap.
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    // 广告关闭且奖励验证通过后下载当前选中的字体
                    if (!rewardPending) {
                        return;
                    }
                    rewardPending = false;
                    // Saves the last tapped font to the storage root the same way the unpaid type
                    // 2 path of handleDownload does.
                    String tfPath = fontItems.get(selectedIndex).getTfPath();
                    String fontName = fontNames[selectedIndex];
                    String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                    FontFileManager.copyFont(fontName, context, tfPath, sdcardPath);
                    Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVideoComplete() {
                    Log.d("FontApp", "Callback --> rewardVideoAd complete");
                }

                @Override
                public void onVideoError() {
                    Log.e("FontApp", "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String result = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e("FontApp", "Callback --> " + result);
                    // Either this callback or onRewardArrived arming the flag is enough; a false
                    // result leaves it unchanged, so an ad closed without a reward saves nothing.
                    if (rewardVerify) {
                        rewardPending = true;
                    }
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    if (isRewardValid) {
                        rewardPending = true;
                    }
                }

                @Override
                public void onSkippedVideo() {
                    Log.e("FontApp", "Callback --> rewardVideoAd has onSkippedVideo");
                }
            });
            // Playback runs on the hosting activity under a custom scene with a fixed scene name.
            ad.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        } else {
            // 备用方案
            loadRewardAd(context);
        }
    }

    /**
     * Builds a choice dialog that an outside touch cannot close: one option dismisses it and loads
     * a rewarded ad, the other records loginType 1 and routes by the stored nickname.
     */
    public final void showPayDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.j);
        dialog.setCanceledOnTouchOutside(false);

        TextView ad = dialog.findViewById(R.id.T);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadRewardAd(context);
            }
        });

        TextView vip = dialog.findViewById(R.id.Y);
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // loginType is written before the nickname check, so it is stored on both routes.
                PrefsUtil.put(context, "user_data", "loginType", 1);
                String nickname = (String) PrefsUtil.get(context, "user_data", "nickname", "");
                if (TextUtils.isEmpty(nickname)) {
                    // The popup forwards its clicks to this fragment's onClick, which is where the
                    // login request is sent.
                    loginPopup = new LoginPopup(getActivity(), ChineseFragment.this::onClick);
                    loginPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    loginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Sets the activity's background alpha back to 1.0 when the popup
                            // closes.
                            loginPopup.setBackgroundAlpha(getActivity(), 1.0f);
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on R.id.l0 are handled; loginPopup is set at this point when the click comes
        // from the popup created in showPayDialog.
        if (v.getId() == R.id.l0) {
            loginPopup.dismiss();
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                // The auth request asks for the snsapi_userinfo scope with a fixed state string;
                // its response is not handled in this class.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            }
        }
    }
}
