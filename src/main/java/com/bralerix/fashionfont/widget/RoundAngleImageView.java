/*
 * Clips every draw to a rounded rectangle the size of the view before ImageView draws the image.
 */
package com.bralerix.fashionfont.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn with rounded corners. */
public class RoundAngleImageView extends ImageView {
    private final Path clip = new Path();

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the shorter side, so a 200 by 120 pixel view gets 30. It is
        // recomputed on each draw and follows size changes.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        // The path is reused across draws, so it is reset first to drop the previous shape.
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
