/*
 * Places a member point-transfer order on a background thread. It POSTs the token, client id,
 * product id and payload to a dev or production endpoint chosen from shared preferences. On ret 1
 * the Handler gets message 1, then message 2 with an OrderResult holding redirect URI and
 * transaction id. Any other ret sends message 10 with arg1 1 and obj ret, and the Activity stays
 * open. A failed request or any exception sends message 1 and finishes the Activity. Only the
 * failed-request path calls badNetWork.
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

public class MyCardVip {
    
	private static final String TAG = "MyCardVip";
	
	
	
	@SuppressWarnings("unused")
	public static void TurnPoint(final Activity  act,final  Handler handler, final String access_token, final String client_id, 
			   final String product_id, final String payload)
	{

		new Thread(new Runnable(){

		

			public void run() {
				try{
					handler.sendEmptyMessage(0);
					String url = "";
					if(SPValueHandler.getString(act,   "com.cmcm.game.center.sp_file", 
							"request_on_off").equals("development")){
						 url =  "https://api-dev.example/1/api/pay/mycard/member/order";
					}else{
						 url =  "https://api.example/1/api/pay/mycard/member/order";
					}
					HttpUtils.Response response = HttpUtils.post(url, 
							 new BasicNameValuePair("access_token",access_token),
							 new BasicNameValuePair("client_id",client_id),
							 new BasicNameValuePair("product_id",product_id),
							 new BasicNameValuePair("payload", payload)
							);
					if(response!=null&&response.code == 200){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
					    int ret = jsonObject.getInt("ret");
					    // "data" is read only when ret is 1, so a rejected reply needs only "ret".
					    if(ret  == 1){
						    LogUtils.v(TAG, "会员转点支付成功");
						    handler.sendEmptyMessage(1);
						    
						    JSONObject dataObj = jsonObject.getJSONObject("data");
						    OrderResult vip = new OrderResult();
						    vip.setRedirectUri(dataObj.getString("redirect_uri"));
						    // No trade type is read here, so that field of the OrderResult is left
						    // unset. A non-numeric transaction_id throws into the catch block.
						    vip.setTransactionId(dataObj.getLong("transaction_id"));

							
						    Message msg = new Message();
							msg.obj = vip;
							// In GetProductList and MyCardCharge, what 2 carries other object
							// types. The receiver must know which request it started before
							// casting obj.
							msg.what = 2;
							handler.sendMessage(msg);
							
						   
						}else{
							LogUtils.v(TAG, "会员转点支付失败");
							Message msg = new Message();
							msg.arg1 = 1;
							// obj is the boxed Integer ret. For example, ret 4 gives what 10, arg1
							// 1, obj 4.
							msg.obj = ret;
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
					LogUtils.v(TAG, "会员转点支付遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					act.finish();
					
				}
			}
		}).start();
		
	}

	

}
