/*
 * One entry of the Gash payment list: the name shown in the drop-down and its pay type number.
 */
package com.cmcm.game.center.gash.bussiness;

/**
 * Gash第三方线上支付列表的一项
 */
public class GashThirdListBean {
	private String name;
	private int payType;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
}
