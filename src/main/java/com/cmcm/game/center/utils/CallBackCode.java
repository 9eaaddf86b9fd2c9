/*
 * Integer result codes passed back to callers: 1001–1005 for login and logout, 1008–1010 for
 * payment, 2000 and 2001 for network error and order repair, the 3000s for order removal and the
 * 4000s for product-list fetches.
 */
package com.cmcm.game.center.utils;

public class CallBackCode {
	
	public static final int LOGIN_ERROR = 1003; //登陆失败（登陆过程出异常
	
	public static final int SUCCESS = 1001; //登陆成功
	
	/**
	 * These two select a login mode rather than report a result, so their values 0 and 1 sit apart
	 * from the 1000-plus result codes.
	 */
	public static final int NORMAL_LOGIN = 0;//常规登陆（邮箱登陆
	public static final int FAST_LOGIN = 1;//邮箱快速登陆（匿名登陆
	
	public static final int FAILED = 1002; //登陆失败（onFailed
	
	public static final int LOGOUT_SUCCESS = 1004; //登出成功
	public static final int LOGOUT_FAILED = 1005; //登出失败
	
	public static final int NETWORK_ERROR = 2000; //网络错误（获取账号信息时
	
	public static final int REPAIR_ORDER_SUCCESS = 2001;//补单成功
	
	public static final int REMOVE_ORDER_SUCCESS = 3000;//移除订单成功
	public static final int REMOVE_ORDER_FAILE = 3001;//移除订单失败
	
	public static final int GET_FORTUMO_LIST_SUCCESS = 4000;//获取fortumo计费点成功
	public static final int GET_FORTUMO_LIST_FAILE = 4001;//获取fortumo计费点失败
	
	///////////
	//以下为支付相关标示
	//////////
	public static final int PAY_SUCCESS = 1008;//支付成功
	public static final int PAY_FAILED = 1009; //支付失败
	public static final int GP_CANT_USE =1010; //GP用户不能正常使用
}
