/*
 * A Robolectric shadow for YuvImage.compressToJpeg that converts NV21 pixels to RGB in Java and
 * lets Bitmap.compress write the JPEG.
 */
package com.velbevik.hais.mobile;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Host fix: Robolectric has no JPEG encoder behind YuvImage, whose compressToJpeg is native on a
 * device. This one converts the NV21 pixels inside the rectangle to RGB and encodes them as JPEG.
 */
@Implements(YuvImage.class)
public class ShadowJpegYuvImage {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Formats other than NV21 return false and write nothing to the stream.
        if (image.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] data = image.getYuvData();
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[rectangle.width() * rectangle.height()];
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma = data[y * width + x] & 0xff;
                // NV21 stores a full Y plane of width*height bytes, followed by V,U pairs with one
                // pair for each 2x2 block. For example, width 4, height 2 and pixel (3,1) give uv
                // = 8 + 0*4 + 1*2 = 10, so V is at byte 10 and U at byte 11.
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                // Standard YUV-to-RGB coefficients; clamp keeps each channel within 0..255.
                int r = clamp(luma + 1.402 * v);
                int g = clamp(luma - 0.344 * u - 0.714 * v);
                int b = clamp(luma + 1.772 * u);
                // The output index is relative to the rectangle, so a crop starts at pixel 0.
                pixels[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
