/*
 * Describes one purchasable product: its id, currency, description and three integer amounts named
 * bones, gold and money. Only productId, gold and money can be read back; the other fields have
 * setters alone.
 */
package com.cmcm.game.center.bean;

public class ProductBean {
	private String productId;
	private int bones;
	private String currency;
	private int gold;
	private String descr;
	private int money;

	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setBones(int bones) {
		this.bones = bones;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
}
