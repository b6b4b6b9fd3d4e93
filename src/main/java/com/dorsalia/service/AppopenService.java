package com.dorsalia.service;

import com.dorsalia.appopen.Appopen;

/**
 * The popup for a video that another app opened with this one.
 */
public class AppopenService extends PopupService {
    @Override
    String url() {
        return Appopen.url_app_video;
    }
}
