package com.galrilix.core.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * Compresses the bitmap to PNG bytes, e.g. a thumbnail for WeChat. With needRecycle the
     * bitmap is recycled afterwards and can't be drawn again.
     */
    public static byte[] bmpToByteArray(Context context, Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
