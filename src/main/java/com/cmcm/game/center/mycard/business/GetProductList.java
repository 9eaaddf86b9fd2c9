/*
 * Fetches the products that can be bought for one pay type on a background thread and reports
 * progress and the parsed list to the caller's Handler. A shared-preferences switch chooses
 * between the development and production endpoints. The GET request carries the access token, the
 * client id read from properties, and the pay type. Each entry in the reply's data.info array
 * becomes a ProductBean. A failed request calls CmcmGame.callBack.badNetWork before finishing the
 * Activity, while a parse failure only finishes it.
 */
package com.cmcm.game.center.mycard.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.bean.ProductBean;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.PropertiesUtil;
import com.cmcm.game.center.utils.SPValueHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProductList {
	
	
	private static final String TAG = "GetProductList";
	
	/**
	 * The handler gets 0 at start and 1 once a reply with ret 1 or an error arrives. On success it
	 * then gets 2 with a List of ProductBean. No answer, a rejected reply or a parse error closes act.
	 */
	public static void getProductList(final Activity  act, final  Handler handler, final String access_token, final String pay_type)
	{
		
		

		// The HTTP call blocks, so it runs off the caller's thread. Every result reaches the
		// caller only as a message that the Handler delivers on its own thread.
		new Thread(new Runnable(){

			public void run() {
				try{
					handler.sendEmptyMessage(0);
					String url = "";
					// Only the exact stored value "development" selects the dev host. Any other
					// value goes to production.
					if(SPValueHandler.getString(act,   "com.cmcm.game.center.sp_file", 
							"request_on_off").equals("development")){
						 url =  "https://api-dev.example/1/api/pay/product_list";
					}else{
						url =  "https://api.example/1/api/pay/product_list";
					}
					
					HttpUtils.Response response = HttpUtils.get(url, 
							 new BasicNameValuePair("access_token",access_token),
							 new BasicNameValuePair("client_id",PropertiesUtil.get().getProperty("CLIENT_ID")),
							 new BasicNameValuePair("pay_type", pay_type)
							 );
					if(response!=null&&response.code == 200){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
					    // Both ret and data are read before ret is checked. A reply with no "data"
					    // object therefore throws JSONException and takes the catch path rather
					    // than the badNetWork path.
					    int ret = jsonObject.getInt("ret");
					    JSONObject dataObj = jsonObject.getJSONObject("data");
					    LogUtils.v(TAG, "ret:"+ret);
						if(ret  == 1){
							LogUtils.v(TAG, "success " + dataObj.toString());
							handler.sendEmptyMessage(1);
							// If "info" is missing, arr is null and the success message still goes
							// out, carrying an empty list.
							JSONArray arr = JSONParser.getJSONArrayFromJSONObject(dataObj, "info");
							List<ProductBean> productList = new ArrayList<ProductBean>();
							if(arr!=null){
								// Entries keep the server's order. One missing or mistyped field
								// in any entry throws JSONException, which drops the whole list
								// rather than just that entry.
								for(int i=0;i<arr.length();i++){
									ProductBean productBean = new ProductBean();
									JSONObject obj = arr.getJSONObject(i);
									productBean.setProductId(obj.getString("productId"));
									productBean.setBones(obj.getInt("bones"));
									productBean.setCurrency(obj.getString("currency"));
									productBean.setGold(obj.getInt("gold"));
									productBean.setDescr(obj.getString("descr"));
									productBean.setMoney(obj.getInt("money"));
									productList.add(productBean);
								}
							}
							Message msg = new Message();
							msg.obj = productList;
							msg.what = 2;
							handler.sendMessage(msg);
						}else{
							LogUtils.v(TAG, "网络连接失败");
							// A ret other than 1 is handled exactly like a transport failure:
							// message 1, then the NETWORK_ERROR callback, then the Activity
							// finishes.
							handler.sendEmptyMessage(1);
							CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
							act.finish();
						}
					}else{
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
						act.finish();
					}
					
				}catch(JSONException e){
					// A parse error skips the badNetWork callback and only sends message 1 and
					// finishes the Activity.
					LogUtils.v(TAG, "获取mycard 充值套餐遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();	
					act.finish();
				}
			}
		}).start();
		
	}

	

}
