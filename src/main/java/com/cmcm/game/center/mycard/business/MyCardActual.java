/*
 * Creates an in-game order for a physical card on a background thread. It POSTs the access token,
 * client id and payload to a dev or production endpoint chosen from shared preferences. On ret 1
 * the Handler gets message 1, then message 3 carrying an OrderResult with redirect URI,
 * transaction id and trade type. On any other ret the Handler gets message 10 with arg1 2 and the
 * Activity stays open. A failed request or any exception sends message 1 and finishes the
 * Activity. Only the failed-request path also calls badNetWork.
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

public class MyCardActual {
    
	private static final String TAG = "MyCardActual";
	
	
	
	@SuppressWarnings("unused")
	public static void ActualCards(final Activity  act,final  Handler handler, final String access_token, final String client_id, 
			   final String payload)
	{
		
		
		
		new Thread(new Runnable(){

			

			public void run() {
				try{
					handler.sendEmptyMessage(0);
					String url = "";
					if(SPValueHandler.getString(act,   "com.cmcm.game.center.sp_file", 
							"request_on_off").equals("development")){
						 url =  "https://api-dev.example/1/api/pay/mycard/ingame/order";
					}else{
						url =  "https://api.example/1/api/pay/mycard/ingame/order";
					}
					
					HttpUtils.Response response = HttpUtils.post(url, 
							 new BasicNameValuePair("access_token",access_token),
							 new BasicNameValuePair("client_id",client_id),
							 new BasicNameValuePair("payload", payload)
							);
					if(response!=null&&response.code == 200){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
					    int ret = jsonObject.getInt("ret");
					    // "data" is read only on success, so a rejected reply needs nothing more
					    // than "ret".
					    if(ret  == 1){
						    LogUtils.v(TAG, "实体卡支付成功");
						    handler.sendEmptyMessage(1);
						    
						    JSONObject dataObj = jsonObject.getJSONObject("data");
						    OrderResult orderResult = new OrderResult();
						    
						    orderResult.setRedirectUri(dataObj.getString("redirect_uri"));
						    // transaction_id must be numeric. Otherwise the exception reaches the
						    // catch block, which sends a second message 1 and finishes the
						    // Activity.
						    orderResult.setTransactionId(dataObj.getLong("transaction_id"));
						    orderResult.setTradeType(dataObj.getInt("trade_type"));

							
						    Message msg = new Message();
							msg.obj = orderResult;
							msg.what = 3;
							handler.sendMessage(msg);
						}else{
							LogUtils.v(TAG, "实体卡支付失败");
							Message msg = new Message();
							msg.arg1 = 2;
							// obj holds ret boxed as an Integer, so the receiver must cast it to
							// Integer. For example, ret 7 gives what 10, arg1 2, obj 7.
							msg.obj = ret;
							// No message 1 is sent on this path, so a receiver waiting for 1 sees
							// only 10.
							msg.what = 10;
							handler.sendMessage(msg); 
						}
					}else{
						LogUtils.v(TAG, "网络请求失败 ");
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
