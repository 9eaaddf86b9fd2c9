/*
 * Builds random hex strings and an HMAC-SHA256 signature that is then hashed by MD5.encode.
 */
package com.cmcm.game.center.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 获得请求地址前面拼接的认证字符串
 */
public class SignTools {

	private static final String HMAC_SHA256 = "HmacSHA256";
	
	public static String getHexString(boolean isLow){
		Random r = new SecureRandom();
		String resultStr = "";
		// Each character is one SecureRandom digit from 0 to 15 in hex, which gives 40 characters.
		// toHexString produces lowercase, and uppercase is used only when isLow is true.
		for(int i=0;i<40;i++){
			resultStr+= Integer.toHexString(r.nextInt(16));
		}
		if(isLow){
			resultStr = resultStr.toUpperCase();
		}
		LogUtils.v("dd", "resultStr:"+resultStr+"个数:"+resultStr.length());
		return resultStr;
	}

	/**
	 * 用 key 对 deviceId 做 HmacSHA256 签名，再对结果取 MD5 字符串
	 */
	public static String getSignature(byte[] deviceId,byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException {
		SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA256);
		Mac mac = Mac.getInstance(HMAC_SHA256);
		// An unsuitable key makes init throw InvalidKeyException, which the method declares to its
		// callers.
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(deviceId);
		return MD5.encode(rawHmac);
	}
}
