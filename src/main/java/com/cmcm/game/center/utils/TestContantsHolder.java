/*
 * Collects the endpoint base strings and the log directory used across the SDK.
 */
package com.cmcm.game.center.utils;

/**
 * 本地访问地址存储类
 */
public class TestContantsHolder {
	/**
	 * These login and auth bases end with "?" so that callers can append a query string directly.
	 */
	public static final String HOST_URL="https://iopen.example/oauth2/authorize?";
	public static final String HOST_FB_URL="https://iopen.example/third/oauth2/login?";
	public static final String HOST_FAST_LOGIN_URL="https://iptlogin.example/api/fast?";
	public static final String HOST_FAST_LOGIN_REDIRECT="https://iopen.example/api/ptlogin?";
	public static final String HOST_FAST_BIND_URL="https://iptlogin.example/user/bind?";
	public static final String HOST_TOKEN_VERIFY="https://iopen.example/1/api/oauth2/verify?";

	/**
	 * These payment and account bases have no trailing "?".
	 */
	public static final String HOST_PAY_GET_TYPE = "https://iopendev.example/1/api/pay/paytype_list";
	public static final String HOST_GET_ACCOUNT_NAME = "https://iopendev.example/1/api/account/info";
	public static final String HOST_GET_PRODUCT_LIST = "https://iopendev.example/1/api/pay/product_list";
    public static final String HOST_CHECK_ORDER="https://iopendev.example/1/api/pay/order_result";
    public static final String HOST_GOOGLE_PLAY_ORDER = "https://iopendev.example/1/api/pay/gp/order";
    public static final String HOST_GOOGLE_PLAY_VERIFY = "https://ipaydev.example/1/api/gp/verify";
    public static final String HOST_ONLINE_ORDER = "https://iopendev.example/1/api/pay/mycard/billing/order";
	public static final String HOST_ONLINE = "https://ipaydev.example/1/api/mycard/billing/list";
	public static final String HOST_CARD_PASSWORD_ORDER ="https://iopendev.example/1/api/pay/mycard/ingame/charge";
	public static final String HOST_CARDS = "https://iopendev.example/1/api/pay/mycard/ingame/order";
    public static final String HOST_VIP_POINT = "https://iopendev.example/1/api/pay/mycard/member/order";
    /**
     * Has a slash at both ends, because LogSaver concatenates the storage root, this value and the
     * date.
     */
    public static final String DIR_LOG = "/.cmcm/loginSdk/log/";
	public static final String HOST_SWITCH_LOGIN_TYPE = "https://iopen.example/1/api/account/is_device_bind";
}
