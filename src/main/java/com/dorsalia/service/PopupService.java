package com.dorsalia.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.dorsalia.floatingplayer.VodView;
import com.dorsalia.inputgallary.gallery.GalleryActivityNew;
import com.valvatia.videopopup.R;

/**
 * A floating window over other apps that plays one video: a pinch resizes it, a drag moves it and
 * the close control removes it and stops the service. Started again, it plays the new video in
 * the same window. Subclasses keep their own statics.
 */
public abstract class PopupService extends Service {
    WindowManager windowManager;
    View popupView;
    VodView vodView;
    WindowManager.LayoutParams params;

    /**
     * The video to play when started: the gallery's pick, unless a subclass says otherwise.
     */
    String url() {
        return GalleryActivityNew.videourl;
    }

    /**
     * Called with the url once it plays.
     */
    void opened(String url) {
    }

    /**
     * Called when the window is gone.
     */
    void closed() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (popupView == null) {
            showWindow();
        }
        String url = url();
        vodView.setVideoPath(url);
        vodView.start();
        opened(url);
        return START_NOT_STICKY;
    }

    private void showWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        vodView = (VodView) popupView.findViewById(R.id.popupVideo);
        params = new WindowManager.LayoutParams(0, 0, Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        resize(getResources().getDisplayMetrics().widthPixels / 2);
        popupView.findViewById(R.id.popupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        vodView.setOnTouchListener(new MoveAndPinchListener());
        windowManager.addView(popupView, params);
    }

    /**
     * Sizes the window and the video surface to width at 16:9, between a quarter of the screen's
     * width and all of it.
     */
    void resize(int width) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        params.width = Math.max(screenWidth / 4, Math.min(width, screenWidth));
        params.height = params.width * 9 / 16;
        vodView.setFixedVideoSize(params.width, params.height);
    }

    @Override
    public void onDestroy() {
        if (popupView != null) {
            windowManager.removeView(popupView);
            popupView = null;
            closed();
        }
        super.onDestroy();
    }

    /**
     * One finger moves the window; two pinch it larger or smaller.
     */
    class MoveAndPinchListener implements View.OnTouchListener {
        private float touchX, touchY;
        private int windowX, windowY;
        private final ScaleGestureDetector pinch = new ScaleGestureDetector(PopupService.this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        resize((int) (params.width * detector.getScaleFactor()));
                        windowManager.updateViewLayout(popupView, params);
                        return true;
                    }
                });

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            pinch.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchX = event.getRawX();
                touchY = event.getRawY();
                windowX = params.x;
                windowY = params.y;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                params.x = windowX + (int) (event.getRawX() - touchX);
                params.y = windowY + (int) (event.getRawY() - touchY);
                windowManager.updateViewLayout(popupView, params);
            }
            return true;
        }
    }
}
