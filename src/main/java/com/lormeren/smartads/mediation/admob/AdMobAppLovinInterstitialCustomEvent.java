package com.lormeren.smartads.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo;
import com.lormeren.smartads.helper.URLHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Bridges AppLovin interstitials into AdMob mediation. Loaded ads wait in a static per-zone queue
 * until showInterstitial takes them.
 */
public class AdMobAppLovinInterstitialCustomEvent implements CustomEventInterstitial, AppLovinAdLoadListener,
		AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
	
    /**
     * Zone used when no zone could be read from the server parameter.
     */
    private static final String DEFAULT_ZONE     = "";
    
	/**
	 * Created on the main looper, so posted runnables always run on the UI thread.
	 */
	private static final Handler UI_HANDLER = new Handler( Looper.getMainLooper() );
	
	/**
     * To support preloading, we keep a map of an {@link AppLovinAd}s to their corresponding zone identifiers.
     */
    private static final Map<String, Queue<AppLovinAd>> GLOBAL_INTERSTITIAL_ADS = new HashMap<>();
    /**
     * Every read and write of the shared zone map goes through this lock, since loads and shows
     * can happen on different threads.
     */
    private static final Object GLOBAL_INTERSTITIAL_ADS_LOCK = new Object();

    private final Logger logger;
    
    // Context in which this custom event was initialized.
    //   - We require a reference to this for instantiating AppLovinInterstitialAd.
    private Context                         context;
    
    // Listener from Google Mobile Ads SDK to notify of various ad events.
    private CustomEventInterstitialListener listener;
    private String                          zoneId;
    
    public AdMobAppLovinInterstitialCustomEvent() {
    	logger = Logger.getLogger("SmartAds", getClass().getName());
    	logger.verbose("instance created");
	}

	@Override
	public void requestInterstitialAd(final Context context, final CustomEventInterstitialListener listener,
			final String serverParameter, final MediationAdRequest mediationAdRequest, final Bundle extras) {
		logger.verbose("requestInterstitialAd - [serverParameter = %s]", serverParameter);
		this.context = context;
		this.listener = listener;
		
		AppLovinSdk instance = AppLovinSdk.getInstance(context);
        
        // Zone to support the custom event with
        try {
        	// The server parameter is a query string, and the zone is its "zone" value. A missing
        	// value or a decoding error falls back to the default zone.
        	zoneId = URLHelper.decodeQueryString(serverParameter).get("zone");
        	if ( zoneId == null ) {
        		zoneId = DEFAULT_ZONE;
        	}
        } catch (UnsupportedEncodingException e) {
        	logger.error("Could not decode 'zone' correctly: %s", serverParameter);
        	zoneId = DEFAULT_ZONE;
        }
        
        // Check if we have any preloaded ads, so we can skip the loading process to speed up initialization
        AppLovinAd ad = dequeueAd( zoneId );
        if ( ad != null ) {
            logger.verbose( "Found preloaded ad for zone: {" + zoneId + "}" );
            adReceived( ad );
        } else if ( DEFAULT_ZONE.equals( zoneId ) ) {
            // The default zone loads through the plain interstitial call, with no zone.
            instance.getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, this );
        } else {
        	try {
        		// Any other zone loads through a method found by reflection. Any Throwable from
        		// the lookup or the call is reported as error code 1.
        		Method loadNextAdForZoneId = instance.getAdService().getClass().getMethod("loadNextAdForZoneId", String.class, AppLovinAdLoadListener.class);
        		loadNextAdForZoneId.invoke( instance.getAdService() , zoneId, this );
        	} catch (Throwable t) {
        		logger.error( "Unable to load ad for zone: " + zoneId + "...");
                listener.onAdFailedToLoad( AdRequest.ERROR_CODE_INVALID_REQUEST );
			}
        }
	}

	@Override
	public void showInterstitial() {
		logger.verbose( "showInterstitial" );
		// Takes the oldest ad queued for the zone, which may have been loaded by another instance
		// for the same zone.
		AppLovinAd ad = dequeueAd( zoneId );
		if ( ad != null ) {
			AppLovinInterstitialAdDialog interstitial = createInterstitial( context, AppLovinSdk.getInstance(context) );
			if ( interstitial == null ) {
				return; // createInterstitial has reported the failure
			}
            interstitial.setAdDisplayListener( this );
            interstitial.setAdClickListener( this );
            interstitial.setAdVideoPlaybackListener( this );
            interstitial.showAndRender( ad );
        } else {
        	logger.error( "Failed to show an AppLovin interstitial before one was loaded" );
            // Nothing queued is reported as a load failure with code 0.
            listener.onAdFailedToLoad( AdRequest.ERROR_CODE_INTERNAL_ERROR );
        }
		
	}

	@Override
	public void onPause() {
		logger.verbose("onPause");
	}

	@Override
	public void onResume() {
		logger.verbose("onResume");
	}

	@Override
	public void onDestroy() {
		logger.verbose("onDestroy");
	}

	@Override
	public void adReceived(final AppLovinAd ad) {
		logger.verbose( "adReceived [idNumber = %d]", ad.getAdIdNumber() );
		
		InterstitialMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.APPLOVIN);
		
		// Keep the ad until showInterstitial() asks for it
		enqueueAd( ad, zoneId );
		
		// AppLovin may call back off the main thread, while the mediation listener is notified on
		// the UI thread here.
		runOnUiThread( new Runnable() {
			public void run() {
				listener.onAdLoaded();
			}
		} );
	}
	
	@Override
    public void failedToReceiveAd(final int errorCode) {
		logger.verbose( "failedToReceiveAd - [errorCode = %d]", errorCode );
		runOnUiThread( new Runnable() {
			public void run() {
                // The AppLovin code is translated first; for example 204 arrives as 3.
                listener.onAdFailedToLoad( toAdMobErrorCode( errorCode ) );
            }
        } );
	}

	@Override
	public void adDisplayed(AppLovinAd ad) {
		logger.verbose( "adDisplayed" );
        listener.onAdOpened();
	}

	@Override
	public void adHidden(AppLovinAd ad) {
		logger.verbose( "adHidden" );
        listener.onAdClosed();
	}

	@Override
	public void adClicked(AppLovinAd ad) {
		logger.verbose( "adClicked" );
        // A click is reported as leaving the application, the nearest mediation event.
        listener.onAdLeftApplication();
	}

	@Override
	public void videoPlaybackBegan(AppLovinAd ad) {
		logger.verbose( "videoPlaybackBegan" );
        // No-op
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
		logger.verbose( "videoPlaybackEnded" );
	}

	/**
     * Dequeues ad for <code>zoneId.</code>
     * <p>
     * Note that dequeue-ing the ad means that it will be removed from the global dictionary.
     *
     * @return The {@link AppLovinAd} corresponding to <code>zoneId,</code> or <code>null</code> if none found.
     */
    private static AppLovinAd dequeueAd(final String zoneId) {
        AppLovinAd ad = null;
        
        synchronized ( GLOBAL_INTERSTITIAL_ADS_LOCK ) {
        	// Queues that become empty stay in the map, so the map keeps one key per zone ever
        	// used.
        	Queue<AppLovinAd> zonedAdQueue = GLOBAL_INTERSTITIAL_ADS.get( zoneId );
        	if ( zonedAdQueue != null && !zonedAdQueue.isEmpty() ) {
				ad = zonedAdQueue.poll();
			}
        }
        
        return ad;
    }
    
    /**
     * Enqueues <code>ad</code> with the given <code>zoneId.</code>
     * <p>
     * This means that the {@link AppLovinAd} can then be retrieved via {@link #dequeueAd(String)}.
     */
    private static void enqueueAd(final AppLovinAd appLovinAd, final String zoneId) {
        synchronized ( GLOBAL_INTERSTITIAL_ADS_LOCK ) {
        	Queue<AppLovinAd> zonedAdQueue = GLOBAL_INTERSTITIAL_ADS.get( zoneId );
        	if ( zonedAdQueue == null ) {
        		// A LinkedList gives first-in, first-out order within a zone.
        		zonedAdQueue = new LinkedList<>();
        		GLOBAL_INTERSTITIAL_ADS.put( zoneId, zonedAdQueue );
        	}
        	zonedAdQueue.offer( appLovinAd );
        }
    }
    
    /**
     * Instantiates an AppLovin interstitial ad dialog for the given SDK and Context.
     */
    private AppLovinInterstitialAdDialog createInterstitial(final Context context, final AppLovinSdk sdk) {
        AppLovinInterstitialAdDialog result = null;
        try {
            // AppLovinInterstitialAd.create is looked up reflectively.
            Method create = AppLovinInterstitialAd.class.getMethod("create", AppLovinSdk.class, Context.class);
            result = (AppLovinInterstitialAdDialog) create.invoke(null, sdk, context);
        } catch (Throwable t) {
        	 logger.error( "Unable to create AppLovinInterstitialAd." );
             listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
        return result;
    }
    
    /**
     * Runs the {@link Runnable} on the main UI thread: directly if already on it, otherwise posted.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Runs inline when already on the main thread, so the call happens before this method
        // returns; otherwise it runs later.
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            runnable.run();
        } else {
            UI_HANDLER.post( runnable );
        }
    }

    /**
     * Create an error code that Google Mobile Ads SDK will accept and understand.
     */
    private static int toAdMobErrorCode(final int appLovinErrorCode) {
    	int adMobErrorCode;
    	
        // Mapping: 204 becomes 3; -102 and -103 become 2; any other code, for example 500, becomes
        // 0.
        switch (appLovinErrorCode) {
            case AppLovinErrorCodes.NO_FILL:
            	adMobErrorCode = AdRequest.ERROR_CODE_NO_FILL;
                break;
            case AppLovinErrorCodes.FETCH_AD_TIMEOUT:
            case AppLovinErrorCodes.NO_NETWORK:
            	adMobErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
                break;
            default:
            	adMobErrorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                break;
        }
        
        return adMobErrorCode;
    }
}
