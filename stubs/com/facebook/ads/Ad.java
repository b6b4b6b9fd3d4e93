// Stand-in for the Audience Network ad SDK, which no registry here serves: it serves no ad.
package com.facebook.ads;

/** An ad unit of the stand-in SDK. */
public interface Ad {
}
