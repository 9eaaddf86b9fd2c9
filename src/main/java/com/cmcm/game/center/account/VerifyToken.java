/*
 * Checks an access token against a remote OAuth verify endpoint on a new background thread, then
 * reacts to the JSON field ret, where "1" means the token is valid. One overload reports a valid
 * token through the login-success callback; otherwise it clears stored tokens and opens the login
 * screen. The other overload drives a caller's Handler through progress messages and saves a valid
 * token locally as type 0. Both report a failed request through the bad-network callback and only
 * log a JSON error.
 */
package com.cmcm.game.center.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.CmcmActivity;
import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.bean.TokenBean;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyToken {
    private static final String TAG = "VerifyToken";

	/**
	 * Used when a token is already held: a valid token is reported as success, and any other
	 * answer forces a fresh login that carries the given state through.
	 */
	public static void verify(final Activity activity, final String token, final String state) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpUtils.Response response = HttpUtils.getVerify(activity, "https://oauth.example/1/api/oauth2/verify?", new BasicNameValuePair("access_token", token));
					if (null != response && response.code == 200 ) {
						JSONObject json = JSONParser.buildJSON(response.body);
						String ret = json.getString("ret");
						LogUtils.v(TAG, "ret:" + ret);
						if ("1".equals(ret)) {
							// The callback is posted to the UI thread because this code runs on
							// the worker thread started above.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CmcmGame.callBack.loginSuccess(CallBackCode.SUCCESS, 
											JSONParser.buildCallBackJson("token", token), "该token已登录,若切换账号请调用logout接口");
								}
							});
							
						} else {
							// Every stored token is removed before login reopens, so a later token
							// lookup cannot return the rejected one.
							DBAction.delToken();
							Intent openIntent = new Intent();
							openIntent.putExtra("state", state);
							openIntent.putExtra("loginType", 1);
							openIntent.setClass(activity, CmcmActivity.class);
							activity.startActivity(openIntent);
						}
					} else {
						LogUtils.v(TAG, "网络连接失败");
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.v(TAG, "验证token遇到问题");
				}
			}
		}).start();
	}
	
	/**
	 * Handler messages: what 0 before the request, what 2 when the server rejects the token, what
	 * 1 with the token in obj on success, and what 1 with no obj when the request fails.
	 */
	public static void verify(final Handler handler, final Activity activity, final String token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(0);
					HttpUtils.Response response = HttpUtils.getVerify(activity, "https://oauth.example/1/api/oauth2/verify?", new BasicNameValuePair("access_token", token));
					if (null != response && response.code == 200 ) {
						LogUtils.v(TAG, "-- dismiss --");
						JSONObject json = JSONParser.buildJSON(response.body);
						String ret = json.getString("ret");
						LogUtils.v(TAG, "ret:" + ret);
						if (!"1".equals(ret)) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CmcmGame.callBack.loginError(CallBackCode.LOGIN_ERROR, "token验证失败");
								}
							});
							handler.sendEmptyMessage(2);
						} else {
							TokenBean tb = new TokenBean();
							tb.setTokenType(0);
							tb.setToken(token);
							LogUtils.v(TAG, "验证token");
							DBAction.addToken(tb);
							Message message = new Message();
							message.obj = token;
							message.what = 1;
							handler.sendMessage(message);
						}
					} else {
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);		
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
					}
				} catch (JSONException e) {
					LogUtils.v(TAG, "验证token遇到问题");
					e.printStackTrace();
				}
			}
		}).start();
	}
}
