/*
 * Names the permission senders need for CmcmGame's order-update broadcast.
 */
package com.cmcm.game.center;

public final class Manifest {
	public static final class permission {
		public static final String PAYMENT_BROADCAST_PERMISSION = "com.cmcm.game.center.permission.PAYMENT_BROADCAST_PERMISSION";
	}
	
}
