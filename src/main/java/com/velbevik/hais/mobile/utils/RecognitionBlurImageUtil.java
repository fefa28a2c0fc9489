package com.velbevik.hais.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片模糊识别: the variance of the Laplacian of the grey image, the measure OpenCV users take for
 * sharpness, computed here in Java. Below THRESHOLD the image counts as blurred. Large images are read
 * scaled down to about 500 pixels on their longer side.
 */
public class RecognitionBlurImageUtil {

    public static final double THRESHOLD = 100;

    public static boolean isBlurByOpenCV(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / 500);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null || isBlurByOpenCV(bitmap);
    }

    public static boolean isBlurByOpenCV(Bitmap bitmap) {
        return laplacianVariance(bitmap) < THRESHOLD;
    }

    static double laplacianVariance(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < 3 || h < 3) {
            return 0;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        double[] grey = new double[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = 0.299 * ((p >> 16) & 0xff) + 0.587 * ((p >> 8) & 0xff) + 0.114 * (p & 0xff);
        }
        double sum = 0;
        double sumSq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                double lap = grey[i - 1] + grey[i + 1] + grey[i - w] + grey[i + w] - 4 * grey[i];
                sum += lap;
                sumSq += lap * lap;
                n++;
            }
        }
        double mean = sum / n;
        return sumSq / n - mean * mean;
    }
}
