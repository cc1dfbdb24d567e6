/*
 * Configures Glide when the library loads this module: applyOptions changes the global decoding
 * preference, and registerComponents adds no custom loaders or decoders.
 */
package com.mivorio.dev616791.app967422;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
    implements GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Sets the default image decoding format to ARGB_8888 in Glide.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
