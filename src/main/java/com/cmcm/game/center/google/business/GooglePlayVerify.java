/*
 * Sends signed Google Play purchase data to the payment server for verification on a worker thread
 * and turns the reply into handler messages. Message 0 goes first, and the server's "ret" decides
 * what follows. A ret of 1 sends message 1 and then either message 3 with the receipt and
 * transaction id or message 5. A ret of 21005 sends message 5, and any other code sends message 4;
 * in both cases arg1 holds the code. A failed request or an exception sends message 1 and ends the
 * activity or the whole application.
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
import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.SPValueHandler;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 
 * @Description:  (验证google play支付)
 */
public class GooglePlayVerify {

	private static final String TAG = "GooglePlayVerify";
	
	public static void verify(final boolean isNewPurchase,final Activity act, final Handler handler,final String clientId,final String signData,final String signature){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					handler.sendEmptyMessage(0);
					String url = "";
					String request_on_off = SPValueHandler.getString(act, "com.cmcm.game.center.sp_file", "request_on_off");
					if (request_on_off.equals("development")) {
						url = "https://pay-dev.gamecenter.example/1/api/gp/verify";
					} else {
						url = "https://pay.gamecenter.example/1/api/gp/verify";
					}
					HttpUtils.Response response = HttpUtils.post(
							url, 
							new BasicNameValuePair("signed_data", signData),
							new BasicNameValuePair("client_id", clientId),
							new BasicNameValuePair("signature", signature));
					// A null response or a non-200 status is handled as a network failure, which
					// calls the callback directly from this worker thread.
					if(null != response && 200 == response.code){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
						int ret = jsonObject.getInt("ret");
						if (ret == 1) {
							LogUtils.v(TAG, "google play支付成功 ");
							handler.sendEmptyMessage(1);
							JSONObject dataObj = jsonObject.getJSONObject("data");
							OrderResult res = new OrderResult();
							res.setReceipt(dataObj.getString("receipt"));
							LogUtils.v(TAG, "dataObj.getString(receipt)： "+dataObj.getString("receipt"));
							res.setTransactionId(dataObj.getLong("transaction_id"));
							Message msg = new Message();
							LogUtils.v(TAG, "isNewPurchase： "+isNewPurchase);
							// isNewPurchase only matters here: true sends what 3 with the
							// OrderResult, and false sends what 5 with no obj, so the handler gets
							// no receipt.
							if(isNewPurchase){
								msg.what = 3;
								msg.obj = res;
							}else{
								msg.what = 5 ;
							}
							handler.sendMessage(msg);
						} else if(ret == 21005) {
							Message msg = new Message();
							msg.arg1 = ret;
							msg.what = 5 ;
							handler.sendMessage(msg);
						} else {
							LogUtils.v(TAG, "google play支付失败");
							Message msg = new Message();
							msg.arg1 = ret;
							msg.what = 4 ;
							handler.sendMessage(msg);
							
						}
					}else{
						
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
						act.finish();
					}
				}catch(Exception e){
					LogUtils.v(TAG, "google play支付遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					// Unlike the other failure paths, which finish only this activity, an
					// exception here calls the application-wide exit.
					MyApplication.getInstance().exit();
				}
			}
		}).start();
	}
	
}
