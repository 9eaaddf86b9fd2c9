/*
 * Connects to Google Play's in-app billing service for in-app products. getInstance gives one
 * shared helper when a billing service exists. startSetup must succeed first, because it stores
 * the bound service in mService, which each later call reads. A purchase starts in
 * launchPurchaseFlow and ends when the activity passes its result to handleActivityResult.
 * Inventory queries and consumption run on new threads and post their listeners to the main
 * thread. dispose unbinds and clears both the service and the pending purchase listener.
 */
package com.cmcm.game.center.google.gputils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.cmcm.game.center.utils.LogUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (v3) for "inapp" products: setup, inventory
 * query, purchase flow and consumption. Listeners are called on the main thread.
 */
public class IabHelper {

	private static final String TAG = "IabHelper";

	/**
	 * Every call to the service passes this version and the "inapp" type, so only one-time in-app
	 * products are handled.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	/** IabHelper's own error code (not set up, remote error, bad response). */
	private static final int IABHELPER_ERROR = -1000;

	private static IabHelper mInstance;

	/**
	 * Binds and unbinds the service and supplies the package name for every request; when built
	 * through getInstance it is the application context.
	 */
	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until setup passes the isBillingSupported check, and null again after disconnection or
	 * dispose; each operation that talks to the service checks it first.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;

	/**
	 * Set together only after a buy intent is obtained, so handleActivityResult can tell the
	 * pending purchase's result from other activity results.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The shared helper, or null when no billing service is installed on the device.
	 */
	public static synchronized IabHelper getInstance(Context context) {
		// The check runs on each call, so even after the helper exists this returns null once no
		// Play billing service can be resolved.
		List<ResolveInfo> services = context.getPackageManager()
				.queryIntentServices(serviceIntent(), 0);
		if (services == null || services.isEmpty()) {
			LogUtils.v(TAG, "no billing service on this device");
			return null;
		}
		if (mInstance == null) {
			mInstance = new IabHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	public IabHelper(Context context) {
		mContext = context;
	}

	private static Intent serviceIntent() {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		return intent;
	}

	/**
	 * Binds the billing service and checks that it supports in-app products.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// mService is set only after a successful check, so this shortcut does not fire while a
		// first bind is still pending.
		if (mService != null) {
			listener.onIabSetupFinished(new IabResult(0, "Setup already done."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				if (service == null) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR,
							"Billing service not available."));
					return;
				}
				try {
					int response = service.isBillingSupported(API_VERSION,
							mContext.getPackageName(), ITEM_TYPE_INAPP);
					// A non-zero Google Play code is passed on as the result's response and
					// mService stays null, so later calls report IABHELPER_ERROR.
					if (response != 0) {
						listener.onIabSetupFinished(new IabResult(response,
								"Billing v3 not supported."));
						return;
					}
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR,
							"RemoteException during setup."));
					return;
				}
				mService = service;
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later calls report not set up until startSetup binds again.
				mService = null;
			}
		};
		// If bindService returns false, nothing was bound, so the connection is dropped (dispose
		// will not unbind it) and the listener hears at once.
		if (!mContext.bindService(serviceIntent(), mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Loads the owned in-app purchases on a background thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Read before the thread starts, so a dispose during the query does not change which
		// service the thread uses.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				Inventory inv = null;
				try {
					inv = queryPurchases(service);
					result = new IabResult(0, "Inventory refresh successful.");
				} catch (IabException e) {
					result = e.result;
				}
				final IabResult fResult = result;
				final Inventory fInv = inv;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(fResult, fInv);
					}
				});
			}
		}).start();
	}

	/**
	 * Pages through getPurchases until the continuation token is null or empty, pairing each
	 * page's data and signature lists by index. For example, pages of three and two purchases give
	 * five entries, but two purchases of one sku leave only the later one, because Inventory is
	 * keyed by sku. Any error aborts the whole query with an IabException.
	 */
	private Inventory queryPurchases(IInAppBillingService service) throws IabException {
		if (service == null) {
			throw new IabException(IABHELPER_ERROR, "IAB helper is not set up.");
		}
		Inventory inv = new Inventory();
		String continuationToken = null;
		try {
			do {
				Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(),
						ITEM_TYPE_INAPP, continuationToken);
				int response = getResponseCode(owned);
				if (response != 0) {
					throw new IabException(response, "Error refreshing inventory.");
				}
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (dataList == null || signatureList == null) {
					throw new IabException(IABHELPER_ERROR, "Bad inventory response.");
				}
				// A purchase whose JSON will not parse throws JSONException, which discards the
				// pages already read.
				for (int i = 0; i < dataList.size(); i++) {
					inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i),
							signatureList.get(i)));
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuationToken != null && continuationToken.length() > 0);
		} catch (RemoteException e) {
			// Both remote and parse failures become IABHELPER_ERROR, each with its own message.
			throw new IabException(IABHELPER_ERROR, "RemoteException while refreshing inventory.");
		} catch (JSONException e) {
			throw new IabException(IABHELPER_ERROR, "Bad purchase data in inventory.");
		}
		return inv;
	}

	/**
	 * Starts Google Play's purchase screen for sku; the outcome arrives through
	 * handleActivityResult, which the activity must call from onActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
					"IAB helper is not set up."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION,
					mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// On a non-zero code nothing is stored, and the listener gets that code with a null
			// purchase.
			int response = getResponseCode(buyIntentBundle);
			if (response != 0) {
				LogUtils.v(TAG, "getBuyIntent failed, response " + response);
				listener.onIabPurchaseFinished(new IabResult(response,
						"Unable to buy item."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before starting the screen so handleActivityResult can match its result; if
			// sending fails below, the listener is cleared again.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
					"RemoteException while launching purchase flow."), null);
		} catch (IntentSender.SendIntentException e) {
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
					"Failed to send purchase intent."), null);
		}
	}

	/**
	 * Hands the purchase screen's result to the launchPurchaseFlow listener. Returns false when
	 * requestCode is not that of the purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller handle other request codes, and also covers a result
		// that arrives when no flow is pending.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so each launched flow reports once even if a second
		// result comes with the same code.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
					"Null data in IAB result."), null);
			return true;
		}
		// A null extras bundle reads as response 0 in getResponseCode.
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Success needs all four conditions. A user who backs out gives RESULT_CANCELED; if the
		// intent holds no RESPONSE_CODE the response reads 0, so the else branch substitutes
		// IABHELPER_ERROR to keep the result a failure.
		if (resultCode == Activity.RESULT_OK && response == 0 && purchaseData != null
				&& signature != null) {
			try {
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
						"Failed to parse purchase data."), null);
			}
		} else {
			LogUtils.v(TAG, "purchase failed, resultCode " + resultCode + ", response " + response);
			listener.onIabPurchaseFinished(new IabResult(response != 0 ? response
					: IABHELPER_ERROR, "Purchase canceled or failed."), null);
		}
		return true;
	}

	/**
	 * Consumes purchase on a background thread so that it can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				if (service == null) {
					result = new IabResult(IABHELPER_ERROR, "IAB helper is not set up.");
				} else {
					try {
						int response = service.consumePurchase(API_VERSION,
								mContext.getPackageName(), purchase.getToken());
						result = new IabResult(response, response == 0
								? "Successful consume of sku " + purchase.getSku()
								: "Error consuming sku " + purchase.getSku());
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_ERROR,
								"RemoteException while consuming.");
					}
				}
				final IabResult fResult = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, fResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Unbinds the billing service.
	 */
	public void dispose() {
		// mServiceConn is non-null only after bindService returned true, so unbindService is only
		// called for a binding that was made.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		mPurchaseListener = null;
	}

	/** RESPONSE_CODE from a bundle; a missing code means OK, as Google Play documents. */
	private static int getResponseCode(Bundle bundle) {
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		if (code == null) {
			return 0;
		} else if (code instanceof Integer) {
			return (Integer) code;
		} else if (code instanceof Long) {
			return (int) ((Long) code).longValue();
		}
		// Any other type yields IABHELPER_ERROR, so a malformed answer never reads as success.
		return IABHELPER_ERROR;
	}

	/**
	 * Carries a ready IabResult, so queryInventoryAsync can hand the failure to its listener
	 * unchanged.
	 */
	private static class IabException extends Exception {
		final IabResult result;

		IabException(int response, String message) {
			super(message);
			result = new IabResult(response, message);
		}
	}
}
