/*
 * Keeps one lazily created instance that owns two interstitial ads, a standard one and a video
 * one. init creates both and starts loading the standard ad; refreshAds starts a load when an ad
 * is neither loaded nor loading, or runs init when an ad is missing; showAd shows whichever ad is
 * ready. init, refreshAds and showAd all return early when AppConfig.premiumEnabled is set.
 */
package com.alvovan.util;

import android.app.Activity;

import com.alvovan.videokit.AppConfig;
import com.cutvideo.maker.setting.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

  private static InterstitialAdManager instance = null;
  private InterstitialAd interstitialAd = null;
  private InterstitialAd videoInterstitialAd = null;

  protected InterstitialAdManager() {
  }

  public static InterstitialAdManager getInstance() {
    // Outside the package and subclasses this is the only way to obtain an instance, since the
    // constructor is protected.
    if (instance == null) {
      instance = new InterstitialAdManager();
    }
    return instance;
  }

  private void loadAd() {
    try {
      // need to set on every call whenever we wish to load an ad
      AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("9094453E25B01FEE8D917B997962063E")
        .addTestDevice("76D5366A1351E95DFFFE09EACAD95F6A")
        .build();

      // Before init the field is null and no request is made.
      if (interstitialAd != null) {
        interstitialAd.loadAd(adRequest);
      }
    } catch (Throwable t) {
      AppLog.error("InterstitialAdManager.loadAd: " + t.toString());
    }
  }

  private void loadVideoAd() {
    try {
      // need to set on every call whenever we wish to load an ad
      AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("9094453E25B01FEE8D917B997962063E")
        .addTestDevice("76D5366A1351E95DFFFE09EACAD95F6A")
        .build();

      if (videoInterstitialAd != null) {
        videoInterstitialAd.loadAd(adRequest);
      }
    } catch (Throwable t) {
      AppLog.error("InterstitialAdManager.loadVideoAd: " + t.toString());
    }
  }

  public void init(final Activity activity) {

    if (AppConfig.premiumEnabled) {
      // do not show ads for premium version
      return;
    }

    AppLog.debug("InterstitialAdManager.init");

    // Both ads use the application context rather than the activity; a repeated init replaces both
    // objects and drops their load state.
    interstitialAd = new InterstitialAd(activity.getApplicationContext());
    videoInterstitialAd = new InterstitialAd(activity.getApplicationContext());

    // listener to new ad events
    interstitialAd.setAdListener(new AdListener() {

      @Override
      public void onAdLoaded() {
        AppLog.debug("InterstitialAdManager.onAdLoaded");
        super.onAdLoaded();
      }

      // After the standard ad is dismissed a new request starts at once, so a fresh ad can be
      // ready for the next showAd.
      @Override
      public void onAdClosed() {
        AppLog.debug("InterstitialAdManager.onAdClosed");

        try {
          // need to set on every call whenever we wish to load an ad
          AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("9094453E25B01FEE8D917B997962063E")
            .addTestDevice("76D5366A1351E95DFFFE09EACAD95F6A")
            .build();

          if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
          }
          super.onAdClosed();
        } catch (Throwable t) {
          AppLog.error("InterstitialAdManager.onAdClosed: " + t.toString());
        }
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        AppLog.debug("InterstitialAdManager.onAdFailedToLoad, errorCode: " + errorCode);
        super.onAdFailedToLoad(errorCode);
      }
    });

    // Ad unit ids come from string resources and are set before the loadAd call below.
    interstitialAd.setAdUnitId(activity.getString(R.string.admob_unit_id_interstitial));
    videoInterstitialAd.setAdUnitId(activity.getString(R.string.admob_unit_id_interstitial_video));

    // Only the standard ad is loaded here; the video ad is loaded through refreshAds with video
    // set.
    loadAd();

    if (TimeFormat.videoAdsEnabled(activity)) {
    }
  }

  public void refreshAds(Activity activity, boolean video) {
    if (AppConfig.premiumEnabled) {
      // do not show ads for premium version
      return;
    }

    // Skips the request while an ad is loaded or a load is in flight, so repeated refreshes do not
    // restart it.
    if (interstitialAd != null && interstitialAd.isLoaded() == false && interstitialAd.isLoading() == false) {
      loadAd();
    } else if (interstitialAd == null) {
      init(activity);
    }
    // The video ad is refreshed only when the caller asks for it and TimeFormat.videoAdsEnabled
    // allows it.
    if (video && TimeFormat.videoAdsEnabled(activity)) {
      if (videoInterstitialAd != null && videoInterstitialAd.isLoaded() == false && videoInterstitialAd.isLoading() == false) {
        loadVideoAd();
      } else if (videoInterstitialAd == null) {
        init(activity);
      }
    }
  }

  /**
   * Shows a loaded ad, the video ad first when allowed.
   *
   * @return true if an ad was shown
   */
  public boolean showAd(boolean allowVideoAds) {
    if (AppConfig.premiumEnabled) {
      // do not show ads for premium version
      return false;
    }

    boolean isAdShown = true;
    try {
      // The video ad wins when allowed and ready; otherwise the standard ad is tried.
      // AdShowHelper.onAdShown runs before show, so it is recorded even if show then throws.
      if (allowVideoAds && videoInterstitialAd != null && videoInterstitialAd.isLoaded()) {
        AdShowHelper.onAdShown();
        videoInterstitialAd.show();
        AppLog.debug("InterstitialAdManager.showAd, showing video ad.");
      } else if (interstitialAd != null && interstitialAd.isLoaded()) {
        AdShowHelper.onAdShown();
        interstitialAd.show();
        AppLog.debug("InterstitialAdManager.showAd, showing ad.");
      } else {
        AppLog.warn("InterstitialAdManager.showAd, ad not loaded!");
        isAdShown = false;
      }
    } catch (Throwable t) {
      // Any failure, including one from show, reports false to the caller.
      isAdShown = false;
      AppLog.error("InterstitialAdManager.showAd: " + t.toString());
    }
    return isAdShown;
  }
}
