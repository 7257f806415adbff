/*
 * Shows two folder paths: localFont at the external storage root, labeled as downloaded fonts, and
 * localFont under the app's first external files directory, labeled as fonts in use. Both are
 * built only as strings, and nothing here checks for the folders or creates them.
 */
package com.bralerix.fashionfont.activity;

import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralerix.fashionfont.R;
import com.bralerix.fashionfont.base.BaseActivity;

import java.io.File;

/** Shows the localFont folders that fonts are saved to. */
public class PathActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_path;
    }

    @Override
    public void initViews() {
        initTitleBar(R.id.title_bar, 0);
        findViewById(R.id.back_but).setOnClickListener(v -> finish());
    }

    @Override
    public void init() {
        // ContextCompat returns one entry per storage volume, and index 0 is the primary one.
        String used = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath() + File.separator + "localFont";
        String saved = Environment.getExternalStorageDirectory().getPath() + File.separator + "localFont";
        ((TextView) findViewById(R.id.path_text)).setText("下载的字体：" + saved + "\n\n使用的字体：" + used);
    }
}
