// Small stand-in for the youth Banner library (com.youth.banner), written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index into the list given to setImages. */
    void OnBannerClick(int position);
}
