/*
 * Plain holder for three fast-login string values with matching getters and setters; nothing here
 * checks or converts them.
 */
package com.cmcm.game.center.bean;

public class FastLoginInfo {
    private String fastLoginKey;
    private String fastLoginDid;
    private String fastLogin;

	public String getFastLoginKey() {
		return fastLoginKey;
	}
	public void setFastLoginKey(String fastLoginKey) {
		this.fastLoginKey = fastLoginKey;
	}
	public String getFastLoginDid() {
		return fastLoginDid;
	}
	public void setFastLoginDid(String fastLoginDid) {
		this.fastLoginDid = fastLoginDid;
	}
	public String getFastLogin() {
		return fastLogin;
	}
	public void setFastLogin(String fastLogin) {
		this.fastLogin = fastLogin;
	}
}
