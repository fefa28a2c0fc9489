/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves: the ImageView
 * that the photo pager shows, with the constructor the app calls.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
