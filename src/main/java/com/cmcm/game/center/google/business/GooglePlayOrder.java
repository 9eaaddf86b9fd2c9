/*
 * Creates a Google Play order on the game-center server from a worker thread and reports the
 * result to the caller's Handler and the game callback. Each run first sends message 0. Every
 * outcome, including exceptions, then sends message 1. A successful order also sends message 3
 * with the server's transaction id. Rejected orders, failed requests and parse errors end by
 * finishing the passed Activity.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.SPValueHandler;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Description: (google play 下单)
 */
public class GooglePlayOrder {

	private static final String TAG = "GooglePlayOrder";
	
	public static void order(final Activity act,final Handler handler,final String token,final String clientId,final String productId,final String payload){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					
					handler.sendEmptyMessage(0);
					String url = "";
					// The stored "request_on_off" value picks the host: exactly "development"
					// selects the dev endpoint and any other string selects production. A null
					// result would throw on equals and land in the catch block.
					String request_on_off = SPValueHandler.getString(act, "com.cmcm.game.center.sp_file", "request_on_off");
					if (request_on_off.equals("development")) {
						url = "https://api-dev.gamecenter.example/1/api/pay/gp/order";
					} else {
						url = "https://api.gamecenter.example/1/api/pay/gp/order";
					}
					HttpUtils.Response response = HttpUtils.post(
							url, 
							new BasicNameValuePair("access_token", token),
							new BasicNameValuePair("client_id", clientId),
							new BasicNameValuePair("product_id", productId),
							new BasicNameValuePair("payload", payload));
					// A null response or any status other than 200 takes the network-failure
					// branch below.
					if(null != response && 200 == response.code){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
						int ret = jsonObject.getInt("ret");
						if (ret != 1) {
							LogUtils.v(TAG, "google play支付下单失败 ");
							// The failure callback is posted to the UI thread, but the activity is
							// finished right after from this worker thread.
							act.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									CmcmGame.callBack.payError(CallBackCode.PAY_FAILED, "google play支付下单失败");
								}
							});
							handler.sendEmptyMessage(1);
							act.finish();
						} else {
							LogUtils.v(TAG, "google play支付下单成功 ");
							// Both messages go to the same handler with no delay, so message 1 is
							// handled before message 3.
							handler.sendEmptyMessage(1);
							JSONObject dataObj = jsonObject.getJSONObject("data");
							OrderResult orderResult = new OrderResult();
							// If "data" or a numeric "transaction_id" is missing, this throws
							// after message 1 was sent, so the catch block sends message 1 a
							// second time.
							orderResult.setTransactionId(dataObj.getLong("transaction_id"));
							Message msg = new Message();
							msg.obj = orderResult;
							msg.what = 3 ;
							handler.sendMessage(msg);
						}
						
					}else{
						
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
						act.finish();
					}
				}catch(Exception e){
					
					// Reached on JSON errors such as a missing "ret". Unlike the rejected-order
					// path, no payError callback is made here.
					LogUtils.v(TAG, "google play支付下单遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					act.finish();
				}
			
			}
		}).start();
	}
}
