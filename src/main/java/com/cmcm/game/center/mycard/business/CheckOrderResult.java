/*
 * Asks the game-center server for the result of an order, by transaction id, on a worker thread
 * and reports it to the caller's Handler. Message 0 goes first. A ret of 1 sends message 1 and
 * then message 2 with the order receipt. Any other ret sends message 3 with arg1 set to that code,
 * and no message 1. A failed request or a parse exception sends message 1 and finishes the
 * activity, and the failed request also raises the network-error callback.
 */
package com.cmcm.game.center.mycard.business;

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
 * @Description: (验证订单)
 */
public class CheckOrderResult {

	private static final String TAG = "CheckOrderResult";
	
	/**验证订单
	 */
	public static void checkOrder(final Activity act, final Handler handler,
			final String token,final String clientId,final String transactionId){
		LogUtils.v(TAG, "验证订单 checkOrder transactionId:"+transactionId);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					
					handler.sendEmptyMessage(0);
					String url = "";
					// Exactly "development" selects the dev host and any other stored value
					// selects production.
					String request_on_off = SPValueHandler.getString(act, "com.cmcm.game.center.sp_file", "request_on_off");
					if (request_on_off.equals("development")) {
						url = "https://api-dev.gamecenter.example/1/api/pay/order_result";
					} else {
						url = "https://api.gamecenter.example/1/api/pay/order_result";
					}
					// This is a GET request, unlike the POSTs used to create and verify Google
					// Play orders.
					HttpUtils.Response response = HttpUtils.get(
							url, 
							new BasicNameValuePair("access_token", token),
							new BasicNameValuePair("client_id", clientId),
							new BasicNameValuePair("transaction_id", transactionId));
					
					if(null != response && 200 == response.code){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
						int ret = jsonObject.getInt("ret");
						// For example, ret 0 yields message 3 with arg1 0. The caller gets no
						// message 1 on this path.
						if (ret != 1) {
							LogUtils.v(TAG, "验证订单失败");
							Message msg = new Message();
							msg.what = 3;
							msg.arg1 = ret;
							handler.sendMessage(msg);
						} else{
							LogUtils.v(TAG, "验证订单成功");
							handler.sendEmptyMessage(1);
							JSONObject dataObj = jsonObject.getJSONObject("data");
							OrderResult orderResult = new OrderResult();
							// If "receipt" is absent, getString throws after message 1 was already
							// sent, so the catch block sends message 1 again and finishes the
							// activity.
							orderResult.setReceipt(dataObj.getString("receipt"));
							LogUtils.v(TAG, "验证订单成功 "+"订单回执 redirect: "+dataObj.getString("receipt"));
							Message msg = new Message();
							msg.obj = orderResult;
							msg.what = 2 ;
							handler.sendMessage(msg);
						}
						
					}else{
						
						LogUtils.v(TAG, "网络连接失败 ");
						handler.sendEmptyMessage(1);
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
						act.finish();
					}
				}catch(Exception e){
					LogUtils.v(TAG, "验证订单遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					act.finish();
				}
			}
		}).start();
	}
}
