package com.mivorio.dev616791.app967422;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
    implements a
{
    /**
     * ARGB_8888 stores four bytes per pixel, against two for RGB_565.
     */
    @Override
    public final void a(f_2 builder) {
        // Sets the default image decoding format to ARGB_8888 in Glide.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
