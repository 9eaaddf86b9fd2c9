/*
 * Holds one Google Play purchase: the item type, the JSON text as received with its signature, and
 * the sku and purchase token read from that JSON. The constructor throws JSONException when the
 * text is not a JSON object; a missing productId or purchaseToken becomes an empty string, as
 * optString does.
 */
package com.cmcm.game.center.google.gputils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One Google Play purchase: the original JSON and its signature, which the game server verifies.
 */
public class Purchase implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		// Kept exactly as received, since a signature only matches the original text.
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.sku = json.optString("productId");
		this.token = json.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase(type:" + itemType + "):" + originalJson;
	}
}
