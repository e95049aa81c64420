/*
 * Checks whether Google Play services is usable on the device. When it is not, the library's error
 * dialog is shown and the process exits once that dialog is dismissed. The dialog is held in a
 * static field, so repeated failed checks show at most one dialog at a time, and the dismiss
 * listener clears that field.
 */
package com.lormeren.smartads.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.lormeren.appengine.log.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesHelper {
    private static final Logger logger = Logger.getLogger("SmartAds", GooglePlayServicesHelper.class.getName());
    private static Dialog googlePlayServicesUpdateDialog = null;

    /**
     * Returns true only for SUCCESS, and returns false for a null activity without showing
     * anything. For any other result it returns false at once, while the dialog is posted to the
     * UI thread and appears later.
     */
    public static boolean checkGooglePlayServicesAvailable(final Activity currentActivity) {
        if (currentActivity == null)
            return false;

        final int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(currentActivity);
        if ( result == ConnectionResult.SUCCESS) {
            return true;
        }

        logger.debug("GooglePlayServices NEEDS UPDATE!");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This check runs on the UI thread, so two queued runnables cannot both create a
                // dialog.
                if (googlePlayServicesUpdateDialog == null) {
                    // The last argument is the request code the dialog uses if it starts a
                    // resolution activity.
                    googlePlayServicesUpdateDialog = GoogleApiAvailability.getInstance().getErrorDialog(currentActivity, result, 1);
                    googlePlayServicesUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            googlePlayServicesUpdateDialog = null;
                            // Dismissing the dialog ends the app with status 0 rather than letting
                            // it continue without Play services.
                            System.runFinalization();
                            System.exit(0);
                        }
                    });
                    googlePlayServicesUpdateDialog.show();
                }
            }
        });

        return false;
    }
}
