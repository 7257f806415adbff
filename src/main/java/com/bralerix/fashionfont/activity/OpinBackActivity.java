/*
 * Shows a feedback screen where submit only shows a thank-you toast and closes the screen, and
 * back closes it.
 */
package com.bralerix.fashionfont.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.base.BaseActivity;

public class OpinBackActivity extends BaseActivity implements View.OnClickListener {

    public TextView submitButton;

    public ImageView backButton;

    @Override
    public void initViews() {
        initTitleBar(R.id.title_bar, 0);
        submitButton = findViewById(R.id.submit_but);
        submitButton.setOnClickListener(this);
        backButton = findViewById(R.id.back_but);
        backButton.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        // No input is read here; both buttons end with finish(), so nothing is kept after leaving.
        if (v.getId() == R.id.submit_but) {
            Toast.makeText(context, "感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
            finish();
        } else if (v.getId() == R.id.back_but) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opin_back;
    }
}
