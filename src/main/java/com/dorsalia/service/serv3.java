/*
 * Third multiple-popup slot: opened marks servic3 taken; closed, run once per shown window from
 * onDestroy, frees it and lowers counter.
 */
package com.dorsalia.service;

import com.dorsalia.inputgallary.gallery.GalleryActivityNew;

/**
 * Multiple popup number 3.
 */
public class serv3 extends PopupService {
    public static String previous_url_service3;

    @Override
    void opened(String url) {
        previous_url_service3 = url;
        GalleryActivityNew.servic3 = false;
    }

    @Override
    void closed() {
        previous_url_service3 = null;
        GalleryActivityNew.servic3 = true;
        GalleryActivityNew.counter--;
    }
}
