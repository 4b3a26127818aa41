package com.welnolor.advertising;

import android.util.Log;

import com.welnolor.Adp;
import com.welnolor.advertising.interfaces.IAdvertising;
import com.welnolor.advertising.interfaces.IAnalytics;
import com.welnolor.advertising.interfaces.IEvent;
import com.welnolor.model.Games;
import com.welnolor.utility.Const;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics provider with up to two trackers: a primary one from ga_id and a secondary one
 * from ga_id_cc.
 */
public class AnalyticsGoogle implements IAdvertising, IAnalytics
{
	// Singleton
	private static AnalyticsGoogle mInstance = null;

	// Properties
	private boolean mEnabled = false;
	/**
	 * Dry run is set on the shared GoogleAnalytics instance, not per tracker.
	 */
	private boolean mDebug = false;
	private boolean mCreate = false;
	private String mIdTracker = "";
	private String mIdTrackerCC = "";
	private boolean mException = false;
	private boolean mExceptionThread = false;
	private boolean mEnabledPeriod = false;
	private int mPeriod = 30;

	// Properties
	private GoogleAnalytics mAnalytics = null;
	/**
	 * Uncaught-exception reporters installed by onAnalytics. Each wraps the default handler that
	 * was in place when it was built.
	 */
	private Thread.UncaughtExceptionHandler mHandler = null;
	private Thread.UncaughtExceptionHandler mHandlerCC = null;
	private Tracker mTracker = null;
	private Tracker mTrackerCC = null;

	// Lock
	private final Object mLock = new Object();

	private AnalyticsGoogle()
	{

	}

	public static AnalyticsGoogle getInstance()
	{
		if (mInstance == null)
		{
			synchronized (AnalyticsGoogle.class)
			{
				if (mInstance == null)
				{
					mInstance = new AnalyticsGoogle();
				}
			}
		}

		return (mInstance);
	}

	/**
	 * Must run before onAnalytics. A null or empty CC id means no secondary tracker is built.
	 */
	@Override
	public void onConfiguration(Games config)
	{
		// Enabled
		mEnabled = config.isGa_enabled();

		// Debug
		mDebug = config.isGa_debug();

		// IdTracker
		mIdTracker = config.getGa_id();
		mIdTrackerCC = config.getGa_id_cc();

		// Exception
		mException = config.isGa_exception();

		// Exception
		mExceptionThread = config.isGa_exception_thread();

		// Enabled Period
		mEnabledPeriod = config.isGa_enabled_period();

		// Period
		mPeriod = config.getGa_period();

		Log.d(getName(), "class " + this.getClass().getName() + "\n onConfiguration(Games config)\n Enabled = " + mEnabled + "\n Debug = " + mDebug + "\n IdTracker = '" + mIdTracker + "'" + "\n Exception = " + mException + "\n ExceptionThread = " + mExceptionThread + "\n EnabledPeriod = " + mEnabledPeriod + "\n Period = " + mPeriod);
	}

	/**
	 * When disabled, setup continues only if a CC id exists, and then both trackers may be built.
	 * A missing primary id is tolerated only when a CC id exists. mCreate becomes true if either
	 * tracker initializes.
	 */
	@Override
	public void onAnalytics()
	{
		if (!mEnabled)
		{
			Log.d(Const.TAG, "class " + this.getClass().getName() + "\n onAnalytics()\n Disabled " + getName());

			// Desabilitado, segue apenas com o TrackerCC.
			if (mIdTrackerCC == null || mIdTrackerCC.isEmpty())
			{
				// Disabled and no CC id: no trackers are built and mCreate stays false.
				return;
			}
		}

		// Validation.
		if (mIdTracker == null || mIdTracker.isEmpty())
		{
			Log.d(Const.TAG, "class " + this.getClass().getName() + "\n onAnalytics()\n " + getName() + " IdTracker is null. Please pass a valid id's");

			// Validation
			if (mIdTrackerCC == null || mIdTrackerCC.isEmpty())
			{
				return;
			}
		}

		try
		{
			mAnalytics = GoogleAnalytics.getInstance(Adp.getContext());

			// Validation.
			if (mAnalytics != null && mAnalytics.isInitialized())
			{
				// Validate
				if (mEnabledPeriod && mPeriod > 0)
				{
					// Applied only when enabled by config and positive; otherwise the library's
					// default period stands.
					mAnalytics.setLocalDispatchPeriod(mPeriod);
				}

				// Debug
				mAnalytics.setDryRun(mDebug);

				//
				// Tracker
				//

				// Validation
				if (mIdTracker != null && !mIdTracker.isEmpty())
				{
					// Intializer.
					mTracker = mAnalytics.newTracker(mIdTracker);

					// Validation.
					if (mTracker.isInitialized())
					{
						// Traqueamento da atividade do aplicativo.
						mTracker.enableAutoActivityTracking(true);

						// Identificação publicidade do Google Analytics
						mTracker.enableAdvertisingIdCollection(true);

						// AppId
						mTracker.setAppId(String.valueOf(Adp.getVersionCode()));

						// Versão
						mTracker.setAppVersion(Adp.getVersionName());

						// Nome
						mTracker.setAppName(Adp.getPackageName());

						// Titulo
						mTracker.setTitle(Adp.getName());

						// ClientId
						mTracker.setClientId(Adp.getAccount());

						// Exception
						if (mException)
						{
							// Exceções não capturadas.
							mTracker.enableExceptionReporting(true);
						}

						// Handler
						if (mExceptionThread)
						{
							// Exceções não capturadas.
							mTracker.enableExceptionReporting(true);

							// Traqueamento das exceções causadas pela Thread
							mHandler = new ExceptionReporter(mTracker, Thread.getDefaultUncaughtExceptionHandler(), Adp.getContext());

							// Determina o gerenciador de exceção padrão da prosperidade em execução para o app.
							Thread.setDefaultUncaughtExceptionHandler(mHandler);
						}

						// Log
						Log.d(Const.TAG, "class " + this.getClass().getName() + "\n onAnalytics()\n Initializate success " + getName());
						// Set before the CC check, so a primary-only setup is complete here.
						mCreate = true;

						// Validation
						if (mIdTrackerCC == null || mIdTrackerCC.isEmpty())
						{
							// With a CC id present, execution falls through and the secondary
							// tracker is built as well.
							return;
						}
					}
				}

				//
				// TrackerCC
				//

				// Validation
				if (mIdTrackerCC != null && !mIdTrackerCC.isEmpty())
				{
					// Debug: the dry run is shared by both trackers.
					mAnalytics.setDryRun(mDebug);

					// Intializer.
					mTrackerCC = mAnalytics.newTracker(mIdTrackerCC);

					// Validation.
					if (mTrackerCC.isInitialized())
					{
						// Traqueamento da atividade do aplicativo.
						mTrackerCC.enableAutoActivityTracking(true);

						// Identificação publicidade do Google Analytics
						mTrackerCC.enableAdvertisingIdCollection(true);

						// AppId
						mTrackerCC.setAppId(String.valueOf(Adp.getVersionCode()));

						// Versão
						mTrackerCC.setAppVersion(Adp.getVersionName());

						// Nome
						mTrackerCC.setAppName(Adp.getPackageName());

						// Titulo
						mTrackerCC.setTitle(Adp.getName());

						// ClientId
						mTrackerCC.setClientId(Adp.getAccount());

						// Exception
						{
							// Exceções não capturadas.
							mTrackerCC.enableExceptionReporting(true);
						}

						// Handler
						{
							// Exceções não capturadas.
							mTrackerCC.enableExceptionReporting(true);

							// Traqueamento das exceções causadas pela Thread
							mHandlerCC = new ExceptionReporter(mTrackerCC, Thread.getDefaultUncaughtExceptionHandler(), Adp.getContext());

							// Determina o gerenciador de exceção padrão da prosperidade em execução para o app.
							Thread.setDefaultUncaughtExceptionHandler(mHandlerCC);
						}

						// Log
						Log.d(Const.TAG, "class " + this.getClass().getName() + "\n onAnalytics()\n Initializer CC " + getName());
						// With both trackers, the CC reporter wraps the primary reporter, which
						// wraps the earlier handler. An uncaught exception is therefore reported
						// to CC first, then primary, then passed on.
						mCreate = true;

						return;
					}
				}

			}

			// Also reached when the primary tracker initialized but the CC tracker did not;
			// mCreate is then already true.
			Log.d(Const.TAG, "class " + this.getClass().getName() + "\n onAnalytics()\n Not initializer " + getName());
		}
		catch (Exception e)
		{
			// Only logged, never sent through sendException.
			Log.e(Const.TAG, "class " + this.getClass().getName() + "\n onAnalytics()\n Exception " + getName(), e);
		}
	}

	// -----------------------------------------------------------------------------
	// Analytics
	// -----------------------------------------------------------------------------

	@Override
	public void send(String hit)
	{
		// Needs mEnabled as well, so while disabled a CC-only setup sends no explicit hits. The
		// client id is refreshed before each hit, so a later change in Adp.getAccount() is
		// applied; an empty account keeps the previous id.
		if (mEnabled && mCreate)
		{
			if ((mTracker != null && mTracker.isInitialized()) || (mTrackerCC != null && mTrackerCC.isInitialized()))
			{
				try
				{
					// ClientID
					if (!Adp.getAccount().isEmpty())
					{
						// Tracker
						if (mTracker != null) mTracker.setClientId(Adp.getAccount());

						// TrackerCC
						if (mTrackerCC != null) mTrackerCC.setClientId(Adp.getAccount());
					}

					// Tracker
					if (mTracker != null)
					{
						// Exibe a tela.
						mTracker.setScreenName(hit);

						// Enviar uma chamada associada à tela atual com o método de send() hit.
						mTracker.send(new HitBuilders.ScreenViewBuilder().build());

						// Limpar o nome da tela para que não é reportado como uma tela em execução, a menos que seja definido novamente
						mTracker.setScreenName(null);
					}

					// TrackerCC
					if (mTrackerCC != null)
					{
						// Exibe a tela.
						mTrackerCC.setScreenName(hit);

						// Enviar uma chamada associada à tela atual com o método de send() hit.
						mTrackerCC.send(new HitBuilders.ScreenViewBuilder().build());

						// Limpar o nome da tela para que não é reportado como uma tela em execução, a menos que seja definido novamente
						mTrackerCC.setScreenName(null);
					}
				}
				catch (Exception e)
				{
					Log.e(Const.TAG, "class " + this.getClass().getName() + "\n send(String hit)\n Exception " + getName(), e);
				}
			}
		}
	}

	/**
	 * Same gating and client-id refresh as send(String); one event hit goes to each existing
	 * tracker.
	 */
	@Override
	public void send(String category, String action)
	{
		if (mEnabled && mCreate)
		{
			if ((mTracker != null && mTracker.isInitialized()) || (mTrackerCC != null && mTrackerCC.isInitialized()))
			{
				try
				{
					// ClientID
					if (!Adp.getAccount().isEmpty())
					{
						// Tracker
						if (mTracker != null) mTracker.setClientId(Adp.getAccount());

						// TrackerCC
						if (mTrackerCC != null) mTrackerCC.setClientId(Adp.getAccount());
					}

					// Tracker
					if (mTracker != null)
					{
						// Enviar um evento.
						mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
					}

					// TrackerCC
					if (mTrackerCC != null)
					{
						// Enviar um evento.
						mTrackerCC.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
					}
				}
				catch (Exception e)
				{
					Log.e(Const.TAG, "class " + this.getClass().getName() + "\n send(String key, String value)\n Exception " + getName(), e);
				}
			}
		}
	}

	// -----------------------------------------------------------------------------
	// Exception
	// -----------------------------------------------------------------------------

	@Override
	public void sendException(Exception e)
	{
		// Reported as non-fatal, described with the current thread's name. Unlike the send
		// methods, this has no try/catch.
		if (mEnabled && mCreate)
		{
			if ((mTracker != null && mTracker.isInitialized()) || (mTrackerCC != null && mTrackerCC.isInitialized()))
			{
				// Validation
				if (mTracker != null)
				{
					// Descrição das exceções segmentadas por tipo de exceção.
					// Descrição de exceção de rastreamento.
					// Determina se a exceção foi fatal ou não.
					mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(Adp.getContext(), null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				}

				// Validation
				if (mTrackerCC != null)
				{
					// Descrição das exceções segmentadas por tipo de exceção.
					// Descrição de exceção de rastreamento.
					// Determina se a exceção foi fatal ou não.
					mTrackerCC.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(Adp.getContext(), null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				}
			}
		}
	}

	// -----------------------------------------------------------------------------
	// Execute
	// -----------------------------------------------------------------------------

	@Override
	public String getName()
	{
		return ("GoogleAnalytics");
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
		// Nothing
	}

	@Override
	public IEvent getEvent()
	{
		return (null);
	}

	@Override
	public void onCreate(IEvent event)
	{
		// Nothing
	}

	@Override
	public boolean isCreate()
	{
		return (mCreate);
	}

	@Override
	public void onStart()
	{
		// Inicio da Atividade.
		if (mEnabled && mCreate)
		{
			// Uses the shared mAnalytics instance, which is set whenever setup got past the id
			// checks. Start and stop are paired on Adp.getActivity().
			if ((mTracker != null && mTracker.isInitialized()) || (mTrackerCC != null && mTrackerCC.isInitialized()))
			{
				try
				{
					// Inicio da activity principal
					mAnalytics.reportActivityStart(Adp.getActivity());
				}
				catch (Exception e)
				{
					Log.e(Const.TAG, "class " + this.getClass().getName() + "\n onStart()\n Exception " + getName(), e);
				}
			}
		}
	}

	@Override
	public void onStop()
	{
		// Fim.
		if (mEnabled && mCreate)
		{
			if ((mTracker != null && mTracker.isInitialized()) || (mTrackerCC != null && mTrackerCC.isInitialized()))
			{
				try
				{
					// Fim da activity principal
					mAnalytics.reportActivityStop(Adp.getActivity());
				}
				catch (Exception e)
				{
					Log.e(Const.TAG, "class " + this.getClass().getName() + "\n onStop()\n Exception " + getName(), e);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState()
	{
		// Nothing
	}

	@Override
	public void onPause()
	{
		// Nothing
	}

	@Override
	public void onResume()
	{
		// Nothing
	}

	@Override
	public void onRestart()
	{
		// Nothing
	}

	@Override
	public void onDestroy()
	{
		// Nothing
	}

	@Override
	public void onBackPressed()
	{
		// Nothing
	}

	// -----------------------------------------------------------------------------
	// Other
	// -----------------------------------------------------------------------------

	@Override
	public String status()
	{
		// For example: "GoogleAnalytics : [ Enabled : false ]". It reflects only mEnabled, not
		// mCreate.
		StringBuilder string = new StringBuilder();
		string.append(getName());
		string.append(" : [ Enabled : ");
		string.append(getEnabled());
		string.append(" ]");

		return (string.toString());
	}
}
