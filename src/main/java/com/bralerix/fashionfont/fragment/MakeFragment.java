/*
 * Builds the font preview screen: text typed into the input appears in a preview view with a
 * randomly chosen bundled font, and the preview can be rendered to a PNG, then saved or shared.
 * onClick is the hub. Save and share first check a stored paid flag and a fixed cutoff time.
 * Unpaid users past the cutoff go through showPayDialog, loadRewardAd and showRewardAd, and the
 * ad's close callback finishes the pending action chosen by operationMode. Every path ends in
 * saveViewToFile, and sharing passes its content Uri to shareImage.
 */
package com.bralerix.fashionfont.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import ads.AdManager;
import ads.AdSdkHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.activity.MainActivity;
import com.bralerix.fashionfont.activity.OrderActivity;
import com.bralerix.fashionfont.base.BaseFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import utils.DateUtil;
import utils.PrefsUtil;
import utils.FontLoader;

import dialog.PermissionDialog;
import dialog.LoginPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * 合成
 */
public class MakeFragment extends BaseFragment implements View.OnClickListener {

    public int mode = 1;

    /**
     * Asset paths handed to FontLoader. A random index from 0 to length minus 1 picks one, so with
     * these 50 entries index 49 gives fashion/a50.ttf. A path added here joins the random rotation
     * used by onClick and newFont with no other change.
     */
    public String[] fonts = {"fashion/a1.ttf",
            "fashion/a2.ttf",
            "fashion/a3.ttf",
            "fashion/a4.ttf",
            "fashion/a5.ttf",
            "fashion/a6.ttf",
            "fashion/a7.ttf",
            "fashion/a8.ttf",
            "fashion/a9.ttf",
            "fashion/a10.ttf",
            "fashion/a11.ttf",
            "fashion/a12.ttf",
            "fashion/a13.ttf",
            "fashion/a14.ttf",
            "fashion/a15.ttf",
            "fashion/a16.ttf",
            "fashion/a17.ttf",
            "fashion/a18.ttf",
            "fashion/a19.ttf",
            "fashion/a20.ttf",
            "fashion/a21.ttf",
            "fashion/a22.ttf",
            "fashion/a23.ttf",
            "fashion/a24.ttf",
            "fashion/a25.ttf",
            "fashion/a26.ttf",
            "fashion/a27.ttf",
            "fashion/a28.ttf",
            "fashion/a29.ttf",
            "fashion/a30.ttf",
            "fashion/a31.ttf",
            "fashion/a32.ttf",
            "fashion/a33.ttf",
            "fashion/a34.ttf",
            "fashion/a35.ttf",
            "fashion/a36.ttf",
            "fashion/a37.ttf",
            "fashion/a38.ttf",
            "fashion/a39.ttf",
            "fashion/a40.ttf",
            "fashion/a41.ttf",
            "fashion/a42.ttf",
            "fashion/a43.ttf",
            "fashion/a44.ttf",
            "fashion/a45.ttf",
            "fashion/a46.ttf",
            "fashion/a47.ttf",
            "fashion/a48.ttf",
            "fashion/a49.ttf",
            "fashion/a50.ttf",};


    /**
     * Button that swaps the preview to another random font without changing the text.
     */
    public TextView newFontTV;
    //待合成的view
    public RelativeLayout captureView;
    //展示效果
    public TextView showFont;
    //保存
    public TextView saveTV;
    //分享
    public TextView shareTV;
    //登录
    public RelativeLayout loginTV;
    //输入框
    public EditText inputET;
    //输入框文本
    public String inputStr;

    public AdManager ttAdManager;

    //图片保存目录
    public String saveDir;
    /**
     * Login SDK client created in initViews. The l0 branch of onClick uses it to check that the
     * client app is installed and to send the auth request.
     */
    public IWXAPI api;
    /**
     * Login popup created on demand by the rl_login branch or by the pay dialog. The l0 branch
     * dismisses whichever instance was stored here last.
     */
    public LoginPopup popup;

    // 0:保存  1:分享
    public int operationMode = 0;

    /**
     * Code id placed in the AdSlot that loadRewardAd builds.
     */
    private static final String TT_REWARD_VIDEO_ID = "YOUR_REWARD_AD_CODE_ID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_make, container, false);
        setTitleBar(view, R.id.top_bar, 0);
        // initViews runs before the view is returned. It wires the click handlers and fills the
        // input, and filling the input already renders the preview once.
        initViews(view);

        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Paid flag read from the font1_data preferences. A missing value counts as unpaid, so a
        // fresh install is gated the same way as an unpaid user.
        boolean payResult = (boolean) PrefsUtil.get(getContext(), "font1_data", "pay_result", false);//是否已付费
        long time = System.currentTimeMillis();//当前时间
        // The fixed cutoff is multiplied by 1000 so it compares directly with currentTimeMillis.
        // Before the cutoff, unpaid users can save and share without the pay dialog.
        long endTime = DateUtil.dateToSeconds("yyyy-MM-dd", "2025-07-18") * 1000L;
        final Random random = new Random();
        if (i == R.id.tv_save) {//点击保存
            // operationMode must be set before showPayDialog, because the ad's close callback
            // reads it much later to decide between saving and sharing.
            operationMode = 0;
            if (!payResult) {//未付费
                if (time > endTime) {
                    showPayDialog();
                } else {
                    // A null Uri means the write or the provider lookup failed, so no success
                    // toast is shown.
                    if (saveViewToFile(captureView) != null) {
                        Toast.makeText(context,"保存成功，保存于相册sharePic",Toast.LENGTH_SHORT).show();
                    }
                }
            } else {//已付费
                if (saveViewToFile(captureView) != null) {
                    Toast.makeText(context,"保存成功，保存于相册sharePic",Toast.LENGTH_SHORT).show();
                }
            }
        } else if (i == R.id.tv_share) {//点击分享
            operationMode = 1;
            if (!payResult) {//未付费
                if (time > endTime) {
                    showPayDialog();
                } else {
                    shareWithPermissionCheck();
                }
            } else {//已付费
                shareWithPermissionCheck();
            }
        } else if (i == R.id.tv_new_font) {
            // nextInt(50) yields 0 to 49 and may repeat the current index, so a tap does not
            // always change the preview visibly.
            int index = random.nextInt(fonts.length);
            showFont.setTypeface(FontLoader.getTypeface(context, fonts[index]));
        } else if (i == R.id.rl_login) {

            // loginType is stored as 1 before branching, so it is written in both the logged-in
            // and the logged-out case.
            PrefsUtil.put(context, "user_data", "loginType", 1);

            String name = (String) PrefsUtil.get(context, "user_data", "nickname", "");

            // An empty stored nickname is treated as logged out. The popup gets this fragment as
            // its click listener, so its buttons come back through onClick.
            if (TextUtils.isEmpty(name)) {
                popup = new LoginPopup(getActivity(), this);
                popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores full background alpha when the popup closes, undoing any
                        // dimming applied through setBackgroundAlpha.
                        popup.setBackgroundAlpha(getActivity(), 1.0f);
                    }
                });
            } else {
                startActivity(new Intent(getActivity(), OrderActivity.class));
            }
        } else if (i == R.id.l0) {//登录
            // The popup is closed in both outcomes below, whether or not the client app is
            // installed.
            popup.dismiss();
            if (!api.isWXAppInstalled()) {
                Toast.makeText(getActivity(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                // Auth request with the user-info scope and a fixed state string. sendReq hands it
                // to the installed client app.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);

            }

        }
    }

    /**
     * Below API 33 (TIRAMISU), WRITE_EXTERNAL_STORAGE is checked; from API 33 on, the check is
     * skipped and access counts as granted. Without access, this method only shows
     * PermissionDialog. Confirming it requests the permission with request code 10000. On API 30
     * and up without all-files access, it also opens that settings page for this package. No share
     * happens on that path, so the user taps share again after granting.
     */
    public final void shareWithPermissionCheck() {
        int hasWritePermission;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            hasWritePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            hasWritePermission = PackageManager.PERMISSION_GRANTED;
        }
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            //没有写文件的权限，去申请读写文件的权限，系统会弹出权限许可对话框
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //申请权限说明
                Toast.makeText(getContext(), "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            //申请权限
            new PermissionDialog(context, new PermissionDialog.PermissionCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }

                    }
                }
            }).show();

        } else {
            //有写文件的权限，保存图片并且分享
            Uri photoUri = saveViewToFile(captureView);
            // If saving failed and photoUri is null, shareImage returns without doing anything.
            shareImage(context, photoUri);
        }
    }

    //截取view为bitmap
    public static Bitmap captureView(View view) {
        // A null view yields a null bitmap.
        if (view == null) return null;
        //开启view的缓存
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // Measuring with EXACTLY at the current width and height, then laying out at the current x
        // and y, keeps the view's on-screen size, so the bitmap matches what is displayed.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));

        // 设置由布局中的XY坐标点和视图的测量宽度和高度标识的大小


        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(),
                (int) view.getY() + view.getMeasuredHeight());

        // The drawing cache is copied into a separate bitmap because the cache is destroyed just
        // below; the copy stays valid after that.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0,
                view.getMeasuredWidth(), view.getMeasuredHeight());

        //关闭view的缓存
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        return bitmap;
    }

    //保存图片
    public Uri saveViewToFile(View view) {
        // The bitmap from captureView is drawn over again by view.draw on a Canvas wrapping it, so
        // the saved pixels come from a fresh draw of the view.
        Bitmap pic = captureView(view);
        Canvas canvas = new Canvas(pic);
        view.draw(canvas);
        Uri photoUri = null;
        // Output always goes to sharePic/font.png under saveDir, so each save or share overwrites
        // the previous image.
        File dir = new File(saveDir + File.separator + "sharePic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            FileOutputStream fileOutputStream = new FileOutputStream(dir.getPath() + File.separator + "font.png");
            pic.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The authority string has to match a FileProvider declared for the app; otherwise
            // getUriForFile throws, the catch runs, and the method returns null.
            photoUri = FileProvider.getUriForFile(context, "com.bralerix.fashionfont.fileprovider",
                    new File(saveDir + File.separator + "sharePic" + File.separator + "font.png"));
        } catch (Exception e) {
            // Any I/O or provider failure is only printed. The method returns null, and callers
            // use that to skip the toast or the share.
            e.printStackTrace();
        }
        return photoUri;
    }

    //分享
    public static void shareImage(Context context, Uri uri) {
        if (uri == null) return;
        Intent intent = new Intent();
        // The read and write grant flags let the app picked in the chooser open the content Uri,
        // which points into this app's own external files directory.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // createChooser shows the system picker on every share rather than a remembered default
        // app.
        context.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    public final void initViews(View view) {
        // The login client is created and the save directory resolved before any click can reach
        // saveViewToFile or the l0 branch.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        ttAdManager = AdManager.getInstance();
        // The first entry of getExternalFilesDirs is the primary app-specific external directory.
        // sharePic is created under it on the first save.
        saveDir = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
        newFontTV = view.findViewById(R.id.tv_new_font);
        newFontTV.setOnClickListener(this);
        captureView = view.findViewById(R.id.rl_capture);
        showFont = view.findViewById(R.id.tv_show_font);
        saveTV = view.findViewById(R.id.tv_save);
        shareTV = view.findViewById(R.id.tv_share);
        loginTV = view.findViewById(R.id.rl_login);
        loginTV.setOnClickListener(this);
        saveTV.setOnClickListener(this);
        shareTV.setOnClickListener(this);

        inputET = view.findViewById(R.id.et_input);

        // Each text change picks a fresh random font and shows the new text, so the font changes
        // on every keystroke.
        inputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputStr = inputET.getText().toString();
                newFont();
                showFont.setText(inputStr);
            }
        });

        // Done on the keyboard repeats the same refresh. Returning false leaves the event
        // unconsumed, so the keyboard's default handling still runs.
        inputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //输入完成时刷新展示效果
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputStr = inputET.getText().toString();
                    newFont();
                    showFont.setText(inputStr);
                }
                return false;
            }
        });
        // Set last, after the watcher is attached, so the initial title passes through
        // afterTextChanged and the preview opens showing that text in a random font.
        inputET.setText(MainActivity.pageTitle);
    }



    /**
     * Changes only the preview's typeface; the shown text is left to the caller.
     */
    public final void newFont() {
        Random random = new Random();
        int index = random.nextInt(fonts.length);
        showFont.setTypeface(FontLoader.getTypeface(context, fonts[index]));
    }

    /**
     * 激励视频广告
     */
    public void loadRewardAd(Context context) {
        // Each request builds a fresh AdSlot and load, with no preloading. On success the ad is
        // shown at once through showRewardAd. Errors are only logged, so in that case the pending
        // save or share never runs.
        TTAdNative adNative = AdSdkHolder.get().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TT_REWARD_VIDEO_ID)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("yanwei", "Callback --> " + "onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoCached() {

                Log.e("yanwei", "Callback --> " + "onRewardVideoCached");
            }

            // This variant does nothing; the ad is shown from onRewardVideoAdLoad instead.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("yanwei", "Callback --> " + "onRewardVideoAdLoad");
                showRewardAd(ad);
                // The download listener is attached after showRewardAd has been called. It only
                // logs the progress of apps downloaded from the ad.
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
     * 展示激励视频广告，广告为空时重新加载
     */
    public final void showRewardAd(TTRewardVideoAd rewardVideoAd) {
        // A null ad triggers a new load, and a successful load calls back into this method with a
        // non-null ad.
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("yanwei", "Callback --> " + "rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("yanwei", "Callback --> " + "rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    // The pending action runs when the ad closes, chosen by the operationMode set
                    // in onClick: 0 saves and shows a toast, and any other value saves and then
                    // shares. It does not wait on onRewardVerify, which only logs.
                    Log.d("yanwei", "Callback --> " + "rewardVideoAd close");
                    if (operationMode == 0) {//保存
                        if (saveViewToFile(captureView) != null) {
                            Toast.makeText(context, "保存成功，保存于相册sharePic", Toast.LENGTH_SHORT).show();
                        }
                    } else {//分享
                        shareImage(context, saveViewToFile(captureView));
                    }

                }

                @Override
                public void onVideoComplete() {
                    Log.d("yanwei", "Callback --> " + "rewardVideoAd complete");
                }

                @Override
                public void onVideoError() {

                    Log.e("yanwei", "Callback --> " + "rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    String logString = "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                    Log.e("yanwei", "Callback --> " + logString);

                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                }

                @Override
                public void onSkippedVideo() {
                    Log.e("yanwei", "Callback --> " + "rewardVideoAd has onSkippedVideo");
                }
            });
            //展示广告，并传入广告展示的场景
            rewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        } else {
            loadRewardAd(context);
        }
    }

    public final void showPayDialog() {
        // Gate shown to unpaid users after the cutoff. Touching outside does not close it, so the
        // user picks one of its two buttons or presses back.
        final Dialog noticeDialog = new Dialog(context);
        noticeDialog.setContentView(R.layout.j);
        noticeDialog.setCanceledOnTouchOutside(false);

        // 观看视频
        TextView watchVideoTV = noticeDialog.findViewById(R.id.T);
        watchVideoTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog closes before the ad loads. The later close callback acts on the
                // operationMode set by the tap that opened this dialog.
                noticeDialog.dismiss();
                loadRewardAd(context);
            }
        });

        // 前往个人中心
        TextView goCenterTV = noticeDialog.findViewById(R.id.Y);
        goCenterTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                noticeDialog.dismiss();
                // Repeats the rl_login branch of onClick: loginType becomes 1, then the login
                // popup opens if no nickname is stored, or OrderActivity otherwise. The method
                // reference routes the popup's clicks to onClick, just as passing this fragment
                // does.
                PrefsUtil.put(context, "user_data", "loginType", 1);
                String name = (String) PrefsUtil.get(context, "user_data", "nickname", "");
                if (TextUtils.isEmpty(name)) {
                    popup = new LoginPopup(getActivity(), MakeFragment.this::onClick);
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popup.setBackgroundAlpha(getActivity(), 1.0f);
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                }

            }
        });

        noticeDialog.show();
    }
}
