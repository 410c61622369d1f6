/*
 * Base for ad listeners: the three callbacks are no-ops for subclasses to override, and a plain
 * boolean records whether an ad is awaited.
 */
package com.vungle.mediation;

abstract class VungleListener {

    void onAdEnd(final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
    }

    void onAdStart() {
    }

    void onAdAvailable() {
    }

    private boolean waitingForAd;

    public boolean isWaitingForAd() {
        return waitingForAd;
    }

    public void waitForAd() {
        waitingForAd = true;
    }

    public void clearWaitForAd() {
        waitingForAd = false;
    }

}
