/*
 * Re-checks stored orders on a background thread and gathers their receipts for the game's
 * callback. An order that already holds a receipt is passed through as it is. For each order
 * without one, the order_result endpoint is queried by transaction id. A returned receipt is
 * written back to the database and collected, while certain failure codes delete the order. When
 * the loop ends, CmcmGame.callBack.repairOrder receives every collected receipt.
 */
package com.cmcm.game.center.mycard.business;

import android.app.Activity;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.net.HttpUtils;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.SPValueHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Repairorder {
	private static final String TAG = "Repairorder";

	public static void repair(final Activity act, final List<OrderTable> list,
			final String token, final String clientId) {

		// Runs off the calling thread because HttpUtils.get blocks, so every callback below is
		// invoked on this worker thread.
		new Thread(new Runnable() {
			public void run() {

				try {
					List<String> arrList = new ArrayList<String>();

					LogUtils.v(TAG, "补单请求 list：" + list.size());
					for (OrderTable temp : list) {
						long transactionId = temp.getTransactionId();
						LogUtils.v(TAG, "补单请求 transactionId：" + transactionId);
						String receipt = temp.getReceipt();
						LogUtils.v(TAG, "补单请求 receipt：" + receipt);
						// A null or empty receipt marks an order that still needs the server
						// check.
						if (null == receipt || "".equals(receipt)) {
							String url = "https://api.example/1/api/pay/order_result";
							// When the stored request_on_off value is development, the request
							// goes to the development host; any other value keeps the production
							// URL.
							String requestMode = SPValueHandler.getString(act,
									"com.cmcm.game.center.sp_file", "request_on_off");
							if (requestMode.equals("development")) {
								url = "https://api-dev.example/1/api/pay/order_result";
							}

							LogUtils.v(TAG, "补单的orderId: " + transactionId);
							HttpUtils.Response response = HttpUtils.get(
									url,
									new BasicNameValuePair("access_token",
											token),
									new BasicNameValuePair("client_id", clientId),
									new BasicNameValuePair("transaction_id",
											transactionId + ""));
							// A missing or non-200 response reports a network error but does not
							// stop the loop; that order simply adds no receipt.
							if (response == null	|| response.code != 200) {
								LogUtils.v(TAG, "网络连接失败");
								CmcmGame.callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败");
							} else {
								JSONObject jObj = JSONParser.buildJSON(response.body);
								int ret = jObj.getInt("ret");
								//补单结果失败
								if (ret != 1) {
									LogUtils.v(TAG, "补单结果失败");
									// Only these three codes remove the order from the database;
									// any other failure code leaves it stored for a later repair.
									if(ret == 21009
											|| ret == 21019
											|| ret == 21008){
										DBAction.delOrder(transactionId);
									}
								//补单结果成功
								} else {
									LogUtils.v(TAG, "补单结果成功");
									JSONObject obj = jObj.getJSONObject("data");
									OrderResult orderResult = new OrderResult();
									orderResult.setReceipt(obj.getString("receipt"));
									// The update bean carries only the new receipt and the
									// transaction id.
									OrderTable bean = new OrderTable();
									bean.setReceipt(obj.getString("receipt"));
									LogUtils.v(TAG, "补单返回的receipt:" + obj.getString("receipt"));
									bean.setTransactionId(transactionId);
									DBAction.updateOrderTable(bean);
									LogUtils.v(TAG, "补单结果成功 回执 redirect: "	+ orderResult.getReceipt());
									arrList.add(orderResult.getReceipt());
								}
							}
						}else{
							arrList.add(receipt);
						}
					}
					// Reached only if the whole loop finishes. An exception from any order, such
					// as a missing JSON key, jumps to the catch, and no repairOrder callback is
					// sent.
					CmcmGame.callBack.repairOrder(CallBackCode.REPAIR_ORDER_SUCCESS, arrList, "补单成功，返回已成功的订单");
				} catch (Exception e) {
					LogUtils.v(TAG, "补单遇到问题");
					e.printStackTrace();
				}
			}
		}).start();

	}

}
