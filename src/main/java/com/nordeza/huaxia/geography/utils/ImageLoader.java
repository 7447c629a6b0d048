/*
 * Loads remote images into ImageView widgets: Glide for horizontal and vertical pictures, each
 * with its own fallback drawable, and another library for circular avatars.
 */
package com.nordeza.huaxia.geography.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordeza.huaxia.geography.R;

public final class ImageLoader {

    /**
     * Does nothing when context is null; thumbnail(0.2f) shows a preview at a fifth of full size
     * before the full image, and load failures are only printed.
     */
    public static void loadHorizontalImage(Context context, String url, ImageView iv) {
        try {
            if (context != null)
                Glide.with(context).load(url).placeholder(R.mipmap.heng_moren).error(R.mipmap.heng_moren).thumbnail(0.2f).into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadVerticalImage(Context context, String url, ImageView iv) {
        try {
            if (context != null)
                Glide.with(context).load(url).placeholder(R.mipmap.shu_moren).error(R.mipmap.shu_moren).thumbnail(0.3f).into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadAvatar(Context context, String url, ImageView iv) {
        com.hss01248.image.ImageLoader.with(context).url(url).placeHolder(R.mipmap.touxiang_img, false).widthHeight(250, 150).asCircle(R.color.colorAccent).into(iv);

    }


}
