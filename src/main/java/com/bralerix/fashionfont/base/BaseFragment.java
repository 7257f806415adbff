/*
 * A base for fragments. It records the host context and activity on attach for subclasses to use,
 * and applies BaseActivity's status-bar title-bar setup to a view inside the fragment's layout.
 */
package com.bralerix.fashionfont.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public Context context;
    public Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Both fields stay null until onAttach runs, so subclasses cannot use them before then.
        this.activity = requireActivity();
    }

    public void setTitleBar(View view, int viewId, int color) {
        BaseActivity.setTitleBar(activity, view.findViewById(viewId), color);
    }
}
