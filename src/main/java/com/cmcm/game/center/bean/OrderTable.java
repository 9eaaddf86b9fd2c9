/*
 * One stored order: a numeric transaction id and its payment receipt, Serializable with a fixed
 * serialVersionUID so saved rows keep deserializing.
 */
package com.cmcm.game.center.bean;

import java.io.Serializable;

/**
 * 订单表一行：订单号和支付回执
 */
public class OrderTable implements Serializable {
	private static final long serialVersionUID = 1L;
	private long transactionId;
	private String receipt;

	public long getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}
	public String getReceipt() {
		return receipt;
	}
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
}
