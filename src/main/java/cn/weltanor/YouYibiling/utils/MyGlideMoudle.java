package cn.weltanor.YouYibiling.utils;

import android.content.Context;

import cn.weltanor.YouYibiling.R;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;

public class MyGlideMoudle extends OkHttpGlideModule {
    @Override
    public void a(Context context, g_2 glide) {

    }

    @Override
    public void a(Context context, h_2 builder) {
        // Uses a dedicated view id for Glide's view tag so it does not conflict with other setTag
        // uses.
        com.bumptech.glide.g.b.k.a(R.id.glide_tag_id);
        // 设置解码格式
        builder.a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);
    }
}
