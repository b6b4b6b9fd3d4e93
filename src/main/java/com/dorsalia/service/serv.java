/*
 * First multiple-popup slot: playing marks servic1 taken, closing frees it and lowers counter, and
 * each resize publishes the window height.
 */
package com.dorsalia.service;

import com.dorsalia.inputgallary.gallery.GalleryActivityNew;

/**
 * The first of the multiple popups.
 */
public class serv extends PopupService {
    public static String previous_url_service1;
    /**
     * The window's height in pixels.
     */
    public static int videoHeight;

    @Override
    void resize(int width) {
        super.resize(width);
        videoHeight = params.height;
    }

    @Override
    void opened(String url) {
        previous_url_service1 = url;
        GalleryActivityNew.servic1 = false;
    }

    @Override
    void closed() {
        previous_url_service1 = null;
        // Zero tells readers no first popup is showing.
        videoHeight = 0;
        GalleryActivityNew.servic1 = true;
        GalleryActivityNew.counter--;
    }
}
