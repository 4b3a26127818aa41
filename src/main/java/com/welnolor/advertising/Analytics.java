/*
 * Fans each analytics call out to every backend in the fixed mAnalytics array, in array order.
 * onCreate loads each backend's settings, starts it and, if it came up, records start-up events;
 * the lifecycle, hit and exception methods only forward to each backend, which decides what to do
 * with calls it gets before it is created.
 */
package com.welnolor.advertising;

import android.content.SharedPreferences;

import com.welnolor.Adp;
import com.welnolor.R;
import com.welnolor.advertising.interfaces.IAnalytics;
import com.welnolor.model.Games;

public class Analytics
{
	/**
	 * Joined with a backend's getName() to make its preference key, e.g.
	 * "analytics_GoogleAnalytics" for the Google backend.
	 */
	private static final String KEY_ANALYTICS = "analytics_";

	// Singleton
	private static Analytics mInstance = null;

	// Properties
	private IAnalytics[] mAnalytics = { AnalyticsGoogle.getInstance() };
	/**
	 * Set only inside onCreate after a backend reports it was created; stays null if none was.
	 */
	private SharedPreferences mPreferences = null;

	// Constantes
	public static final String TAG = "Analytics";

	public static Analytics getInstance()
	{
		if (mInstance == null)
		{
			synchronized (Analytics.class)
			{
				// Second check under the class lock keeps two threads that both saw null from
				// creating two instances.
				if (mInstance == null)
				{
					mInstance = new Analytics();
				}
			}
		}

		return (mInstance);
	}

	public void onCreate(Games config)
	{
		for (IAnalytics analytics : mAnalytics)
		{
			// Configuration must run before onAnalytics, because start-up reads the ids and flags
			// it loads.
			analytics.onConfiguration(config);
			analytics.onAnalytics();

			// Initializate
			if (analytics.isCreate())
			{
				// Preferences
				mPreferences = Adp.getPreferences();

				// Validation
				if (mPreferences != null)
				{
					// A missing key reads as false, so the unique-initialize event goes out only
					// on the first successful start; apply() then stores the flag asynchronously,
					// while the plain initialize event below is sent on every start.
					if (!mPreferences.getBoolean(KEY_ANALYTICS + analytics.getName(), false))
					{
						// Editor.
						SharedPreferences.Editor editor = mPreferences.edit();

						// Marca a inicialização como já enviada.
						editor.putBoolean(KEY_ANALYTICS + analytics.getName(), true);

						// Commit	
						editor.apply();

						// Evento initialize unique
						analytics.send("Game", Adp.getContext().getString(R.string.ae_initialize_unique));
					}
				}

				// Evento initialize
				analytics.send("Game", Adp.getContext().getString(R.string.ae_initialize));
			}
		}
	}

	// -----------------------------------------------------------------------------
	// Event
	// -----------------------------------------------------------------------------

	public void send(String hit)
	{
		// Hits, events and exceptions are forwarded without filtering; each backend checks its own
		// enabled and created state.
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.send(hit);
		}
	}

	public void send(String category, String action)
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.send(category, action);
		}
	}

	// -----------------------------------------------------------------------------
	// Exception
	// -----------------------------------------------------------------------------

	public void sendException(Exception e)
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.sendException(e);
		}
	}

	// -----------------------------------------------------------------------------
	// System
	// -----------------------------------------------------------------------------

	public void onSaveInstanceState()
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.onSaveInstanceState();
		}
	}

	public void onStart()
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.onStart();
		}
	}

	public void onStop()
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.onStop();
		}
	}

	public void onPause()
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.onPause();
		}
	}

	public void onResume()
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.onResume();
		}
	}

	public void onRestart()
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.onRestart();
		}
	}

	public void onDestroy()
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.onDestroy();
		}
	}

	public void onBackPressed()
	{
		for (IAnalytics analytics : mAnalytics)
		{
			analytics.onBackPressed();
		}
	}
}
