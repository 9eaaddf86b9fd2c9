package com.cmcm.game.center.google.gputils;

/**
 * Base64 encoding, standard alphabet, no line wrapping.
 */
public class Base64 {

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
