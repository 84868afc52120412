package com.galnelor.abroad.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Images loaded with less memory.
 */
public class ImageUtils {

    /**
     * The drawable resource as a drawable, a bitmap decoded in RGB_565 (half the memory of
     * ARGB_8888). A resource that is no bitmap (an XML drawable) is loaded as it is.
     */
    public static Drawable ControlBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) {
            return context.getResources().getDrawable(resId);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
