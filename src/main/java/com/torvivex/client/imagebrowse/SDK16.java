/*
 * Wraps View.postOnAnimation, available from API 16, so callers can schedule a runnable for the
 * next animation frame.
 */
package com.torvivex.client.imagebrowse;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 
 * API 16 的 postOnAnimation 调用封装
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
