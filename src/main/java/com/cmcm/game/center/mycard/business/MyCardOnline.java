/*
 * Fetches the billing methods offered for a product on a background thread. It sends a GET with
 * token, client id, payload and product id to a dev or production billing-list endpoint chosen
 * from shared preferences. On ret 1 the Handler gets message 1, then message 4 with a List of
 * OrderResult, each holding a billingId and billingName. On any other ret it gets message 10 with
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyCardOnline {
    
	/**
	 * The tag is "MyCardVip", so this class's log lines appear under the same tag as MyCardVip's.
	 */
	private static final String TAG = "MyCardVip";
	
	
	
	@SuppressWarnings("unused")
	public static void online(final Activity  act,final  Handler handler, final String access_token, final String client_id, 
			   final String payload, final String product_id)
	{
		

		new Thread(new Runnable(){

			

			public void run() {
				try{
					handler.sendEmptyMessage(0);
					String url = "";
					if(SPValueHandler.getString(act, "com.cmcm.game.center.sp_file", 
							"request_on_off").equals("development")){
						 // This list request uses the pay host, while the order and charge
						 // requests in this package use the api host.
						 url =  "https://pay-dev.example/1/api/mycard/billing/list";
					}else{
						 url =  "https://pay.example/1/api/mycard/billing/list";
					}
					
					HttpUtils.Response response = HttpUtils.get(url, 
							 new BasicNameValuePair("access_token",access_token),
							 new BasicNameValuePair("client_id",client_id),
							 new BasicNameValuePair("payload", payload),
							 new BasicNameValuePair("product_id", product_id)
							);
					if(response!=null&&response.code == 200){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
					    int ret = jsonObject.getInt("ret");
					    if(ret  == 1){
						    LogUtils.v(TAG, "获取第三方线上支付列表成功");
						    handler.sendEmptyMessage(1);
						    
						    JSONObject dataObj = jsonObject.getJSONObject("data");
						    // A missing "info" array leaves arr null. Message 4 is still sent,
						    // with an empty list.
						    JSONArray arr = JSONParser.getJSONArrayFromJSONObject(dataObj, "info");
							List<OrderResult> onlineList = new ArrayList<OrderResult>();
							 
						   
							if(arr!=null){
								// Entries keep the server's order. Each entry needs string
								// billingId and billingName fields, and one bad entry throws into
								// the catch block, so no list is delivered at all.
								for(int i=0;arr!=null&&i<arr.length();i++){
									OrderResult orderResult = new OrderResult();
									JSONObject arr_obj = arr.getJSONObject(i);
								    LogUtils.v(TAG, "获取第三方线上支付列表 arr_obj:"+ arr_obj.toString());
									orderResult.setBillingId(arr_obj.getString("billingId"));
									LogUtils.v(TAG, "获取第三方线上支付列表 BillingId:"+ arr_obj.getString("billingId"));
									orderResult.setBillingName(arr_obj.getString("billingName"));
								    LogUtils.v(TAG, "获取第三方线上支付列表 BillingName:"+ arr_obj.getString("billingName"));
								    onlineList.add(orderResult);
									
								}
							}
							Message msg = new Message();
							msg.obj = onlineList;
						    LogUtils.v(TAG, "list列表个数:"+ onlineList.size());
							msg.what = 4;
							handler.sendMessage(msg);
						}else{
							LogUtils.v(TAG, "获取第三方支付列表失败");
							Message msg = new Message();
							// MycardOnlineOrder's failure path also uses arg1 3 with what 10. A
							// Handler shared by both calls cannot tell them apart from arg1 alone.
							msg.arg1 = 3;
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
					LogUtils.v(TAG, "获取第三方线上支付列表遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					act.finish();
					
				}
			}
		}).start();
		
	}

	

}
