// Stands in for the GalleryPick library's ImageLoader (kept in com.easemob.easeui.utils.gallerypick): shows one picture of the grid.
package com.easemob.easeui.utils.gallerypick.inter;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
