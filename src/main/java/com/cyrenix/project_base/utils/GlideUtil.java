/*
 * Loads a URL into an ImageView through Glide as a circle-cropped image.
 */
package com.cyrenix.project_base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        // The drawable already in the view stays as both placeholder and error image.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(imageView.getDrawable()).error(imageView.getDrawable())).into(imageView);
    }
}
