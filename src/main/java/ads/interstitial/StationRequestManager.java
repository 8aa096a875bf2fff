package ads.interstitial;

import android.content.Context;
import android.os.RemoteException;

import app.settings.AppSettings;

import d5.g_2;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import k5.i2_2;
import k5.j2_2;
import k5.l2_2;
import k5.m2_2;
import k5.o_2;

import l6.f90;
import l6.fs;
import l6.lq;
import l6.m00;
import l6.w80;
import l6.wq;

import brivorio.miradiobr.R;

import support.AppConfig;

/**
 * Holds the current interstitial, whether initialisation finished, and the counters used to space
 * out shows.
 */
public final class StationRequestManager {
	 
	 public static StationRequestManager instance;
	
	 public n5.a_2 interstitialAd;
	 public g_2 loader;
	 public boolean initialized;
	 public boolean loadFailed;
	 public int impressions;
	 public int attempts;
	
	 public StationRequestManager () {
	 	super();
	 	interstitialAd  = null;
	 	initialized = false;
	 	loadFailed = false;
	 	impressions = 0;
	 	attempts = 0;
	 }
	 
	 public final void initialize(Context context) {
	     // Until AdsInitializer sets initialized, every call resets the counters, and a call made
	     // while c is set queues another AdsInitializer.
	     if (!this.initialized) {
	          this.attempts = 0;
	          this.impressions = 0;
	
	          AdsInitializer flow2Function = new AdsInitializer(this, context);
	          m2_2 mobileAdsSettingManager = m2_2.b();
	          Object lock = mobileAdsSettingManager.a;
	          
	          synchronized (lock) {
	        	  // With c set the callback is only queued; with d set it runs at once; otherwise
	        	  // c is set and this call goes on to start initialisation.
	        	  if(mobileAdsSettingManager.c) { 
	        		  mobileAdsSettingManager.b.add(flow2Function);
	        		  return;
	        	  }
	        	  else if(mobileAdsSettingManager.d){
	        		  mobileAdsSettingManager.a();
	        		  // Runs on the calling thread while the lock is still held.
	        		  flow2Function.a();
	        		  return;
	        	  }
	        	  else {
	        		  mobileAdsSettingManager.c = true;
	        		  mobileAdsSettingManager.b.add(flow2Function);
	        	  }
	          }

	          if(context == null) {
	              throw new IllegalArgumentException("Context cannot be null.");
	          }

	          Object object0 = mobileAdsSettingManager.e;
	          synchronized(object0) {
	              try {
	                  mobileAdsSettingManager.e(context);
	                  mobileAdsSettingManager.f.k2(new l2_2(mobileAdsSettingManager));
	                  mobileAdsSettingManager.f.g4(new m00());
	                  mobileAdsSettingManager.g.getClass();
	                  mobileAdsSettingManager.g.getClass();
	              } catch (RemoteException remoteException) {
	                  f90.h("MobileAdsSettingManager initialization failed", remoteException);
	              }
	              wq.b(context);
	              // Both flags must be true to leave the calling thread; the first pair uses
	              // w80.a, the second w80.b, else it runs inline.
	              if(((Boolean)fs.a.e()).booleanValue() && ((Boolean)o_2.d.c.a(((lq)wq.Y7))).booleanValue()) {
	                  f90.b("Initializing on bg thread");
	                  w80.a.execute(new i2_2(mobileAdsSettingManager, context, flow2Function));
	              } else if(((Boolean)fs.b.e()).booleanValue() && ((Boolean)o_2.d.c.a(((lq)wq.Y7))).booleanValue()) {
	                  w80.b.execute(new j2_2(mobileAdsSettingManager, context, flow2Function));
	              } else {
	                  f90.b("Initializing on calling thread");
	                  mobileAdsSettingManager.d(context);
	              }
	          }
	     }
	 }
	
	 /**
	  * Always false while no ad is loaded.
	  */
	 public final boolean shouldShowInterstitial(Context context) {
	     boolean flag = false;
	     if (this.interstitialAd != null) {
	
	          boolean flag2;
	          long l = Calendar.getInstance().getTimeInMillis();
	          AppSettings appSettings = AppSettings.getInstance();
	          // -1 means the time has not been read yet; a missing key gives 0, so a first run
	          // counts as long ago.
	          if (appSettings.lastAlarmMillis == -1L) {
	              appSettings.lastAlarmMillis = k1.a_2.a(context).getLong("UltimoInterstitial", 0L);
	          }
	          long difference = l - appSettings.lastAlarmMillis;
	          // toMinutes truncates: a last show at 12:00:00 and now 12:09:59 give 9 minutes,
	          // still under ten.
	          long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
	
	          // Allowed after ten minutes since the last one, after ten attempts, or before any impression.
	          if (this.attempts < 10) {
	              if (minutes < 10) {
	                  flag2 = false;
	              } else {
	                  flag2 = true;
	              }
	          }
	          else {
	        	  flag2 = true;
	          }
	          boolean flag3 = this.impressions == 0;
	          // With non-short-circuit |, both sides are already computed, so the result matches
	          // ||.
	          flag = flag3 | flag2;
	     }
	
	     return flag;
	}
	
	/**
	 * Starts a load only after initialisation and only while no ad is held.
	 */
	public final void loadInterstitial(Context context) {
	
	     if((this.initialized) && (this.interstitialAd == null)) {
	          // Reset here; InterstitialLoadCallback sets it again if this attempt fails.
	          this.loadFailed = false;
	
	          String adUnitId = "";
	
	          // getFlavor must not return null, since switching on a null String throws; unlisted
	          // flavors keep the initial id.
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
	
	          d5.e_2 adRequest = new d5.e_2(new d5.e_2.a_2());
	          InterstitialLoadCallback adLoadCallback = new InterstitialLoadCallback(this, context);
	          // The outcome arrives in InterstitialLoadCallback: f stores the ad, d records the
	          // failure.
	          n5.a_2.b(context, adUnitId, adRequest, adLoadCallback);
	     }
	}

	/**
	 * Created lazily without locking; two threads calling first at once could each create an
	 * instance.
	 */
	public static StationRequestManager getInstance() {
		if(instance == null) instance = new StationRequestManager();
		
		return instance;
	}
	
}
