// Stands in for the GalleryPick library's GlideLoader (kept in com.easemob.easeui.utils.gallerypick): pictures loaded by Glide.
package com.easemob.easeui.utils.gallerypick.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.utils.gallerypick.inter.ImageLoader;

import java.io.File;

public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).centerCrop().into(imageView);
    }
}
