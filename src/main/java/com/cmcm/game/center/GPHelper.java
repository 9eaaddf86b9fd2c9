/*
 * Starts the Google Play billing helper and, once setup succeeds, hands each purchase still owned
 * on the device to CmcmGpRepairOrder.repair. CmcmGame.init calls initIAPHelper, while
 * CmcmGame.repair calls consumeInventory directly; both fetch the helper through
 * IabHelper.getInstance. Setup failures, whether reported by the listener or thrown by startSetup,
 * go to CmcmGame.callBack as GP_CANT_USE.
 */
package com.cmcm.game.center;

import android.app.Activity;

import com.cmcm.game.center.google.business.CmcmGpRepairOrder;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.google.gputils.IabResult;
import com.cmcm.game.center.google.gputils.Inventory;
import com.cmcm.game.center.google.gputils.Purchase;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.PropertiesUtil;

import java.util.List;

public class GPHelper {
	
	public static final String TAG = "GPHelper";
	
	public static GPHelper mGPHelper;
	
	/**
	 * Created lazily on the first call; synchronized so concurrent first calls share one instance.
	 */
	public synchronized static GPHelper getInstance() {
		if (mGPHelper == null) {
			mGPHelper = new GPHelper();
		}
		return mGPHelper;
	} 
	
	public void initIAPHelper(final Activity activity) {

		IabHelper	mHelper = IabHelper.getInstance(activity);
		if (mHelper == null) {
			CmcmGame.callBack.payError(CallBackCode.GP_CANT_USE, "google play支付服务初始化失败");
		} else {
			try {
				// Setup completes in the listener, so consumeInventory runs only after a
				// successful result, not when startSetup returns.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							LogUtils.v(TAG,
									"iab初始化失败！");
							CmcmGame.callBack.payError(CallBackCode.GP_CANT_USE, "google play支付服务初始化失败");
						} else {
							LogUtils.v(TAG,
									"iab初始化成功");

							// 查询成功购买的商品，并对成功购买还没有消费的商品进行消费
							LogUtils.v(
									TAG,
									"查询成功购买的商品，并对成功购买还没有消费的商品进行消费");
							consumeInventory(activity);

						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				CmcmGame.callBack.payError(CallBackCode.GP_CANT_USE, "google play支付服务初始化失败");
				LogUtils.v(TAG,
						"支付失败，初始化异常");
			}
		}
	}
	
	
	public void consumeInventory(final Activity activity) {
		IabHelper mHelper = IabHelper.getInstance(activity);
		// The inventory query is asynchronous; a failed query only logs, and a null inventory is
		// ignored.
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inv) {
								if (result.isFailure()) {
									LogUtils.v(TAG,
											"未获取到需要消费的商品");
								} else if (inv != null) {
									// 获取当前设备所有已购买商品
									List<String> owndSkus = inv.getAllOwnedSkus();
									LogUtils.v(TAG,
											"owndSkus:"+owndSkus);
									// One CmcmGpRepairOrder.repair call per owned SKU, each with
									// that SKU's Purchase and the CLIENT_ID property.
									for (String key : owndSkus) {
										Purchase p = inv.getPurchase(key);
										LogUtils.v(TAG,
												"上笔未完成付款的订单 :"+p+key+inv);
										CmcmGpRepairOrder.repair(IabHelper.getInstance(activity), p, activity,
												PropertiesUtil.get().getProperty("CLIENT_ID"));
										
									}
								}
							}
						});
	}

	

}
