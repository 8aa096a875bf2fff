/*
 * Keeps one shared state for interstitial ads. initialize hands an AdsInitializer to MobileAds,
 * and when that completes it marks the manager initialized and calls loadInterstitial, whose
 * callback stores the ad in interstitialAd. The ad's full-screen callback counts impressions. On
 * dismissal it clears the ad, records the show time and loads the next one. shouldShowInterstitial
 * combines the held ad, the impression count and the last show time to decide whether a show is
 * allowed.
 */
package ads.interstitial;

import android.content.Context;
import android.preference.PreferenceManager;

import app.settings.AppSettings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import brivorio.miradiobr.R;

import support.AppConfig;

public final class AdManager {
	 
	 public static AdManager instance;
	
	 /**
	  * Set by InterstitialLoadCallback.onAdLoaded and cleared on dismissal, failed show or failed
	  * load; loadInterstitial acts only while it is null.
	  */
	 public InterstitialAd interstitialAd;
	 public AdView bannerView;
	 /**
	  * Set by AdsInitializer when the SDK finishes; until then loadInterstitial does nothing and
	  * initialize keeps resetting the counters.
	  */
	 public boolean initialized;
	 public boolean loadFailed;
	 /**
	  * Raised by onAdShowedFullScreenContent and reset by initialize; while it is zero,
	  * shouldShowInterstitial ignores the time gap.
	  */
	 public int impressions;
	 public int attempts;
	
	 public AdManager () {
	 	super();
	 	interstitialAd  = null;
	 	initialized = false;
	 	loadFailed = false;
	 	impressions = 0;
	 	attempts = 0;
	 }
	 
	 public final void initialize(Context context) {
	     // Until AdsInitializer sets initialized, every call resets the counters and hands another
	     // AdsInitializer to the SDK.
	     if (!this.initialized) {
	          this.attempts = 0;
	          this.impressions = 0;
	
	          AdsInitializer initializer = new AdsInitializer(this, context);
	          MobileAds.initialize(context, initializer);
	     }
	 }
	
	 public final boolean shouldShowInterstitial(Context context) {
	     boolean show = false;
	     if (this.interstitialAd != null) {
	
	          boolean gapElapsed;
	          long nowMillis = Calendar.getInstance().getTimeInMillis();
	          AppSettings appSettings = AppSettings.getInstance();
	          // -1 means the in-memory time has not been read yet, so the stored time is loaded
	          // once; with none stored it becomes 0, which makes the gap count as elapsed.
	          if (appSettings.lastInterstitialMillis == -1L) {
	              appSettings.lastInterstitialMillis = PreferenceManager.getDefaultSharedPreferences(context).getLong("UltimoInterstitial", 0L);
	          }
	          long difference = nowMillis - appSettings.lastInterstitialMillis;
	          // The conversion truncates: a difference of 599,999 ms gives 9 minutes, which is not
	          // yet allowed, while 600,000 ms gives 10.
	          long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
	
	          // Allowed after ten minutes since the last one, after ten attempts, or before any impression.
	          if (this.attempts < 10) {
	              if (minutes < 10) {
	                  gapElapsed = false;
	              } else {
	                  gapElapsed = true;
	              }
	          }
	          else {
	        	  gapElapsed = true;
	          }
	          boolean noImpressions = this.impressions == 0;
	          show = noImpressions | gapElapsed;
	     }
	
	     return show;
	}
	
	public final void loadInterstitial(Context context) {
	
	     if((this.initialized) && (this.interstitialAd == null)) {
	          // Cleared so that loadFailed reflects only this new attempt.
	          this.loadFailed = false;
	
	          String adUnitId = "";
	
	          // Each flavor has its own ad unit id resource; a flavor not listed here leaves
	          // adUnitId at its initial value.
	          switch (AppConfig.getFlavor()) {
				case "miRadio_AR":
					adUnitId = context.getResources().getString(R.string.id_interstitial_AR);
					break;
				case "miRadio_CL":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_CL);
		              break;
				case "miRadio_ES":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_ES);
		              break;
				case "miRadio_BR":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_BR);
		              break;
				case "miRadio_MX":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_MX);
		              break;
				case "miRadio_IT":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_IT);
		              break;
				case "miRadio_DE":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_DE);
		              break;
				case "miRadio_IE":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_IE);
		              break;
				case "miRadio_PT":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_PT);
		              break;
				case "miRadio_UK":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_UK);
		              break;
				case "miRadio_CO":
					 adUnitId = context.getResources().getString(R.string.id_interstitial_CO);
		              break;
	          }
	
	          AdRequest adRequest = new AdRequest.Builder().build();
	          InterstitialLoadCallback adLoadCallback = new InterstitialLoadCallback(this, context);
	          // The outcome arrives in InterstitialLoadCallback: onAdLoaded stores the ad,
	          // onAdFailedToLoad records the failure.
	          InterstitialAd.load(context, adUnitId, adRequest, adLoadCallback);
	     }
	}

	/**
	 * Created on the first call and shared by every later call.
	 */
	public static AdManager getInstance() {
		if(instance == null) instance = new AdManager();
		
		return instance;
	}
	
}
