/*
 * Results the SDK hands back to the game: each login, payment, logout, network or order event
 * arrives as an error code and a message, plus the token, receipt or order list where one applies.
 */
package com.cmcm.game.center;

import java.util.List;

/**
 * SDK结果回调，游戏实现后传入CmcmGame的各个接口
 */
public interface CmcmCallBack {

	void loginSuccess(int errorCode, String token, String msg);

	void loginError(int errorCode, String msg);

	void loginType(int errorCode, String msg);

	void logout(int errorCode, String msg);

	void paySuccess(int errorCode, String receipt, String msg);

	void payError(int errorCode, String msg);

	void badNetWork(int errorCode, String msg);

	void removeOrder(int errorCode, String msg);

	void repairOrder(int errorCode, List<String> orderList, String msg);
}
