/*
 * Second multiple-popup slot: opened marks servic2 taken; closed, run once per shown window from
 * onDestroy, frees it and lowers counter.
 */
package com.dorsalia.service;

import com.dorsalia.inputgallary.gallery.GalleryActivityNew;

/**
 * Multiple popup number 2.
 */
public class serv2 extends PopupService {
    public static String previous_url_service2;

    @Override
    void opened(String url) {
        previous_url_service2 = url;
        GalleryActivityNew.servic2 = false;
    }

    @Override
    void closed() {
        previous_url_service2 = null;
        GalleryActivityNew.servic2 = true;
        GalleryActivityNew.counter--;
    }
}
