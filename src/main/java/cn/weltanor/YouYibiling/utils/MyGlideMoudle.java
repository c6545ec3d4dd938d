/*
 * Glide module on the OkHttp integration that stores Glide's request on views under
 * R.id.glide_tag_id, leaving each view's own setTag free, and asks for ARGB_8888 decoding.
 */
package cn.weltanor.YouYibiling.utils;

import android.content.Context;

import cn.weltanor.YouYibiling.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;

public class MyGlideMoudle extends OkHttpGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_tag_id);
        // 设置解码格式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
