/*
 * Wraps the Google Mobile Ads SDK behind the app's advertising interfaces, and serves
 * interstitial, rewarded video, native express and banner ads from one lazily built singleton.
 * onConfiguration has to run first, because it copies the enabled state, ad unit ids and banner
 * size settings from a Games object. onCreate then sets up each format whose id is non-empty and
 * starts its first load. For each format a fetch method sends a request under its own lock, an SDK
 * listener sets or clears the matching load flag when the result comes back, and the isAvailable
 * checks read that flag before the show methods display the ad on the UI thread. Results go out as
 * Event objects, both to a shared IEvent and to the last IEvent passed in for that format, and the
 * lifecycle calls forward pause, resume and destroy to the ad objects that were created.
 */
package com.welnolor.advertising;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.welnolor.Adp;
import com.welnolor.R;
import com.welnolor.activity.interfaces.ILayout;
import com.welnolor.advertising.interfaces.IAdvertising;
import com.welnolor.advertising.interfaces.IBanner;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.advertising.interfaces.IInterstitial;
import com.welnolor.advertising.interfaces.INative;
import com.welnolor.advertising.interfaces.IVideo;
import com.welnolor.model.Debug;
import com.welnolor.model.Games;
import com.welnolor.utility.Const;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * One instance handles all four ad formats: it implements the network-wide IAdvertising contract
 * and the per-format interfaces, and keeps one SDK object, one load flag, one lock and one
 * callback per format.
 */
public class AdvertisingAdMobile implements IAdvertising, IInterstitial, IVideo, INative, IBanner
{
	/**
	 * Created on the first getInstance call and never replaced afterwards; the listeners below
	 * also call getInstance to pass the sender into each Event.
	 */
	private static AdvertisingAdMobile mInstance = null;
	
	/**
	 * Comes from config in onConfiguration and can be overridden by setEnabled. onCreate, onPause,
	 * onResume and onDestroy do nothing while it is false.
	 */
	private boolean mEnabled = false;
	/**
	 * Set once by onCreate and never cleared. Every isAvailable check requires it, and the fetch
	 * methods need it before they report FetchSuccess for an ad that is already loaded.
	 */
	private boolean mCreate = false;
	/**
	 * Shared callback. The listeners send it only FetchSuccess and FetchFailed; every other event
	 * type goes to the per-format callbacks.
	 */
	private IEvent mEvent = null;
	/**
	 * Per-format callbacks. A show, hide or fetch call replaces one only when its argument is
	 * non-null, so passing null keeps the last callback that was registered.
	 */
	private IEvent mEventInterstitial = null;
	private IEvent mEventVideo = null;
	private IEvent mEventBanner = null;
	private IEvent mEventNative = null;
	/**
	 * Ad objects. Each stays null until the matching on* setup method creates it. Only one of
	 * mBanner and mBannerNative is created, depending on mStyle.
	 */
	private InterstitialAd mInterstitial = null;
	private NativeExpressAdView mNative = null;
	private AdView mBanner = null;
	private NativeExpressAdView mBannerNative = null;
	private RewardedVideoAd mVideo = null;
	/**
	 * One lock per format, so the fetch methods for a format run one at a time. The show and hide
	 * methods do not take these locks.
	 */
	private final Object mLockInterstitial = new Object();
	private final Object mLockVideo = new Object();
	private final Object mLockBanner = new Object();
	private final Object mLockNative = new Object();
	
	/**
	 * Ad unit ids copied from config. An empty id makes the setup method skip that format. In the
	 * code shown, mAppId is only written to the log.
	 */
	private String mAppId = "";
	private String mInterstitalId = "";
	private String mVideoId = "";
	private String mBannerId = "";
	private String mBannerNativeId = "";
	private String mNativeId = "";
	
	/**
	 * Load flags. The SDK listeners set them true when an ad loads, and they are cleared on
	 * failure, before a reload, and (for video) when the ad opens or starts.
	 */
	private boolean mInterstitialLoad = false;
	private boolean mVideoLoad = false;
	private boolean mBannerLoad = false;
	private boolean mNativeLoad = false;
	
	/**
	 * Layout settings from config. mStyle picks the AdSize in getSize and whether a banner is an
	 * AdView or a NativeExpressAdView; mType picks which banner view height and width read from.
	 */
	private int mTemplateId;
	private int mType;
	private int mStyle;
	private int mWidth;
	private int mHeight;

	/**
	 * Compared against both mStyle and mType; any mStyle other than STYLE_BANNER produces a native
	 * express banner.
	 */
	private final static int STYLE_BANNER = 1;
	private final static int STYLE_NATIVE = 2;
	
	private AdvertisingAdMobile()
	{	
	}
	
	/**
	 * Double-checked creation. The unlocked null test skips the monitor once the instance exists,
	 * and the second test inside the lock stops two threads from both constructing it.
	 */
	public static AdvertisingAdMobile getInstance()
	{
		if (mInstance == null)
		{
			synchronized (AdvertisingAdMobile.class)
			{
				if (mInstance == null) 
				{
					mInstance = new AdvertisingAdMobile();
				}
			}
		}
		return mInstance;
	}
	
	@Override
	public String getName()
	{
		return "AdMobile";
	}
	
	@Override
	public boolean getEnabled()
	{
		return mEnabled;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}

	@Override
	public void setEvent(IEvent event)
	{
		mEvent = event;
	}
	
	@Override
	public IEvent getEvent()
	{
		return mEvent;
	}	

	/**
	 * Must be called before onCreate, because onCreate checks mEnabled and the setup methods check
	 * the ids copied here. A null config throws at the first getter.
	 */
	@Override
	public void onConfiguration(Games config)
	{
		this.mEnabled = config.isAm_enabled();
		this.mAppId = config.getAm_app_id();
		this.mInterstitalId = config.getAm_interstitial_id();
		this.mVideoId = config.getAm_review_id();
		this.mBannerId = config.getAm_banner_id();
		this.mBannerNativeId = config.getAm_banner_native_id();
		this.mNativeId = config.getAm_native_id();
		this.mTemplateId = config.getAm_native_template();
		this.mType = config.getAm_banner_type();
		this.mStyle = config.getAm_banner_style();
		this.mWidth = config.getAm_banner_w();
		this.mHeight = config.getAm_banner_h();	

		Log.d(
				getName(), "class " + this.getClass().getName() +
				"\n onConfiguration(Games config)" + 
				"\n Enabled = " + mEnabled +
				"\n AppId = '" +  mAppId + "'" +
				"\n InterstitalId = '" + mInterstitalId + "'" +
				"\n BannerId = '" + mBannerId + "'" +
				"\n BannerNativeId = '" + mBannerNativeId + "'" +
				"\n VideoId = '" +  mVideoId + "'" +
				"\n NativeId = '" + mNativeId + "'" +
				"\n TemplateId = " + mTemplateId + 
				"\n Type = " + mType +
				"\n Style = " + mStyle +
				"\n Width = " + mWidth +
				"\n Height = " + mHeight
			);
	}
	
	/**
	 * Builds a fresh request for each load. Test devices are added only when the app is in debug
	 * mode, a debug list exists and the game config is not published; in that case the emulator
	 * and every debug entry whose type is 1 are registered, and all other entries are ignored.
	 */
	protected AdRequest buildRequest()
	{
		AdRequest.Builder builder = new AdRequest.Builder();
		if (Adp.isDebug() == true && Adp.getDebugConfiguration() != null && Adp.getGameConfiguration().isPublished() == false) {
			builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			for (Debug debug : Adp.getDebugConfiguration()) {
					if (debug.getType() == 1) {
						builder.addTestDevice(debug.getId());
					}
			}
		}
		return builder.build();
	}

	/**
	 * The event is stored even when setup is skipped. Setup runs at most once and needs mEnabled,
	 * and it creates the formats in the order interstitial, native, banner, video. Each setup
	 * method catches its own exceptions, so one failing format does not stop the ones after it.
	 */
	@Override
	public void onCreate(IEvent event)
	{
		this.mEvent = event;
		if (isCreate() == false && this.mEnabled == true)
		{
			try
			{
				Log.d(Const.TAG, "class " + this.getClass().getName() + 
						"\n onCreate(IEvent event)"
					);
				// Set before the setup calls, so a second onCreate is ignored even if setup fails
				// partway, and the fetch calls made during setup already run with creation marked.
				this.mCreate = true;	
				onInterstitial();
				onNative();
				onBanner();
				onVideo();
			} 
			catch (Exception ex) 
			{
				Log.e(Const.TAG, "class " + this.getClass().getName() + 
						"\n onCreate(IEvent event)" + 
						"\n Exception " + this.getName(), ex
					);
				Analytics.getInstance().sendException(ex);
			}
		} 
		else 
		{
			Log.d(Const.TAG, "class " + this.getClass().getName() + 
					"\n onCreate(IEvent event)" + 
					"\n Not initializer " + this.getName()
				);
		}
	}

	@Override
	public boolean isCreate()
	{
		return mCreate;
	}

	/**
	 * onStart, onStop, onSaveInstanceState, onRestart and onBackPressed have empty bodies for this
	 * network.
	 */
	@Override
	public void onStart()
	{
		
	}

	@Override
	public void onStop()
	{
	
	}

	/**
	 * Pauses the rewarded video, which needs the current context, and each banner or native view
	 * that exists. Nothing here pauses the interstitial. Any exception is logged and sent to
	 * Analytics, not rethrown.
	 */
	@Override
	public void onPause()
	{
		if (isCreate() && this.mEnabled == true)
		{
			try 
			{
				if( this.mVideo != null )
				{
					this.mVideo.pause( Adp.getContext());
				}

				if (this.mBannerNative != null) {
					this.mBannerNative.pause();
				}

				if (this.mNative != null) {
					this.mNative.pause();
				}

				if (this.mBanner != null) {
					this.mBanner.pause();
				}
			} 
			catch (Exception ex) 
			{
				Log.e(this.getName(), "class " + this.getClass().getName() + 
						"\n onDestroy()" +
						"\n Exception " + this.getName(), ex
					);
				Analytics.getInstance().sendException(ex);
			}
		}
	}

	/**
	 * Mirrors onPause: the same objects are resumed under the same conditions.
	 */
	@Override
	public void onResume()
	{
		if (isCreate() && this.mEnabled == true)
		{
			try 
			{
				if( this.mVideo != null ){
					this.mVideo.resume( Adp.getContext());
				}

				if (this.mBannerNative != null) {
					this.mBannerNative.resume();
				}

				if (this.mNative != null) {
					this.mNative.resume();
				}

				if (this.mBanner != null) {
					this.mBanner.resume();
				}
			} 
			catch (Exception ex)
			{
				Log.e(this.getName(), "class " + this.getClass().getName() + 
						"\n onDestroy()" +
						"\n Exception " + this.getName(), ex
					);
				Analytics.getInstance().sendException(ex);
			}
		}
	}

	@Override
	public void onSaveInstanceState()
	{
		
	}

	@Override
	public void onRestart()
	{
		
	}
	
	/**
	 * Releases the rewarded video and the banner and native views. The fields and mCreate are left
	 * unchanged.
	 */
	@Override
	public void onDestroy()
	{
		if (isCreate() && this.mEnabled == true)
		{
			try 
			{
				if (this.mVideo != null) {
					this.mVideo.destroy(Adp.getContext());
				}
				if (this.mBannerNative != null) {
					this.mBannerNative.destroy();
				}
				if (this.mNative != null) {
					this.mNative.destroy();
				}
				if (this.mBanner != null) {
					this.mBanner.destroy();
				}
			} 
			catch (Exception ex)
			{
				Log.e(this.getName(), "class " + this.getClass().getName() + 
						"\n onDestroy()" +
						"\n Exception " + this.getName(), ex
					);
				Analytics.getInstance().sendException(ex);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		
	}

	/**
	 * Does nothing beyond logging when no interstitial id is configured, so mInterstitial stays
	 * null and isAvailableInterstitial stays false. Otherwise it attaches the listener before the
	 * first load, so that load's result reaches onAdLoaded or onAdFailedToLoad.
	 */
	@Override
	public void onInterstitial()
	{
		try 
		{
			Log.d(this.getName(), "class " + this.getClass().getName() + 
					"\n onInterstitial()" 
				);		
			if (!this.mInterstitalId.isEmpty())
			{
				this.mInterstitial = new InterstitialAd(Adp.getContext());
				this.mInterstitial.setAdUnitId(this.mInterstitalId);
				this.mInterstitial.setAdListener(this.mInterstitialListener);
				Advertising.getInstance().addLoad();
				// A null argument keeps the callback that is already stored, so the first load
				// reports only through mEvent and any callback set earlier.
				fetchInterstitial(null);
			}
		} 
		catch (Exception ex) 
		{
			Log.e(this.getName(), "class " + this.getClass().getName() + 
					"\n onInterstitial()" +
					"\n Exception " + this.getName(), ex
				);
			Analytics.getInstance().sendException(ex);
		}
	}

	/**
	 * The callback is stored before posting, so the listener's later Opened, Finished, Skipped and
	 * Closed events reach it. The check runs on the UI thread, where InterstitialAd.show must be
	 * called. If no ad is loaded, Failed is reported straight away and no load is started.
	 */
	@Override
	public void showInterstitial(IEvent event)
	{
		if (event != null)
		{
			this.mEventInterstitial = event;
		}
		Adp.getActivity().runOnUiThread(new AdvertisingRunnable(this) 
		{
			public void run(IAdvertising advertising)
			{
				if (isAvailableInterstitial()) 
				{
					try
					{
						Log.d(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
								"\n showInterstitial(IEvent event)"
							);
						// The SDK's listener reports the result later through onAdOpened and
						// onAdClosed; this call does not return it.
						mInterstitial.show();
					}	
					catch (Exception ex) 
					{
						Log.e(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
								"\n showInterstitial(IEvent event)" + 
								"\n Exception " + advertising.getName(), ex
							);
						if (mEventInterstitial != null) 
						{
							mEventInterstitial.CallbackResult(
									new Event(Event.Types.Failed, Event.TypeAdvertising.Interstitial, advertising)
								);
						}
						Analytics.getInstance().sendException(ex);
					}
				} 
				else 
				{
					if (mEventInterstitial != null) 
					{
						mEventInterstitial.CallbackResult(
								new Event(Event.Types.Failed, Event.TypeAdvertising.Interstitial, advertising)
							);
					}
				}
			}
		});
	}

	/**
	 * If an ad is already loaded it reports FetchSuccess right away and sends no request.
	 * Otherwise it starts an asynchronous load whose result comes through mInterstitialListener.
	 * If setup was skipped, mInterstitial is null, the call throws, and the catch reports
	 * FetchFailed.
	 */
	@Override
	public void fetchInterstitial(IEvent event)
	{
		synchronized(this.mLockInterstitial) 
		{
			if (event != null)
			{
				this.mEventInterstitial = event;
			}
			if (!isAvailableInterstitial()) 
			{
				try 
				{
					Log.d(getName(), "class " + this.getClass().getName() + 
							"\n fetchInterstitial(IEvent event)"
						);
					mInterstitial.loadAd(buildRequest());
				} 
				catch (Exception ex)
				{
					Log.e(getName(), "class " + this.getClass().getName() + 
							"\n fetchInterstitial(IEvent event)" +
							"\n Exception " + this.getName(), ex
						);
					if (mEventInterstitial != null) 
					{
						mEventInterstitial.CallbackResult(
								new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, this)
							);
					}
					Analytics.getInstance().sendException(ex);
				}
			} 
			else 
			{
				if (mCreate && mEventInterstitial != null)
				{
					mEventInterstitial.CallbackResult(
							new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, this)
						);
				}
			}
		}
	}

	@Override
	public boolean isAvailableInterstitial()
	{
		// All three must hold: onCreate has run, setup created the ad, and the listener has seen a
		// load since the last close or failure.
		return (mCreate && this.mInterstitial != null && this.mInterstitialLoad == true);
	}

	/**
	 * The rewarded video object comes from MobileAds for the app context and is not built with an
	 * id, so the unit id is passed on each loadAd call in fetchVideo.
	 */
	@Override
	public void onVideo()
	{
		try 
		{
			Log.d(this.getName(), "class " + this.getClass().getName() + 
					"\n onVideo()"
				);		
			if (!this.mVideoId.isEmpty()) 
			{
				mVideo = MobileAds.getRewardedVideoAdInstance(Adp.getContext());
				mVideo.setRewardedVideoAdListener(mVideoListener);
				Advertising.getInstance().addLoad();
				fetchVideo(null);
			}
		} 
		catch (Exception ex) 
		{
			Log.e(this.getName(), "class " + this.getClass().getName() + 
					"\n onVideo()" + 
					"\n Exception " + this.getName(), ex
				);
			Analytics.getInstance().sendException(ex);
		}
	}

	/**
	 * Works like showInterstitial. Because the video listener clears mVideoLoad when the ad opens,
	 * a second showVideo during playback reports Failed.
	 */
	@Override
	public void showVideo(IEvent event)
	{
		if (event != null)
		{
			this.mEventVideo = event;
		}
		Adp.getActivity().runOnUiThread(new AdvertisingRunnable(this) 
		{
			public void run(IAdvertising advertising)
			{
				if (isAvailableVideo()) 
				{
					try 
					{
						Log.d(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
								"\n showVideo(IEvent event)"
						);
						mVideo.show();
					} 
					catch (Exception ex) 
					{
						Log.e(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
								"\n showVideo(IEvent event)" + 
								"\n Exception " + advertising.getName(), ex
							);
						if (mEventVideo != null) 
						{
							mEventVideo.CallbackResult(
									new Event(Event.Types.Failed, Event.TypeAdvertising.Video, advertising)
								);
						}
						Analytics.getInstance().sendException(ex);
					}
				} 
				else 
				{
					if (mEventVideo != null) 
					{
						mEventVideo.CallbackResult(
								new Event(Event.Types.Failed, Event.TypeAdvertising.Video, advertising)
							);
					}
				}		
			}
		});
	}

	/**
	 * Same pattern as fetchInterstitial, but the unit id goes with the request. The flag is not
	 * cleared here, because the listener already clears it on open, start or failure, and so a
	 * reload happens after each view.
	 */
	@Override
	public void fetchVideo(IEvent event)
	{
		synchronized(this.mLockVideo) 
		{
			if (event != null)
			{
				this.mEventVideo = event;
			}
			if (!isAvailableVideo()) 
			{
				try 
				{
					Log.d(getName(), "class " + this.getClass().getName() + 
							"\n fetchVideo(IEvent event)"
						);
					mVideo.loadAd(mVideoId, buildRequest());	
				} 
				catch (Exception ex)
				{
					Log.e(getName(), "class " + this.getClass().getName() + 
							"\n fetchVideo(IEvent event)" +
							"\n Exception " + this.getName(), ex
						);
					if (mEventVideo != null)
					{
						mEventVideo.CallbackResult(
								new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Video, this)
							);
					}	
					Analytics.getInstance().sendException(ex);
				}
			} 
			else 
			{
				if (mCreate && mEventVideo != null)
				{
					mEventVideo.CallbackResult(
							new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Video, this)
						);
				}
			}
		}	
	}

	@Override
	public boolean isAvailableVideo()
	{
		// Example: after onRewardedVideoAdLoaded this is true; after onRewardedVideoAdOpened it is
		// false again, until the reload started on close succeeds.
		return (mCreate && this.mVideo != null && this.mVideoLoad == true);
	}
	
	/**
	 * Maps mStyle to a fixed SDK size: 1 BANNER, 2 LARGE_BANNER, 3 MEDIUM_RECTANGLE, 4
	 * FULL_BANNER, 5 LEADERBOARD, and unknown or negative styles fall back to BANNER. For example,
	 * mStyle 3 gives MEDIUM_RECTANGLE and mStyle 9 gives BANNER.
	 */
	private AdSize getSize()
	{
		AdSize size = AdSize.BANNER;
		switch(this.mStyle)
		{
			case 0:
				// A custom size from config. A width or height of zero or less is replaced by -1
				// or -2, the values of the library's FULL_WIDTH and AUTO_HEIGHT. Example: width 0
				// and height 90 give new AdSize(-1, 90).
				size = new AdSize(mWidth > 0 ? mWidth : -1, mHeight > 0 ? mHeight : -2);
				break;
			case 1:
				size = AdSize.BANNER;
				break;
			case 2:
				size = AdSize.LARGE_BANNER;
				break;
			case 3:
				size = AdSize.MEDIUM_RECTANGLE;
				break;
			case 4:
				size = AdSize.FULL_BANNER;
				break;
			case 5:
				size = AdSize.LEADERBOARD;
				break;
			case 6:
				// Choose the size from the screen diagonal in inches
				final DisplayMetrics dm = Adp.getActivity().getResources().getDisplayMetrics();
				// density * DENSITY_DEFAULT (160) is the screen's dots per inch, so pixels divided by
				// it are inches. Example: 1080x1920 at density 3.0 is 480 dpi, which gives 2.25 by 4.0
				// inches.
				final double density = dm.density * DisplayMetrics.DENSITY_DEFAULT; 
				// Continuing the example: 2.25 and 4.0 square to 5.06 and 16.0.
				final double x = Math.pow( dm.widthPixels / density, 2.0);
				final double y = Math.pow( dm.heightPixels / density, 2.0);

				// The diagonal by Pythagoras. Here sqrt(21.06) is about 4.59 inches, which falls
				// through to BANNER. A 1600x2560 screen at density 2.0 gives 5.0 by 8.0 inches and
				// about 9.43, which picks LEADERBOARD.
				final double screenInches = Math.sqrt(x+y);
				
				// Strict comparisons: exactly 8.0 inches gets MEDIUM_RECTANGLE, and exactly 6.0
				// gets BANNER.
				if (screenInches > 8.0) 
				{
					size = AdSize.LEADERBOARD;
				} 
				else if (screenInches > 6.0) 
				{
					size = AdSize.MEDIUM_RECTANGLE;
				} 
				else 
				{
					size = AdSize.BANNER;
				}
				break;
			default:
				size = AdSize.BANNER;
				break;
		}
		return size;
	}

	/**
	 * The view is built before the container check, so a missing container or an empty id leaves
	 * an unattached view that onPause, onResume and onDestroy still reach. The activity must
	 * implement ILayout; if it does not, the cast throws and the exception is logged.
	 */
	@Override
	public void onNative() 
	{
		try 
		{
			Log.d(this.getName(), "class " + this.getClass().getName() + 
					"\n onNative()"
				);
		
			// Reset first, so isAvailableNative is false until the new view reports a load.
			this.mNativeLoad = false;

			this.mNative = new NativeExpressAdView(Adp.getContext());
			ViewGroup view = ((ILayout)Adp.getActivity()).getAdmobNativeLayout();		
			if (view == null)
			{
				Log.d(this.getName(), "class " + this.getClass().getName() + 
						"\n onNative()" + 
						"\n ViewGroup is null"
					);
			}
			else if (!this.mNativeId.isEmpty()) 
			{ 
				this.mNative.setAdSize(getSize());
				this.mNative.setAdUnitId(this.mNativeId);
				this.mNative.setAdListener(this.mNativeListener);
				// Kept hidden while loading; showNative makes the container visible and hideNative
				// hides it again.
				view.setVisibility(View.GONE);
				view.addView(this.mNative);
				Advertising.getInstance().addLoad();
				fetchNative(null);
			}
		} 
		catch (Exception ex) 
		{
			Log.e(this.getName(), "class " + this.getClass().getName() + 
					"\n onNative()" + 
					"\n Exception " + this.getName(), ex
				);
			Analytics.getInstance().sendException(ex);
		}
	}

	/**
	 * Makes the native container visible on the UI thread. It does not check isAvailableNative, so
	 * Opened here means the container became visible, not that an ad has loaded.
	 */
	@Override
	public void showNative(IEvent event)
	{
		if (event != null)
		{
			this.mEventNative = event;
		}
		Adp.getActivity().runOnUiThread(new AdvertisingRunnable(this)
		{
			public void run(IAdvertising advertising)
			{
				try 
				{
					Log.d(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
							"\n showNative()"
						);
					ViewGroup view = ((ILayout)Adp.getActivity()).getAdmobNativeLayout();
					if (view == null )
					{
						Log.d(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
								"\n showNative()" + 
								"\n ViewGroup is null"
							);
						if (mEventNative != null) 
						{
							mEventNative.CallbackResult(
									new Event(Event.Types.Failed, Event.TypeAdvertising.Native, advertising)
								);
						}
					}
					else
					{
						view.setVisibility(View.VISIBLE);
						if (mEventNative != null) 
						{
							mEventNative.CallbackResult(
									new Event(Event.Types.Opened, Event.TypeAdvertising.Native, advertising)
								);
						}
					}
				}
				catch(Exception ex)
				{
					Log.e(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
							"\n showNative()" + 
							"\n Exception " + advertising.getName(), ex
						);
					if (mEventNative != null) 
					{
						mEventNative.CallbackResult(
								new Event(Event.Types.Failed, Event.TypeAdvertising.Native, advertising)
							);
					}
					Analytics.getInstance().sendException(ex);
				}
			}
		});
	}

	/**
	 * Unlike showNative, this is not posted to the UI thread: it changes the view on the calling
	 * thread, so callers need to be on the UI thread. Its log lines reuse the showNative label.
	 */
	@Override
	public void hideNative(IEvent event)
	{
		if (event != null)
		{
			this.mEventNative = event;
		}
		try 
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n showNative()"
				);
			ViewGroup view = ((ILayout)Adp.getActivity()).getAdmobNativeLayout();
			if (view == null)
			{
				Log.d(getName(), "class " + this.getClass().getName() + 
						"\n showNative()" + 
						"\n ViewGroup is null"
					);
				if(mEventNative != null)
				{
					mEventNative.CallbackResult(
							new Event(Event.Types.Failed, Event.TypeAdvertising.Native, this)
						);
				}
			}
			else
			{
				view.setVisibility(View.GONE);
				if(mEventNative != null)
				{
					mEventNative.CallbackResult(
							new Event(Event.Types.Closed, Event.TypeAdvertising.Native, this)
						);
				}
			}
		}
		catch (Exception ex) 
		{
			Log.e(getName(), "class " + this.getClass().getName() + 
					"\n showNative()" + 
					"\n Exception " + this.getName(), ex
				);
			if (mEventNative != null)
			{
				mEventNative.CallbackResult(
						new Event(Event.Types.Failed, Event.TypeAdvertising.Native, this)
					);
			}
			Analytics.getInstance().sendException(ex);
		}
	}

	/**
	 * Sends a request only when no native ad is loaded and the activity still supplies the native
	 * container. A missing container is reported as FetchFailed, and an ad that is already loaded
	 * is reported as FetchSuccess without a new request.
	 */
	@Override
	public void fetchNative(IEvent event)
	{
		synchronized(this.mLockNative) 
		{
			if (event != null) 
			{
				this.mEventNative = event;
			}
			if (!isAvailableNative()) 
			{
				try 
				{
					Log.d(getName(), "class " + this.getClass().getName() + 
							"\n fetchNative(IEvent event)"
						);
					ViewGroup view = ((ILayout)Adp.getActivity()).getAdmobNativeLayout();
					if (view == null) 
					{
						Log.d(getName(), "class " + this.getClass().getName() + 
								"\n fetchNative(IEvent event)" + 
								"\n ViewGroup is null"
							);
						if (mEventNative != null) 
						{
							mEventNative.CallbackResult(
									new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Native, this)
								);
						}
					} 
					else 
					{
						// Cleared again just before loading, so a view that is still showing an
						// old ad counts as unavailable until this request succeeds.
						mNativeLoad = false;
						mNative.loadAd(buildRequest());
					}
				}
				catch (Exception ex)
				{
					Log.e(getName(), "class " + this.getClass().getName() + 
							"\n fetchNative(IEvent event)" + 
							"\n Exception " + this.getName(), ex
						);
					if (mEventNative != null) 
					{
						mEventNative.CallbackResult(
								new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Native, this)
							);
					}	
					Analytics.getInstance().sendException(ex);
				}
			} 
			else 
			{
				if (mCreate && mEventNative != null) 
				{
					mEventNative.CallbackResult(
							new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Native, this)
						);
				}
			}
		}
	}

	@Override
	public boolean isAvailableNative()
	{
		return (mCreate && this.mNative != null && mNativeLoad);
	}

	/**
	 * mStyle decides which view class is built, and the same mStyle reaches getSize, so
	 * STYLE_BANNER always gives an AdView with AdSize.BANNER. Any other style gives a
	 * NativeExpressAdView sized by getSize. Both kinds share mBannerListener, so the banner
	 * callbacks and flag behave the same either way.
	 */
	@Override
	public void onBanner() 
	{
		try 
		{
			Log.d(this.getName(), "class " + this.getClass().getName() + 
					"\n onBanner()"
				);
			this.mBannerLoad = false;
			if (this.mStyle == STYLE_BANNER)
			{
				this.mBanner = new AdView(Adp.getContext());
			} 
			else 
			{
				this.mBannerNative = new NativeExpressAdView(Adp.getContext());
			}
			// With no banner container, the view is created but never attached or loaded, and
			// isAvailableBanner stays false.
			ViewGroup view = ((ILayout)Adp.getActivity()).getAdmobBannerLayout();
			if (view == null) 
			{
				Log.d(this.getName(), "class " + this.getClass().getName() + 
						"\n onBanner()" +
						"\n ViewGroup is null"
					);
			} 
			else if (this.mStyle == STYLE_BANNER) 
			{
				if (!this.mBannerId.isEmpty()) 
				{
					this.mBanner.setAdSize(getSize());
					this.mBanner.setAdUnitId(this.mBannerId);
					this.mBanner.setAdListener(this.mBannerListener);
					view.setVisibility(View.GONE);
					view.addView(this.mBanner);
					Advertising.getInstance().addLoad();
					fetchBanner(null);
				} 
			} 
			else 
			{
				if (!this.mBannerNativeId.isEmpty()) 
				{ 
					this.mBannerNative.setAdSize(getSize());
					this.mBannerNative.setAdUnitId(this.mBannerNativeId);
					this.mBannerNative.setAdListener(this.mBannerListener);
					view.setVisibility(View.GONE);
					view.addView(this.mBannerNative);
					Advertising.getInstance().addLoad();
					fetchBanner(null);
				}
			}
		} 
		catch (Exception ex)
		{
			Log.e(this.getName(), "class " + this.getClass().getName() + 
					"\n onBanner()"+
					"\n Exception " + this.getName(), ex
				);
			// mEventBanner is set only by an earlier showBanner, hideBanner or fetchBanner call,
			// so a failure during onCreate usually has no callback to report to.
			if (mEventBanner != null) 
			{
				mEventBanner.CallbackResult(
						new Event(Event.Types.Failed, Event.TypeAdvertising.Banner, this)
					);
			}
			Analytics.getInstance().sendException(ex);
		}
	}

	/**
	 * Uses mType, not the mStyle that chose the view in onBanner, so both settings need to agree.
	 * If the selected view is null, or mType is neither 1 nor 2, the result is 0 and a warning is
	 * logged. Example: mType 1 with the AdView from style 1 returns BANNER's height of 50.
	 */
	@Override
	public int height()
	{
		int height = 0;
		if (mType == STYLE_BANNER && mCreate && mBanner != null) 
		{
			height = mBanner.getAdSize().getHeight();
		} 
		else if (mType == STYLE_NATIVE && mCreate && mBannerNative != null)
		{
			height = mBannerNative.getAdSize().getHeight();
		} 
		else 
		{
			Log.w(getName(), "class " + this.getClass().getName() + 
					"\n height()" +
					" not height size result."
				);
		}
		return height;
	}

	/**
	 * Same selection as height, reading the width; for the BANNER size that is 320, and 0 when no
	 * view matches.
	 */
	@Override
	public int width()
	{
		int width = 0;
		if (mType == STYLE_BANNER && mCreate && mBanner != null) 
		{
			width = mBanner.getAdSize().getWidth();
		} 
		else if(mType == STYLE_NATIVE && mCreate && mBannerNative != null)
		{
			width = mBannerNative.getAdSize().getWidth(); 
		} 
		else
		{
			Log.w(getName(), "class " + this.getClass().getName() + 
					"\n width()" +
					" not width size result."
				);
		}
		
		return width;
	}
	
	/**
	 * Runs on the UI thread and shows the container whether or not an ad has loaded. The layout is
	 * told to update after the visibility change, so it sees the new state. The runnable's
	 * advertising is cast to IBanner, and if that cast fails the catch reports Failed.
	 */
	@Override
	public void showBanner(IEvent event)
	{
		if (event != null)
		{
			this.mEventBanner = event;
		}
		Adp.getActivity().runOnUiThread(new AdvertisingRunnable(this)
		{
			public void run(IAdvertising advertising)
			{
				try
				{
					Log.d(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
							"\n showBanner()"
						);
					final ILayout layout = (ILayout)Adp.getActivity();
					final ViewGroup view;
					if (layout != null) 
					{
						view = layout.getAdmobBannerLayout();
					}
					else 
					{
						view = null;
					}
					if (view == null) 
					{
						Log.d(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
								"\n showBanner()" +
								"\n ViewGroup is null"
						);
						if( mEventBanner != null )
						{
							mEventBanner.CallbackResult(
									new Event(Event.Types.Failed, Event.TypeAdvertising.Banner, advertising)
								);
						}
					}					
					else
					{
						view.setVisibility(View.VISIBLE);
						layout.update((IBanner)advertising);
						if( mEventBanner != null )
						{
							mEventBanner.CallbackResult(
									new Event(Event.Types.Opened, Event.TypeAdvertising.Banner, advertising)
								);
						}
					}
				}
				catch(Exception ex)
				{
					Log.e(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
							"\n showBanner()"+
							"\n Exception " + advertising.getName(), ex
						);
					if (mEventBanner != null) 
					{
						mEventBanner.CallbackResult(
								new Event(Event.Types.Failed, Event.TypeAdvertising.Banner, advertising)
							);
					}
					Analytics.getInstance().sendException(ex);
				}
			}
		});
	}

	/**
	 * The inverse of showBanner: it hides the container, asks the layout to update, and reports
	 * Closed. A missing activity or container is reported as Failed.
	 */
	@Override
	public void hideBanner(IEvent event)
	{
		if (event != null)
		{
			this.mEventBanner = event;
		}
		Adp.getActivity().runOnUiThread(new AdvertisingRunnable(this) 
		{
			public void run(IAdvertising advertising)
			{
				try 
				{
					Log.d(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
							"\n hideBanner()"
					);
					final ILayout layout = (ILayout)Adp.getActivity();
					final ViewGroup view;
					if (layout != null)
					{
						view = layout.getAdmobBannerLayout();
					}
					else
					{
						view = null;
					}
					if (view == null)
					{
						Log.d(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
								"\n hideBanner()" +
								"\n ViewGroup is null"
							);
						if (mEventBanner != null) 
						{	
							mEventBanner.CallbackResult(
									new Event(Event.Types.Failed, Event.TypeAdvertising.Banner, advertising)
								);
						}
					} 
					else
					{
						view.setVisibility(View.GONE);
						layout.update((IBanner)advertising);
						if (mEventBanner != null)
						{
							mEventBanner.CallbackResult(
									new Event(Event.Types.Closed, Event.TypeAdvertising.Banner, advertising)
								);
						}
					}
				}
				catch(Exception ex)
				{
					Log.e(AdvertisingAdMobile.this.getName(), "class " + this.getClass().getName() + 
							"\n hideBanner()"+
							"\n Exception " + advertising.getName(), ex
						);
					if (mEventBanner != null) 
					{
						mEventBanner.CallbackResult(
								new Event(Event.Types.Failed, Event.TypeAdvertising.Banner, advertising)
							);
					}
					Analytics.getInstance().sendException(ex);
				}
			}
		});
	}

	/**
	 * Same pattern as fetchNative, but it also allows a null activity. The load flag is cleared
	 * before loading, and mStyle picks which of the two views loads, so it must match the style
	 * that onBanner used.
	 */
	@Override
	public void fetchBanner(IEvent event) 
	{
		synchronized(this.mLockBanner) 
		{
			if (event != null)
			{
				this.mEventBanner = event;
			}
			if (!isAvailableBanner()) 
			{
				try 
				{
					Log.d(getName(), "class " + this.getClass().getName() + 
							"\n fetchBanner(IEvent event)"
						);
						
					final ViewGroup view;
					if( Adp.getActivity() != null ) 
					{
						view = ((ILayout)Adp.getActivity()).getAdmobBannerLayout();
					}	
					else 
					{
						view = null;
					}
					if (view == null) 
					{
						Log.d(getName(), "class " + this.getClass().getName() + 
								"\n fetchBanner(IEvent event)" + 
								"\n ViewGroup is null"
							);
						if (mEventBanner != null)
						{
							mEventBanner.CallbackResult(
									new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Banner, this)
								);
						}
					} 
					else 
					{
						this.mBannerLoad = false;
						if (this.mStyle == STYLE_BANNER) 
						{
							mBanner.loadAd(buildRequest());
						} 
						else 
						{
							mBannerNative.loadAd(buildRequest());	
						}
					}
				} 
				catch (Exception ex) 
				{
					Log.e(getName(), "class " + this.getClass().getName() + 
							"\n fetchBanner(IEvent event)" +
							"\n Exception " + this.getName(), ex
						);
					if (mEventBanner != null)
					{
						mEventBanner.CallbackResult(
								new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Banner, this)
							);
					}		
					Analytics.getInstance().sendException(ex);
				}
			} 
			else 
			{
				if (mCreate && mEventBanner != null)
				{
					mEventBanner.CallbackResult(
							new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Banner, this)
						);
				}
			}
		}
	}

	/**
	 * Reports only whether the banner container is VISIBLE; it is false when there is no activity
	 * or container, and it says nothing about whether an ad has loaded.
	 */
	@Override
	public boolean isShow()
	{
		boolean shown = false;
		final ViewGroup view;
		if (Adp.getActivity() != null) 
		{
			view = ((ILayout)Adp.getActivity()).getAdmobBannerLayout();
		} 
		else
		{
			view = null;
		}
		if (view != null)
		{
			shown = (view.getVisibility() == View.VISIBLE);
		}
		return shown;
	}

	@Override
	public boolean isAvailableBanner()
	{
		// Starts true and is ANDed once, so the result equals the three-part check for the current
		// style. Example: mStyle 2 with mBannerNative created and loaded gives true, even though
		// mBanner is null.
		boolean available = true;
		if (this.mStyle == STYLE_BANNER) 
		{
			available &= mCreate && this.mBanner != null && this.mBannerLoad;
		} 
		else 
		{
			available &= mCreate && mBannerNative != null && this.mBannerLoad;
		}
		return available;
	}

	/*
	 * Interstitial Listener
	 */
	// AdListener
	private AdListener mInterstitialListener = new AdListener() 
	{
		// Run on click advertising this advertising is finished
		private boolean finished = false;
		
		// Clears the flag before calling fetchInterstitial, so the fetch sees no loaded ad and
		// requests a new one. Skipped is sent only when the user did not leave the app during this
		// showing, and finished is reset so the next showing starts clean.
		@Override
		public void onAdClosed()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Interstitial AdListener()"+
					"\n onAdClosed()"
			);	
			mInterstitialLoad = false;
			fetchInterstitial(null);
			
			if (mEventInterstitial != null) 
			{
				if (!finished)
				{
					mEventInterstitial.CallbackResult(
							new Event(Event.Types.Skipped, Event.TypeAdvertising.Interstitial, getInstance())
						);
				}
				mEventInterstitial.CallbackResult(
						new Event(Event.Types.Closed, Event.TypeAdvertising.Interstitial, getInstance())
					);
			}
			finished = false;
		}

		// The code only chooses a log message. Codes other than the four listed leave message and
		// errorName empty. No retry is started here; a new load waits for the next fetch call.
		@Override
		public void onAdFailedToLoad(int code) 
		{
			String message="";
			String errorName="";
			switch(code)
			{
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					message = "Something happened internally; for instance, an invalid response was received from the ad server.";
					errorName = "ERROR_CODE_INTERNAL_ERROR";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					message = "The ad request was invalid; for instance, the ad unit ID was incorrect..";
					errorName = "ERROR_CODE_INVALID_REQUEST";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					message = "The ad request was unsuccessful due to network connectivity.";
					errorName = "ERROR_CODE_NETWORK_ERROR";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
					errorName = "ERROR_CODE_NO_FILL";
					break;
			}
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Interstitial AdListener()" + 
					"\n onAdFailedToLoad(int code)" + 
					"\n message = '" + message + "'" + 
					"\n errorName = " + errorName + 
					"\n code = " + code
				);	   
			mInterstitialLoad = false;
			if (mEvent != null) 
			{
				mEvent.CallbackResult(
						new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, getInstance())
					);
			}
			if (mEventInterstitial != null) 	
			{
				mEventInterstitial.CallbackResult(
						new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, getInstance())
					);
			}
		}

		// Marks the showing as finished, so the later onAdClosed does not report Skipped, then
		// sends two Analytics events built from string resources.
		@Override
		public void onAdLeftApplication()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Interstitial AdListener()"+
					"\n onAdLeftApplication()"
				);
			finished = true;		
			if (mEventInterstitial != null)
			{
				mEventInterstitial.CallbackResult(
						new Event(Event.Types.Finished, Event.TypeAdvertising.Interstitial, getInstance())
					);
			}
			
			Analytics.getInstance().send(
					getInstance().getName(),
					Adp.getContext().getString(R.string.ae_finished_interstitial, getInstance().getName())
				);
			Analytics.getInstance().send(
					"Interstitial",
					Adp.getContext().getString(R.string.ae_finished_interstitial_t)
				);
		}

		// mInterstitialLoad stays true while the ad is on screen; it is cleared only in onAdClosed
		// or on a failed load.
		@Override
		public void onAdOpened() 
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Interstitial AdListener()"+
					"\n onAdOpened()"
				);					
			Advertising.getInstance().setOpenActivity();
			if (mEventInterstitial != null) 
			{
				mEventInterstitial.CallbackResult(
						new Event(Event.Types.Opened, Event.TypeAdvertising.Interstitial, getInstance())
					);
			}
			Analytics.getInstance().send(
					getInstance().getName(),
					Adp.getContext().getString(R.string.ae_show_interstitial, getInstance().getName())
					);
			Analytics.getInstance().send(
					"Interstitial",
					Adp.getContext().getString(R.string.ae_show_interstitial_t)
				);
		}

		// Sets the flag that isAvailableInterstitial reads, then tells the shared callback and the
		// per-format callback.
		@Override
		public void onAdLoaded()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Interstitial AdListener()"+
					"\n onAdLoaded()"
				);
			mInterstitialLoad = true;
			if (mEvent != null) 
			{
				mEvent.CallbackResult(
						new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, getInstance())
					);
			}
			if (mEventInterstitial != null)
			{	
				mEventInterstitial.CallbackResult(
						new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, getInstance())
					);
			}
		}
	};
	
	/*
	 * Review Listener
	 */
	// RewardedVideoAdListener
	private RewardedVideoAdListener mVideoListener = new RewardedVideoAdListener() 
	{
		// Set once the reward is granted
		private boolean finished = false;
		
		// Sets the flag that isAvailableVideo reads. Both the shared and the video callbacks
		// receive FetchSuccess.
		@Override
		public void onRewardedVideoAdLoaded()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n RewardedVideoAdListener()"+
					"\n onRewardedVideoAdLoaded()"
				);		
			mVideoLoad = true;
			if (mEvent != null)
			{
				mEvent.CallbackResult(
						new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Video, getInstance())
					);
			}
			if (mEventVideo != null) 
			{
				mEventVideo.CallbackResult(
						new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Video, getInstance())
					);
			}
		}

		// Clears mVideoLoad as soon as the ad opens, so the ad cannot be shown twice and the fetch
		// on close sends a new request.
		@Override
		public void onRewardedVideoAdOpened() 
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n RewardedVideoAdListener()"+
					"\n onRewardedVideoAdOpened()"
				);
			Advertising.getInstance().setOpenActivity();
			mVideoLoad = false;
			if(mEventVideo != null)
			{
				mEventVideo.CallbackResult(
						new Event(Event.Types.Opened, Event.TypeAdvertising.Video, getInstance())
					);
			}				
			Analytics.getInstance().send(
					getInstance().getName(),
					Adp.getContext().getString(R.string.ae_show_video, getInstance().getName())
				);
			Analytics.getInstance().send(
					"Video", 
					Adp.getContext().getString(R.string.ae_show_video_t)
				);
		}

		// Clears the flag again; this has no effect if onRewardedVideoAdOpened already did so.
		@Override
		public void onRewardedVideoStarted()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n RewardedVideoAdListener()"+
					"\n onRewardedVideoStarted()"
				);
			mVideoLoad = false;
			if(mEventVideo != null)
			{
				mEventVideo.CallbackResult(
						new Event(Event.Types.Started, Event.TypeAdvertising.Video, getInstance())
					);
			}
		}

		@Override
		public void onRewardedVideoAdClosed()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n RewardedVideoAdListener()"+
					"\n onRewardedVideoAdClosed()"
				);
			
			// Because the flag was cleared when the ad opened, this always sends a new load
			// request, unless another load succeeded in the meantime.
			fetchVideo(null);

			if (mEventVideo != null)
			{
				// Skipped goes out before Closed only when onRewarded did not fire during this
				// showing.
				if(!finished)
				{
					mEventVideo.CallbackResult(
							new Event(Event.Types.Skipped, Event.TypeAdvertising.Video, getInstance())
						);
				}
				mEventVideo.CallbackResult(
						new Event(Event.Types.Closed, Event.TypeAdvertising.Video, getInstance())
					);
			}
			
			finished = false;
		}

		// Only this callback sets finished for video, so the reward decides between Skipped and a
		// plain Closed.
		@Override
		public void onRewarded(RewardItem rewardItem) 
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n RewardedVideoAdListener()"+
					"\n onRewarded(RewardItem rewardItem)" + 
					"\n Type = " + rewardItem.getType() + 
					"\n Amount = " + rewardItem.getAmount()
				);
			
			finished = true;
			if (mEventVideo != null) 
			{
				mEventVideo.CallbackResult(
						new Event(Event.Types.Finished, Event.TypeAdvertising.Video, getInstance())
					);
			}
		}

		// Sends Finished and Analytics events but leaves finished unchanged, so closing without a
		// reward still reports Skipped afterwards.
		@Override
		public void onRewardedVideoAdLeftApplication() 
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n RewardedVideoAdListener()"+
					"\n onRewardedVideoAdLeftApplication()"
				);
			if (mEventVideo != null) 
			{
				mEventVideo.CallbackResult(
						new Event(Event.Types.Finished,Event.TypeAdvertising.Video, getInstance())
					);
			}
			
			Analytics.getInstance().send(
					getInstance().getName(),
					Adp.getContext().getString(R.string.ae_finished_video, getInstance().getName())
				);
			Analytics.getInstance().send(
					"Video",
					Adp.getContext().getString(R.string.ae_finished_video_t)
				);
		}

		// Same code-to-message mapping as the other listeners; it clears mVideoLoad and reports
		// FetchFailed to both callbacks.
		@Override
		public void onRewardedVideoAdFailedToLoad(int code)
		{
			String message="";
			String errorName="";
			switch(code)
			{
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					message = "Something happened internally; for instance, an invalid response was received from the ad server.";
					errorName = "ERROR_CODE_INTERNAL_ERROR";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					message = "The ad request was invalid; for instance, the ad unit ID was incorrect..";
					errorName = "ERROR_CODE_INVALID_REQUEST";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					message = "The ad request was unsuccessful due to network connectivity.";
					errorName = "ERROR_CODE_NETWORK_ERROR";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
					errorName = "ERROR_CODE_NO_FILL";
					break;
			}
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n RewardedVideoAdListener()" + 
					"\n onRewardedVideoAdFailedToLoad(int code)" + 
					"\n message = '" + message + "'" + 
					"\n errorName = " + errorName + 
					"\n code = " + code
				);
			mVideoLoad = false;
			if (mEvent != null)
			{
				mEvent.CallbackResult(
						new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Video, getInstance())
					);
			}
			if (mEventVideo != null)
			{
				mEventVideo.CallbackResult(
						new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Video, getInstance())
					);
			}
		}
	
	};
	/*
	 * Native Listener
	 */
	// AdListener
	private AdListener mNativeListener = new AdListener()
	{
		// Run on click advertising this advertising is finished
		private boolean finished = false;
		
		// mNativeLoad is not cleared first, so while the flag is still true fetchNative reports
		// FetchSuccess instead of reloading. Skipped precedes Closed unless the user left the app.
		@Override
		public void onAdClosed() 
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Native AdListener()"+
					"\n onAdClosed()"
				);
			fetchNative(null);
			
			if (mEventNative != null)
			{
				if (!finished)
				{
					mEventNative.CallbackResult(
							new Event(Event.Types.Skipped, Event.TypeAdvertising.Native, getInstance())
						);
				}
				mEventNative.CallbackResult(
						new Event(Event.Types.Closed,Event.TypeAdvertising.Native, getInstance())
					);
			}
			
			finished = false;
		}

		// Clears mNativeLoad so the next fetchNative sends a request; the mapped text goes only to
		// the log.
		@Override
		public void onAdFailedToLoad(int code) 
		{
			String message="";
			String errorName="";
			switch(code)
			{
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					message = "Something happened internally; for instance, an invalid response was received from the ad server.";
					errorName = "ERROR_CODE_INTERNAL_ERROR";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					message = "The ad request was invalid; for instance, the ad unit ID was incorrect..";
					errorName = "ERROR_CODE_INVALID_REQUEST";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					message = "The ad request was unsuccessful due to network connectivity.";
					errorName = "ERROR_CODE_NETWORK_ERROR";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
					errorName = "ERROR_CODE_NO_FILL";
					break;
			}
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Native AdListener()" + 
					"\n onAdFailedToLoad(int code)" +
					"\n message = '" + message + "'" + 
					"\n errorName = " + errorName + 
					"\n code = " + code
				);
			mNativeLoad = false;
			if (mEvent != null)
			{
				mEvent.CallbackResult(
						new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Native, getInstance())
					);
			}
			if (mEventNative != null)
			{
				mEventNative.CallbackResult(
						new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Native, getInstance())
					);
			}
		}

		// Sets finished so that the next onAdClosed skips the Skipped event, and records two
		// Analytics events.
		@Override
		public void onAdLeftApplication()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Native AdListener()"+
					"\n onAdLeftApplication()"
				);	
			finished = true;
			if (mEventNative != null) 
			{
				mEventNative.CallbackResult(
						new Event(Event.Types.Finished, Event.TypeAdvertising.Native, getInstance())
					);
			}
			
			Analytics.getInstance().send(
					getInstance().getName(),
					Adp.getContext().getString(R.string.ae_finished_native, getInstance().getName())
					);
			Analytics.getInstance().send(
					"Native",
					Adp.getContext().getString(R.string.ae_finished_native_t)
				);
		}

		// Unlike the interstitial and video listeners, this one does not call setOpenActivity.
		@Override
		public void onAdOpened()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Native AdListener()"+
					"\n onAdOpened()"
				);				
			if (mEventNative != null) 
			{
				mEventNative.CallbackResult(
						new Event(Event.Types.Opened, Event.TypeAdvertising.Native, getInstance())
					);
			}
			
			Analytics.getInstance().send(
					getInstance().getName(),
					Adp.getContext().getString(R.string.ae_show_native, getInstance().getName())
				);
			Analytics.getInstance().send(
					"Native", 
					Adp.getContext().getString(R.string.ae_show_native_t)
				);
		}

		// The only place mNativeLoad becomes true, which makes isAvailableNative pass.
		@Override
		public void onAdLoaded() 
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Native AdListener()"+
					"\n onAdLoaded()"
				);
			mNativeLoad = true;
			if (mEvent != null) 
			{
				mEvent.CallbackResult(
						new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Native, getInstance())
					);
			}	
			if (mEventNative != null)
			{
				mEventNative.CallbackResult(
						new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Native, getInstance())
					);
			}
		}
	};
	
	/*
	 * Banner Listener
	 */
	// AdListener
	private AdListener mBannerListener = new AdListener()
	{
		// Run on click advertising this advertising is finished
		private boolean finished = false;
		
		@Override
		public void onAdClosed()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Banner AdListener()"+
					"\n onAdClosed()"
				);
			// Cleared before the reload so fetchBanner sees no loaded ad and sends a new request.
			mBannerLoad = false;
			fetchBanner(null);
			// Skipped is sent only if onAdLeftApplication did not fire since the last close;
			// finished is reset afterwards.
			if (mEventBanner != null)
			{
				if (!finished)
				{
					mEventBanner.CallbackResult(
							new Event(Event.Types.Skipped, Event.TypeAdvertising.Banner, getInstance())
						);
				}
				mEventBanner.CallbackResult(
						new Event(Event.Types.Closed, Event.TypeAdvertising.Banner, getInstance())
					);
			}
			finished = false;
		}

		// Clears mBannerLoad and reports FetchFailed to both callbacks. There is no automatic
		// retry; the next fetchBanner call sends the new request.
		@Override
		public void onAdFailedToLoad(int code) 
		{
			String message="";
			String errorName="";
			switch(code)
			{
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					message = "Something happened internally; for instance, an invalid response was received from the ad server.";
					errorName = "ERROR_CODE_INTERNAL_ERROR";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					message = "The ad request was invalid; for instance, the ad unit ID was incorrect..";
					errorName = "ERROR_CODE_INVALID_REQUEST";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					message = "The ad request was unsuccessful due to network connectivity.";
					errorName = "ERROR_CODE_NETWORK_ERROR";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					message = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
					errorName = "ERROR_CODE_NO_FILL";
					break;
			}
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Banner AdListener()" + 
					"\n onAdFailedToLoad(int code)" + 
					"\n message = '" + message + "'" + 
					"\n errorName = " + errorName + 
					"\n code = " + code
				);
			mBannerLoad = false;
			if (mEvent != null) 
			{
				mEvent.CallbackResult(
						new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Banner, getInstance())
					);
			}
			if (mEventBanner != null) 
			{
				mEventBanner.CallbackResult(
						new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Banner, getInstance())
					);
			}
		}

		// Marks the showing as finished and sends two Analytics events that use the network name
		// and a generic banner label.
		@Override
		public void onAdLeftApplication()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Banner AdListener()"+
					"\n onAdLeftApplication()"
				);
			finished = true;
			
			if (mEventBanner != null)
			{
				mEventBanner.CallbackResult(
						new Event(Event.Types.Finished, Event.TypeAdvertising.Banner, getInstance())
					);
			}
			
			Analytics.getInstance().send(
					getInstance().getName(),
					Adp.getContext().getString(R.string.ae_finished_banner, getInstance().getName())
				);
			Analytics.getInstance().send(
					"Banner",
					Adp.getContext().getString(R.string.ae_finished_banner_t)
				);
		}

		// Forwards Opened and logs analytics; the load flag is left as it is.
		@Override
		public void onAdOpened()
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Banner AdListener()"+
					"\n onAdOpened()"
				);
			if(mEventBanner != null)
			{
				mEventBanner.CallbackResult(
						new Event(Event.Types.Opened, Event.TypeAdvertising.Banner, getInstance())
					);
			}
			
			Analytics.getInstance().send(
					getInstance().getName(),
					Adp.getContext().getString(R.string.ae_show_banner, getInstance().getName())
				);
			Analytics.getInstance().send(
					"Banner",
					Adp.getContext().getString(R.string.ae_show_banner_t)
				);
		}

		// Sets the flag that isAvailableBanner reads for whichever view, AdView or native, mStyle
		// selected.
		@Override
		public void onAdLoaded() 
		{
			Log.d(getName(), "class " + this.getClass().getName() + 
					"\n Banner AdListener()"+
					"\n onAdLoaded()"
				);
			mBannerLoad = true;
			if (mEvent != null)
			{
				mEvent.CallbackResult(
						new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Banner, getInstance())
					);
			}
			if (mEventBanner != null)
			{
				mEventBanner.CallbackResult(
						new Event(Event.Types.FetchSuccess,Event.TypeAdvertising.Banner, getInstance())
					);
			}
		}
	};

	/**
	 * Builds a one-line summary from the availability checks, for example "AdMobile : [ Enabled :
	 * true, Interstitial : false, Banner : true, Native : false, Video : true ]".
	 */
	@Override
	public String status() 
	{
		return getName() +
				" : [" +
				" Enabled : " + getEnabled() + "," +
				" Interstitial : " + isAvailableInterstitial() + "," +
				" Banner : " + isAvailableBanner() + "," +
				" Native : "+ isAvailableNative() + "," +
				" Video : "+ isAvailableVideo() +
				" ]";
	}

}
