/*
 * Fetches the list of third-party payment options for the Taiwan Gash service on a background
 * thread and posts it to the caller's Handler. A successful reply's data.info array becomes a list
 * of GashThirdListBean, each with a name and pay_type, sent with what 8; a non-success ret goes
 * out with what 10. A network failure or any exception sends 1 and finishes the Activity.
 */
package com.cmcm.game.center.gash.bussiness;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GashThirdList {
	private static final String TAG = "GashTOrder";

	/**
	 * Gash(中国台湾)第三方支付列表
	 */
	public static void gashTList(final Activity act, final Handler handler,
			final String token, final String clientId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Message 0 is sent before the GET, matching the 1 sent on the success,
					// network failure and exception paths.
					handler.sendEmptyMessage(0);
					String requestUrl = "https://pay.vendor.example/1/api/gash/tw/service_list";
					// Unlike the order call, this is a GET carrying only the token and client id.
					HttpUtils.Response response = HttpUtils.get(requestUrl,
							new BasicNameValuePair("access_token", token),
							new BasicNameValuePair("client_id", clientId));

					if (response != null && response.code == 200) {
						JSONObject jsonObject = JSONParser.buildJSON(response.body);

						// 成功
						final int PAY_SUCCESS = 1;
						final int ret = jsonObject.getInt("ret");

						if (ret != PAY_SUCCESS) {

							LogUtils.v(TAG, "Gash 获取第三方支付列表失败");

							Message msg = new Message();
							msg.arg1 = 1;
							msg.obj = ret;
							msg.what = 10;
							handler.sendMessage(msg);

						} else {

							LogUtils.v(TAG, "Gash 获取第三方支付列表成功");
							handler.sendEmptyMessage(1);

							JSONObject dataObj = jsonObject.getJSONObject("data");

							JSONArray arr = JSONParser
									.getJSONArrayFromJSONObject(dataObj,
											"info");
							List<GashThirdListBean> lineList = new ArrayList<GashThirdListBean>();

							// When arr is null the loop is skipped and an empty list is still sent
							// with what 8, so the receiver gets a list rather than null.
							if (arr != null) {
								for (int i = 0; arr != null && i < arr.length(); i++) {

									GashThirdListBean bean = new GashThirdListBean();
									// Each element must have a string name and an integer
									// pay_type; one malformed entry throws and discards the whole
									// list through the catch.
									JSONObject arr_obj = arr.getJSONObject(i);
									bean.setName(arr_obj.getString("name"));
									bean.setPayType(arr_obj.getInt("pay_type"));

									lineList.add(bean);
								}
							}

							Message msg = new Message();
							// The receiver gets a List of GashThirdListBean in obj and must cast
							// it.
							msg.obj = lineList;
							msg.what = 8;
							handler.sendMessage(msg);
						}
					} else {
						LogUtils.v(TAG, "网络连接失败");
						handler.sendEmptyMessage(1);
						CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");

						act.finish();
					}
				} catch (Exception e) {

					LogUtils.v(TAG, "Gash获取第三方支付列表遇到问题");
					handler.sendEmptyMessage(1);
					e.printStackTrace();

					act.finish();
				}
			}
		}).start();
	}
}
