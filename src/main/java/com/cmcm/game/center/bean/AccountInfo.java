/*
 * Holds an account's nickname, with a plain getter and setter.
 */
package com.cmcm.game.center.bean;

public class AccountInfo {
	private String nickName;

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
