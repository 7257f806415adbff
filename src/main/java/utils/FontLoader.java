/*
 * Creates a new Typeface from an app asset path on every call, with no caching.
 */
package utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    public static Typeface getTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }
}
