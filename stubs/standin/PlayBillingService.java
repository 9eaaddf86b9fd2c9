/*
 * Imitates the Play in-app billing v3 service in-process and keeps owned purchases in memory. No
 * purchase screen is shown: purchase() plays it, and no method checks apiVersion.
 */
package standin;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A plain stand-in for Google Play's in-app billing service (v3), run in-process. It answers
 * unpaid unless a test calls setPaid(true); purchases it makes are signed with its own RSA key,
 * whose public half getPublicKey() hands to the game server stand-in.
 */
public class PlayBillingService extends IInAppBillingService.Stub {

	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private final Context context;
	private final KeyPair keyPair;
	/** Owned purchases by sku: {purchase JSON, signature, purchase token}. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private boolean paid;
	private int requestCounter;

	public PlayBillingService(Context context) {
		this.context = context;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keyPair = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Key the game server stand-in verifies purchases with ("SHA1withRSA", Base64 signature). */
	public PublicKey getPublicKey() {
		return keyPair.getPublic();
	}

	/** While set, purchases come back paid; by default the user cancels. */
	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only "inapp" gets 0. Any other type, "subs" included, gets 3, whereas Play answers 0 for
		// subscriptions where the device supports them.
		return "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (owned.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", 7);
			return bundle;
		}
		Intent intent = new Intent(ACTION_PURCHASE);
		intent.putExtra("sku", sku);
		intent.putExtra("developerPayload", developerPayload);
		intent.putExtra("packageName", packageName);
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, requestCounter++,
				intent, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/**
	 * Plays the purchase screen opened from a BUY_INTENT's intent and returns what it would
	 * deliver to onActivityResult.
	 */
	public synchronized Instrumentation.ActivityResult purchase(Intent buyIntent) {
		Intent data = new Intent();
		if (!paid) {
			data.putExtra("RESPONSE_CODE", 1);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		String sku = buyIntent.getStringExtra("sku");
		String token = UUID.randomUUID().toString();
		String json;
		String signature;
		try {
			json = new JSONObject()
					.put("orderId", "GPA.STANDIN-" + requestCounter++)
					.put("packageName", buyIntent.getStringExtra("packageName"))
					.put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0)
					.put("developerPayload", buyIntent.getStringExtra("developerPayload"))
					.put("purchaseToken", token)
					.toString();
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keyPair.getPrivate());
			signer.update(json.getBytes(StandardCharsets.UTF_8));
			signature = Base64.getEncoder().encodeToString(signer.sign());
		} catch (JSONException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		owned.put(sku, new String[] {json, signature, token});
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", json);
		data.putExtra("INAPP_DATA_SIGNATURE", signature);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> jsons = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// continuationToken and type are ignored. Every owned purchase comes back in one bundle
		// with no INAPP_CONTINUATION_TOKEN, while Play may split its answer into pages.
		for (Map.Entry<String, String[]> entry : owned.entrySet()) {
			skus.add(entry.getKey());
			jsons.add(entry.getValue()[0]);
			signatures.add(entry.getValue()[1]);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName,
			String purchaseToken) {
		for (Map.Entry<String, String[]> entry : owned.entrySet()) {
			if (entry.getValue()[2].equals(purchaseToken)) {
				owned.remove(entry.getKey());
				return 0;
			}
		}
		return 8;
	}
}
