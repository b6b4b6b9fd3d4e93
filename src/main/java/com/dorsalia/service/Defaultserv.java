package com.dorsalia.service;

import com.dorsalia.inputgallary.gallery.GalleryActivityNew;

/**
 * The single popup of popup mode, playing the gallery's pick.
 */
public class Defaultserv extends PopupService {
    public static String previous_url_service4;
    /**
     * The running popup, null when there is none.
     */
    public static Defaultserv ConDefSer;

    @Override
    void opened(String url) {
        ConDefSer = this;
        previous_url_service4 = url;
    }

    @Override
    void closed() {
        ConDefSer = null;
        previous_url_service4 = null;
    }
}
