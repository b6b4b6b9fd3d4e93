// Stand-in for the Audience Network ad SDK, which no registry here serves: it serves no ad.
package com.facebook.ads;

/** Banner sizes, in dp. */
public enum AdSize {
    BANNER_320_50
}
