package com.bralerix.fashionfont.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Sets the layout, then {@link #initViews()}, then {@link #init()}; switches the fragments of a container.
 */
public abstract class BaseActivity extends FragmentActivity {
    public Context context;
    public String tag = getClass().getSimpleName();
    public Fragment currentFragment;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        context = this;
        initViews();
        init();
    }

    /** Hides the current fragment and adds or shows the target in the container. */
    public void switchFragment(Fragment target, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(containerId, target);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = target;
    }

    public void initTitleBar(int viewId, int color) {
        setTitleBar(this, findViewById(viewId), color);
    }

    /** The status bar takes the color (0: transparent), the window draws under it, the bar is padded by its height. */
    public static void setTitleBar(Activity activity, View bar, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + height, bar.getPaddingRight(), bar.getPaddingBottom());
    }
}
