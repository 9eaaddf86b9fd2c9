/*
 * Pairs a token string with an integer token type, each with a getter and setter.
 */
package com.cmcm.game.center.bean;

public class TokenBean {
	private int tokenType;
	private String token;

	public int getTokenType() {
		return tokenType;
	}
	public void setTokenType(int tokenType) {
		this.tokenType = tokenType;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
