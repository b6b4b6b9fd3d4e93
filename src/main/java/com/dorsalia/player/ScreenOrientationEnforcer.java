package com.dorsalia.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Forces landscape orientation by adding an invisible overlay view.
 */
public class ScreenOrientationEnforcer {
    
    /**
     * Zero-size view whose only purpose is to carry the orientation request while it is attached.
     */
    private final View view;
    private final WindowManager windows;

    public ScreenOrientationEnforcer(Context context) {
        windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new View(context);
    }

    private WindowManager.LayoutParams generateLayout() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay is transparent, not focusable and not touchable, so it never takes input
        // from the screen below.
        // Apps may not add toast windows from 7.1.1 on, nor phone windows from 8.0 on.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = 0;
        params.height = 0;
        params.format = PixelFormat.TRANSPARENT;
        params.alpha = 0;
        // The landscape request only applies while the view is attached.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        return params;
    }

    public void start() {
        try {
            // If the window is rejected, the failure is swallowed and no orientation is enforced.
            windows.addView(view, generateLayout());
            view.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {
        }
    }

    public void stop() {
        // isAttachedToWindow needs KitKat; below it stop must only follow a successful start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            windows.removeView(view);
        } else if (view.isAttachedToWindow()) {
            windows.removeView(view);
        }
    }
}
