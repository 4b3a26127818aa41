/*
 * Reads four settings from the application's manifest meta-data in onCreate and keeps them in
 * fields for subclasses: banner position, banner overlap, process kill on finish, and a complete
 * flag. Keys absent from the meta-data keep the defaults given in the getBoolean calls, which
 * match the field initializers. A subclass must call super.onCreate before reading these fields.
 */
package com.welnolor.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AdpActivity extends android.app.Activity
{
    public static final String TAG = "AdpActivity";
    // Metadata
    public static final String METADATA_BANNER_POSITION = "adp.banner.position";
    public static final String METADATA_BANNER_OVERLAP = "adp.banner.overlap";
    public static final String METADATA_KILLPROCESS = "adp.killProcess";
    public static final String METADATA_ALLOWCOMPLETE = "adp.advertising.allowComplete";

    // Configuration
    protected String mStringBannerPosition;
    // Fuerza el cierre por completo de la aplicacion.
    public boolean mKillprocess = true;
    public boolean mAllowComplete = false;
    public boolean mBannerOverlap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null)
            {
                // getString returns null when the key is absent, which Activity.onPostCreate turns
                // into bottom center.
                this.mStringBannerPosition = bundle.getString(METADATA_BANNER_POSITION);
                this.mBannerOverlap = bundle.getBoolean(METADATA_BANNER_OVERLAP, false);
                this.mKillprocess = bundle.getBoolean(METADATA_KILLPROCESS, true);
                this.mAllowComplete = bundle.getBoolean(METADATA_ALLOWCOMPLETE, false);
            }

            Log.d(TAG, "class " + this.getClass().getName() + "\n" +
                    "  Metadata()\n" +
                    "  " + METADATA_BANNER_POSITION + " = " + this.mStringBannerPosition + "\n" +
                    "  " + METADATA_BANNER_OVERLAP + " = " + this.mBannerOverlap + "\n" +
                    "  " + METADATA_KILLPROCESS + " = " + this.mKillprocess + "\n" +
                    "  " + METADATA_ALLOWCOMPLETE + " = " + this.mAllowComplete);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On failure all four fields keep their initializer values.
            Log.e(TAG, "class " + this.getClass().getName() + "\n" +
                    " onCreate(Bundle savedInstanceState", e);
        }
    }
}
