/*
 * Re-verifies a Google Play purchase with the payment server on a background thread and reports
 * the outcome by broadcast. The endpoint switches to the development host when the
 * shared-preference value request_on_off equals "development". On ret 1 the receipt and
 * transaction id go into an OrderTable that is broadcast with the purchase; on ret 21005 only that
 * code and the purchase are sent. Any other ret, a network failure or an exception is only logged,
 * so no broadcast arrives in those cases.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.content.Intent;

import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.SPValueHandler;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CmcmGpRepairOrder {

	private static final String TAG = "CmcmGpRepairOrder";

	public static void repair(final IabHelper iabHelper,
			final Purchase purchase, final Activity act, final String clientId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					LogUtils.v(TAG, "上笔未成功订单的原串:" + purchase.getOriginalJson());
					LogUtils.v(TAG, "上笔未成功订单的签名串:" + purchase.getSignature());

					String requestUrl = "https://pay.vendor.example/1/api/gp/verify";

					// 如果是开发环境，使用开发环境的request请求
					if (SPValueHandler.getString(act,
							"com.cmcm.game.center.sp_file",
							"request_on_off").equals(
							"development")) {
						requestUrl = "https://paydev.vendor.example/1/api/gp/verify";
					}

					// The purchase's original JSON and signature are posted unchanged alongside
					// the client id.
					HttpUtils.Response response = HttpUtils.post(requestUrl,
							new BasicNameValuePair("signed_data", purchase
									.getOriginalJson()),
							new BasicNameValuePair("client_id", clientId),
							new BasicNameValuePair("signature", purchase
									.getSignature()));

					if (response != null
							&& response.code == 200) {

						// 成功
						final int PAY_SUCCESS = 1;
						final int GP_FREQUENT = 21005;
						JSONObject jsonObject = JSONParser
								.buildJSON(response.body);
						final int ret = jsonObject.getInt("ret");
						// The package restriction means only receivers inside this app get the
						// result.
						Intent intent = new Intent("com.cmcm.game.center.update.db");
						intent.setPackage(act.getPackageName());
						if (ret == PAY_SUCCESS) {

							LogUtils.v(TAG, "google 补单支付成功 ");
							JSONObject dataObj = jsonObject.getJSONObject("data");
							String receipt = dataObj.getString("receipt");
							LogUtils.v(TAG, "google 补单支付成功回执信息: " + receipt);

							long transactionId = dataObj.getLong("transaction_id");
							LogUtils.v(TAG, "google 补单支付成功订单号: " + transactionId);
							OrderTable bean = new OrderTable();
							bean.setReceipt(receipt);
							bean.setTransactionId(transactionId);

							intent.putExtra("ret", PAY_SUCCESS);
							intent.putExtra("orderTable", bean);
							// Purchase is put directly as an extra, so it has to be Parcelable or
							// Serializable for this putExtra call to compile.
							intent.putExtra("purchase", purchase);
							act.sendBroadcast(intent);

						} else if (ret == GP_FREQUENT) {

							intent.putExtra("ret", GP_FREQUENT);
							intent.putExtra("purchase", purchase);
							act.sendBroadcast(intent);
						}
					} else {
						// No broadcast is sent here, so receivers hear nothing about network
						// failures.
						LogUtils.v(TAG, "网络连接失败");
					}
				} catch (Exception e) {

					LogUtils.v(TAG, "google play支付遇到问题");
					e.printStackTrace();

				}
			}
		}).start();
	}

}
