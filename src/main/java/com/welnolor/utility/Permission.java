/*
 * Wraps runtime permission checks: check() only reports whether a permission is granted, while
 * checkAndRequest() also asks for a missing permission through the activity held by Adp. Requests
 * are asynchronous, so false means the permission is not granted yet, and only a later call sees
 * the user's answer. Any exception is logged and turned into false.
 */
package com.welnolor.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.welnolor.Adp;

public class Permission {

    /**
     * Request code used by the two-argument overload, which the activity's permission result
     * callback receives back.
     */
    private static final int REQUEST_PERMISSION = 123;

    /**
     * Method check(Context,String) check a permission
     *
     * @return true if have permission else false
     */
    public static boolean check(Context context, String permission) {
        try {
            // A null context gives false without calling checkSelfPermission.
            return ((context != null) && (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED));
        } catch (Exception e) {
            Log.e(Const.TAG, "class Permission\n" +
                    " check(Context context,String permission)", e);
        }
        return false;
    }

    public static boolean checkAndRequest(Context context, String permission) {
        return checkAndRequest(context, permission, REQUEST_PERMISSION);
    }

    /**
     * Method: checkAndRequest(Context,String) check the permission() have or not,
     * If not, require this permission
     *
     * @return true if having this permission
     */
    public static boolean checkAndRequest(Context context, String permission, int requestCode) {
        try {
            final boolean granted = (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                Log.w(Const.TAG, "class Permission\n checkAndRequest(Context context, String permission, int code)\n Not permission " + permission);
                // No request can be shown without an activity set in Adp, so the method gives up
                // at once.
                if (Adp.getActivity() == null) {
                    Log.w(Const.TAG, "class Permission\n checkAndRequest(Context context, String permission, int code)\n Not ADP set activity ");
                    return false;
                }
                ActivityCompat.requestPermissions(Adp.getActivity(),
                        new String[]{permission},
                        requestCode);
            } else {
                return true;
            }
        } catch (Exception e) {
            Log.e(Const.TAG, "class Permission\n" +
                    " checkAndRequest(Context context,String permission, int code)", e);
        }
        // Reached after a request was sent or an exception was caught, when the grant is not yet
        // known.
        return false;
    }
}
