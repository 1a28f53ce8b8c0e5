/*
 * Glide module that sets the bitmap decode format and sends Glide's URL loads through an OkHttp
 * client with its own timeouts.
 */
package com.lordavex.mobile.normal.skin.bean;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 重写GlideModule，此类会在首次读取GlideImage时自动调用，并接管okhttp；
 * 作用：修改glideLoad在进行网络获取时使用okhttp获取
 */
public class MyGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 uses four bytes per pixel, so a 1000x1000 image takes about 4 MB, twice what
        // two-byte RGB_565 would need.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Connecting and reading may each wait up to 20 seconds before failing. Failed connections
        // are retried by the client itself.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        // Registering this factory for GlideUrl to InputStream makes network image fetches use the
        // client built above, with its 20-second timeouts and retry.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
