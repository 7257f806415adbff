/*
 * The settings screen: back and logout close it, and feedback opens OpinBackActivity. Logging out
 * writes empty strings for nickname and headimgurl in user_data instead of removing them, so a
 * reader gets an empty string, not its default, after logout.
 */
package com.bralerix.fashionfont.activity;

import android.content.Intent;
import android.view.View;

import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.base.BaseActivity;

import utils.PrefsUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        initTitleBar(R.id.title_bar, 0);
        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.feedback_text).setOnClickListener(this);
        findViewById(R.id.logout_text).setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_text) {
            startActivity(new Intent(this, OpinBackActivity.class));
        } else if (v.getId() == R.id.logout_text) {
            // 退出登录
            PrefsUtil.put(context, "user_data", "nickname", "");
            // Both writes go through apply, so they are saved asynchronously and finish does not
            // wait for the disk.
            PrefsUtil.put(context, "user_data", "headimgurl", "");
            finish();
        } else if (v.getId() == R.id.back_but) {
            finish();
        }
    }
}
