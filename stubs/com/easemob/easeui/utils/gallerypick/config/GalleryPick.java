// Stands in for the GalleryPick library's GalleryPick (kept in com.easemob.easeui.utils.gallerypick): opens the picture picker.
package com.easemob.easeui.utils.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.easemob.easeui.utils.gallerypick.activity.GalleryPickActivity;

public class GalleryPick {
    private static GalleryPick instance;
    private GalleryConfig galleryConfig;

    public static synchronized GalleryPick getInstance() {
        if (instance == null) {
            instance = new GalleryPick();
        }
        return instance;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    /** Tells the callback the picker starts, then shows it over the given screen. */
    public void open(Activity activity) {
        if (galleryConfig.getIHandlerCallBack() != null) {
            galleryConfig.getIHandlerCallBack().onStart();
        }
        activity.startActivity(new Intent(activity, GalleryPickActivity.class));
    }
}
