/*
 * A VideoView whose surface buffer can be pinned to a fixed pixel size; the constructors only pass
 * through.
 */
package com.dorsalia.floatingplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VodView extends VideoView {
    public VodView(Context context) {
        super(context);
    }

    public VodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFixedVideoSize(int width, int height) {
        // The surface keeps this buffer size and is scaled to the view's bounds.
        getHolder().setFixedSize(width, height);
    }
}
