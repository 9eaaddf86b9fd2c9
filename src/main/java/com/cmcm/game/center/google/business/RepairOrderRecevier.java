/*
 * Broadcast receiver that completes an earlier purchase. On the update action it may write a
 * verified order row to the local database, then asks the billing helper to consume the attached
 * purchase. A single shared instance is created lazily by a synchronized getter.
 */
package com.cmcm.game.center.google.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.LogUtils;

/**
 * @Description: (补单 广播接收者)
 */
public class RepairOrderRecevier extends BroadcastReceiver {
	private static final String TAG = "RepairOrderRecevier";
	private static RepairOrderRecevier mReceiver;

	public static synchronized RepairOrderRecevier getInstance() {
		if (mReceiver == null) {
			mReceiver = new RepairOrderRecevier();
		}
		return mReceiver;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		// A missing "ret" extra reads as 0, so the database is only updated when the sender
		// explicitly put 1.
		int ret = intent.getIntExtra("ret", 0);
		final Purchase purchase = (Purchase) intent
				.getSerializableExtra("purchase");
		LogUtils.v(TAG, "广播 action：" + action);
		// Intents with any other action are logged and otherwise ignored.
		if (action.equals("com.cmcm.game.center.update.db")) {
			LogUtils.v(TAG, "广播 action：" + action);
			if (ret == 1) {
				OrderTable bean = (OrderTable) intent
						.getSerializableExtra("orderTable");
				DBAction.updateOrderTable(bean);
				LogUtils.v("RepairOrderRecevier", "广播接收到的回执 receipt ："
						+ bean.getReceipt());
				LogUtils.v("RepairOrderRecevier", "广播接收到的订单号："
						+ bean.getTransactionId());
			}
			
			// Consumption is tried whenever a purchase extra is present, whatever ret is. A failed
			// consume is neither logged nor retried here.
			if (purchase != null) {
				IabHelper.getInstance(context).consumeAsync(
						purchase,
						new IabHelper.OnConsumeFinishedListener() {

							@Override
							public void onConsumeFinished(Purchase purchase,
									IabResult result) {
								if (result.isSuccess()) {
									LogUtils.v("RepairOrderRecevier",
											"消费上笔订单  商品消费成功");
								}
							}
						});
			}
			
		}

	}

}
