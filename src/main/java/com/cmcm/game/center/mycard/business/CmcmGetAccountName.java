/*
 * Fetches the signed-in account's nickname from the game-center server with the access token, off
 * the UI thread. Message 0 goes before the request, and message 1 follows every reply or
 * exception. On ret 1, a further message 6 carries an AccountInfo that holds only the nickname. A
 * ret other than 1 ends quietly after message 1. A failed request raises the network-error
 * callback and finishes the activity.
 */
package com.cmcm.game.center.mycard.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.bean.AccountInfo;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.SPValueHandler;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 
 * @Description: (获取安全账号昵称)
 */
public class CmcmGetAccountName {

	private static final String TAG = "CmcmGetAccountName";
	
	public static void getAccount(final Activity act,final Handler handler,final String token){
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
						url = "https://api-dev.gamecenter.example/1/api/account/info";
					} else {
						url = "https://api.gamecenter.example/1/api/account/info";
					}
					HttpUtils.Response response = HttpUtils.get(
							url, 
							new BasicNameValuePair("access_token", token)
							);
					
					if(null != response && 200 == response.code){
						JSONObject jsonObject = JSONParser.buildJSON(response.body);
						int ret = jsonObject.getInt("ret");
						if (ret != 1) {
							LogUtils.v(TAG, "获取账号失败");
							handler.sendEmptyMessage(1);
						} else{
							LogUtils.v(TAG, "获取账号成功");
							handler.sendEmptyMessage(1);
							JSONObject dataObj = jsonObject.getJSONObject("data");
							AccountInfo account = new AccountInfo();
							// Only "nickname" is read from "data". If it is missing, getString
							// throws, and the catch block sends a second message 1 and finishes
							// the activity.
							account.setNickName(dataObj.getString("nickname"));
							Message msg = new Message();
							msg.obj = account;
							msg.what = 6 ;
							handler.sendMessage(msg);
						}
						
					}else{
						
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
						act.finish();
					}
				}catch(Exception e){
					LogUtils.v(TAG, "获取账号名称遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					act.finish();
				}
			}
		}).start();
	}
}
