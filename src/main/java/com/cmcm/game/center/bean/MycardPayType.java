/*
 * Holds a MyCard pay type and name, with setters only.
 */
package com.cmcm.game.center.bean;

public class MycardPayType {
	private int payType;
	private String name;

	public void setPayType(int payType) {
		this.payType = payType;
	}
	public void setName(String name) {
		this.name = name;
	}
}
