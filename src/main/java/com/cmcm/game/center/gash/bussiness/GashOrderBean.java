/*
 * Holds the three values read from a successful Gash order reply, the data string, redirect URI
 * and numeric transaction id, so they travel together as one Message object.
 */
package com.cmcm.game.center.gash.bussiness;

/**
 * Gash(中国台湾) 会员点支付，创建订单的Bean
 *
 */
public class GashOrderBean {
	// 用户验证签名
	private String data;
	// 跳转地址
	private String redirectUri;
	// 订单号
	private long transactionId;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}
}
