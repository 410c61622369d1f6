/*
 * Lacks the SDK's other hooks, such as onAdOpened.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (the SDK can't be had here): the app overrides its hooks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
