/*
 * Shared string constants: the HTTPS endpoints for OAuth login and token checks, account info,
 * pay-type and product lists, order creation, order results and device binding. After them come
 * the local properties file name, preference keys and the property keys read through
 * PropertiesUtil. URLs ending in "?" are ready for a query string to be appended directly; the
 * rest carry no separator. CmcmWebActivity uses KEY_CLIENT_ID to fetch the client id for its order
 * check. DeviceHelper caches the device id under the preference key DEVICE_ID.
 */
package com.cmcm.game.center.utils;

public class ContantsHolder {

	/**
	 * Authorization entry point; request parameters go straight after its trailing "?".
	 */
	public static final String HOST_URL = "https://open.gamecenter.example/oauth2/authorize?";

	public static final String HOST_ONLINE = "https://pay.gamecenter.example/1/api/mycard/billing/list";

	
	public static final String HOST_VIP_POINT = "https://open.gamecenter.example/1/api/pay/mycard/member/order";


	/**
	 * 充值
	 */
	public static final String HOST_TOKEN_VERIFY = "https://open.gamecenter.example/1/api/oauth2/verify?";
	
	public static final String HOST_CHECK_ORDER = "https://open.gamecenter.example/1/api/pay/order_result";
	
	public static final String HOST_CARDS = "https://open.gamecenter.example/1/api/pay/mycard/ingame/order";
	
	/**
	 * gp计费点下单流程
	 */
	public static final String HOST_GOOGLE_PLAY_ORDER = "https://open.gamecenter.example/1/api/pay/gp/order";
	/**
	 * Order creation and purchase verification for this billing flow live on different hosts.
	 */
	public static final String HOST_GOOGLE_PLAY_VERIFY = "https://pay.gamecenter.example/1/api/gp/verify";
	
	/**
	 * 页面相关渠道入口
	 */
	public static final String HOST_ONLINE_ORDER = "https://open.gamecenter.example/1/api/pay/mycard/billing/order";
	
	public static final String HOST_PAY_GET_TYPE = "https://open.gamecenter.example/1/api/pay/paytype_list";
	
	/**
	 * 获取获取产品列表argparam1=paytype
	 */
	public static final String HOST_GET_PRODUCT_LIST = "https://open.gamecenter.example/1/api/pay/product_list";
	/**
	 * 手游点共用流程
	 */
	public static final String HOST_CARD_PASSWORD_ORDER = "https://open.gamecenter.example/1/api/pay/mycard/ingame/charge";
	
	/**
	 * 获取账号信息
	 */
	public static final String HOST_GET_ACCOUNT_NAME = "https://open.gamecenter.example/1/api/account/info";
	
	/**
	 * 精简登录
	 */
	public static final String HOST_FAST_LOGIN_URL = "https://login.gamecenter.example/api/fast?";
	
	/**
	 * 跳转（设置用户密码）
	 */
	public static final String HOST_FAST_LOGIN_REDIRECT= "https://open.gamecenter.example/api/ptlogin?";
	
	
	/**
	 * 绑定账号
	 */
	public static final String HOST_FAST_BIND_URL= "https://login.gamecenter.example/user/bind?";
	
	
	/**
	 * 判断开关
	 */
	public static final String HOST_SWITCH_LOGIN_TYPE= "https://open.gamecenter.example/1/api/account/is_device_bind";
	
	/**
	 * FB账号
	 */
	public static final String HOST_FB_URL= "https://open.gamecenter.example/third/oauth2/login?";
	
	/**
	 * 获取FORTUMO列表
	 */
	public static final String HOST_FORTUMO_SERVICE_LIST= "https://pay.gamecenter.example/1/api/fortumo/product_list";
	public static final String HOST_FORTUMO_ORDER= "https://pay.gamecenter.example/1/api/fortumo/order";
	public static final String HOST_FORTUMO_ORDER_RESULT= "https://pay.gamecenter.example/1/api/order_result";
 
	/**
	 * gash
	 */
	public static final String HOST_GASH_LIST_ORDER = "https://pay.gamecenter.example/1/api/gash/tw/service_list";
	/**
	 * Order creation for two variants of the same pay type; their service list is fetched from the
	 * endpoint above.
	 */
	public static final String HOST_GASH_G_ORDER = "https://pay.gamecenter.example/1/api/gash/global/order";
	public static final String HOST_GASH_T_ORDER = "https://pay.gamecenter.example/1/api/gash/tw/order";
	
	/**
	 * 本地文件名称
	 * */
	public static final String CMCM_CONFIG = "cmcmconfig.properties";
	
	
	/**额外的常量*/
	public static final String ACCTION = "com.cmcm.game.center.update.db";
	

	/**
	 * Value for the OAuth response type, requesting a token directly.
	 */
	public static final String RESPONSE_TYPE = "token";
	public static final String REQUEST_SWITCH = "request_on_off";
	public static final String LOGIN_TYPE = "login_type";
	
	/**
	 * Relative path with a leading and a trailing slash, so it can sit between a root directory
	 * and a file name.
	 */
	public static final String DIR_LOG = "/.cmcm/loginSdk/log/";

	/**
	 * 属性常量
	 * */
	public static final String KEY_CLIENT_ID = "CLIENT_ID";
	public static final String KEY_GEO = "GEO";
	public static final String KEY_LOGIN_CALLBACK = "LOGIN_CALLBACK";
	public static final String KEY_PROP = "PROP";
	public static final String KEY_SCOPE = "SCOPE";

	public static final String KEY_ALPHA = "ALPHA";
	public static final String KEY_DISPLAY = "DISPLAY";
	public static final String KEY_NEED_FAST_LOGIN = "NEED_FAST_LOGIN";
	
	public static final String FAST_LOGIN_KEY= "cmcm_";
	
	
	/**
	 * sp的常量
	 * */
	public static final String FAST_DID_KEY = "CMCM_MOBILE_GAME_DEVICE_ID";
	public static final String FAST_LOGIN_KEY_SP = "CMCM_MOBILE_GAME_DEVICE_KEY";
	
	
	/**deviceid key*/
	public static final String DEVICE_ID = "deviceid";

}
