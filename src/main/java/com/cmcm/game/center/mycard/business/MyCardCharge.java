/*
 * Charges a card number and password against an existing transaction on a background thread. It
 * POSTs the token, client id, transaction id and card credentials to a dev or production endpoint
 * chosen from shared preferences. On ret 1 the Handler gets message 1, then message 2 with an
 * OrderResult holding the receipt. Any other ret sends message 10 with ret in arg1 and the
 * server's msg in the OrderResult, and the Activity stays open. A failed request or any exception
 * sends message 1 and finishes the Activity.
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

public class MyCardCharge {
    
	private static final String TAG = "MyCardCharge";
	
	
	
	@SuppressWarnings("unused")
	public static void charge(final Activity  act,final  Handler handler, final String access_token, final String client_id, 
			   final long transaction_id,final String card_id,final String card_pwd)
	{
		
		

		new Thread(new Runnable(){

			

			public void run() {
				try{
					handler.sendEmptyMessage(0);
					String url = "";
					if(SPValueHandler.getString(act,   "com.cmcm.game.center.sp_file", 
							"request_on_off").equals("development")){
						 url =  "https://api-dev.example/1/api/pay/mycard/ingame/charge";
					}else{
						url =  "https://api.example/1/api/pay/mycard/ingame/charge";
					}
					HttpUtils.Response response = HttpUtils.post(url, 
							 new BasicNameValuePair("access_token",access_token),
							 new BasicNameValuePair("client_id",client_id),
							 new BasicNameValuePair("transaction_id",""+transaction_id),
							 new BasicNameValuePair("card_id", card_id),
							 new BasicNameValuePair("card_pwd", card_pwd)	
							);
					if(response!=null&&response.code == 200){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
					    int ret = jsonObject.getInt("ret");
					    // data is read before ret is checked, so both success and failure replies
					    // need a "data" object. Success also needs "receipt" and failure needs
					    // "msg". If either is missing, the catch path finishes the Activity.
					    JSONObject dataObj = jsonObject.getJSONObject("data");
					    // One OrderResult serves both branches. Only receipt is set on success,
					    // and only msg on failure.
					    OrderResult orderResult = new OrderResult();
					    if(ret  == 1){
						    LogUtils.v(TAG, "实体卡卡密支付成功 ");
						    handler.sendEmptyMessage(1);
						    orderResult.setReceipt(dataObj.getString("receipt"));
						    LogUtils.v(TAG, "实体卡卡密支付成功  receipt: "+dataObj.getString("receipt"));
						    
						    Message msg = new Message();
							msg.obj = orderResult;
							msg.what = 2;
							handler.sendMessage(msg);
						   

						
						}else{
							LogUtils.v(TAG, "实体卡卡密支付失败 ");
							orderResult.setMsg(dataObj.getString("msg"));
							LogUtils.v(TAG, "实体卡卡密支付失败错误信息描述"+orderResult.getMsg());
							
							Message msg = new Message();
							msg.obj = orderResult;
							// Here arg1 carries ret itself rather than a fixed value. For example,
							// ret 5 gives what 10, arg1 5, and obj holds the server's message
							// text.
							msg.arg1 = ret;
							msg.what = 10;
							handler.sendMessage(msg); 
							
						}
					}else{
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
						act.finish();
						
						
					}
					
				}catch(Exception e){
					LogUtils.v(TAG, "实体卡卡密支付遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();	
					act.finish();
					
				}
			}
		}).start();
		
	}

	

}
