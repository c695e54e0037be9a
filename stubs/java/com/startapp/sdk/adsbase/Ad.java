/* Stand-in for the StartApp SDK (an ad service, not rebuilt): every load fails on the main thread. */
package com.startapp.sdk.adsbase;

public class Ad {
}
