package com.bralerix.fashionfont.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** A bottom tab; its checked state colours its text. */
public class TabRadioButton extends RadioButton {

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
