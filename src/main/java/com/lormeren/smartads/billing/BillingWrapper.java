/*
 * Offers static billing entry points and two listener types; as written, every method body is
 * empty, so calls return without acting and removeAdsPurchased always reports false.
 */
package com.lormeren.smartads.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingWrapper {

	public static void createInstance(Context applicationContext) {
		
	}

	public static void bindService() {
		
	}
	
	public static void unbindService() {
		
	}

	public static boolean removeAdsPurchased() {
		return false;
	}

	public static void updateRemoveAdsPurchased(boolean result) {
		
	}
	
	public static void purchaseRemoveAds(Activity activity, IPurchaseListener listener) {
		
	}

	public static void onActivityResult(int requestCode, int resultcode, Intent data) {
		
	}

	public static void restorePurchases(Activity activity, IRestorePurchasesListener listener) {
		
	}
	
	public interface IPurchaseListener {
		void onPurchaseComplete();
	}
	
	public interface IRestorePurchasesListener {
		void onRestore();

		void onError();
	}

}
