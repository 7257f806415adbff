/*
 * Shows a stack of font cards that the user swipes away left or right, and lets each card be
 * previewed or saved into the app's external files folder. Saving is gated by a stored paid flag,
 * a reward video or a purchase flow. initData builds the FontItem list once. FontCardAdapter reads
 * that same list object and CardItemTouchHelperCallback removes items from it, so a swipe shrinks
 * what the adapter reports. CardLayoutManager lays out at most four cards and gives the top one a
 * touch listener that starts the swipe by hand. A card click stores currentPosition, which the
 * reward ad's close callback later reads to choose the font to copy.
 */
package com.bralerix.fashionfont.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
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

import utils.ColorUtil;
import utils.DateUtil;
import utils.FontFileManager;
import utils.FontLoader;
import utils.PrefsUtil;

import dialog.LoginPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class WordsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by the adapter and the swipe callback: swiping removes entries here, so it shrinks as
     * cards are dismissed.
     */
    private List<FontItem> fonts;
    private RecyclerView recyclerView;
    private IWXAPI wxApi;
    private FontCardAdapter adapter;
    private LoginPopup popup;
    /**
     * Loaded from a string array resource in initData; supplies the preview text shown on each
     * card.
     */
    private String[] fontNames;
    /**
     * One entry per bundled font: the entry at index i becomes the card title for asset
     * fashion/a(i+1).ttf, so its order must match the asset numbering.
     */
    private String[] sampleTexts = {
            "招财楷书", "鸿运手书", "言叶之庭", "POP空心体",
            "福星高照", "九重霄", "未央宫词", "江畔旧时月",
            "小狐狸", "云峰飞云体", "粉嘟嘟拼音体", "汉乐府",
            "许你一世流年", "迷你简柏青", "黄油体", "闲侠少年",
            "上首迎风体", "可可童话体", "禅影体", "一川烟雨",
            "糖渍樱花", "剑豪体", "小兔子体", "晴空细黑",
            "可爱多一点", "中秋节手写体", "小星星拼音体", "默陌秀丽体",
            "最美的诗是你", "小南瓜", "腾祥相思简", "三叶草物语",
            "云峰寒蝉体", "陪你去银河听心跳", "汉标榜样毛笔拼音", "云峰静龙行书",
            "静静字体", "逐浪古禅素食楷体", "城南花开", "猫妹妹",
            "阿朱泡泡体", "喵不可言", "潮字社眷", "新蒂小丸子",
            "猫啃忘形圆", "青叶手写体", "问藏书房", "可可童话体",
            "上首简圆体", "新蒂下午茶", "逐浪空也汉服创艺楷体"};
    /**
     * Starts at 1 and goes up by one for each card swiped away.
     */
    private int counter = 1;
    private AdManager adManager;

    /**
     * Adapter position of the last clicked card; the reward ad reads it when it closes, so it must
     * be set before loadRewardVideo runs.
     */
    private int currentPosition;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.u, container, false);
        setTitleBar(view, R.id.f0, 0);

        // initData must run first because initCardView hands the fonts list to the adapter and the
        // swipe callback.
        initData();
        initCardView(view);
        return view;
    }

    private void initData() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        fontNames = getResources().getStringArray(R.array.b);
        fonts = new ArrayList<>();
        // Example: i = 0 gives path fashion/a1.ttf with title sampleTexts[0].
        for (int i = 0; i < sampleTexts.length; i++) {
            String tfPath = "fashion/a"+(i+1)+".ttf";

            FontItem f = new FontItem();
            f.setTfPath(tfPath);
            f.setName(sampleTexts[i]);
            // The index is drawn from 0 to 99, so the string array needs at least 100 entries or
            // this throws ArrayIndexOutOfBoundsException.
            f.setContent(fontNames[new Random().nextInt(100)]);
            fonts.add(f);
        }
        adManager = AdManager.getInstance();
    }

    private void initCardView(View view) {
        adapter = new FontCardAdapter();
        recyclerView = view.findViewById(R.id.l);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Gets the same fonts reference the adapter reads, so removals made by the callback show
        // up in getItemCount.
        CardItemTouchHelperCallback<FontItem> cardCallback = new CardItemTouchHelperCallback<FontItem>(recyclerView.getAdapter(), fonts);

        cardCallback.setListener(new SwipeListener<FontItem>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                // Fades the dragged card slightly: at a full swipe (ratio ±1) alpha is 0.8, at
                // ratio 0.5 it is 0.9.
                viewHolder.itemView.setAlpha(1 - Math.abs(ratio) * 0.2f);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, FontItem fontItem, int direction) {
                Log.e("devtag", "direction  = " + direction);
                // Restores full opacity, because the view holder can be rebound for another card
                // after the swipe.
                viewHolder.itemView.setAlpha(1f);

                counter++;
            }

            @Override
            public void onClear() {
                Toast.makeText(activity, "data clear", Toast.LENGTH_SHORT).show();
                // Runs when the last card is swiped; the adapter is refreshed 3000 ms later.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }, 3000L);
            }
        });

        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardCallback);
        // The layout manager needs the helper so that its touch listener can call startSwipe on
        // the top card.
        final CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, itemTouchHelper);

        recyclerView.setLayoutManager(cardLayoutManager);
        // The layout manager is set first; getMovementFlags only allows swiping while the
        // RecyclerView uses a CardLayoutManager.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.l0:
                // Reached when this fragment acts as the LoginPopup's click listener; popup is
                // assigned in showPayDialog, so that dialog path must have run first.
                popup.dismiss();
                if(!wxApi.isWXAppInstalled()){
                    Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                }else{
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // Hands an authorization request to the WeChat app; no reply is read in this
                    // method.
                    wxApi.sendReq(req);
                }
                break;
        }
    }


    public class FontCardAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.v, parent, false);
            return new FontViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // position is captured by the listeners below; it stays valid because every removal is
            // followed by notifyDataSetChanged, which rebinds all cards.
            FontViewHolder h = (FontViewHolder) holder;
            h.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = position;
                    // The flag is read on every click, so a payment stored in preferences takes
                    // effect without rebuilding the list.
                    boolean is_paid = (boolean) PrefsUtil.get(getContext(),"font1_data","pay_result",false);
                    if (!is_paid) {
                        // 未付费：截止日期之后需看广告或付费，之前直接下载
                        if (System.currentTimeMillis() > DateUtil.dateToSeconds("yyyy-MM-dd", "2025-07-18") * 1000L) {
                            // Not paid after the cutoff: the user chooses between a reward video
                            // and paying; the copy then happens in onAdClose using
                            // currentPosition.
                            showPayDialog();

                        } else {
                            copyAssetFont(fonts.get(position).getName(), context, fonts.get(position).getTfPath());
                            Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        copyAssetFont(fonts.get(position).getName(), context, fonts.get(position).getTfPath());
                        Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            h.fontButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FontItem m = fonts.get(position);
                    Intent i = new Intent(activity, FontActivity.class);
                    // Besides the position stored in the FontItem, FontActivity gets a type of 3
                    // plus the font's name and asset path.
                    i.putExtra("position", m.getPosition());
                    i.putExtra("type", 3);

                    i.putExtra("name", m.getName());
                    i.putExtra("tfPath", m.getTfPath());
                    startActivity(i);
                }
            });
            // A new random color is picked on each bind, so cards change color whenever the
            // adapter rebinds, for example after every swipe.
            String colorHex = ColorUtil.getRandomColor();

            h.titleView.setBackgroundColor(Color.parseColor(colorHex));
            // 创建新的背景对象
            int newColor = Color.parseColor(colorHex);
            GradientDrawable newBackground = new GradientDrawable();
            newBackground.setColor(newColor);
            newBackground.setCornerRadius(20);  // 设置圆角
            // 设置新背景
            h.titleView.setBackground(newBackground);

            h.titleView.setText(fonts.get(position).getName());

            //选中预览字体
            Typeface font = FontLoader.getTypeface(context, fonts.get(position).getTfPath());
            h.contentView.setTypeface(font);
            // Items built by initData already carry content; a random preview string is chosen
            // only when content is empty.
            if (TextUtils.isEmpty(fonts.get(position).getContent())) {
                int randomIndex = new Random().nextInt(fontNames.length);
                String fontName = fontNames[randomIndex];
                h.contentView.setText(fontName);
            } else {
                h.contentView.setText(fonts.get(position).getContent());
            }

            String colorHex1 = ColorUtil.getRandomColor();

            // 创建新的背景对象
            GradientDrawable background1 = new GradientDrawable();
            background1.setColor(Color.parseColor(colorHex1) );
            background1.setCornerRadius(20.f);  // 设置圆角
            // 设置新背景
            h.cardView.setBackground(background1);
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView contentView;
            public RelativeLayout cardView;
            public RelativeLayout fontButton;

            public FontViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.P);
                contentView = itemView.findViewById(R.id.Q);
                cardView = itemView.findViewById(R.id.x);
                fontButton = itemView.findViewById(R.id.v);
            }
        }
    }

    public static boolean copyAssetFont(String fileName, Context context, String tfPath ) {
        // Uses the first entry of getExternalFilesDirs as the root folder and returns whatever
        // FontFileManager.copyFont reports.
        String rootDir = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath();
        return FontFileManager.copyFont(fileName, context, tfPath, rootDir);
    }

    /**
     * Stacks cards on top of each other, all centered, with lower cards shrunk and pushed down so
     * their bottom edges peek out below the top card.
     */
    public class CardLayoutManager extends RecyclerView.LayoutManager {
        private ItemTouchHelper itemTouchHelper;
        private RecyclerView recyclerView;

        public CardLayoutManager(RecyclerView r, ItemTouchHelper i) {
            // A null view or helper fails here rather than on the first touch.
            this.recyclerView = Objects.requireNonNull(r);
            this.itemTouchHelper = Objects.requireNonNull(i);
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Every layout starts from scratch: all attached views are scrapped and the stack is
            // rebuilt from adapter position 0.
            detachAndScrapAttachedViews(recycler);
            int itemCount = getItemCount();
            if (itemCount > 3) {
                // Adds positions 3 down to 0 so position 0 is added last and drawn on top. Card i
                // is scaled by 1 - 0.1i and moved down by i/14 of its height, e.g. i = 1 gives
                // scale 0.9.
                for (int i = 3; i >= 0; i--) {
                    View view = recycler.getViewForPosition(i);
                    addView(view);
                    measureChildWithMargins(view, 0, 0);
                    int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                    int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                    layoutDecoratedWithMargins(
                            view,
                            widthSpace / 2,
                            heightSpace / 2,
                            widthSpace / 2 + getDecoratedMeasuredWidth(view),
                            heightSpace / 2 + getDecoratedMeasuredHeight(view)
                    );
                    // The fourth card copies the third card's scale (0.8) and offset, so it sits
                    // hidden behind it and only shows once the top card is swiped.
                    if (i == 3) {
                        view.setScaleX(1 - 0.1f * (i - 1));
                        view.setScaleY(1 - 0.1f * (i - 1));
                        view.setTranslationY((i - 1) * view.getMeasuredHeight() / 14);

                    } else if (i > 0) {
                        view.setScaleX(1 - 0.1f * i);
                        view.setScaleY(1 - 0.1f * i);
                        view.setTranslationY(i * view.getMeasuredHeight() / 14);
                    } else {
                        // Only the top card gets the listener, so only it can be swiped.
                        view.setOnTouchListener(touchListener);
                    }
                }
            } else {
                // With three or fewer items, every item is shown using the same scale and offset
                // rule and no hidden card.
                for (int i = itemCount - 1; i >= 0; i--) {
                    View view = recycler.getViewForPosition(i);
                    addView(view);
                    measureChildWithMargins(view, 0, 0);
                    int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                    int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                    layoutDecoratedWithMargins(
                            view,
                            widthSpace / 2,
                            heightSpace / 2,
                            widthSpace / 2 + getDecoratedMeasuredWidth(view),
                            heightSpace / 2 + getDecoratedMeasuredHeight(view)
                    );
                    if (i > 0) {
                        view.setScaleX(1 - 0.1f * i);
                        view.setScaleY(1 - 0.1f * i);
                        view.setTranslationY(i * view.getMeasuredHeight() / 14);
                    } else {
                        view.setOnTouchListener(touchListener);
                    }
                }
            }
        }

        /**
         * Swiping is started by hand because isItemViewSwipeEnabled returns false. Returning false
         * leaves the event unconsumed, so the card's click listeners still get it.
         */
        private View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RecyclerView.ViewHolder viewHolder =
                        recyclerView.getChildViewHolder(v);
                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startSwipe(viewHolder);
                }
                return false;
            }
        };
    }

    /**
     * Callbacks from CardItemTouchHelperCallback: onSwiping on each swipe frame, onSwiped after
     * the item is removed, onClear once the list is empty.
     */
    public interface SwipeListener<T> {
        void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

        void onSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);

        void onClear();
    }

    public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {
        private final RecyclerView.Adapter adapter;
        private List<T> items;
        private SwipeListener<T> listener;

        public CardItemTouchHelperCallback(RecyclerView.Adapter a, List<T> l) {
            this.adapter = Objects.requireNonNull(a);
            this.items = Objects.requireNonNull(l);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Stops ItemTouchHelper from starting swipes on its own; CardLayoutManager's touch
            // listener calls startSwipe instead.
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView r, RecyclerView.ViewHolder v) {
            // No drag directions; left and right swipes only while the layout manager is a
            // CardLayoutManager.
            return makeMovementFlags(
                    0,
                    r.getLayoutManager() instanceof CardLayoutManager ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0
            );
        }

        @Override
        public boolean onMove(RecyclerView r, RecyclerView.ViewHolder v, RecyclerView.ViewHolder t) {
            return false;
        }

        @Override
        public void clearView(RecyclerView r, RecyclerView.ViewHolder v) {
            super.clearView(r, v);
            // Undoes the tilt applied in onChildDraw, so a card that snaps back or is rebound is
            // upright.
            v.itemView.setRotation(0);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Log.d("devtag", "onSwiped: " + direction);
            // Detaches the listener so the swiped view no longer starts swipes; relayout puts the
            // listener on the new top card.
            viewHolder.itemView.setOnTouchListener(null);
            int layoutPosition = viewHolder.getLayoutPosition();
            // The swiped card is normally the top one, layout position 0, so this removes the
            // front of the list.
            T remove = items.remove(layoutPosition);
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onSwiped(viewHolder, remove, direction);
            }
            // Checked after the removal and listener call, so onClear follows onSwiped for the
            // last card.
            if (adapter.getItemCount() == 0) {
                if (listener != null) {
                    listener.onClear();
                }
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View view = viewHolder.itemView;
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Ratio is dX over half the width when the default 0.5 threshold applies. Example:
                // width 1000 and dX 250 give 250 / 500 = 0.5, a tilt of 7.5 degrees; past the
                // threshold it is clamped to ±1, at most 15 degrees.
                float ratio = dX / getSwipeDistance(recyclerView, viewHolder);
                if (ratio > 1) {
                    ratio = 1;
                } else if (ratio < -1) {
                    ratio = -1;
                }
                Log.d("mylog", "onChildDraw: " + ratio);
                view.setRotation(15 * ratio);
                int childCount = recyclerView.getChildCount();
                // Four children means one hidden card at child index 0. It is skipped, as is the
                // top card at the last index, so only the two visible lower cards move.
                if (childCount > 3) {
                    for (int i = 1; i < childCount - 1; i++) {
                        View childAt = recyclerView.getChildAt(i);
                        // Child i starts at its resting scale, and each grows by up to 0.1 and
                        // rises by up to one step as |ratio| reaches 1. Example: with 4 children,
                        // i = 2 rests at 0.9 and reaches 0.95 at ratio 0.5.
                        float scale = 1 - 0.1f * (childCount - i - 1);
                        childAt.setScaleX(scale + 0.1f * Math.abs(ratio));
                        childAt.setScaleY(scale + 0.1f * Math.abs(ratio));
                        childAt.setTranslationY((childCount - i - 1 - Math.abs(ratio)) * view.getMeasuredHeight() / 14);
                    }
                } else {
                    for (int i = 0; i < childCount - 1; i++) {
                        View childAt = recyclerView.getChildAt(i);
                        float scale = 1 - 0.1f * (childCount - i - 1);
                        childAt.setScaleX(scale + 0.1f * Math.abs(ratio));
                        childAt.setScaleY(scale + 0.1f * Math.abs(ratio));
                        childAt.setTranslationY((childCount - i - 1 - Math.abs(ratio)) * view.getMeasuredHeight() / 14);
                    }
                }
                if (listener != null) {
                    if (ratio != 0) {
                        // A negative ratio is reported as LEFT and a positive one as RIGHT;
                        // exactly 0 is reported as UP.
                        listener.onSwiping(viewHolder, ratio, ratio < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
                    } else {
                        listener.onSwiping(viewHolder, ratio, ItemTouchHelper.UP);
                    }
                }
            }
        }

        private float getSwipeDistance(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swipe threshold times the RecyclerView width; this is the dX at which ratio reaches
            // ±1.
            return getSwipeThreshold(viewHolder) * recyclerView.getWidth();
        }

        public void setListener(SwipeListener<T> listener) {
            this.listener = listener;
        }
    }

    public void loadRewardVideo(Context context) {

        //创建获取激励广告的AdNative对象
        TTAdNative adNative = AdSdkHolder.get().createAdNative(context);
        //创建广告请求参数AdSlot并加载广告
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                Log.e("devtag", "Callback --> onError: " + i + ", " + s);
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                Log.e("devtag", "Callback --> onRewardVideoAdLoad");
                // The ad is shown as soon as it loads; the download listener is attached just
                // after.
                showRewardVideo(ad);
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

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoCached() {
                Log.e("devtag", "Callback --> onRewardVideoCached");
            }
        });
    }

    private void showRewardVideo(@Nullable TTRewardVideoAd ad) {
        if (ad != null) {
            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("devtag", "Callback --> rewardVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("devtag", "Callback --> rewardVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("devtag", "Callback --> rewardVideoAd close");
                    // The font is copied when the ad closes, for the card whose position was last
                    // stored in currentPosition; onRewardVerify and onRewardArrived do not affect
                    // it.
                    copyAssetFont(fonts.get(currentPosition).getName(), context, fonts.get(currentPosition).getTfPath());
                    Toast.makeText(context, "下载成功，保存于localFont文件夹下", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVideoComplete() {
                    Log.d("devtag", "Callback --> rewardVideoAd complete");

                }

                @Override
                public void onVideoError() {
                    Log.e("devtag", "Callback --> rewardVideoAd error");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    Log.e("devtag", "Callback --> " + "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg);

                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {


                }

                @Override
                public void onSkippedVideo() {
                    Log.e("devtag", "Callback --> rewardVideoAd has onSkippedVideo");
                }
            });
            ad.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");


        } else {
            // With no ad object, a new load is started, and its load callback calls back into this
            // method.
            loadRewardVideo(context);
        }
    }

    private void showPayDialog() {
        final Dialog dialog = new Dialog(context);
        // Offers two choices: watch a reward video or pay.
        dialog.setContentView(R.layout.j);
        // 设置对话框不可取消点击外部消失
        dialog.setCanceledOnTouchOutside(false);
        TextView bt_advertisement = dialog.findViewById(R.id.T);
        bt_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadRewardVideo(context);
            }
        });
        TextView bt_pay = dialog.findViewById(R.id.Y);
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores a login type of 1 before the login check, so it is set whether or not the
                // popup is shown.
                PrefsUtil.put(context,"user_data","loginType", 1);
                String nickname = (String) PrefsUtil.get(context, "user_data", "nickname", "");
                // With no stored nickname the login popup is shown, with this fragment as its
                // click listener; with one, the order screen opens directly.
                if (TextUtils.isEmpty(nickname)) {
                    popup = new LoginPopup(getActivity(), WordsFragment.this);
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Resets the background alpha to full when the popup closes.
                            popup.setBackgroundAlpha(getActivity() ,1f);
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                }
            }
        });

        dialog.show();
    }
}
