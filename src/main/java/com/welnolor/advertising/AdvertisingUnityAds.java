/*
 * Wraps the Unity Ads SDK behind the app's advertising interfaces, offering one interstitial
 * placement and one video placement from a single shared instance. Settings arrive through
 * onConfiguration. onCreate then initializes the SDK once and calls onInterstitial and onVideo,
 * which each register a listener and run a first fetch. Show and fetch calls report at once
 * through the per-kind callbacks. The inner listener later reports readiness, start, finish and
 * errors by matching the SDK's zone id against both placement ids. Interstitial show and fetch
 * hold one lock object and video show and fetch hold another.
 */
package com.welnolor.advertising;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.welnolor.Adp;
import com.welnolor.R;
import com.welnolor.advertising.interfaces.IAdvertising;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.advertising.interfaces.IInterstitial;
import com.welnolor.advertising.interfaces.IVideo;
import com.welnolor.model.Games;
import com.welnolor.utility.Const;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.webview.WebView;

/**
 * The lifecycle hooks are empty; all work happens in configuration, creation, the show and fetch
 * methods and the SDK listener.
 */
public class AdvertisingUnityAds implements IAdvertising, IInterstitial, IVideo
{
  /**
   * Created lazily by getInstance and also used by the listener, which passes it as the source of
   * every event it sends.
   */
  private static AdvertisingUnityAds mInstance = null;

  /**
   * The unsynchronized test skips locking once the instance exists, and the second test inside the
   * class lock stops two racing threads from each building one.
   */
  public static AdvertisingUnityAds getInstance()
  {
    if ( mInstance == null )
    {
      synchronized ( AdvertisingUnityAds.class )
      {
        if ( mInstance == null )
        {
          mInstance = new AdvertisingUnityAds();
        }
      }
    }
    return mInstance;
  }

  /**
   * mEnabled and mCreate must both be true before either placement counts as available; mCreate is
   * set once in onCreate and never reset here.
   */
  private boolean mEnabled = false;
  private boolean mCreate  = false;
  /**
   * Stays true until onConfiguration runs, and feeds the last argument of UnityAds.initialize in
   * onCreate.
   */
  private boolean mDebug   = true;
  private String  mGameId               = "";
  /**
   * Filled from the configuration's getUa_placement_video getter; the listener compares incoming
   * zone ids against it ignoring case.
   */
  private String  mPlacementInterstitial = "";
  /**
   * Filled from the configuration's getUa_placement_rewarded getter and used for show, readiness
   * and listener matching of the video kind.
   */
  private String  mPlacementVideo = "";
  /**
   * Set by setEvent or onCreate; the listener sends it only readiness and fetch-error events,
   * never show outcomes.
   */
  private IEvent  mEvent            = null;
  /**
   * The per-kind callbacks change only when show or fetch receives a non-null event, so a null
   * argument keeps reporting to the last one given.
   */
  private IEvent  mEventInterstitial = null;
  private IEvent  mEventVideo = null;

  /**
   * Each lock makes a show or fetch read its callback field and availability check as one unit for
   * its own ad kind.
   */
  private final Object mLockInterstitial = new Object();
  private final Object mLockVideo = new Object();

  private AdvertisingUnityAds()
  {
  }

  //-----------------------------------------------------------------------------
  // Configuration
  //-----------------------------------------------------------------------------
  public void onConfiguration( Games config )
  {
    // Copies settings without checking them; empty ids pass here and are caught later by the
    // isEmpty checks in onCreate, onInterstitial and onVideo.
    mEnabled              = config.isUa_enabled();
    mDebug                = config.isUa_debug();
    mGameId               = config.getUa_game_id();
    mPlacementInterstitial = config.getUa_placement_video();
    mPlacementVideo = config.getUa_placement_rewarded();

    Log.d( getName(), "class " + getClass().getName() + "\n" +
                      " onConfiguration(Games config)" + "\n" +
                      " Enabled = " + mEnabled + "\n" +
                      " Debug = " + mDebug + "\n" +
                      " GameId = '" + mGameId + "'" + "\n" +
                      " PlacementInterstitial = '" + mPlacementInterstitial + "'" + "\n" +
                      " PlacementVideo = '" + mPlacementVideo + "'" );
  }

  //-----------------------------------------------------------------------------
  // Name advertising
  //-----------------------------------------------------------------------------
  public String getName()
  {
    return "UnityAds";
  }

  //-----------------------------------------------------------------------------
  // Enabled
  //-----------------------------------------------------------------------------
  public boolean getEnabled()
  {
    return mEnabled;
  }

  //-----------------------------------------------------------------------------
  // Event
  //-----------------------------------------------------------------------------
  public void setEvent( IEvent event )
  {
    mEvent = event;
  }

  public IEvent getEvent()
  {
    return mEvent;
  }

  //-----------------------------------------------------------------------------
  // Enabled
  //-----------------------------------------------------------------------------
  public void setEnabled( boolean enabled )
  {
    // Turning this off makes both availability checks false at once, so shows report Failed and
    // fetches report FetchFailed, while the SDK stays initialized.
    mEnabled = enabled;
  }

  //-----------------------------------------------------------------------------
  // Creater
  //-----------------------------------------------------------------------------
  public void onCreate( IEvent event )
  {
    // The event is stored even when initialization is skipped, so a repeated call still redirects
    // later listener events to the new callback.
    mEvent = event;

    // Initialization runs at most once: after a successful pass mCreate is true, and later calls
    // only write the closing log line.
    if ( !isCreate() && mEnabled )
    {
      try
      {
        // Only the game id and the interstitial placement are required here; an empty video
        // placement still allows initialization and is skipped later by onVideo.
        if ( mGameId.isEmpty() || mPlacementInterstitial.isEmpty() )
        {
          Log.d( Const.TAG, "class " + getClass().getName() + "\n" +
                        " onCreate(IEvent event)" + "\n" +
                        " " + getName() + " Game ID or Placement Video is null. Please pass a valid id's" );
          return;
        }

        // The ad web views can be debugged only in a debuggable build of the game.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
        {
          // The mask test is true only when the debuggable bit is set, and the version check keeps
          // the call off API levels below KITKAT.
          WebView.setWebContentsDebuggingEnabled( ( Adp.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0 );
        }
        // An unsupported device ends creation without setting mCreate, so every later availability
        // check stays false.
        if( !UnityAds.isSupported() )
        {
          Log.d( Const.TAG, "class " + getClass().getName() + "\n" +
                        " onCreate(IEvent event)" + "\n" +
                        " Not supported " + getName() );
          return;
        }

        // The test-mode argument is true unless the game is published and debug is off: published
        // with debug false gives false, published with debug true gives true, and any unpublished
        // build gives true. No listener is passed here; onInterstitial and onVideo install one
        // afterwards.
        UnityAds.initialize( Adp.getActivity(), mGameId, null, !(Adp.getGameConfiguration().isPublished() && mDebug == false) );

        Log.d( Const.TAG, "class " + getClass().getName() + "\n" +
                      " onCreate(IEvent event)" + "\n" +
                      " Initializate success " + getName() + "\n" +
                      " Version SDK = " + UnityAds.getVersion() );

        // Must be set before the two calls below, because fetch callbacks and availability checks
        // require mCreate.
        mCreate = true;

        // Each call raises the shared load count, installs a listener and fetches with a null
        // event, so only a per-kind callback that is already stored hears the result.
        onInterstitial();
        onVideo();

        return;
      }
      catch ( Exception e )
      {
        // An exception thrown before mCreate is set leaves it false, so a later onCreate call can
        // try initialization again.
        Log.e( Const.TAG, "class " + getClass().getName() + "\n" +
                      " onCreate(IEvent event)" + "\n" +
                      " Exception " + getName(), e );
        Analytics.getInstance().sendException( e );
      }
    }
    // Reached when the provider is disabled, already created, or hit a caught exception; the early
    // returns above skip this line.
    Log.d( Const.TAG, "class " + getClass().getName() + "\n" +
                  " onCreate(Event event)" + "\n" +
                  " Not initializer " + getName() );
  }

  public boolean isCreate()
  {
    return mCreate;
  }

  //-----------------------------------------------------------------------------
  // Lifecycle
  //-----------------------------------------------------------------------------
  public void onSaveInstanceState()
  {
  }
  //-----------------------------------------------------------------------------
  public void onStart()
  {
  }
  //-----------------------------------------------------------------------------
  public void onStop()
  {
  }
  //-----------------------------------------------------------------------------
  public void onPause()
  {
  }
  //-----------------------------------------------------------------------------
  public void onResume()
  {
  }
  //-----------------------------------------------------------------------------
  public void onDestroy()
  {
  }
  //-----------------------------------------------------------------------------
  public void onRestart()
  {
  }
  //-----------------------------------------------------------------------------
  public void onBackPressed()
  {
  }
  //-----------------------------------------------------------------------------

  //-----------------------------------------------------------------------------
  // Interstitial
  //-----------------------------------------------------------------------------
  public void onInterstitial()
  {
    try
    {
      Log.d( getName(), "class " + getClass().getName() + "\n" +
                        " onInterstitial()" );

      // Without a game id or interstitial placement, nothing is registered and the load count is
      // not raised.
      if ( mGameId.isEmpty() || mPlacementInterstitial.isEmpty() )
      {
        return;
      }

      // The load count on the shared advertising manager grows once for each pass that gets past
      // the id check.
      Advertising.getInstance().addLoad();

      // Each listener instance routes events for both placements by zone id, so the one installed
      // here also handles video events.
      UnityAds.setListener( new UnityAdsListener() );

      // A null event keeps the existing interstitial callback; before creation the fetch sends
      // nothing because mCreate is false.
      fetchInterstitial( null );
    }
    catch ( Exception e )
    {
      Log.e( getName(), "class " + getClass().getName() + "\n" +
                        " onInterstitial()" + "\n" +
                        " Exception " + getName(), e );
      Analytics.getInstance().sendException( e );
    }
  }

  //-----------------------------------------------------------------------------
  public void showInterstitial( IEvent event )
  {
    // Holding the interstitial lock stops a concurrent fetch from swapping the callback between
    // the availability check and the report.
    synchronized ( mLockInterstitial )
    {
      if ( event != null )
      {
        mEventInterstitial = event;
      }

      // Only a ready placement is shown; otherwise the callback gets Failed at once, with no retry
      // or new fetch.
      if ( isAvailableInterstitial() )
      {
        try
        {
          Log.d( getName(), "class " + getClass().getName() + "\n" +
                            " showInterstitial(IEvent event)" );

          // Nothing is reported here on success; Opened, Started and the finish events arrive
          // later through the listener.
          UnityAds.show( Adp.getActivity(), mPlacementInterstitial );
        }
        catch ( Exception e )
        {
          Log.e( getName(), "class " + getClass().getName() + "\n" +
                            " showInterstitial(IEvent event)" + "\n" +
                            " Exception " + getName(), e );

          if ( mEventInterstitial != null )
          {
            // An exception from show is reported as Failed to the interstitial callback and then
            // forwarded to analytics.
            mEventInterstitial.CallbackResult( new Event( Event.Types.Failed, Event.TypeAdvertising.Interstitial, this ) );
          }
          Analytics.getInstance().sendException( e );
        }
      }
      else
      {
        if ( mEventInterstitial != null )
        {
          mEventInterstitial.CallbackResult( new Event( Event.Types.Failed, Event.TypeAdvertising.Interstitial, this ) );
        }
      }
    }
  }

  //-----------------------------------------------------------------------------
  public void fetchInterstitial( IEvent event )
  {
    synchronized ( mLockInterstitial )
    {
      if ( event != null )
      {
        mEventInterstitial = event;
      }

      // Checks readiness instead of requesting a load: a ready placement reports FetchSuccess at
      // once and anything else reports FetchFailed. A placement that becomes ready later is
      // announced by onUnityAdsReady.
      if ( isAvailableInterstitial() )
      {
        // Before onCreate succeeds, no result is sent at all, not even FetchFailed, so an early
        // fetch gets no answer.
        if ( mCreate &&
             mEventInterstitial != null )
        {
          mEventInterstitial.CallbackResult( new Event( Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, this ) );
        }
      }
      else
      {
        if ( mCreate &&
             mEventInterstitial != null )
        {
          mEventInterstitial.CallbackResult( new Event( Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, this ) );
        }
      }
    }
  }

  //-----------------------------------------------------------------------------
  public boolean isAvailableInterstitial()
  {
    // All four checks must hold, so a disabled provider returns false even with a ready placement;
    // short-circuiting means isReady is asked only after creation and initialization.
    return mEnabled &&
           mCreate &&
           UnityAds.isInitialized() &&
           UnityAds.isReady( mPlacementInterstitial );
  }
  //-----------------------------------------------------------------------------

  //-----------------------------------------------------------------------------
  // Video
  //-----------------------------------------------------------------------------
  public void onVideo()
  {
    try
    {
      Log.d( getName(), "class " + getClass().getName() + "\n" +
                        " onInterstitial()" );

      // Works like onInterstitial for the video placement; an empty video id skips the load count
      // and the listener.
      if ( mGameId.isEmpty() || mPlacementVideo.isEmpty() )
      {
        return;
      }

      Advertising.getInstance().addLoad();

      // Installs another listener instance; because each instance handles both placements, either
      // one covers interstitial and video events.
      UnityAds.setListener( new UnityAdsListener() );

      fetchVideo( null );
    }
    catch ( Exception e )
    {
      Log.e( getName(), "class " + getClass().getName() + "\n" +
                        " onInterstitial()" + "\n" +
                        " Exception " + getName(), e );
      Analytics.getInstance().sendException( e );
    }
  }

  //-----------------------------------------------------------------------------
  public void showVideo( IEvent event )
  {
    // The video lock makes the callback update, availability check and report one step, apart from
    // interstitial calls.
    synchronized ( mLockVideo )
    {
      if ( event != null )
      {
        mEventVideo = event;
      }

      if ( isAvailableVideo() )
      {
        try
        {
          Log.d( getName(), "class " + getClass().getName() + "\n" +
                            " showVideo(IEvent event)" );

          // On success the outcome arrives later through the listener's start and finish
          // callbacks, not here.
          UnityAds.show( Adp.getActivity(), mPlacementVideo );
        }
        catch ( Exception e )
        {
          Log.e( getName(), "class " + getClass().getName() + "\n" +
                            " showVideo(IEvent event)" + "\n" +
                            " Exception " + getName(), e );

          // A thrown show is reported as Failed, as in the not-ready branch below.
          if ( mEventVideo != null )
          {
            mEventVideo.CallbackResult( new Event( Event.Types.Failed, Event.TypeAdvertising.Video, this ) );
          }
          Analytics.getInstance().sendException( e );
        }
      }
      else
      {
        if ( mEventVideo != null )
        {
          mEventVideo.CallbackResult( new Event( Event.Types.Failed, Event.TypeAdvertising.Video, this ) );
        }
      }
    }
  }

  //-----------------------------------------------------------------------------
  public void fetchVideo( IEvent event )
  {
    synchronized ( mLockVideo )
    {
      if ( event != null )
      {
        mEventVideo = event;
      }

      // Follows the same readiness rules as fetchInterstitial, using the video lock, placement and
      // callback.
      if ( isAvailableVideo() )
      {
        if ( mCreate &&
             mEventVideo != null )
        {
          mEventVideo.CallbackResult( new Event( Event.Types.FetchSuccess, Event.TypeAdvertising.Video, this ) );
        }
      }
      else
      {
        if ( mCreate &&
             mEventVideo != null )
        {
          mEventVideo.CallbackResult( new Event( Event.Types.FetchFailed, Event.TypeAdvertising.Video, this ) );
        }
      }
    }
  }

  //-----------------------------------------------------------------------------
  public boolean isAvailableVideo()
  {
    // Like the interstitial check, false whenever the provider is disabled, not created, not
    // initialized, or the video placement is not ready.
    return mEnabled &&
           mCreate &&
           UnityAds.isInitialized() &&
           UnityAds.isReady( mPlacementVideo );
  }
  //-----------------------------------------------------------------------------

  public String status()
  {
    // Gives a one-line summary; for example "UnityAds : [ Enabled : true, Interstitial : false,
    // Video : true ]" when only the video placement is ready.
    return getName() + " : [ Enabled : " + getEnabled() + ", Interstitial : " + isAvailableInterstitial() + ", Video : " + isAvailableVideo() + " ]";
  }

  /**
   * Being an inner class, it reads the outer placement ids and callbacks directly, and each event
   * it builds names getInstance() as its source.
   */
  private class UnityAdsListener implements IUnityAdsListener
  {
    @Override
    public void onUnityAdsReady( String zoneId )
    {
      Log.d( getName(), "class " + getClass().getName() + "\n" +
                        " IUnityAdsListener" + "\n" +
                        " onUnityAdsReady(String zoneId)" + "\n" +
                        " zoneId = '" + zoneId + "'" );

      // Matching ignores case, and the two checks are separate, so if both placements share one id
      // a single ready notice is reported as both kinds.
      if ( zoneId.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
      {
        if ( mEvent != null )
        {
          // The general callback is told first, then the interstitial one, each receiving its own
          // Event object.
          mEvent.CallbackResult( new Event( Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, getInstance() ) );
        }
        if ( mEventInterstitial != null )
        {
          mEventInterstitial.CallbackResult( new Event( Event.Types.FetchSuccess, Event.TypeAdvertising.Interstitial, getInstance() ) );
        }
      }

      if ( zoneId.compareToIgnoreCase( mPlacementVideo ) == 0 )
      {
        if ( mEvent != null )
        {
          mEvent.CallbackResult( new Event( Event.Types.FetchSuccess, Event.TypeAdvertising.Video, getInstance() ) );
        }
        if ( mEventVideo != null )
        {
          mEventVideo.CallbackResult( new Event( Event.Types.FetchSuccess, Event.TypeAdvertising.Video, getInstance() ) );
        }
      }
    }
    @Override
    public void onUnityAdsStart( String zoneId )
    {
      Log.d( getName(), "class " + getClass().getName() + "\n" +
                        " IUnityAdsListener" + "\n" +
                        " onUnityAdsStart(String zoneId)" + "\n" +
                        " zoneId = '" + zoneId + "'" );

      if ( zoneId.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
      {
        // Runs once for each matching placement before the callbacks, so with shared ids it is
        // called twice.
        Advertising.getInstance().setOpenActivity();

        if ( mEventInterstitial != null )
        {
          // Opened and Started go out back to back in that order, since the SDK gives a single
          // start notice.
          mEventInterstitial.CallbackResult( new Event( Event.Types.Opened, Event.TypeAdvertising.Interstitial, getInstance() ) );
          mEventInterstitial.CallbackResult( new Event( Event.Types.Started, Event.TypeAdvertising.Interstitial, getInstance() ) );
        }
      }

      if ( zoneId.compareToIgnoreCase( mPlacementVideo ) == 0 )
      {
        Advertising.getInstance().setOpenActivity();

        if ( mEventVideo != null )
        {
          mEventVideo.CallbackResult( new Event( Event.Types.Opened, Event.TypeAdvertising.Video, getInstance() ) );
          mEventVideo.CallbackResult( new Event( Event.Types.Started, Event.TypeAdvertising.Video, getInstance() ) );
        }
      }

      // Start analytics are sent after all callbacks: one entry under the provider name and one
      // under a fixed category name.
      if ( zoneId.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
      {
        Analytics.getInstance().send( getInstance().getName(),
                                      Adp.getContext().getString(R.string.ae_show_interstitial, getInstance().getName()) );
        Analytics.getInstance().send( "Interstitial", Adp.getContext().getString(R.string.ae_show_interstitial_t) );
      }

      if ( zoneId.compareToIgnoreCase( mPlacementVideo ) == 0 )
      {
        Analytics.getInstance().send( getInstance().getName(),
                                      Adp.getContext().getString(R.string.ae_show_video, getInstance().getName()) );
        Analytics.getInstance().send( "Video", Adp.getContext().getString(R.string.ae_show_video_t) );
      }
    }
    @Override
    public void onUnityAdsFinish( String zoneId, UnityAds.FinishState finishState )
    {
      Log.d( getName(), "class " + getClass().getName() + "\n" +
                        " IUnityAdsListener" + "\n" +
                        " onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) " + "\n" +
                        " zoneId = '" + zoneId + "'" + "\n" +
                        " finishState = '" + finishState.toString() + "'" );

      // The outcome event goes out first, and the Closed events below follow for every state. So a
      // completed video yields Finished then Closed, and a skipped one Skipped then Closed.
      switch ( finishState )
      {
        case ERROR:
          // An error reports Failed to the per-kind callbacks only, and sends no analytics.
          if ( zoneId.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
          {
            if ( mEventInterstitial != null )
            {
              mEventInterstitial.CallbackResult( new Event( Event.Types.Failed, Event.TypeAdvertising.Interstitial, getInstance() ) );
            }
          }
          if ( zoneId.compareToIgnoreCase( mPlacementVideo ) == 0 )
          {
            if ( mEventVideo != null )
            {
              mEventVideo.CallbackResult( new Event( Event.Types.Failed, Event.TypeAdvertising.Video, getInstance() ) );
            }
          }
          break;
        case SKIPPED:
          // Only a skipped video sends analytics; a skipped interstitial gets the callback alone.
          if ( zoneId.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
          {
            if ( mEventInterstitial != null )
            {
              mEventInterstitial.CallbackResult( new Event( Event.Types.Skipped, Event.TypeAdvertising.Interstitial, getInstance() ) );
            }
          }
          if ( zoneId.compareToIgnoreCase( mPlacementVideo ) == 0 )
          {
            if ( mEventVideo != null )
            {
              mEventVideo.CallbackResult( new Event( Event.Types.Skipped, Event.TypeAdvertising.Video, getInstance() ) );
            }

            Analytics.getInstance().send( getInstance().getName(),
                                          Adp.getContext().getString(R.string.ae_skip_video, getInstance().getName()) );
            Analytics.getInstance().send( "Video", Adp.getContext().getString(R.string.ae_skip_video_t) );
          }
          break;
        case COMPLETED:
          // A completed show sends Finished and two analytics entries for either kind.
          if ( zoneId.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
          {
            if ( mEventInterstitial != null )
            {
              mEventInterstitial.CallbackResult( new Event( Event.Types.Finished, Event.TypeAdvertising.Interstitial, getInstance() ) );
            }

            Analytics.getInstance().send( getInstance().getName(),
                                          Adp.getContext().getString(R.string.ae_finished_interstitial, getInstance().getName()) );
            Analytics.getInstance().send( "Interstitial", Adp.getContext().getString(R.string.ae_finished_interstitial_t) );
          }
          if ( zoneId.compareToIgnoreCase( mPlacementVideo ) == 0 )
          {
            if ( mEventVideo != null )
            {
              mEventVideo.CallbackResult( new Event( Event.Types.Finished, Event.TypeAdvertising.Video, getInstance() ) );
            }

            Analytics.getInstance().send( getInstance().getName(),
                                          Adp.getContext().getString(R.string.ae_finished_video, getInstance().getName()) );
            Analytics.getInstance().send( "Video", Adp.getContext().getString(R.string.ae_finished_video_t) );
          }
          break;
      }

      // Closed is sent whatever the finish state was, so callers can rely on it as the last event
      // of a show.
      if ( zoneId.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
      {
        if ( mEventInterstitial != null )
        {
          mEventInterstitial.CallbackResult( new Event( Event.Types.Closed, Event.TypeAdvertising.Interstitial, getInstance() ) );
        }
      }

      if ( zoneId.compareToIgnoreCase( mPlacementVideo ) == 0 )
      {
        if ( mEventVideo != null )
        {
          mEventVideo.CallbackResult( new Event( Event.Types.Closed, Event.TypeAdvertising.Video, getInstance() ) );
        }
      }
    }
    @Override
    public void onUnityAdsError( UnityAds.UnityAdsError unityAdsError, String zoneIds )
    {
      Log.d( getName(), "class " + getClass().getName() + "\n" +
                        " IUnityAdsListener" + "\n" +
                        " onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String zoneIds) " + "\n" +
                        " unityAdsError = '" + unityAdsError.toString() + "'" + "\n" +
                        " zoneIds = '" + zoneIds + "'" );

      // The zoneIds string is compared whole against each placement id. The general callback hears
      // both possible FetchFailed events before any per-kind callback. For example, an error
      // naming the video id gives mEvent a Video FetchFailed, then mEventVideo one.
      if ( zoneIds.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
      {
        if ( mEvent != null )
        {
          mEvent.CallbackResult( new Event( Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, getInstance() ) );
        }
      }

      if ( zoneIds.compareToIgnoreCase( mPlacementVideo ) == 0 )
      {
        if ( mEvent != null )
        {
          mEvent.CallbackResult( new Event( Event.Types.FetchFailed, Event.TypeAdvertising.Video, getInstance() ) );
        }
      }

      // The per-kind reports come after the general ones, so a listener registered both ways
      // receives the failure twice.
      if ( zoneIds.compareToIgnoreCase( mPlacementInterstitial ) == 0 )
      {
        if ( mEventInterstitial != null )
        {
          mEventInterstitial.CallbackResult( new Event( Event.Types.FetchFailed, Event.TypeAdvertising.Interstitial, getInstance() ) );
        }
      }

      if ( zoneIds.compareToIgnoreCase( mPlacementVideo ) == 0 )
      {
        if ( mEventVideo != null )
        {
          mEventVideo.CallbackResult( new Event( Event.Types.FetchFailed, Event.TypeAdvertising.Video, getInstance() ) );
        }
      }
    }
  }
}
