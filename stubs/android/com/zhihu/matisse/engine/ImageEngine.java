// Small stand-in for Matisse (com.zhihu.matisse), written for this project.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Draws picked images. The system picker draws its own grid, so only loadImage is kept. */
public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
