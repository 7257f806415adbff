/*
 * Lists the bundled English fonts and lets the user preview, save or apply each one. initFontList
 * builds one FontItem per entry of fontNames before initView hands that list to FontListAdapter,
 * so list position, name index and asset number stay aligned. A download click records
 * selectedPosition and opens a LoadingDialog. Saving either copies the asset straight to external
 * storage or, for unpaid users past a fixed cut-off date, opens a pay dialog whose ad or VIP path
 * leads on from there. Using a font checks storage permission, copies the font to app-specific
 * storage and applies it, and a WeChat login request is sent from the login popup's button through
 * onClick.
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

import ads.AdSdkHolder;

import adapter.FontListAdapter;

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

public class EnglishFragment extends BaseFragment implements View.OnClickListener {
    public FontListAdapter fontAdapter;
    public ListView fontListView;
    public List<FontItem> unusedItems;
    /**
     * Built in initFontList, where entry i describes fontNames[i]; the click handlers index both
     * with the same adapter position.
     */
    public List<FontItem> fontItems;
    /**
     * Overwritten for each entry during initFontList, so after the loop it holds the last entry's
     * path; the initial value only matches the first entry.
     */
    public String fontFilePath = "eng/1.ttf";
    /**
     * Holds 37 names, and their order fixes the asset file: entry i maps to file number i + 1
     * under eng/.
     */
    public String[] fontNames = {"ARBEI BERRY", "Andromeda", "Brilganttyne", "Cheerful Day", "Chinchilla Regular", "Delisha",
            "Demon Blade", "Dovetail Demo", "Famous Idol Demo Display", "Handrush Demo", "Hovden Stitch",
            "Lighten Up Demo", "Lomario Demo", "mangifera", "NATURE green Italic", "Northline", "Plularius Demo",
            "Quillbacks Demo", "Rosseta", "Simple Script", "Sinethar", "Sweety Sunshine", "Tarantula",
            "Vanberg Free Regular", "Whether Fark Demo", "Welcome Valentine", "Thumb", "Realistic", "Raider Heavy",
            "Qualitative", "Avondale Sample", "Ayu Febilayuku","Berthessa","Han Le Tours Demo Version","Harmonica","Hello Hamna","Qittuny"};
    public LoadingDialog loadingDialog;
    /**
     * Set on each download click and read again in onAdClose, because the ad callbacks arrive
     * without any list position.
     */
    public int selectedPosition; // 保存当前选中的字体位置
    public IWXAPI wxApi; // 微信API实例
    /**
     * Created only in the pay dialog's VIP branch; onClick dismisses it when its login button is
     * pressed.
     */
    public LoginPopup popupWindow;
    /**
     * Reset to false on every download click.
     */
    public boolean paymentPending = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.q,
                container, false);
        // Must run first: initView passes fontItems to the adapter, which would otherwise get a
        // null list.
        initFontList(); // 先初始化数据
        initView(view); // 再初始化视图
        return view;
    }

    public final void initFontList() {
        unusedItems = new ArrayList<>();
        fontItems = new ArrayList<>();
        for (int i = 0; i < fontNames.length; i++) {
            // Entries 0 to 29 are .ttf assets and the rest are .otf. For example, i = 0 gives
            // eng/1.ttf, i = 30 gives eng/31.otf, and the last name gives eng/37.otf.
            if (i < 30) {
                fontFilePath = "eng/" + (i + 1) + ".ttf";
            } else {
                fontFilePath = "eng/" + (i + 1)+ ".otf";
            }

            FontItem fontItem = new FontItem();
            fontItem.setTfPath(fontFilePath);
            fontItem.setName(fontNames[i]);
            // Name and title both take the same display name.
            fontItem.setTitle(fontNames[i]);

            fontItems.add(fontItem);
        }
        Log.e("devlog", "EnglishFontFragment");
    }

    public final void initView(View view) {
        // 初始化微信API
       
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        fontListView = view.findViewById(R.id.l);
        // The adapter shares the fontItems list, and clicks come back here as list positions
        // through the listener below.
        fontAdapter = new FontListAdapter(fontItems,context);
        fontAdapter.setOnFontClickListener(new FontListAdapter.OnFontClickListener() {
            @Override
            public void onDownloadClick(int position) {
                // Remembered for the reward-ad path, which copies this entry once the ad closes.
                selectedPosition = position;
                paymentPending = false;
                // A new LoadingDialog is built for each click. Its save button copies the font to
                // storage, and its use button applies it.
                loadingDialog = new LoadingDialog(getContext(), R.style.CustomDialog);
                loadingDialog.setListener(new LoadingDialog.LoadingListener() {
                    @Override
                    public void onSaveClick() {
                        loadingDialog.dismiss();
                        String fontFilePath = fontItems.get(position).getTfPath();
                        String fontName = fontNames[position];
                       
                        // The paid state comes from the font1_data preferences under the key
                        // pay_result, and it defaults to false when it was never written.
                        boolean isPay = (boolean) PrefsUtil.get(getContext(),"font1_data","pay_result",false);

                        if (!isPay){
                            // 未支付且超过该日期时弹出选择框，否则直接下载
                            long onlineDate = DateUtil.dateToSeconds("yyyy-MM-dd", "2025-07-18");
                            // dateToSeconds returns seconds, so the value is scaled by 1000 to
                            // compare with the millisecond clock. Before the cut-off, unpaid users
                            // still get a direct copy; after it, they get the pay dialog instead.
                            if (System.currentTimeMillis() > onlineDate * 1000L) {
                                showPayDialog();
                            }else {
                                // Copies to the root of primary external storage, unlike
                                // downloadFont, which uses the app-specific external files
                                // directory.
                                String sdcardPath  = Environment.getExternalStorageDirectory().getPath();
                                FontFileManager.copyFont(fontName,context,fontFilePath,sdcardPath);
                                loadingDialog.dismiss();
                                Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            // Paid users take the direct copy whatever the date.
                            String sdcardPath  = Environment.getExternalStorageDirectory().getPath();
                            FontFileManager.copyFont(fontName,context,fontFilePath,sdcardPath);
                            loadingDialog.dismiss();
                            Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onUseClick() {
                        // Use goes through the permission check and applies the font rather than
                        // only saving it.
                        downloadFont(position);

                    }
                });
                loadingDialog.show();
            }

            @Override
            public void onPreviewClick(int position) {
                Intent intent = new Intent(getActivity(), FontActivity.class);
                // The preview screen gets the display name, type 2, and a 1-based position that
                // matches the asset number; for example, position 4 sends 5, which is the index of
                // eng/5.ttf.
                intent.putExtra("name", fontNames[position]);
                intent.putExtra("type", 2);
                intent.putExtra("position", position + 1);
                startActivity(intent);
            }
        });
       

        fontListView.setAdapter(fontAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only the login popup's button with id l0 is handled. The popup is closed before the
        // install check, so it does not stay open on either outcome.
        if (view.getId() == R.id.l0) {
            popupWindow.dismiss();
            // 检查是否安装了微信客户端
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            // 构造微信登录请求
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user-profile authorization; the login response does not come back
            // through this method.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";

            // 发送登录请求
            wxApi.sendReq(req);
        }

    }

    /**
     * Requests one reward video and shows it as soon as it loads. Load errors are only logged, so
     * after a failed request the user sees nothing further.
     */
    public void loadRewardVideoAd(Context context) {
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = AdSdkHolder.get().createAdNative(context);

        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("devlog", "Callback --> " + "onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("devlog", "Callback --> " + "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                Log.e("devlog", "Callback --> " + "onRewardVideoAdLoad");

                // The ad is shown right away on load, so the cached callbacks above only log.
                showRewardVideoAd(ad);

                // The download listener only logs progress for apps promoted inside the ad.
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

    //展示广告，并传入广告展示的场景
    public final void showRewardVideoAd(TTRewardVideoAd ad) {
        // A null ad triggers a fresh load, and that load's success callback comes back here with
        // the loaded ad.
        if (ad == null) {
            //如果广告为null，重新加载广告
            loadRewardVideoAd(context);
            return;
        }
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("devlog", "Callback --> " + "rewardVideoAd show");
            }
            @Override
            public void onAdVideoBarClick() {
                Log.d("devlog", "Callback --> " + "rewardVideoAd bar click");
            }
            @Override
            public void onAdClose() {
                Log.d("devlog", "Callback --> " + "rewardVideoAd close");
                // The download happens on close and uses selectedPosition, because the ad
                // callbacks carry no font position. The copy goes to the external storage root, as
                // on the direct save path.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String fontFilePath = fontItems.get(selectedPosition).getTfPath();
                String fontName = fontNames[selectedPosition];
                String sdcardPath  = Environment.getExternalStorageDirectory().getPath();
                FontFileManager.copyFont(fontName,context,fontFilePath,sdcardPath );
                Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoComplete() {
                Log.d("devlog", "Callback --> " + "rewardVideoAd complete");
            }

            @Override
            public void onVideoError() {
                Log.e("devlog", "Callback --> " + "rewardVideoAd error");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            }

            @Override
            public void onSkippedVideo() {
                Log.e("devlog", "Callback --> " + "rewardVideoAd has onSkippedVideo");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                        " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                Log.e("devlog", "Callback --> " + logString);
            }
        });
        // Shown over the host activity with a custom scene tag.
        ad.showRewardVideoAd(getActivity(),TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scenes_test");
    }

    /**
     * Offers two ways past the paywall. Watching a reward video leads to the copy in onAdClose,
     * and opening VIP leads to login or to the order screen.
     */
    public final void showPayDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.j);
        // Touches outside do not close it, so the user has to pick an option or press back.
        dialog.setCanceledOnTouchOutside(false);

        TextView watchAdText = dialog.findViewById(R.id.T);
        watchAdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadRewardVideoAd(context);
            }

        });

        TextView openVipText = dialog.findViewById(R.id.Y);
        openVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // loginType 1 is stored before the login check, so it is already in place for both
                // the login popup and the order screen.
                PrefsUtil.put(context, "user_data", "loginType", 1);
                String nickname = (String) PrefsUtil.get(context, "user_data", "nickname", "");
                // An empty or missing nickname is treated as not logged in.
                if (TextUtils.isEmpty(nickname)) {
                    // The popup's clicks are routed to this fragment's onClick, which sends the
                    // login request.
                    popupWindow = new LoginPopup(getActivity(), EnglishFragment.this::onClick);
                    popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores full window opacity when the popup goes away.
                            popupWindow.setBackgroundAlpha(getActivity(), 1.0f);
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    startActivity(intent);
                }
            }

        });

        dialog.show();

    }

    public final void downloadFont(int position) {
        int writePermission;
        // From Android 13, WRITE_EXTERNAL_STORAGE is no longer granted to apps, so it counts as
        // granted there. The app-specific directory used below needs no permission anyway.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            writePermission = PackageManager.PERMISSION_GRANTED;
        }

                        if (writePermission!= PackageManager.PERMISSION_GRANTED){
                            // 权限未授予
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                Toast.makeText(getContext(), "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                            }
                            // The system permission request is made only after the user confirms
                            // this dialog, and its result goes to the activity under request code
                            // 10000.
                            PermissionDialog permissionDialog = new PermissionDialog(context, new PermissionDialog.PermissionCallback() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    // 请求权限
                                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10000);
                                    // On Android 11 and later, this also opens the all-files
                                    // access settings screen when that access is missing.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        if (!Environment.isExternalStorageManager()) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                            startActivity(intent);
                                        }
                                    }

                                }
                            });
                            permissionDialog.show();


                        } else {
                            // Index 0 is the app-specific files directory on the primary external
                            // volume.
                            String fontPath = ContextCompat.getExternalFilesDirs(getContext(), null)[0].getAbsolutePath();
                            String fontFilePath = fontItems.get(position).getTfPath();
                            String fontName = fontNames[position];
                            FontFileManager.copyFont(fontName,context,fontFilePath,fontPath);
                            // Points at localFont/<fontName> inside the same directory passed to
                            // copyFont, and this file is what applyFont receives.
                            File file = new File(fontPath+ File.separator+"localFont", fontName);
                            FontFileManager.applyFont(context,file);
                            // The loading dialog is closed only on this branch; on the permission
                            // branch it stays open.
                            loadingDialog.dismiss();
                        }

    }

}
