/*
 * A TextView that holds a boolean and brackets the active label, 中文 when false and English when
 * true. It starts false. Each click flips the state, updates the text and then tells the listener,
 * while setChecked called from code only updates the text.
 */
package com.bralerix.fashionfont.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Two-state switch, 中文 / English: a click flips it and reports; setChecked does not report. */
public class SwitchView extends TextView {

    public interface OnClickCheckedListener {
        void onChecked(boolean isChecked);
    }

    private boolean checked;
    private OnClickCheckedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
        setOnClickListener(v -> {
            // The listener gets the new state after the text already shows it. With no listener
            // set, a click still flips the switch.
            setChecked(!checked);
            if (listener != null) {
                listener.onChecked(checked);
            }
        });
    }

    public void setOnClickCheckedListener(OnClickCheckedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setText(checked ? "中文 | [English]" : "[中文] | English");
    }
}
