/*
 * Drives an ad-loading sequence for the host app from the activity that creates it, keeping most
 * of its state in static fields so static callers and later instances share it. onCreate reads
 * package details and starts Backendless. When the network is up, Initializate then fetches the
 * configuration record that best matches the installed version, falling back to a copy cached in
 * SharedPreferences. Start creates the analytics, tracking and advertising singletons once, and
 * two handlers report progress each second and end the wait after fifteen seconds. Lifecycle calls
 * reach those singletons only after onCreate and Initializate have run.
 */
package com.welnolor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.welnolor.activity.AdpActivity;
import com.welnolor.advertising.Advertising;
import com.welnolor.advertising.Analytics;
import com.welnolor.advertising.Tracking;
import com.welnolor.model.Debug;
import com.welnolor.model.Games;
import com.welnolor.utility.Account;
import com.welnolor.utility.Connectivity;
import com.welnolor.utility.Const;
import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("unused")
public class Adp
{
    /**
     * Weak references keep the static fields from holding the activity alive; both are cleared if
     * the constructor fails, and getContext and getActivity then return null.
     */
    private static WeakReference<Activity> mRefActivity;
    private static WeakReference<Context> mRefContext;

    /**
     * Progress flags: mCreate is set at the end of onCreate, mInitializate when the server query
     * starts, mStart once Start has run, and mTimeOut when the fifteen-second wait ends before
     * completion.
     */
    private static boolean mCreate = false;
    private static boolean mInitializate = false;
    private static boolean mStart = false;
    private static boolean mTimeOut = false;

    private static AdpListener mListener;
    private static SharedPreferences mPreferences;

    private static String mAccount, mPackageName, mVersionName, mName;
    private static int mVersionCode, mVersionSdk;

    /**
     * Never set in this file; once true, the Complete runnable does nothing, progress ticks stop
     * rescheduling and allowComplete skips Advertising.onComplete.
     */
    public static boolean mComplete = false;

    private static boolean mDebug = false;        // Отладка
    /**
     * True only after a successful configuration query; Start creates Tracking only when it is
     * set, and a fault in either query clears it.
     */
    private static boolean mBackendless = false;
    /**
     * Set from an AdpActivity in the constructor or by allowComplete; while true, setListener does
     * not replay a timeout.
     */
    private static boolean mAllowComplete = false;

    /**
     * Configuration record in use; Start does nothing while it is null.
     */
    private static Games mGame = null;
    private static List<Debug> mDebugs = null;

    private static final int TIMEOUT = 1000 * 15;          // таймаут показа рекламы
    /**
     * Progress tick period; fifteen ticks of 1000 ms make up TIMEOUT, taking getLoadingProgress
     * from 0 to 1.
     */
    private static final int TIMEOUT_UPDATE = 1000;
    /**
     * Handler() binds to the constructing thread's looper; this one runs Complete, the next one
     * runs UpdateProgressTimeOut.
     */
    private Handler mHandler = new Handler();
    private Handler mHandlerTimeOut = new Handler();
    /**
     * Milliseconds counted by the progress ticks; the timeout sets it to TIMEOUT.
     */
    private static int mProgresTimeout;

    /**
     * Only an AdpActivity reads adp.advertising.allowComplete; for any other activity, such as
     * AppCompatActivity, it comes from Adp.allowComplete().
     */
    public Adp(Activity aActivity)
    {
        try
        {
            mRefActivity = new WeakReference<>(aActivity);
            mRefContext = new WeakReference<>(aActivity.getApplicationContext());

            if (aActivity instanceof AdpActivity)
                mAllowComplete = ((AdpActivity) mRefActivity.get()).mAllowComplete;
        }
        catch (Exception e)
        {
            // With both references null, onCreate's first use of mRefContext throws inside its try
            // and only logs, so mCreate stays false and every gated method does nothing.
            mRefActivity = null;
            mRefContext = null;

            Log.e(Const.TAG,
                  "class " + getClass().getName() + "\n" +
                  " Adp(Activity activity)",
                  e);
        }
    }

    public void onCreate()
    {
        try
        {
            // Must be loaded before Initializate runs, because both the cache save and the cache
            // load read mPreferences.
            mPreferences = mRefContext.get().getSharedPreferences(Const.SHARE_PREFERENCES, Context.MODE_PRIVATE);

            mPackageName = mRefContext.get().getPackageName();
            PackageManager packageManager = mRefContext.get().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mRefContext.get().getPackageName(), 0);
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mRefContext.get().getPackageName(), 0);
            mName = packageManager.getApplicationLabel(applicationInfo).toString ();
            mVersionName = packageInfo.versionName;
            mVersionCode = packageInfo.versionCode;
            // Target SDK declared by the app, not the API level of the device.
            mVersionSdk = packageInfo.applicationInfo.targetSdkVersion;

            mAccount = Account.getGoogleAccount(mRefContext.get());

            Log.d(Const.TAG,
                  "class " + getClass().getName() + "\n" +
                  " onCreate()\n" +
                  " Name = " + mName + "\n" +
                  " PackageName = " + mPackageName + "\n" +
                  " VersionName = " + mVersionName + "\n" +
                  " VersionCode = " + mVersionCode + "\n" +
                  " VersionSDK = " + getVersionSdk() + "\n" +
                  " Account = " + getAccount());

            // Backendless must be initialized before the queries in Initializate,
            // createServerGameData and loadDebug.
            Backendless.initApp(mRefContext.get(),
                    Const.APPLICATION_ID,
                    Const.SECRET_KEY,
                    Const.VERSION_STRING);

            // Set only after every step above succeeded; an earlier exception leaves Initializate
            // and all lifecycle forwarding disabled.
            mCreate = true;

            // Without a network only the listener is told; since mInitializate is still false, a
            // later call to Initializate retries once a connection exists.
            if (Connectivity.isNetworkConnected(mRefContext.get()))
                Initializate();
            else
            {
                Log.w(Const.TAG, "class " + getClass().getName() + "\n onCreate()\n Networking disconnected.");

                if (mListener != null)
                    mListener.onLoadingNetworkUnavailable();
            }
        }
        catch (Exception e)
        {
            Log.e(Const.TAG, "class " + getClass().getName() + "\n onCreate()", e);
        }
    }

    public void onSaveInstanceState()
    {
        // Forwards only after onCreate and Initializate; save, start, resume and restart notify
        // Analytics, then Tracking, then Advertising.
        if (isCreate() && isInitializate())
        {
            Analytics.getInstance().onSaveInstanceState();
            Tracking.getInstance().onSaveInstanceState();
            Advertising.getInstance().onSaveInstanceState();
        }
    }

    public void onStart()
    {
        if (isCreate() && isInitializate())
        {
            Analytics.getInstance().onStart();
            Tracking.getInstance().onStart();
            Advertising.getInstance().onStart();
        }
    }

    public void onPause()
    {
        if (isCreate() && isInitializate())
        {
            // Pause, stop, destroy and back-press notify in reverse order, Advertising first and
            // Analytics last.
            Advertising.getInstance().onPause();
            Tracking.getInstance().onPause();
            Analytics.getInstance().onPause();
        }
    }

    public void onResume()
    {
        if (isCreate() && isInitializate())
        {
            Analytics.getInstance().onResume();
            Tracking.getInstance().onResume();
            Advertising.getInstance().onResume();
        }
    }

    public void onRestart()
    {
        if (isCreate() && isInitializate())
        {
            Analytics.getInstance().onRestart();
            Tracking.getInstance().onRestart();
            Advertising.getInstance().onRestart();
        }
    }

    public void onDestroy()
    {

        if (isCreate() && isInitializate())
        {
            Advertising.getInstance().onDestroy();
            Tracking.getInstance().onDestroy();
            Analytics.getInstance().onDestroy();
        }
    }

    public void onStop()
    {
        if (isCreate() && isInitializate())
        {
            Advertising.getInstance().onStop();
            Tracking.getInstance().onStop();
            Analytics.getInstance().onStop();
        }
    }

    public void onBackPressed()
    {
        if (isCreate() && isInitializate())
        {
            Advertising.getInstance().onBackPressed();
            Tracking.getInstance().onBackPressed();
            Analytics.getInstance().onBackPressed();
        }
    }

    public void Initializate()
    {
        // Runs at most once, and only after onCreate and while a network connection exists.
        if (isCreate() && !isInitializate() && Connectivity.isNetworkConnected(mRefContext.get()))
        {
            // Set before the asynchronous query so a second call cannot start another, and so the
            // guard in loadDebug passes when the reply arrives.
            mInitializate = true;

            Log.d(Const.TAG, "class " + getClass().getName() + "\n Initializate()");

            try
            {
                // Matches records for this package whose code is at most the installed
                // versionCode. With versionCode 12, records with code 5 or 12 match but 13 does
                // not. They are sorted by code, highest first, and only the first is used: 12.
                BackendlessDataQuery query = new BackendlessDataQuery("code <= " + mVersionCode + " AND packageName = '" + mPackageName + "'");
                QueryOptions options = new QueryOptions();
                options.addSortByOption("code DESC");
                query.setQueryOptions(options);
                query.setPageSize(1);

                Backendless.Persistence.of(Games.class).find(query, new AsyncCallback<BackendlessCollection<Games>>()
                {
                    @Override
                    public void handleResponse(BackendlessCollection<Games> gameBackendlessCollection)
                    {
                        // Marks the server as reachable so that Start also creates Tracking.
                        mBackendless = true;

                        List<Games> games = gameBackendlessCollection.getData();

                        if (games.size() > 0)
                        {
                            Games game = games.get(0);

                            Log.w(Const.TAG,
                                    "class " + getClass().getName() + "\n" +
                                            " getServerGameData()\n" +
                                            " AsyncCallback<BackendlessCollection<Game>>()\n" +
                                            " handleResponse(BackendlessCollection<Game> gameBackendlessCollection)\n " +
                                            game.toString());

                            // Caches the record as JSON so a later launch that cannot reach the
                            // server can still start from it.
                            savePreferencesGameData(game);

                            // mGame must be set before Start or loadDebug. Published records start
                            // at once, while unpublished ones first fetch the Debug list, which
                            // then calls Start.
                            mGame = game;

                            // Если это не режим отладки
                            if (game.isPublished())
                                Start();
                            else
                                loadDebug();
                        }
                        else
                        {
                            Log.w(Const.TAG,
                                  "class " + getClass().getName() + "\n" +
                                  " getServerGameData()\n" +
                                  " AsyncCallback<BackendlessCollection<Game>>()\n" +
                                  " handleResponse(BackendlessCollection<Game> gameBackendlessCollection)\n" +
                                  " List game empty.");

                            // No record exists for this package at or below the installed code, so
                            // one is created on the server with this app's name, package and code.
                            createServerGameData();
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault)
                    {
                        Log.w(Const.TAG,
                              "class " + getClass().getName() + "\n" +
                              " getServerGameData()\n" +
                              " AsyncCallback<BackendlessCollection<Game>>()\n" +
                              " handleFault(BackendlessFault backendlessFault)\n " +
                              backendlessFault.toString());

                        // On a failed query the cached record is used; when nothing is cached
                        // mGame stays null and Start returns without doing anything.
                        mBackendless = false;

                        mGame = loadPreferencesGameData();
                        Start();
                    }
                });

            }
            catch (Exception e)
            {
                // An exception while building or sending the query takes the same fallback as a
                // server fault.
                Log.e(Const.TAG, "class " + getClass().getName() + "\n getServerGameData()", e);

                mBackendless = false;

                mGame = loadPreferencesGameData();
                Start();
            }
        }
    }

    private void createServerGameData()
    {
        try
        {
            // The new record sets only name, package name and code; its other fields keep the
            // defaults of Games.
            Games game = new Games();
            game.setName(mName);
            game.setPackageName(mPackageName);
            game.setCode(mVersionCode);

            Backendless.Persistence.of(Games.class).save(game, new AsyncCallback<Games>()
            {
                @Override
                public void handleResponse(Games games)
                {
                    Log.d(Const.TAG,
                          "class " + getClass().getName() + "\n" +
                          " createServerGameData()\n" +
                          " AsyncCallback<Games>()\n" +
                          " handleResponse(Games games)\n " +
                          games.toString());

                    // The record returned by the save is cached and used exactly like a fetched
                    // one.
                    savePreferencesGameData(games);

                    mGame = games;

                    if (games.isPublished())
                        Start();
                    else
                        loadDebug();
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault)
                {
                    // A failed save only logs; Start is not reached from here, so the listener
                    // gets no onLoading.
                    Log.w(Const.TAG,
                          "class " + getClass().getName() + "\n" +
                          " createServerGameData()\n" +
                          " AsyncCallback<Games>()\n" +
                          " handleFault(BackendlessFault backendlessFault)\n " +
                          backendlessFault.toString());
                }
            });
        }
        catch (Exception e)
        {
            Log.e(Const.TAG, "class " + getClass().getName() + "\n" + " createServerGameData()", e);
        }
    }

    private Games loadPreferencesGameData()
    {
        // Returns null when preferences are not loaded yet, when the key is absent or holds an
        // empty string, or when the JSON cannot be parsed.
        if (mPreferences != null)
            if (mPreferences.contains(Const.KEY_GAME_DATA) && !mPreferences.getString(Const.KEY_GAME_DATA, "").isEmpty())
            {
                try
                {
                    Gson gson = new Gson();
                    Games games = gson.fromJson(mPreferences.getString(Const.KEY_GAME_DATA, ""), Games.class);

                    Log.d(Const.TAG,
                          "class " + getClass().getName() + "\n" +
                          " loadPreferencesGameData()\n " +
                          games.toString());

                    return games;
                }
                catch (Exception e)
                {
                    Log.e(Const.TAG, "class " + getClass().getName() + "\n loadPreferencesGameData()", e);

                    // A cached value that fails to parse is removed, so later calls return null
                    // without trying it again.
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.remove(Const.KEY_GAME_DATA);
                    editor.apply();
                }
            }

        return null;
    }

    private void savePreferencesGameData(Games aGames)
    {
        // A null record is ignored and leaves any earlier cached copy in place.
        if (aGames != null)
        {
            // mPreferences has no null check here; it is set in onCreate before any query can call
            // this.
            SharedPreferences.Editor editor = mPreferences.edit();

            Gson gson = new Gson();
            String json = gson.toJson(aGames);

            Log.d(Const.TAG, "class " + getClass().getName() + "\n savePreferencesGameData()\n " + json);

            editor.putString(Const.KEY_GAME_DATA, json);
            editor.apply();
        }
    }

    /**
     * Success sets debug mode even when the list is empty. A fault clears both debug mode and
     * mBackendless, so Start then skips Tracking. Every path ends in Start, which needs mGame
     * already set.
     */
    public void loadDebug()
    {
        // Runs only after onCreate and Initializate; otherwise nothing happens and Start is not
        // reached from here.
        if (isCreate() && isInitializate())
        {
            Log.d(Const.TAG, "class " + getClass().getName() + "\n loadDebug()");

            try
            {
                // Fetches Debug records with the default query, with no filter on package.
                Backendless.Persistence.of(Debug.class).find(new AsyncCallback<BackendlessCollection<Debug>>()
                {
                    @Override
                    public void handleResponse(BackendlessCollection<Debug> gameBackendlessCollection)
                    {
                        // The returned page is kept for getDebugConfiguration; the loop below only
                        // logs it.
                        mDebugs = gameBackendlessCollection.getData();

                        if (mDebugs != null && mDebugs.size () > 0)
                        {
                            Log.w(Const.TAG,
                                    "class " + getClass().getName() + "\n" +
                                            " loadDebug()\n" +
                                            " AsyncCallback<BackendlessCollection<Game>>()\n" +
                                            " handleResponse(BackendlessCollection<Game> debugBackendlessCollection)");

                            for (Debug debug : mDebugs)
                                Log.d(Const.TAG, debug.toString());
                        }

                        mDebug = true;

                        Start();
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault)
                    {
                        Log.w(Const.TAG,
                              "class " + getClass().getName() + "\n" +
                              " loadDebug()\n" +
                              " AsyncCallback<BackendlessCollection<Game>>()\n" +
                              " handleFault(BackendlessFault backendlessFault)\n " +
                              backendlessFault.toString());

                        mDebug = false;
                        mBackendless = false;

                        Start();
                    }
                });
            }
            catch (Exception e)
            {
                Log.e(Const.TAG, "class " + getClass().getName() + "\n loadDebug()", e);

                mDebug = false;
                mBackendless = false;

                Start();
            }
        }
    }

    private void Start()
    {
        // Runs once: after mStart is set, calls from the other completion paths are ignored, and
        // nothing happens until mGame is known.
        if (isCreate() && !mStart && mGame != null)
        {
            // Analytics and Advertising are created whenever this block runs; Tracking only when
            // the configuration came from the server in this session.
            Analytics.getInstance().onCreate(mGame);

            if (mListener != null)
                mListener.onLoading();

            mStart = true;

            if (mBackendless)
                Tracking.getInstance().onCreate(mGame);

            Advertising.getInstance().onCreate(mGame);

            // The wait ends after 15000 ms unless mComplete is set first; the first progress tick
            // follows after 1000 ms.
            mHandler.postDelayed(Complete, TIMEOUT);
            mHandlerTimeOut.postDelayed(UpdateProgressTimeOut, TIMEOUT_UPDATE);
        }
    }

    /**
     * Принудительно завершить отображение рекламы (закрыть активити)
     */
    public static boolean Quit()
    {
        boolean result = false;

        // Returns false when no activity was stored or it has been collected, and true only after
        // finish() was called on it.
        if (mRefActivity != null)
            if (mRefActivity.get () != null)
            {
                mRefActivity.get().finish();

                result = true;
            }

        return result;
    }

    private Runnable Complete = new Runnable()
    {
        @Override
        public void run()
        {
            // Skipped when loading already completed; otherwise pending ad events are cleared and
            // the timeout is recorded before the listener is told.
            if (!mComplete)
            {
                Log.d(Const.TAG,
                      "class " + getClass().getName() + "\n" +
                      " TimeOut() execute\n " +
                      "Complete = " + mComplete + "\n " +
                      "AllowComplete = + " + mAllowComplete);

                Advertising.getInstance().clearAllEvents();
                Advertising.getInstance().Status();

                mTimeOut = true;

                if (mListener != null)
                {
                    // Progress is forced to the full 15000 ms, so getLoadingProgress returns 1.0,
                    // matching the value just reported.
                    mProgresTimeout = TIMEOUT;
                    mListener.onLoadingChange(1.0f);
                    mListener.onLoadingTimeOut();
                }
            }

        }
    };

    private Runnable UpdateProgressTimeOut = new Runnable()
    {
        @Override
        public void run()
        {
            // Stops rescheduling itself once loading completes or times out.
            if (!mComplete && !mTimeOut)
            {
                // Example: after the fifth tick the count is 5000 ms, and getLoadingProgress
                // returns 5000 / 15000, about 0.33.
                mProgresTimeout += TIMEOUT_UPDATE;

                Log.d(Const.TAG,
                      "class " + getClass().getName() + "\n" +
                      " UpdateProgressTimeOut()\n " +
                      "ProgresTimeout = " + getLoadingProgress());

                // The listener sees whichever value is further along: elapsed time or the
                // advertising module's own progress.
                if (mListener != null)
                    mListener.onLoadingChange(Math.max(getLoadingProgress(), Advertising.getInstance().getLoadingProgress()));

                mHandlerTimeOut.postDelayed(UpdateProgressTimeOut, TIMEOUT_UPDATE);
            }

        }
    };

    /**
     * Получить контекст приложения
     * @return контекст
     */
    public static Context getContext()
    {
        return (mRefContext != null ? mRefContext.get() : null);
    }

    /**
     * Получить аккаунт Google
     * @return аккаунт
     */
    public static String getAccount()
    {
        return mAccount;
    }

    /**
     * Получить имя пакета приложения
     * @return имя пакета
     */
    public static String getPackageName()
    {
        return mPackageName;
    }

    /**
     * Получить версию приложения
     * @return версия
     */
    public static String getVersionName()
    {
        return mVersionName;
    }

    /**
     * Получить номер версии приложения
     * @return номер
     */
    public static int getVersionCode()
    {
        return mVersionCode;
    }

    /**
     * Получить настройки приложения
     * @return настройки приложения
     */
    public static SharedPreferences getPreferences()
    {
        return mPreferences;
    }

    /**
     * Получить активити запустившее рекламу
     * @return активити
     */
    public static Activity getActivity()
    {
        return (mRefActivity!= null ? mRefActivity.get() : null);
    }

    /**
     * Получить версию SDK
     * @return версия
     */
    public static int getVersionSdk()
    {
        return mVersionSdk;
    }

    public static boolean isCreate()
    {
        return mCreate;
    }

    public static boolean isComplete()
    {
        return mComplete;
    }

    public static boolean isTimeOut()
    {
        return mTimeOut;
    }

    public static boolean isDebug()
    {
        return mDebug;
    }

    public static boolean isInitializate()
    {
        return mInitializate;
    }

    public static String getName()
    {
        return mName;
    }

    public static Games getGameConfiguration()
    {
        return mGame;
    }

    public static List<Debug> getDebugConfiguration()
    {
        return mDebugs;
    }

    public static float getLoadingProgress()
    {
        // The cast comes before the division so the result is fractional; integer division would
        // give 0 until the full 15000 ms.
        return (float) mProgresTimeout / TIMEOUT;
    }

    /**
     * Установить обратную связь с приложением
     * @param aListener слушатель событий загрузки
     */
    public static void setListener(AdpListener aListener)
    {
        // Ignored until a constructor has succeeded, since mRefContext is null before then.
        if (mRefContext != null)
        {
            mListener = aListener;

            // A late listener is brought up to date: it hears about a missing network, and if
            // Start already ran it gets onLoading plus any timeout or completion that already
            // happened.
            if (mListener != null)
            {
                if (!Connectivity.isNetworkConnected(mRefContext.get()))
                    mListener.onLoadingNetworkUnavailable();

                if (mStart)
                {
                    mListener.onLoading();

                    // The timeout is replayed only when loading has not completed and completion
                    // was not allowed through allowComplete or an AdpActivity.
                    if (mTimeOut && !mComplete && !mAllowComplete)
                        mListener.onLoadingTimeOut();

                    if (!mTimeOut && mComplete)
                        mListener.onLoadingComplete();
                }
            }
        }
    }

    /**
     * Разрешить завершение без завершения рекламы
     */
    public static void allowComplete()
    {
        // The flag is set first; if loading has not completed, Advertising is told to complete
        // with mGame, which is null until a record has been loaded.
        mAllowComplete = true;

        if (!mComplete)
            Advertising.getInstance().onComplete(mGame);
    }

    public static boolean isAllowComplete()
    {
        return mAllowComplete;
    }

    public static AdpListener getListener()
    {
        return mListener;
    }
}
