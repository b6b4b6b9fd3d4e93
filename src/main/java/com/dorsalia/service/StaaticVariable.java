package com.dorsalia.service;

public class StaaticVariable {
    /**
     * Set once either home button has opened the gallery.
     */
    public static boolean firstActivitybuttonClicked = false;
}
