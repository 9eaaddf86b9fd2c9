/*
 * Creates an order that pays for a product through a chosen billing method, on a background
 * thread. It POSTs the token, client id, product id, billing id and payload to a dev or production
 * endpoint chosen from shared preferences. On ret 1 the Handler gets message 1, then message 5
 * with an OrderResult holding redirect URI and transaction id. Any other ret sends message 10 with
 * arg1 3 and obj ret, and the Activity stays open. A failed request or any exception sends message
 * 1 and finishes the Activity. Only the failed-request path calls badNetWork.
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

public class MycardOnlineOrder {
    
	/**
	 * The log tag is shared with MyCardVip and MyCardOnline, so the log alone does not show which
	 * of them wrote a line.
	 */
	private static final String TAG = "MyCardVip";
	
	
	
	@SuppressWarnings("unused")
	public static void onlineOrder(final Activity  act, final  Handler handler, final String access_token, final String client_id, 
			   final String product_id, final String billing_id, final String payload)
	{

		new Thread(new Runnable(){

			

			public void run() {
				try{
					handler.sendEmptyMessage(0);
					String url = "";
					if(SPValueHandler.getString(act,   "com.cmcm.game.center.sp_file", 
							"request_on_off").equals("development")){
						 url =  "https://api-dev.example/1/api/pay/mycard/billing/order";
					}else{
						 url =  "https://api.example/1/api/pay/mycard/billing/order";
					}
					HttpUtils.Response response = HttpUtils.post(url, 
							 new BasicNameValuePair("access_token",access_token),
							 new BasicNameValuePair("client_id",client_id),
							 new BasicNameValuePair("product_id", product_id),
							 new BasicNameValuePair("billing_id", billing_id),
							 new BasicNameValuePair("payload", payload)
							
							);
					if(response!=null&&response.code == 200){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
					    int ret = jsonObject.getInt("ret");
					    if(ret  == 1){
						    LogUtils.v(TAG, "第三方线上支付成功");
						    handler.sendEmptyMessage(1);
						    
						    // "data" is read only after ret is 1, so a rejected reply needs only
						    // "ret".
						    JSONObject dataObj = jsonObject.getJSONObject("data");
						    OrderResult orderResult = new OrderResult();
						    
						    orderResult.setRedirectUri(dataObj.getString("redirect_uri"));
						    // A non-numeric transaction_id throws into the catch block, which
						    // sends a second message 1 and finishes the Activity.
						    orderResult.setTransactionId(dataObj.getLong("transaction_id"));

							
						    Message msg = new Message();
							msg.obj = orderResult;
							msg.what = 5;
							handler.sendMessage(msg);
							
						}else{
							LogUtils.v(TAG, "第三方线上支付失败");
							Message msg = new Message();
							msg.obj = ret;
							// This is the same arg1 value MyCardOnline uses on failure. For
							// example, ret 6 gives what 10, arg1 3, obj 6.
							msg.arg1 = 3;
							msg.what = 10;
							handler.sendMessage(msg);
							
						}
					}else{
						// A null response and any status other than 200 both take this path.
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
						act.finish();
						
					}
					
				}catch(Exception e){
					LogUtils.v(TAG, "第三方线上支付遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					act.finish();
					
				}
			}
		}).start();
		
	}

	

}
