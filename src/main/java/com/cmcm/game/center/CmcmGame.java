/*
 * Entry point a host game uses for login, logout, payment, order consumption and order repair,
 * reached through one shared instance. init must run first: it keeps the callback, opens the
 * database, starts Google Play billing through GPHelper, registers the order-update receiver,
 * stores the request mode and loads fast-login data and properties. Each later method replaces the
 * static callBack with its own argument, so results from asynchronous work reach whichever
 * callback was passed last. Most methods read the saved token through getToken and treat an empty
 * token as logged out, either reporting loginError or starting CmcmActivity.
 */
package com.cmcm.game.center;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.cmcm.game.center.account.VerifyToken;
import com.cmcm.game.center.bean.FastLoginInfo;
import com.cmcm.game.center.bean.OrderTable;
import com.cmcm.game.center.bean.TokenBean;
import com.cmcm.game.center.db.DBAction;
import com.cmcm.game.center.google.business.RepairOrderRecevier;
import com.cmcm.game.center.google.gputils.IabHelper;
import com.cmcm.game.center.mycard.business.Repairorder;
import com.cmcm.game.center.pay.activity.CmcmBillingActivity;
import com.cmcm.game.center.pay.activity.CmcmMProductActivity;
import com.cmcm.game.center.utils.CallBackCode;
import com.cmcm.game.center.utils.DeviceHelper;
import com.cmcm.game.center.utils.JSONParser;
import com.cmcm.game.center.utils.LogUtils;
import com.cmcm.game.center.utils.NetworkStatusHandler;
import com.cmcm.game.center.utils.PropertiesUtil;
import com.cmcm.game.center.utils.SPValueHandler;

import java.util.List;

public class CmcmGame {

	private static final String TAG = "CmcmGame";

	/**
	 * Holds the state string from the latest login or fastLogin call; this class only writes it.
	 */
	public static String stateTemp;
	
	/**
	 * 快速登录信息，在init中从sp读取
	 **/
      public static FastLoginInfo info;

	/**
	 * Shared by every method here and read by GPHelper, so it must be set before any path that can
	 * report through it.
	 */
	public static CmcmCallBack callBack;

	private static CmcmGame mCmcmGame;

	/**
	 * Created lazily on the first call; synchronized so concurrent first calls share one instance.
	 */
	public synchronized static CmcmGame getInstance() {
		if (mCmcmGame == null) {
			mCmcmGame = new CmcmGame();
		}
		return mCmcmGame;
	}

	public void init(Activity activity, String requestParams, CmcmCallBack cmcmCallBack) {
        // Set first because GPHelper.initIAPHelper reports a setup failure through
        // CmcmGame.callBack.
        callBack = cmcmCallBack;
        
		// 初始化数据库
		new DBAction(activity);
		
		// 初始化Google play 购买服务
		GPHelper.getInstance().initIAPHelper(activity);
		// 监听GP服务
		RepairOrderRecevier receiver = RepairOrderRecevier.getInstance();
		// Registered with PAYMENT_BROADCAST_PERMISSION, so only senders holding that permission
		// can deliver the update action to the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cmcm.game.center.update.db");
		// Registration comes before the requestParams check below, which stores only "release" or
		// "development" under request_on_off and returns for any other value; in that case info,
		// the properties and the startup repair are skipped, yet the receiver stays registered
		// until exit.
		activity.registerReceiver(receiver, filter,
				Manifest.permission.PAYMENT_BROADCAST_PERMISSION, null);

		// 将请求设置置入sp中
		if ("release"
				.equals(requestParams)) {
			// 将请求设置置入sp中
			SPValueHandler.putString(activity,
					"request_on_off",
					requestParams);
		} else if ("development"
				.equals(requestParams)) {
			// 将请求设置置入sp中
			SPValueHandler.putString(activity,
					"request_on_off",
					requestParams);
			
		} else {
			// 未知的请求设置，不继续初始化
			return;
		}
		/*
		 * 初始化快速登陆信息：sp中的值格式为 fast_login_key:deviceID
		 */
		info = new FastLoginInfo(); 
		// 快速登陆信息初始化
		String fast_login_key = SPValueHandler
				.getString(activity, SPValueHandler.FILE_NAME,
						"cmcm_" + DeviceHelper.getPackageName(activity));
		// The stored value is expected as key:deviceId; "abc:dev1" splits into key "abc" and
		// device id "dev1", while "abc", "abc:" (split drops the trailing empty part) or "a:b:c"
		// fall back to an empty key and the current device id, as do a missing, empty or literal
		// "null" value.
		LogUtils.v(TAG, "init fast_login_key:" + fast_login_key);
		// fast_login_key不等于null
		if (!"null".equals(fast_login_key) && fast_login_key != null && !TextUtils.isEmpty(fast_login_key)) {
			// 以":"为分隔符分割获取  key  deviceid
			String[] keyTemp = fast_login_key.split(":");
			// 存在key和deviceid的数据
			if (keyTemp.length == 2) {
				info.setFastLoginKey(keyTemp[0]);
				info.setFastLoginDid(keyTemp[1]);
			} else {
				info.setFastLoginKey("");
				info.setFastLoginDid(DeviceHelper.getDeviceId(activity));
			}
		} else {
			info.setFastLoginKey("");
			info.setFastLoginDid(DeviceHelper.getDeviceId(activity));
		}
		// 加载配置
		PropertiesUtil.init(activity);
		// 判断网络的连接情况
		if (!NetworkStatusHandler.isNetWorkAvaliable(activity)) { 

		} else {
			// Startup repair runs only when online and a token is stored; offline, init ends here.
			LogUtils.v(TAG, "补单请求 ");
			String token = getToken();
			// token不为空时进行补单
			if (!(token == null || "".equals(token))) {
				// Every stored order row is handed to Repairorder.repair together with the token
				// and the CLIENT_ID property.
				List<OrderTable> orderlist = DBAction.queryOrderTable();
				LogUtils.v(TAG, "补单请求  orderList:"+orderlist.size());

				Repairorder.repair(activity, orderlist, token, PropertiesUtil
						.get().getProperty("CLIENT_ID"));
			}
		}
	}
	
    /**
     * 
     * 函 数 名 : getToken
     * 功能描述 : 数据库token表中取出唯一数据
     *
     */
    private String getToken() {
		// queryToken(0) is read as the single token row; with no row the result stays "", which
		// every caller here treats as logged out.
		String token = "";
			// 获取token
			TokenBean tokenBean = DBAction.queryToken(0);		
			if (tokenBean != null) {
				token = tokenBean.getToken();
			}
        return token;
    }
	
	/**
	 * 登录接口
	 */
	public void login(Activity activity, String state,  CmcmCallBack cb) {
		// state is kept in stateTemp and, when a token exists, passed to VerifyToken.verify;
		// otherwise it travels to CmcmActivity as an extra.
		stateTemp = state;
		callBack = cb;
		//判断网络连接
		if (!NetworkStatusHandler.isNetWorkAvaliable(activity)) { 

			callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败,请开启网络！");
		} else {
			
			String token = getToken();
			// token有效 
			if (!(token == null || "".equals(token))) {
				VerifyToken.verify(activity, token, state);
			} else {
				Intent intent = new Intent();
				intent.putExtra("state", state);
				// loginType tells CmcmActivity which entry started it: 1 here, 2 from fastLogin, 3
				// from bindAccount, 4 from isFastLogin.
				intent.putExtra("loginType", 1);
				intent.setClass(activity, CmcmActivity.class);
				activity.startActivity(intent);
			}
		}
	}
	/**
	 * 登出接口
	 * */
	public void logout(Activity activity, CmcmCallBack cb) {
		callBack = cb;
		//获取当前token
		String token = getToken();
		//token有效
		if (!("".equals(token) || token == null)) {
			 // The success callback fires only when delToken removed at least one row; with no
			 // token or nothing deleted, no callback is made.
			 if (DBAction.delToken() > 0) {
			    callBack.logout(CallBackCode.LOGOUT_SUCCESS, "当前账号登出成功,调用login方法或者快速登录方法进行账户登录");
			}
		}
	}
	/**
	 * 支付接口
	 * */
	public void pay(Activity activity, int payType, String productID, String payload, CmcmCallBack cb) {
		callBack = cb;
		String token = getToken();
		//token 有效
		if (!("".equals(token) || token == null)) {
			// payType 1, 3 and 4 open CmcmMProductActivity with that type, 2 opens
			// CmcmBillingActivity with productID, and any other value starts nothing; productID is
			// used only by type 2.
			switch (payType) {
			case 1:
				// 启动消费列表
				Intent intent = new Intent(activity, CmcmMProductActivity.class);
				intent.putExtra("payType", 1);
				intent.putExtra("token", token);
				intent.putExtra("payload", payload);
				activity.startActivity(intent);
				break;
			case 2: 
				// 走google play
				Intent intentGP = new Intent(activity, CmcmBillingActivity.class);
				intentGP.putExtra("token", token);
				intentGP.putExtra("productId", productID);
				intentGP.putExtra("payload", payload);
				activity.startActivity(intentGP);
				break;
			case 3:
				// 启动消费列表
				Intent intents = new Intent(activity, CmcmMProductActivity.class);
				intents.putExtra("payType", 3);
				intents.putExtra("token", token);
				intents.putExtra("payload", payload);
				activity.startActivity(intents);
				break;
			case 4:
				// 启动消费列表
				Intent intentPay = new Intent(activity, CmcmMProductActivity.class);
				intentPay.putExtra("payType", 4);
				intentPay.putExtra("token", token);
				intentPay.putExtra("payload", payload);
				activity.startActivity(intentPay);
				break;
			}
			
		} else {
			//token无效，没登录
			callBack.loginError(CallBackCode.FAILED, "用户登录之后才可以使用该功能，请登录！");
		}
	}
	/**
	 * 消耗已经购买的商品
	 * 参数：
	 * transactionID
	 * */
	public void consume(Activity activity, long transactionID, CmcmCallBack cb) {
		callBack = cb;
		String token = getToken();
		//token有效
		if (!("".equals(token) || token == null)) {
			//transactionID有效
			if (transactionID != 0L) {
				// Reached only for a non-zero transactionID, so a zero id gets no callback;
				// success means delOrder removed at least one row.
				if (DBAction.delOrder(transactionID) > 0) {
					callBack.removeOrder(CallBackCode.REMOVE_ORDER_SUCCESS, "删除订单成功");	
				} else {
					callBack.removeOrder(CallBackCode.REMOVE_ORDER_FAILE, "删除订单失败");
				}
			}
		} else {
			callBack.loginError(CallBackCode.FAILED, "用户登录之后才可以使用该功能，请登录！");
		}
	}

	/**
	 * 一键登录接口
	 * */
	public void fastLogin(Activity activity, String state, CmcmCallBack cb) {
		callBack = cb;
		stateTemp = state;
		//判断网络连接
		if (!NetworkStatusHandler.isNetWorkAvaliable(activity)) { 
			callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败,请开启网络！");

		} else {
			String token = getToken();
			// token有效
			if (!("".equals(token) || token == null)) {
				// With a token already stored, fastLogin reports success at once with the token
				// wrapped by JSONParser.buildCallBackJson and never opens CmcmActivity.
				callBack.loginSuccess(CallBackCode.SUCCESS,
						JSONParser.buildCallBackJson("token", token),
						"该token已登录,若切换账号请调用logout接口");
			} else {
				Intent intent = new Intent();
				intent.putExtra("loginType", 2);
				intent.putExtra("state", state);
				intent.setClass(activity, CmcmActivity.class);
				activity.startActivity(intent);
			}
		}
	}
	
	 /**
     * 
     * 函 数 名 : bindAccount
     * 功能描述 : 绑定已在登录状态中的帐号
     *
     */
	public void bindAccount(Activity activity, CmcmCallBack cb) {
		callBack = cb;
		if (!NetworkStatusHandler.isNetWorkAvaliable(activity)) {
			cb.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败,请开启网络！");
		} else {
			
			String token = getToken();
			// The log shows only whether a token exists, never its value.
			LogUtils.v(TAG, "bind token： "+(TextUtils.isEmpty(token) ? "" : "***"));
			// token有效，从数据库查询token
			if (!("".equals(token) || token == null)) {
					Intent intent = new Intent();
					intent.putExtra("loginType", 3);
					intent.setClass(activity, CmcmActivity.class);
					activity.startActivity(intent);
			} else {
				//token无效
				callBack.loginError(CallBackCode.FAILED, "用户登录之后才可以使用该功能，请登录！");
			}
		}
	}
	/**判断该设备是否登录过
	 * */
	public void isFastLogin(Activity activity, CmcmCallBack cb) {
		callBack = cb;
		String token = getToken();
		// token有效
		if (!("".equals(token) || token == null)) {
				Intent intent = new Intent();
				intent.putExtra("loginType",
						4);
				// Unlike login and fastLogin, this path makes no network check and hands the token
				// itself to CmcmActivity.
				intent.putExtra("token", token);
				intent.setClass(activity, CmcmActivity.class);
				activity.startActivity(intent);
			
		} else {
			callBack.loginError(CallBackCode.FAILED, "用户登录之后才可以使用该功能，请登录！");
		}
	}
	/**
	 * 补单接口
	 * */
	public void repair(Activity activity, CmcmCallBack callBack) {
		// The parameter shadows the static field, hence the class-qualified assignment.
		CmcmGame.callBack = callBack;
		//判断网络连接
		if (!NetworkStatusHandler.isNetWorkAvaliable(activity)) {
			callBack.badNetWork(CallBackCode.NETWORK_ERROR, "网络连接失败,请开启网络！");

		} else {
			// 获取token
			String token = getToken();
			//token有效
			if (!(token == null || "".equals(token))) {
				// A null IabHelper stops both steps; otherwise the asynchronous inventory
				// consumption is started and the stored orders go to Repairorder.repair without
				// waiting for it.
				if (IabHelper.getInstance(activity) == null) {
					callBack.payError(CallBackCode.GP_CANT_USE, "google play支付服务初始化失败");
				} else {
					//消费已购买还未消费的商品
					GPHelper.getInstance().consumeInventory(activity);
					//获取订单信息
					List<OrderTable> orderlist = DBAction.queryOrderTable();
					LogUtils.v(TAG, "补单请求  orderList:"+orderlist.size());
					Repairorder.repair(activity, orderlist, token, PropertiesUtil
							.get().getProperty("CLIENT_ID"));
				}
			} else {
				//token无效
				callBack.loginError(CallBackCode.FAILED, "当前没有用户登录,登录之后才能进行此操作");
			}
			
		}
	}
	
	public void exit(Activity activity) {
		// Expects the receiver to have been registered on this same Activity by init, since
		// unregisterReceiver throws IllegalArgumentException for a receiver not registered on that
		// context.
		RepairOrderRecevier recevier = 	RepairOrderRecevier.getInstance();
		if (recevier != null) {
			activity.unregisterReceiver(recevier);
		}
	}
}
