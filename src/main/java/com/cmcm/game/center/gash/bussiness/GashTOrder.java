/*
 * Places a Gash point-payment order on a background thread and reports the outcome through a
 * caller-supplied Handler. The payType picks the regional endpoint, the order is posted with
 * token, client and product ids, and the JSON reply becomes either a GashOrderBean message or an
 * error message carrying the server's ret code. A network failure or any exception sends message 1
 * and finishes the given Activity, so the caller must expect it to close.
 */
package com.cmcm.game.center.gash.bussiness;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GashTOrder {
	private static final String TAG = "GashTOrder";

	/**
	 * GASH 会员转点支付，payType 为 "3" 时走中国台湾，为 "4" 时走国际
	 */
	public static void gashTPoint(final Activity act, final Handler handler,
			final String token, final String clientId,
			final String productId, final String payload, final String payType) {

		LogUtils.v(TAG, "11111111111111111111111:" + payType);

		// Network I/O cannot run on the main thread, so all work happens in a new Thread, and the
		// Handler is the only way results reach the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Message 0 goes out before the request; every later path except the
					// non-success ret branch also sends 1.
					handler.sendEmptyMessage(0);
					String requestUrl = "";
					if ("3".equals(payType)) {
						// gash（中国台湾）支付
						requestUrl = "https://pay.vendor.example/1/api/gash/tw/order";
					} else if ("4".equals(payType)) {
						// gash （国际）支付
						requestUrl = "https://pay.vendor.example/1/api/gash/global/order";
					}
					// pay_type is always sent as "2" whatever payType the caller passed; payType
					// only chooses the URL.
					HttpUtils.Response response = HttpUtils.post(requestUrl,
							new BasicNameValuePair("access_token", token),
							new BasicNameValuePair("client_id", clientId),
							new BasicNameValuePair("product_id", productId),
							new BasicNameValuePair("payload", payload),
							new BasicNameValuePair("pay_type", "2"),
							new BasicNameValuePair("notify_url", ""));

					// A null response or any status other than 200 is handled as a network
					// failure.
					if (response != null && response.code == 200) {

						JSONObject jsonObject = JSONParser.buildJSON(response.body);
						// 支付成功
						final int PAY_SUCCESS = 1;
						// getInt throws if ret is missing or not numeric, which lands in the catch
						// block below.
						final int ret = jsonObject.getInt("ret");
						if (ret != PAY_SUCCESS) {

							LogUtils.v(TAG, "Gash 会员转点支付失败");
							Message msg = new Message();
							msg.arg1 = 1;
							// The failing ret is boxed into obj with arg1 1 and what 10, so the
							// receiver can read the server's code.
							msg.obj = ret;
							msg.what = 10;
							handler.sendMessage(msg);

						} else {

							LogUtils.v(TAG, "Gash 会员转点支付成功");
							// Message 1 is sent before data is parsed, so a missing data, args or
							// transactionId field throws afterwards and the catch sends 1 a second
							// time.
							handler.sendEmptyMessage(1);

							JSONObject dataObj = jsonObject.getJSONObject("data");
							String data = dataObj.getJSONObject("args")
									.getString("data");
							String redirectUri = dataObj.getString("redirectUri");
							long transactionId = dataObj.getLong("transactionId");

							LogUtils.v(TAG, "Gash 验证签名 ：" + data);
							LogUtils.v(TAG, "Gash 跳转地址 ：" + redirectUri);
							LogUtils.v(TAG, "Gash 订单号 ：" + transactionId);

							GashOrderBean bean = new GashOrderBean();
							bean.setData(data);
							bean.setRedirectUri(redirectUri);
							bean.setTransactionId(transactionId);
							Message msg = new Message();
							msg.obj = bean;
							// The bean is delivered with what 7; the receiver has to cast obj back
							// to GashOrderBean.
							msg.what = 7;
							handler.sendMessage(msg);

						}
					} else {
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);
						// Network failure is reported both to the handler and to the global
						// CmcmGame callback before the Activity is closed.
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");

						act.finish();
					}
				} catch (Exception e) {
					LogUtils.v(TAG, "Gash会员转点支付遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					act.finish();
				}
			}
		}).start();
	}
}
