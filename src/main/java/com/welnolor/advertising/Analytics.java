package com.welnolor.advertising;

import android.content.SharedPreferences;

import com.welnolor.Adp;
import com.welnolor.R;
import com.welnolor.advertising.interfaces.IAnalytics;
import com.welnolor.model.Games;

/**
 * Fans every call out to each IAnalytics provider in array order.
 */
public class Analytics
{
	private static final String KEY_ANALYTICS = "analytics_";

	// Singleton
	private static Analytics mInstance = null;

	// Properties
	private IAnalytics[] mAnalytics = { AnalyticsGoogle.getInstance() };
	private SharedPreferences mPreferences = null;

	// Constantes
	public static final String TAG = "Analytics";

	public static Analytics getInstance()
	{
		if (mInstance == null)
		{
			synchronized (Analytics.class)
			{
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
		// Each provider is configured and started before any initialize event. A provider that did
		// not create sends neither event.
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onConfiguration(config);
			propertie.onAnalytics();

			// Initializate
			if (propertie.isCreate())
			{
				// Preferences
				mPreferences = Adp.getPreferences();

				// Validation
				if (mPreferences != null)
				{
					// The key "analytics_" plus the provider name, e.g.
					// "analytics_GoogleAnalytics", makes initialize_unique fire once per install
					// per provider. The flag is written before the send, so a lost send is not
					// retried. With no preferences, only the plain initialize event is sent.
					if (!mPreferences.getBoolean(KEY_ANALYTICS + propertie.getName(), false))
					{
						// Editor.
						SharedPreferences.Editor preferences = mPreferences.edit();

						// Marca a inicialização como já enviada.
						preferences.putBoolean(KEY_ANALYTICS + propertie.getName(), true);

						// Commit	
						preferences.apply();

						// Evento initialize unique
						propertie.send("Game", Adp.getContext().getString(R.string.ae_initialize_unique));
					}
				}

				// Evento initialize
				propertie.send("Game", Adp.getContext().getString(R.string.ae_initialize));
			}
		}
	}

	// -----------------------------------------------------------------------------
	// Event
	// -----------------------------------------------------------------------------

	public void send(String hit)
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.send(hit);
		}
	}

	public void send(String category, String action)
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.send(category, action);
		}
	}

	// -----------------------------------------------------------------------------
	// Exception
	// -----------------------------------------------------------------------------

	public void sendException(Exception e)
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.sendException(e);
		}
	}

	// -----------------------------------------------------------------------------
	// System
	// -----------------------------------------------------------------------------

	public void onSaveInstanceState()
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onSaveInstanceState();
		}
	}

	public void onStart()
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onStart();
		}
	}

	public void onStop()
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onStop();
		}
	}

	public void onPause()
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onPause();
		}
	}

	public void onResume()
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onResume();
		}
	}

	public void onRestart()
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onRestart();
		}
	}

	public void onDestroy()
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onDestroy();
		}
	}

	public void onBackPressed()
	{
		for (IAnalytics propertie : mAnalytics)
		{
			propertie.onBackPressed();
		}
	}
}
