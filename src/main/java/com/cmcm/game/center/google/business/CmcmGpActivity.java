/*
 * Drives one Google Play in-app purchase for the productId and orderId carried by the launching
 * Intent. Once IabHelper setup succeeds, it first queries owned items: an owned purchase of the
 * same product is sent to GooglePlayVerify with false, otherwise a new purchase flow starts and
 * its result is verified with true. Verification reports back through the inner Handler, which
 * saves the receipt, consumes the purchase and reports success, reports errors, or consumes a
 * leftover purchase and buys again. The purchase field is shared state, and every consume step
 * uses whichever purchase was last stored there.
 */
package com.cmcm.game.center.google.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.cmcm.game.center.CmcmGame;
import com.cmcm.game.center.bean.OrderResult;
import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Inventory;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.IdentifierGetter;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.MyApplication;
import com.cmcm.game.center.utils.PropertiesUtil;

public class CmcmGpActivity extends Activity {

	private static final String TAG = "CmcmGpActivity";

	private String productId;
	/**
	 * Read from the Intent with 0 as the default and handed to the purchase flow as its payload
	 * string.
	 */
	private Long orderId;

	private IabHelper iabHelper;
	/**
	 * Set either from inventory or from a successful purchase; handler cases 3 and 5 consume this
	 * field, so it is assigned before verify is called.
	 */
	private Purchase purchase;
	private ProgressBar loadingBar;

	/**
	 * Request code handed to launchPurchaseFlow; onActivityResult passes every result on to
	 * iabHelper unchanged.
	 */
	public static final int REQUEST_CODE = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		MyApplication.getInstance().addActivity(this);

		// initView runs before any handler message can arrive, because cases 0 and 1 use
		// loadingBar.
		initView();

		productId = getIntent().getStringExtra("productId");
		orderId = getIntent().getLongExtra("orderId", 0L);
		LogUtils.v(TAG, "googlePlay的计费点id：" + productId);

		iabHelper = new IabHelper(this);
		LogUtils.v(TAG, "google play iab初始化");
		try {
			// Setup is asynchronous; the inventory query and purchase only start from this
			// listener after success.
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {

					if (!result.isSuccess()) {
						LogUtils.v(TAG, "iab初始化失败！");

						CmcmGame.callBack.payError(CallBackCode.GP_CANT_USE,
								"google play支付服务初始化失败");

						setResultFailed();
					} else {
						LogUtils.v(TAG, "iab初始化成功");
						LogUtils.v(TAG, "查询成功购买的商品，并对成功购买还没有消费的商品进行消费");
						consumeInventory();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtils.v(TAG, "支付失败，初始化异常");
			setResultFailed();
		}
	}

	private void initView() {

		LayoutInflater inflater = LayoutInflater.from(this);
		// Layout and view ids are looked up by name at runtime, so resources with these exact
		// names must exist in the host app.
		View contentView = inflater.inflate(IdentifierGetter
				.getIndentifier(this, "cmcm_game_center_pay_loading", "layout"), null);
		loadingBar = (ProgressBar) contentView.findViewById(IdentifierGetter
				.getIndentifier(this, "cmcm_loadingBar", "id"));

		setContentView(contentView);

	}

	private void consumeInventory() {

		handler.sendEmptyMessage(0);
		iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {

				// A failed inventory query is not fatal and falls through to a fresh purchase.
				if (result.isFailure()) {
					LogUtils.v(TAG, "未获取到需要消费的商品");
					doPurchase();
					return;
				}
				// Only a purchase of this exact productId counts; other owned items are ignored.
				CmcmGpActivity.this.purchase = inv.getPurchase(productId);

				LogUtils.v(TAG, "上笔未完成付款的订单 :" + CmcmGpActivity.this.purchase + productId
						+ inv);

				if (CmcmGpActivity.this.purchase == null) {
					LogUtils.v(TAG, "没有需要进行消费的商品");
					doPurchase();
				} else {

					LogUtils.v(TAG, "上笔未成功订单的原串:"
							+ CmcmGpActivity.this.purchase.getOriginalJson());
					LogUtils.v(TAG, "上笔未成功订单的签名串:" 
							+ CmcmGpActivity.this.purchase.getSignature());

					// The first argument is false for a leftover purchase found in inventory and
					// true for a fresh one in doPurchase.
					GooglePlayVerify
							.verify(false, CmcmGpActivity.this, handler,
									PropertiesUtil.get().getProperty("CLIENT_ID"),
									CmcmGpActivity.this.purchase.getOriginalJson(),
									CmcmGpActivity.this.purchase.getSignature());
				}
			}
		});
	}

	public void doPurchase() {

		// orderId goes in as the payload string, so the default 0 becomes "0".
		iabHelper.launchPurchaseFlow(this, productId, REQUEST_CODE,
				new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result,
							Purchase info) {

						if (result.isFailure()) {

							LogUtils.v(TAG, "支付完成 Purchase finished: " + result + ", purchase: "
									+ info);
							LogUtils.v(TAG, "购买失败" + result);

							setResultFailed();
						} else {
							// 比对成功购买的商品id和点击购买的商品id是否相等
							if (info.getSku().equals(productId)) {

								LogUtils.v(TAG, "购买成功，进行消费");
								
								LogUtils.v(TAG, "原串:" + info.getOriginalJson());
								LogUtils.v(TAG, "签名串:" + info.getSignature());
								
								// Stored before verify so that the later consume in case 3 acts on
								// this same purchase.
								purchase = info;
								
								GooglePlayVerify.verify(true, CmcmGpActivity.this, handler,
										PropertiesUtil.get().getProperty("CLIENT_ID"),
										info.getOriginalJson(), info.getSignature());

							}
						}
					}
				}, String.valueOf(orderId));
	}

	/**
	 * 支付失败，设置返回结果并回调支付失败
	 */
	private void setResultFailed() {

		LogUtils.v(TAG, "google play 支付失败");

		Intent data = new Intent();
		data.putExtra("result", CallBackCode.PAY_FAILED);
		data.putExtra("productId", productId);
		// RESULT_OK is set even on failure; the real outcome is in the result extra, so callers
		// must read that and not resultCode.
		setResult(RESULT_OK, data);

		CmcmGame.callBack.payError(CallBackCode.PAY_FAILED, "google play支付失败");

		MyApplication.getInstance().exit();
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			// 发送start消息
			case 0:

				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.bringToFront();
				break;

			// 发送finish消息
			case 1:

				loadingBar.setVisibility(View.GONE);
				break;

			// 消费
			case 3:

				// Case 3 expects an OrderResult in obj; the receipt and transaction id are written
				// to the order table before consuming, so the record exists even if consumption
				// does not succeed.
				final OrderResult orderResult = (OrderResult) msg.obj;
				if (orderResult != null) {

					final String receipt = orderResult.getReceipt();
					final long orderId = orderResult.getTransactionId();

					// 订单入库
					OrderTable bean = new OrderTable();
					bean.setReceipt(receipt);
					bean.setTransactionId(orderId);
					DBAction.updateOrderTable(bean);

					LogUtils.v(TAG, "google play 支付回执receipt:" + bean.getReceipt());
					LogUtils.v(TAG, "google play 支付订单号orderId:" + bean.getTransactionId());

					iabHelper.consumeAsync(purchase,
							new IabHelper.OnConsumeFinishedListener() {
								public void onConsumeFinished(Purchase purchase,
										IabResult result) {

									// paySuccess is reported and the app exited only after
									// consumption succeeds.
									if (result.isSuccess()) {

										LogUtils.v(TAG, "购买的商品消费成功");

										CmcmGame.callBack.paySuccess(CallBackCode.PAY_SUCCESS,
												JSONParser.buildCallBackJson("receipt", receipt), 
												"支付成功");

										MyApplication.getInstance().exit();
									}

								}
							});

				}
				break;

			// 获取回执信息失败
			case 4:

				// arg1 21008 gets its own error text and returns; every other arg1 falls through
				// to the generic receipt failure.
				if (msg.arg1 == 21008) {

					CmcmGame.callBack.payError(CallBackCode.PAY_FAILED,
							"google play支付达到上限，触发风控，请提示用户联系客服");

					MyApplication.getInstance().exit();
					return;
				}

				CmcmGame.callBack.payError(CallBackCode.PAY_FAILED,
						"支付失败，获取回执失败");

				MyApplication.getInstance().exit();
				break;

			// 消费上笔未完成订单
			case 5:

				// Case 5 consumes the stored leftover purchase and, once that succeeds, starts a
				// new purchase of the same product.
				iabHelper.consumeAsync(purchase,
						new IabHelper.OnConsumeFinishedListener() {

							@Override
							public void onConsumeFinished(Purchase purchase,
									IabResult result) {

								if (result.isSuccess()) {

									LogUtils.v(TAG, "消费上笔订单  商品消费成功");

									// 再购买一次
									doPurchase();

								}
							}
						});
				break;

			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtils.v(TAG, "处理onActivityResult");
		LogUtils.v(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Every result is passed on so iabHelper can complete the purchase flow started in
		// doPurchase.
		iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Exceptions from dispose are caught so that destruction still reaches the final message.
		try {
			if (iabHelper != null) {
				iabHelper.dispose();
				iabHelper = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Sends 1 so the loading bar is hidden.
		handler.sendEmptyMessage(1);
	}
}
