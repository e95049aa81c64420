/*
 * Fetches the Google Play advertising id once on a background thread and keeps it in a static
 * field for getAdvertisingId(). The field stays null until the lookup finishes, and stays null if
 * the lookup fails, so readers must handle null.
 */
package com.lormeren.analyticsbroker;

import android.content.Context;

import com.lormeren.appengine.log.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class DeviceInfoLoader {

    private static Logger logger = Logger.getLogger("analyticsbroker", DeviceInfoLoader.class.getName());

    private static String advertisingId;

    /**
     * Each call starts a new lookup thread. The broker calls this from its constructor.
     */
    public static void init(final Context context) {
        loadAdvertisingId(context);
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * getAdvertisingIdInfo blocks, so it runs off the calling thread.
     */
    private static void loadAdvertisingId(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    logger.verbose("Adv ID: %s", adInfo.getId());
                    advertisingId = adInfo.getId();
                } catch (IOException e) {
                    logger.error("IOException: %s", e.getLocalizedMessage());
                } catch (GooglePlayServicesNotAvailableException e) {
                    logger.error("GooglePlayServicesNotAvailableException: %s", e.getLocalizedMessage());
                } catch (GooglePlayServicesRepairableException e) {
                    logger.error("GooglePlayServicesRepairableException: %s", e.getLocalizedMessage());
                }
            }
        });

        thread.start();
    }

}
