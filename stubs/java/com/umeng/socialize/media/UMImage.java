package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/*
 * Stand-in for Umeng socialize's share image. The stand-in share service sends nothing, so the
 * image file is not read.
 */
public class UMImage {

    public UMImage(Context context, File file) {
    }
}
