/*
 * Shows a single font preview screen: it reads the font kind, position and name from the launching
 * Intent, loads the matching Typeface, and fills the preview with a random sample line. Download
 * and use actions go through a paid check. Unpaid users past a time threshold get a dialog
 * offering a reward video or a VIP purchase, and closing the reward video runs the pending action
 * stored in flag. Downloads pass through checkPermissionAndSave, which picks a storage permission
 * check by API level before copying the font. A delayed Handler message shows an interstitial ad
 * two seconds after init, and onDestroy clears it.
 */
package com.bralerix.fashionfont.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.AdManager;
import ads.AdSdkHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.union.api.UMUnionApi;

import bean.FontItem;

import utils.ColorUtil;
import utils.DateUtil;
import utils.FontFileManager;
import utils.FontLoader;
import utils.PrefsUtil;

import dialog.LoginPopup;
import dialog.PermissionDialog;

import java.io.File;
import java.util.Random;

/**
 * Acts as the single click listener for its own buttons and for the login popup's buttons, telling
 * them apart by view id in onClick.
 */
public class FontActivity extends BaseActivity implements View.OnClickListener {

    public TextView tvNamePre, tvName, tvDownload, tvUse, tvMake;
    public ImageView ivFresh,ivFontClose;
    /**
     * Source path handed to FontLoader and to FontFileManager.copyFont; init sets it according to
     * kind.
     */
    public String filePath = "";
    public String[] textList;
    public String text;
    public IWXAPI api;
    /**
     * Describes the shown font; randomText keeps its content equal to the sample line on screen.
     */
    public FontItem item;
    public int position;
    public AdManager adManager;
    public boolean isSave = false;
    public RelativeLayout rlJoinVip;
    public LoginPopup loginPopup;
    /**
     * Pending action for the reward ad: 0 means download and 1 means use. onAdClose reads it after
     * the video closes.
     */
    public int flag =0;
    /**
     * Comes from the Intent extra type, default 1; only the values 1, 2 and 3 set textList and
     * filePath.
     */
    public int kind;
    /**
     * Name given to the copied font; the use path reads it back as localFont/fileName.
     */
    public String fileName;

    @Override
    public int getLayoutId() {
        return R.layout.b;
    }

    @Override
    public void init() {
        // Queues message 0 so handleMessage shows an interstitial ad 2000 ms after init; onDestroy
        // drops it if the screen closes first.
        handler.sendEmptyMessageDelayed(0,2000);
        position = getIntent().getIntExtra("position", 0);
        kind = getIntent().getIntExtra("type", 1);
        String name = getIntent().getStringExtra("name");
        // Uses views bound in initViews, so those must be assigned before init runs or tvName is
        // null here.
        tvName.setText(name);
        if (kind == 1) {
            textList = getResources().getStringArray(R.array.b);
            fileName = position+"";
            // For kind 1 the file name and the path are both the position as text, e.g. position 7
            // gives "7" for each.
            filePath = "" + fileName;
        } else if (kind == 2) {
            // Kind 2 uses a different sample array but names the file from the position the same
            // way as kind 1.
            textList = getResources().getStringArray(R.array.a);
            if (position < 25) {
                fileName = position+"";
                filePath = "" + fileName;
            } else {
                fileName = position+"";
                filePath = "" + position + "";
            }
        } else if (kind == 3) {
            textList = getResources().getStringArray(R.array.b);
            filePath = getIntent().getStringExtra("tfPath");
            // The path comes from the tfPath extra and must contain a slash; fileName is its
            // second segment, e.g. "fonts/abc.ttf" gives "abc.ttf".
            fileName = filePath.split("\\/")[1];
        }
        Typeface typeface = FontLoader.getTypeface(this, filePath);
        tvNamePre.setTypeface(typeface);
        // item must exist before randomText runs, since randomText writes the chosen sample into
        // it.
        item = new FontItem(kind, position, filePath, name, "");
        randomText();
    }

    @Override
    public void initViews() {
        // WeChat API handle, used only by the login button branch in onClick.
        api = WXAPIFactory.createWXAPI(this, "", false);
        adManager = AdManager.getInstance();
        initTitleBar(R.id.f0, 0);
        rlJoinVip = findViewById(R.id.A);
        ivFresh = findViewById(R.id.h);
        ivFontClose = findViewById(R.id.d);
        tvNamePre = findViewById(R.id.Q);
        tvDownload = findViewById(R.id.O);
        tvName = findViewById(R.id.P);
        tvUse = findViewById(R.id.e0);
        tvMake = findViewById(R.id.U);

        // All six clickable views share onClick, which dispatches on their ids.
        rlJoinVip.setOnClickListener(this);
        ivFresh.setOnClickListener(this);
        ivFontClose.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvUse.setOnClickListener(this);
        tvMake.setOnClickListener(this);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so handleMessage runs
     * on that thread. Any message shows the interstitial, and closing it does nothing further.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adManager.showInterstitialAd(FontActivity.this, new UMUnionApi.AdCloseListener() {
                @Override
                public void onClosed(UMUnionApi.AdType adType) {

                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed message so no interstitial is requested after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click, but only the download and use branches act on it.
        boolean isPaid = (Boolean) PrefsUtil.get(context, "font1_data", "pay_result", Boolean.FALSE);
        long l = System.currentTimeMillis();
        // Threshold in milliseconds; unpaid users see the pay dialog only when the current time is
        // past it, otherwise they save directly.
        long zeroTime = DateUtil.dateToSeconds("yyyy-MM-dd", "") * 1000L;
        if (id == R.id.h) {// 换一批
            randomText();
        } else if (id == R.id.d) {// 关闭
            finish();
        } else if (id == R.id.O) {// 下载
            // Records download as the pending action so onAdClose can repeat it after a reward
            // video.
            flag = 0;
            if (!isPaid) {
                if (l > zeroTime) {
                    showPayDialog();
                } else {
                    checkPermissionAndSave(2);
                }
            } else {
                checkPermissionAndSave(2);
            }
        } else if (id == R.id.e0) { // 使用
            // Records use as the pending action so onAdClose copies and applies the font after a
            // reward video.
            flag = 1;
            if (!isPaid) {
                if (l > zeroTime) {
                    showPayDialog();
                } else {
                    checkPermissionAndSave(1);
                }
            } else {
                checkPermissionAndSave(1);
            }
        } else if (id == R.id.U) {// 制作
            // Sends the current sample line to MainActivity together with type 1.
            Intent intent = new Intent(FontActivity.this, MainActivity.class);
            intent.putExtra("fontText",text);
            intent.putExtra("type",1);
            startActivity(intent);
        } else if (id == R.id.A) {// 立即开通vip
            // Sets loginType before either path. Users with no stored nickname get the login
            // popup, and the others go straight to OrderActivity.
            PrefsUtil.put(context, "user_data", "loginType", 1);
            if (TextUtils.isEmpty((String) PrefsUtil.get(context, "user_data", "nickname", ""))) {
                // The popup reports its clicks back to this activity, which is how the R.id.l0
                // branch below is reached.
                loginPopup  = new LoginPopup(this,this);
                loginPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                loginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        loginPopup.setBackgroundAlpha(FontActivity.this, 1f);
                    }
                });
            } else {
                startActivity(new Intent(this, OrderActivity.class));
            }
        } else if (id == R.id.l0) {
            // Login button inside the popup: closes the popup, then starts a WeChat authorization
            // request with the userinfo scope if the WeChat app is installed.
            loginPopup.dismiss();
            boolean isInstall = api.isWXAppInstalled();
            if (!isInstall) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } else {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
            }
        }
    }

    /**
     * i selects the action: 1 copies the font into app-specific storage and applies it, and any
     * other value copies it to external storage as a download. Without permission nothing is
     * copied; the user sees a permission dialog and must tap again after granting.
     */
    public final void checkPermissionAndSave(int i) {
        int sdkInt = Build.VERSION.SDK_INT;
        int writePermission = -1;
        // Below Android 13 the legacy write permission decides; from 13 on, all-files access is
        // checked instead.
        if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
            writePermission = ContextCompat.checkSelfPermission(FontActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            if (Environment.isExternalStorageManager()) {
                writePermission = PackageManager.PERMISSION_GRANTED;
            } else {
                PermissionDialog permissionDialog = new PermissionDialog(context, new PermissionDialog.PermissionCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // 权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                });
                permissionDialog.show();
                // Returns without saving; the dialog only opens the all-files access settings page
                // for this package.
                return;
            }
        }
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            if (i == 1) {
                // The first entry of getExternalFilesDirs is the primary app-specific directory.
                // The File built below expects the copy at localFont/fileName under it, so
                // applyFont reads the file just copied.
                String externalFileDir = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
                FontFileManager.copyFont(fileName, context, filePath, externalFileDir);
                File fontFile = new File(externalFileDir + File.separator + "localFont", fileName);
                Log.e("","filePath:"+fontFile.getPath());
                FontFileManager.applyFont(context, fontFile);
            } else {
                // Downloads go to the external storage root, and the toast tells the user the file
                // is in the localFont folder.
                String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                FontFileManager.copyFont(fileName, context, filePath, sdcardPath);
                Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
            }
        } else {
            // 没有权限，向用户请求权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(FontActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(FontActivity.this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            // Confirming asks for the write permission with request code 10000. On Android 11 and
            // above without all-files access, it also opens that settings page.
            PermissionDialog permissionDialog = new PermissionDialog(context, new PermissionDialog.PermissionCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    ActivityCompat.requestPermissions(FontActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            // 权限
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }
                }
            });
            permissionDialog.show();
        }
    }

    /**
     * Picks a uniform random index into textList, e.g. 5 entries give 0 to 4, and shows that line
     * in a random color. textList must be non-empty, because nextInt(0) throws.
     */
    public final void randomText() {
        Random random = new Random();
        int nextInt = random.nextInt(textList.length);
        text = textList[nextInt];
        tvNamePre.setText(text);
        tvNamePre.setTextColor(Color.parseColor(ColorUtil.getRandomColor()));
        item.setContent(textList[nextInt]);
    }

    /**
     * With a loaded ad, attaches callbacks and shows it. With null it requests a new ad, and the
     * load callback calls this method again.
     */
    public final void showRewardAd(final TTRewardVideoAd ad) {
        if (ad != null) {
            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d(tag, "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(tag, "Callback --> rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d(tag, "Callback --> rewardVideoAd close");
                    // Runs the pending action when the video closes, whether or not a reward was
                    // verified. A download goes through the permission check, while use copies and
                    // applies the font directly.
                    if (flag == 0) {
                        checkPermissionAndSave(2);
                    } else {
                        String externalFileDir = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
                        FontFileManager.copyFont(fileName, context, filePath, externalFileDir);
                        File fontFile = new File(externalFileDir + File.separator + "localFont", fileName);
                        Log.e("","filePath:"+fontFile.getPath());
                        FontFileManager.applyFont(context, fontFile);
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.d(tag, "Callback --> rewardVideoAd complete");
                }

                @Override
                public void onVideoError() {
                    Log.e(tag, "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // Reward verification is only logged and does not gate the action in
                    // onAdClose.
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e(tag, "Callback --> " + logString);
                }

                @Override
                public void onSkippedVideo() {
                    Log.e(tag, "Callback --> rewardVideoAd has onSkippedVideo");
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                }


            });
            ad.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        } else {
            loadRewardAd(context);
        }
    }

    /**
     * Requests one reward video in LOAD mode. A load error is only logged, so the pending action
     * recorded in flag does not run.
     */
    public void loadRewardAd(Context context) {
        TTAdNative ttAdNative = AdSdkHolder.get().createAdNative(context);
        ttAdNative.loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId("")
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .build(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.e(tag, "Callback --> onError: " + code + ", " + msg);
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        Log.e(tag, "Callback --> onRewardVideoAdLoad");
                        // Shows the ad as soon as it loads; the download listener attached
                        // afterwards only logs progress of app downloads started from the ad.
                        showRewardAd(ad);
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                            }
                        });
                    }

                    @Override
                    public void onRewardVideoCached() {
                        Log.e(tag, "Callback --> onRewardVideoCached");
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                    }

                }
        );
    }

    /**
     * Offers two ways past the paywall. The first button dismisses the dialog and loads a reward
     * video, and the second goes to the VIP purchase through login or OrderActivity. Touches
     * outside the dialog do not close it.
     */
    public final void showPayDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.j);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvPod = dialog.findViewById(R.id.T);
        tvPod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadRewardAd(context);
            }
        });
        TextView tvPodVip = dialog.findViewById(R.id.Y);
        tvPodVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same login-or-order choice as the R.id.A branch in onClick, started here after
                // the dialog is dismissed.
                PrefsUtil.put(context, "user_data", "loginType", 1);
                if (TextUtils.isEmpty((String) PrefsUtil.get(context, "user_data", "nickname", ""))) {
                    // Forwards popup clicks to the activity's onClick so the login button reaches
                    // the R.id.l0 branch.
                    loginPopup = new LoginPopup(FontActivity.this, v1 -> FontActivity.this.onClick(v1));
                    loginPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    loginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            loginPopup.setBackgroundAlpha(FontActivity.this, 1f);
                        }
                    });
                } else {
                    startActivity(new Intent(FontActivity.this, OrderActivity.class));
                }
            }
        });
        dialog.show();
    }
}
