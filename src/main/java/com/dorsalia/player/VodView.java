package com.dorsalia.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Implements a VideoView that can be resized
 */
public class VodView extends VideoView {

    public VodView(Context context) {
        super(context);
    }

    public VodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodView(Context context, AttributeSet ats, int defStyle) {
        super(context, ats, defStyle);
    }

    /**
     * Sets or changes the fixed size of the video surface.
     * @param width surface width
     * @param height surface height
     */
    public void setFixedVideoSize(int width, int height) {
        // Fixes the surface buffer size; the view's own layout size is set separately and the
        // buffer is scaled to it.
        getHolder().setFixedSize(width, height);
    }

}
