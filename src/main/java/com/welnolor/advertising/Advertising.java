/*
 * Coordinates the four ad networks as one lazily created singleton. onCreate reads a priority list
 * for each ad format from the game configuration, builds a Mediation for each format, and gives
 * every non-tracking network the configuration and a shared loading listener. That listener counts
 * fetch results against mLoadTotal and reports progress through the Adp listener. Once all counted
 * loads have answered, it runs onComplete, which may open the in-out interstitial and the banner.
 * Show, hide, fetch and availability calls pick networks by case-insensitive name and capability
 * interface, and the lifecycle methods forward each Activity callback to every network.
 */
package com.welnolor.advertising;

import android.os.Handler;
import android.util.Log;

import com.welnolor.Adp;
import com.welnolor.advertising.interfaces.IAdvertising;
import com.welnolor.advertising.interfaces.IBanner;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.advertising.interfaces.IInterstitial;
import com.welnolor.advertising.interfaces.ITracking;
import com.welnolor.advertising.interfaces.IVideo;
import com.welnolor.advertising.mediation.Mediation;
import com.welnolor.advertising.mediation.interfaces.IRunnableMediation;
import com.welnolor.model.Games;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Advertising {
	public final static String TAG = "Advertising";
    
	/**************************************************************************/
	// Singleton pattern implementation
	private static Advertising mInstance = null;
	
	/**
	 * Returns the shared instance and creates it on the first call; the null check is repeated
	 * inside the class lock so that two threads passing the outer check together do not each
	 * create an object.
	 */
	public static Advertising getInstance(){
		
		//Gera uma sincronização dos Threads, impede o acesso ao bloco
		//Enquanto outro Thread estiver executando nele
		if(mInstance == null) {
			synchronized(Advertising.class) {
				if(mInstance == null){
					mInstance = new Advertising();
				}
	        }
	     }
		
	    return mInstance;
	}
	/**************************************************************************/
	
	private Mediation mMediationInOut;
	/**
	 * The mediations stay null until onCreate builds them, and any that come after a parsing
	 * failure there stay null, so every show method checks for null first.
	 */
	private Mediation mMediationInterstitial;
	private Mediation mMediationVideo;
	private Mediation mMediationBanner;
	
	private IEvent mEventInterstital = null;
	private final Handler mHandler = new Handler();
	private final Object mLock = new Object();
	/**
	 * Network names in the order mediation should try them, parsed from JSON arrays in the
	 * configuration; an empty configuration string keeps the empty default list.
	 */
	private List<String> mPriorityInOut = new ArrayList<>();
	private List<String> mPriorityInterstitial = new ArrayList<>();
	private List<String> mPriorityVideo = new ArrayList<>();
	private List<String> mPriorityBanner = new ArrayList<>();
	private boolean mOpenActivity = false;
	
	/**
	 * mLoadTotal is raised only by addLoad, and mLoading by each fetch success or failure seen by
	 * mEventLoading; their ratio is the loading progress.
	 */
	private int mLoadTotal = 0;
	private int mLoading = 0;
	/**
	 * Counts non-forced interstitial requests so that showMediationInterstitial shows only every
	 * Nth one.
	 */
	private int mFrequencyInterstitial = 0;
	
	/**
	 * Every network loop walks this fixed order, so if two entries share a name, the earlier one
	 * answers the availability checks.
	 */
	private IAdvertising[] mAdvertisings = {
			AdvertisingAdMobile.getInstance(),
			AdvertisingAudienceNetwork.getInstance(),
			AdvertisingUnityAds.getInstance(),
			AdvertisingVungle.getInstance()   };

	
	/**
	 * Shared listener handed to each network in onCreate; only fetch results move the counter,
	 * while other event types just trigger a progress report.
	 */
	private IEvent mEventLoading = new IEvent() {

		@Override
		public void CallbackResult(Event event) {
			switch (event.getType()) {
				case FetchSuccess:
				case FetchFailed:
					mLoading++;
					break;
			}
			
			Log.d(TAG, "class " + getClass().getName() + "\n AdpListener.onLoadingChange(float progress)\n Progress = " + (float)mLoading/mLoadTotal);  //Info progresso load

			if(Adp.getListener() != null){
				// Reports the larger of this object's progress and Adp's own; for example, with 4
				// counted loads and 3 results, this side gives 0.75.
				Adp.getListener().onLoadingChange(Math.max(getLoadingProgress(), Adp.getLoadingProgress()));
			}
			
			// Once every counted load has answered, the events are detached first so that late
			// callbacks no longer move mLoading, and then each network's state is logged.
			if(mLoading >= mLoadTotal ){
				clearAllEvents();
				
				Status();
				
				// Adp can hold back completion, but the listener is told that loading is complete
				// either way.
				if (Adp.isAllowComplete()) {
					onComplete(Adp.getGameConfiguration());
				} else {
					Log.d(TAG, "class " + getClass().getName() + "\n Adp loading complete, wait active flag allow complete.");
				}
                if(Adp.getListener() != null){
                    Adp.getListener().onLoadingComplete();
                }
			}
		}
	};
	
	
	
	public void onCreate(Games config){
		try {
			Log.e(TAG, "class " + getClass().getName() + "\n onCreate(Games config)");
			// TypeToken captures the generic List<String> type that Gson needs to build a typed
			// list from each priority string.
			Type type = new TypeToken<List<String>>(){}.getType();
			
			// Para cada Item do JSON, jogue para um espaço da memória definido por:
			// mPriorityInOut, mPriorityInterstitial, mPriorityVideo, mPriorityBanner através da função .fromJson() Com o parâmetro type.
			if(!config.getPriority_inout().isEmpty()) mPriorityInOut = (new Gson()).fromJson(config.getPriority_inout(), type);
			if(!config.getPriority_interstitial().isEmpty()) mPriorityInterstitial = (new Gson()).fromJson(config.getPriority_interstitial(), type);
			if(!config.getPriority_video().isEmpty()) mPriorityVideo = (new Gson()).fromJson(config.getPriority_video(), type);
			if(!config.getPriority_banner().isEmpty()) mPriorityBanner = (new Gson()).fromJson(config.getPriority_banner(), type);
			// Each mediation calls back with the name of the network it chose and the caller's
			// event, and the callback dispatches to the show method for that name.
			mMediationInOut = new Mediation("InOut", mPriorityInOut, new IRunnableMediation() {
				@Override
				public void run(Mediation mediation) {
					showInterstitial(mediation.getAdvertising(), mediation.getEvent());
				}
			});
			
			mMediationInterstitial = new Mediation("Interstitial", mPriorityInterstitial, new IRunnableMediation() {
				@Override
				public void run(Mediation mediation) {
					showInterstitial(mediation.getAdvertising(), mediation.getEvent());
				}
			});
			
			mMediationVideo = new Mediation("Video", mPriorityVideo, new IRunnableMediation() {
				@Override
				public void run(Mediation mediation) {
					showVideo(mediation.getAdvertising(), mediation.getEvent());
				}
			});
			
			mMediationBanner = new Mediation("Banner", mPriorityBanner, new IRunnableMediation() {
				@Override
				public void run(Mediation mediation) {
					showBanner(mediation.getAdvertising(), mediation.getEvent());
				}
			});
		} catch (Exception e) {
			// A failure here is logged and sent to Analytics, and startup continues so the
			// networks are still configured below.
			Log.e(TAG, "class " + getClass().getName() + "\n onDestroy()\n Exception Advertising", e);
			Analytics.getInstance().sendException(e);
		}
			
		// Networks that implement ITracking are skipped; the rest receive the configuration and
		// the loading listener.
		for (IAdvertising adv : mAdvertisings) {
			if(adv instanceof ITracking) continue;
			adv.onConfiguration(config);
			adv.onCreate(mEventLoading);
		}
		
		// If nothing was counted through addLoad during that loop, no fetch result will ever
		// arrive, so loading is finished here at once with progress 1.0 instead of waiting on
		// mEventLoading.
		if(mLoadTotal == 0){
			clearAllEvents();
			
			Status();
			
			Log.d(TAG, "class " + getClass().getName() + "\n onCreate(Games config)\n AdpListener.onLoadingComplete()\n Disabled all advertising.");
			Adp.mComplete = true;
			if (Adp.isAllowComplete()) {
				onComplete(Adp.getGameConfiguration());
			} else {
				Log.d(TAG, "class " + getClass().getName() + "\n Adp loading complete, wait active flag allow complete.");
			}
            if(Adp.getListener() != null){
                Adp.getListener().onLoadingChange(1.0f);
                Adp.getListener().onLoadingComplete();
            }
		} else if(Adp.getListener() != null && !Adp.mComplete) {
			// Otherwise, if Adp has not completed yet, the listener gets the starting progress.
			Log.d(TAG, "class " + getClass().getName() + "\n onCreate(Games config)\n AdpListener.onLoadingChange(float progress)\n Progress = " + (float)mLoading/mLoadTotal);  //Info progresso load
            Adp.getListener().onLoadingChange(Math.max(getLoadingProgress(), Adp.getLoadingProgress()));
        }
	}
	
	/**
	 * Detaching the events stops the networks from reporting to mEventLoading.
	 */
	public void clearAllEvents(){
		for (IAdvertising adv : mAdvertisings) {
			adv.setEvent(null);
		}
	}
	
	public void onComplete(Games config){
		Log.e(TAG, "class " + getClass().getName() + "\n onComplete(Games config)");
		// Before Adp is initialised, a call with a configuration does nothing; a null
		// configuration only marks Adp complete and shows nothing.
		if (!Adp.isInitializate() && config != null) return;
		
		Adp.mComplete = true;
		if (config == null) return;
		// The mediations are null when a priority list could not be read in onCreate.
		if(config.isInterstitial_open()) showMediationInOut(null);
		if(config.isBanner_open()) showMediationBanner(null);
	}
	
	/**
	 * Asks only the first interstitial network whose name matches case-insensitively, and returns
	 * false when none matches.
	 */
	public boolean isAvailableInterstitial(final String name) {
		boolean open = false;
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IInterstitial) || adv.getName().compareToIgnoreCase(name) != 0 ) continue;
			open = ((IInterstitial)adv).isAvailableInterstitial();
			break;
		}
		return open;
	}	
	
	/**
	 * True as soon as any interstitial network reports an ad ready.
	 */
	public boolean isAvailableInterstitial() {
		boolean open = false;
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IInterstitial) || !((IInterstitial)adv).isAvailableInterstitial()) continue;
			open = true;
			break;
		}
		return open;
	}
	
	
	
	public void showMediationInOut(IEvent event){
		if(mMediationInOut != null)  mMediationInOut.show(event);	
	}
	
	public void showMediationInterstitial(IEvent event){
		showMediationInterstitial(event, false);		
		
	}
	
	/**
	 * force skips the frequency counter entirely and does not advance it.
	 */
	public void showMediationInterstitial(IEvent event, boolean force){
		
		if (!force && Adp.getGameConfiguration() != null) {
			// The counter wraps at the configured frequency, so only every Nth call shows an ad.
			// For example, with a frequency of 3 the counter runs 0,1,2,0 and calls 1, 4 and 7
			// show. A frequency of 0 or less shows on every call, as 1 does.
			mFrequencyInterstitial %= Math.max(1, Adp.getGameConfiguration().getInterstitial_frequency());
		}
		if(!force) Log.e(TAG, "class " + getClass().getName() + "\n  showMediationInterstitial(IEvent event, boolean force)\n  FrequencyInterstitial = " + mFrequencyInterstitial);
		// Without a game configuration the counter is never wrapped, so only the call that finds
		// it at 0 shows an ad.
		if ((force || mFrequencyInterstitial == 0) && mMediationInterstitial != null) mMediationInterstitial.show(event);
		if(!force)mFrequencyInterstitial++;
	}
	public void showMediationVideo(IEvent event){
		
		if(mMediationVideo != null) mMediationVideo.show(event);
	}
	public void showMediationBanner(IEvent event){
		if(mMediationBanner != null) mMediationBanner.show(event);        
	}	
	/**
	 * Hides the banner on every banner-capable network, whatever its name.
	 */
	public void hideBanner(IEvent event){
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IBanner)) continue;
			
			((IBanner)adv).hideBanner(event);
		}
	}	
	
	/**
	 * Unlike the availability checks, this loop has no break, so every matching network is told to
	 * show.
	 */
	public void showInterstitial(final String name, IEvent event){
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IInterstitial) || adv.getName().compareToIgnoreCase(name) != 0 ) continue;
				((IInterstitial)adv).showInterstitial(event);
		}
	}
	
	public void showVideo(final String name, IEvent event){
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IVideo) || adv.getName().compareToIgnoreCase(name) != 0 ) continue;
				((IVideo)adv).showVideo(event);
		}
	}
	
	public void showBanner(final String name, IEvent event){
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IBanner) || adv.getName().compareToIgnoreCase(name) != 0 ) continue;
				((IBanner)adv).showBanner(event);
		}
	}
	
	public void hideBanner(final String name, IEvent event){
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IBanner) || adv.getName().compareToIgnoreCase(name) != 0 ) continue;
			((IBanner)adv).hideBanner(event);
		}
	}
	
	public void fetchInterstitial(final String name,final IEvent event){
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IInterstitial) || adv.getName().compareToIgnoreCase(name) != 0 ) continue;			
				((IInterstitial)adv).fetchInterstitial(event);
		}
	}
	
	/**
	 * Same first-match rule as isAvailableInterstitial(name), applied to video networks.
	 */
	public boolean isAvailableVideo(final String name){
		boolean open = false;
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IVideo) || adv.getName().compareToIgnoreCase(name) != 0 ) continue;			
			open = ((IVideo)adv).isAvailableVideo();
			break;			
		}
		return open;			
	}
	
	/**
	 * True as soon as any video network has an ad ready.
	 */
	public boolean isAvailableVideo(){
		boolean open = false;
		for (IAdvertising adv : mAdvertisings) {
			if(!(adv instanceof IVideo) || !((IVideo)adv).isAvailableVideo()) continue;			
			open = true;
			break;
		}
		return open;			
	}
	
	/**
	 * Logs each network's status string; it is called whenever loading finishes.
	 */
	public void Status(){
		Log.d(TAG, "class " + getClass().getName() + "\n Status()");
    	for (IAdvertising adv : mAdvertisings) {
    		Log.d(TAG, adv.status());	
		}
    }	
	
	public void onStart(){
	}
	
	public void onStop(){
		for (IAdvertising adv : mAdvertisings) { adv.onStop(); }
	}
	
	public void onPause(){
		for (IAdvertising adv : mAdvertisings) { adv.onPause(); }
	}
	
	/**
	 * After forwarding, an in-out interstitial is shown on resume only when loading is complete
	 * and the configuration asks for it, unless setOpenActivity was called since the last resume;
	 * the flag is cleared on every resume, so it covers just one.
	 */
	public void onResume(){
		for (IAdvertising adv : mAdvertisings) { adv.onResume(); }
		if(!mOpenActivity && Adp.isComplete() && Adp.getGameConfiguration() != null && Adp.getGameConfiguration().isInterstitial_resume()) showMediationInOut(null);
		mOpenActivity = false;
	}
	
	public void onRestart(){
		for (IAdvertising adv : mAdvertisings) { adv.onRestart(); }
	}
	
	public void onDestroy(){
		for (IAdvertising adv : mAdvertisings) { adv.onDestroy(); }
	}
	
	public void onSaveInstanceState(){
		for (IAdvertising adv : mAdvertisings) { adv.onSaveInstanceState(); }
	}
	
	public void onBackPressed(){
		for (IAdvertising adv : mAdvertisings) { adv.onBackPressed(); }
	}
	
	/**
	 * Each call adds one expected fetch result; it has to happen before that result arrives, or
	 * mEventLoading can reach mLoadTotal early.
	 */
	public void addLoad(){
		mLoadTotal++;
	}

	/**
	 * Returns 1.0 when nothing is counted, which avoids dividing by zero; 2 results of 5 gives
	 * 0.4.
	 */
	public float getLoadingProgress(){
		return mLoadTotal > 0 ? (float)mLoading/mLoadTotal : 1.0f;
	}
	
	/**
	 * Makes the next onResume skip its in-out interstitial.
	 */
	public void setOpenActivity(){
		mOpenActivity = true;
	}

}
