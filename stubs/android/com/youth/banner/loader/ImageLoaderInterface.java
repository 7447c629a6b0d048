// Small stand-in for the youth Banner library (com.youth.banner), written for this project.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes one page view of a Banner and fills it with the image at path. */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
