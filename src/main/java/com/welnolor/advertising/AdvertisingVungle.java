package com.welnolor.advertising;

import android.util.Log;

import com.welnolor.Adp;
import com.welnolor.R;
import com.welnolor.advertising.interfaces.IAdvertising;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.advertising.interfaces.IVideo;
import com.welnolor.model.Games;
import com.welnolor.utility.Const;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

/**
 * Vungle video provider shared process-wide. Apart from configuration and creation, SDK calls
 * happen only after a successful init, and the lifecycle forwards also need mEnabled.
 */
public class AdvertisingVungle implements IAdvertising, IVideo
{
	// Singleton
	private static AdvertisingVungle mInstance = null;

	// Properties
	private boolean mEnabled = false;
	/**
	 * Set true only when VunglePub init returns true. Every SDK call except init is gated on it,
	 * so a failed or skipped init leaves the provider inert.
	 */
	private boolean mCreate = false;
	/**
	 * Stays empty until onConfiguration runs, and onCreate refuses to init with an empty id.
	 */
	private String mAppId = "";

	// Event
	private IEvent mEvent = null;
	/**
	 * Listener for video results. showVideo and fetchVideo replace it only with a non-null
	 * argument, so passing null keeps the previous listener.
	 */
	private IEvent mEventVideo = null;

	// Lock
	private final Object mLockVideo = new Object();

	private AdvertisingVungle()
	{

	}

	/**
	 * The second null check inside the lock keeps two racing callers from each building an
	 * instance.
	 */
	public static AdvertisingVungle getInstance()
	{
		if (mInstance == null)
		{
			synchronized (AdvertisingVungle.class)
			{
				if (mInstance == null)
				{
					mInstance = new AdvertisingVungle();
				}
			}
		}

		return (mInstance);
	}

	/**
	 * Must run before onCreate. It overwrites mEnabled, so an earlier setEnabled call is lost.
	 */
	@Override
	public void onConfiguration(Games config)
	{
		// Enabled
		mEnabled = config.isVg_enabled();

		// AppId
		mAppId = config.getVg_app_id();

		Log.d(getName(), "class " + this.getClass().getName() + "\n onConfiguration(Games config)\n Enabled = " + mEnabled + "\n AppId = '" + mAppId + "'");
	}

	// -----------------------------------------------------------------------------
	// Execute
	// -----------------------------------------------------------------------------

	@Override
	public String getName()
	{
		return ("Vungle");
	}

	@Override
	public boolean getEnabled()
	{
		return (mEnabled);
	}

	@Override
	public void setEnabled(boolean value)
	{
		mEnabled = value;
	}

	@Override
	public void setEvent(IEvent event)
	{
		mEvent = event;
	}

	@Override
	public IEvent getEvent()
	{
		return (mEvent);
	}

	/**
	 * Stores the event even when init is skipped. If init returns false or throws, mCreate stays
	 * false and a later call retries. Once created, later calls only reach the final log.
	 */
	@Override
	public void onCreate(IEvent event)
	{
		mEvent = event;

		if (!isCreate() && mEnabled)
		{
			try
			{
				// Validation.
				if (mAppId.isEmpty())
				{
					Log.d(Const.TAG, "class " + this.getClass().getName() + "\n onCreate(IEvent event)\n " + getName() + " App ID is null. Please pass a valid id's");

					// Returns before the trailing log, with mCreate still false, so every other
					// method stays a no-op.
					return;
				}

				// Initializer
				if (VunglePub.getInstance().init(Adp.getContext(), mAppId))
				{
					Log.d(Const.TAG, "class " + this.getClass().getName() + "\n onCreate(IEvent event)\n Initializate success " + getName() + "\n Version SDK = VungleDroid/4.0.3");
					// Must be set before onVideo, because fetchVideo and isAvailableVideo both
					// require mCreate. Otherwise the preload would report nothing.
					mCreate = true;

					// Pre Carregando.
					onVideo();

					return;
				}
			}
			catch (Exception e)
			{
				Log.e(Const.TAG, "class " + this.getClass().getName() + "\n onCreate(IEvent event)\n Exception " + getName(), e);
				// The exception leaves mCreate false, so a later onCreate tries init again.
				Analytics.getInstance().sendException(e);
			}
		}

		Log.d(Const.TAG, "class " + this.getClass().getName() + "\n onCreate(Event event)\n Not initializer " + getName());
	}

	@Override
	public boolean isCreate()
	{
		return (mCreate);
	}

	@Override
	public void onSaveInstanceState()
	{
		// Nothing
	}

	@Override
	public void onStart()
	{
		// Nothing
	}

	@Override
	public void onStop()
	{
		// Nothing
	}

	@Override
	public void onRestart()
	{
		// Nothing
	}

	@Override
	public void onPause()
	{
		// Forwarded only while created and enabled. Calling setEnabled(false) after init stops
		// pause and resume reaching the SDK.
		if (isCreate() && mEnabled)
		{
			try
			{
				VunglePub.getInstance().onPause();
			}
			catch (Exception e)
			{
				Log.e(Const.TAG, "class " + this.getClass().getName() + "\n onPause()\n Exception " + getName(), e);
				Analytics.getInstance().sendException(e);
			}
		}
	}

	@Override
	public void onResume()
	{
		if (isCreate() && mEnabled)
		{
			try
			{
				VunglePub.getInstance().onResume();
			}
			catch (Exception e)
			{
				Log.e(Const.TAG, "class " + this.getClass().getName() + "\n onResume()\n Exception " + getName(), e);
				Analytics.getInstance().sendException(e);
			}
		}

	}

	@Override
	public void onDestroy()
	{
		if (isCreate() && mEnabled)
		{
			// Release
			try
			{
				// mCreate is left true. A later onCreate therefore skips init and does not re-add
				// mVungleListener; only onVideo registers it again.
				VunglePub.getInstance().clearEventListeners();
			}
			catch (Exception e)
			{
				Log.e(Const.TAG, "class " + this.getClass().getName() + "\n onDestroy()\n Exception " + getName(), e);
				Analytics.getInstance().sendException(e);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Nothing
	}

	// -----------------------------------------------------------------------------
	// Vungle
	// -----------------------------------------------------------------------------

	// Listener......................................................................

	private final EventListener mVungleListener = new EventListener()
	{
		/**
		 * {@inheritDoc}
		 * <p>
		 * Use this callback to determine whether your app should pause.
		 * </p>
		 * <p>
		 * Your app may wish to use this change to
		 * pause simulation threads, background music and foreground ui elements.
		 * </p>
		 */
		@Override
		public void onAdStart()
		{
			// One SDK start callback yields Opened then Started, always in that order. Analytics
			// is sent even when no video listener is set.
			Log.d(getName(), "class " + this.getClass().getName() + "\n EventListener()\n onAdStart()");

			Advertising.getInstance().setOpenActivity();

			// Passa evento para ADP.
			if (mEventVideo != null)
			{
				// Abriu o video para ser exibido.
				mEventVideo.CallbackResult(new Event(Event.Types.Opened, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));

				// Iniciou a exibição do video.
				mEventVideo.CallbackResult(new Event(Event.Types.Started, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));
			}

			// Analytics
			Analytics.getInstance().send(AdvertisingVungle.getInstance().getName(), Adp.getContext().getString(R.string.ae_show_video, AdvertisingVungle.getInstance().getName()));
			Analytics.getInstance().send("Video", Adp.getContext().getString(R.string.ae_show_video_t));
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * Use this callback to determine whether your app should resume.
		 * </p>
		 * <p>
		 * Your app can resume from pause here, if it chooses. A common use case is
		 * to re-enable simulation threads, continue playing background music, and
		 * resume foreground ui elements that may have been previously disabled.
		 * </p>
		 * <p>
		 * need to use the boolean data values, to determine whether a user has viewed
		 * the ad all the way through for reward/currency purposes (look at the
		 * "wasSuccesfulView" boolean in the event listener) or whether they clicked on the download button
		 * ("wasCallToActionClicked" boolean).
		 * </p>
		 */
		@Override
		public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked)
		{
			// A call-to-action click counts as Finished even without a complete view. For example,
			// (false, true) gives Finished then Closed, and (false, false) gives Skipped then
			// Closed.
			Log.d(getName(), "class " + this.getClass().getName() + "\n EventListener()\n onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked)\n wasSuccessfulView = " + wasSuccessfulView + "\n wasCallToActionClicked = " + wasCallToActionClicked);

			// Validation.
			if (wasSuccessfulView || wasCallToActionClicked)
			{
				// Passa evento para ADP.
				if (mEventVideo != null) mEventVideo.CallbackResult(new Event(Event.Types.Finished, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));

				// Analytics
				Analytics.getInstance().send(AdvertisingVungle.getInstance().getName(), Adp.getContext().getString(R.string.ae_finished_video, AdvertisingVungle.getInstance().getName()));
				// Analytics is sent only for Finished; Skipped sends none.
				Analytics.getInstance().send("Video", Adp.getContext().getString(R.string.ae_finished_video_t));
			}
			else
			{
				// Passa evento para ADP.
				if (mEventVideo != null) mEventVideo.CallbackResult(new Event(Event.Types.Skipped, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));
			}

			// Passa evento para ADP.
			if (mEventVideo != null)
			{
				// Fechou a exibição do video.
				mEventVideo.CallbackResult(new Event(Event.Types.Closed, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));
			}
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * Use this callback to determine whether or not a new ad is available for playback.
		 * </p>
		 * <p>
		 * Whenever an unmuted ad is available, this callback will trigger and the
		 * boolean flag will be set to true. If you weren't able to play an ad before,
		 * and the status of this callback has changed to true, an ad has been successfully
		 * cached and is now available for playback.
		 * </p>
		 */
		@Override
		public void onAdPlayableChanged(boolean isAdPlayable)
		{
			// The result goes to both mEvent and mEventVideo. If they are the same object, it
			// receives the event twice.
			Log.d(getName(), "class " + this.getClass().getName() + "\n EventListener()\n onAdPlayableChanged(boolean isAdPlayable)\n isAdPlayable = " + isAdPlayable);

			// An ad that is no longer playable is told as FetchFailed.
			Event.Types type = isAdPlayable ? Event.Types.FetchSuccess : Event.Types.FetchFailed;

			// Passa evento para ADP.
			if (mEvent != null) mEvent.CallbackResult(new Event(type, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));

			// Passa evento para ADP.
			if (mEventVideo != null) mEventVideo.CallbackResult(new Event(type, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * Use this callback to handle the rare occasions where you
		 * attempted to play a vungle ad, but either our servers,
		 * or the vungle platform did not have an ad available.
		 * </p>
		 * <p>
		 * This can be an expected circumstance of ad serving, so Vungle has implemented
		 * this callback to allow developers to react in case their ad did not play.
		 * </p>
		 *
		 * @param reason - will have a try-again message with some info
		 */
		@Override
		public void onAdUnavailable(String reason)
		{
			// Same double delivery as onAdPlayableChanged when mEvent and mEventVideo are the same
			// object.
			Log.d(getName(), "class " + this.getClass().getName() + "\n EventListener()\n onAdUnavailable(String reason)\n reason = '" + reason + "'");

			// Passa evento para ADP.
			if (mEvent != null) mEvent.CallbackResult(new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));

			// Passa evento para ADP.
			if (mEventVideo != null) mEventVideo.CallbackResult(new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Video, AdvertisingVungle.getInstance()));
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * Use this callback to trigger video content, as soon as a viewing session begins.
		 * </p>
		 * <p>
		 * This can be used to help you track your session plays and views.
		 * </p>
		 * <p>
		 * {@code isCompletedView} will be true if the video is watched to completion.
		 * </p>
		 * <p>
		 * If the video {@code isCompletedView}, {@code watchedMillis} will equal
		 * {@code videoDurationMillis}
		 * </p>
		 */
		@Override
		@Deprecated
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis)
		{
		}
	};

	// Functions.....................................................................

	// Video.

	@Override
	public void onVideo()
	{
		// Registers mVungleListener and counts a load on every call, then reports current
		// availability through fetchVideo(null), which keeps the existing listener. Exceptions are
		// only logged and reported.
		try
		{
			Log.d(getName(), "class " + this.getClass().getName() + "\n onInterstitial()");

			// Registra o listener do Vungle.
			VunglePub.getInstance().addEventListeners(mVungleListener);

			// Incrementa contador de ações do ADP
			Advertising.getInstance().addLoad();

			// Carrega propaganda.
			fetchVideo(null);
		}
		catch (Exception e)
		{
			Log.e(getName(), "class " + this.getClass().getName() + "\n onInterstitial()\n Exception " + getName(), e);
			Analytics.getInstance().sendException(e);
		}
	}

	/**
	 * When no ad is available (disabled, not created, or nothing playable), this reports Failed
	 * immediately. On success nothing is reported here; Opened, Started, Finished or Skipped, and
	 * Closed arrive later through mVungleListener.
	 */
	@Override
	public void showVideo(IEvent event)
	{
		// Serializes the listener swap and availability check with fetchVideo.
		synchronized (mLockVideo)
		{
			// Copiando evento.
			if (event != null) mEventVideo = event;

			// Validation.
			if (isAvailableVideo())
			{
				try
				{
					Log.d(getName(), "class " + this.getClass().getName() + "\n showVideo(IEvent event)");

					// Show the ad (according to your previously set global configs)
					AdConfig globalAdConfig = VunglePub.getInstance().getGlobalAdConfig();

					// Demonstrates options set/available on class AdConfig
					globalAdConfig.setOrientation(Orientation.autoRotate);
					// These options are set on the global config on every call, just before
					// playAd.
					globalAdConfig.setImmersiveMode(true);
					globalAdConfig.setSoundEnabled(true);

					// Optionally choose to reward or not reward the user based on completion
					globalAdConfig.setIncentivized(true);


					// Failed comes only from the catch below. Results of a started play arrive
					// through the listener.
					VunglePub.getInstance().playAd(globalAdConfig);
				}
				catch (Exception e)
				{
					Log.e(getName(), "class " + this.getClass().getName() + "\n showVideo(IEvent event)\n Exception " + getName(), e);

					// Passa evento para ADP.
					if (mEventVideo != null) mEventVideo.CallbackResult(new Event(Event.Types.Failed, Event.TypeAdvertising.Video, AdvertisingVungle.this));
					Analytics.getInstance().sendException(e);
				}
			}
			else
			{
				// Passa evento para ADP.
				if (mEventVideo != null) mEventVideo.CallbackResult(new Event(Event.Types.Failed, Event.TypeAdvertising.Video, AdvertisingVungle.this));
			}
		}
	}

	/**
	 * Requests no download; it only reports whether an ad is playable now. Before creation mCreate
	 * is false, so the caller gets no callback at all, not even FetchFailed.
	 */
	@Override
	public void fetchVideo(IEvent event)
	{
		synchronized (mLockVideo)
		{
			// Copiando evento.
			if (event != null) mEventVideo = event;

			// Validation.
			if (isAvailableVideo())
			{
				// Passa evento para ADP.
				if (mCreate)
				{
					if (mEventVideo != null)
					{
						// Finalizou o carregamento do video.
						mEventVideo.CallbackResult(new Event(Event.Types.FetchSuccess, Event.TypeAdvertising.Video, AdvertisingVungle.this));
					}
				}
			}
			else
			{
				// Passa evento para ADP.
				if (mCreate)
				{
					if (mEventVideo != null)
					{
						// Falhou o carregamento do video.
						mEventVideo.CallbackResult(new Event(Event.Types.FetchFailed, Event.TypeAdvertising.Video, AdvertisingVungle.this));
					}
				}
			}
		}
	}

	/**
	 * Short-circuits, so isAdPlayable is never queried while disabled or before init.
	 */
	@Override
	public boolean isAvailableVideo()
	{
		return (mEnabled && mCreate && VunglePub.getInstance().isAdPlayable());
	}

	// -----------------------------------------------------------------------------
	// Other
	// -----------------------------------------------------------------------------

	@Override
	public String status()
	{
		// For example: "Vungle : [ Enabled : true, Video : false ]".
		StringBuilder string = new StringBuilder();
		string.append(getName());
		string.append(" : [ Enabled : ");
		string.append(getEnabled());
		string.append(", Video : ");
		string.append(isAvailableVideo());
		string.append(" ]");

		return (string.toString());
	}
}
