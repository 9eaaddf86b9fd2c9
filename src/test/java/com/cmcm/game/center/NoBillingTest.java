/*
 * Runs with no billing service bound, since billing() returns false: init reports 1010 at once,
 * and repair after login adds no further callback.
 */
package com.cmcm.game.center;

import static org.junit.Assert.assertEquals;

import com.dorberix.jinshantwob.HostTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** A device where no Google Play billing service answers. */
public class NoBillingTest extends HostTest {

	@Override
	protected boolean billing() {
		return false;
	}

	@Test
	public void initAndRepairReportThatGooglePlayCannotBeUsed() {
		init();
		assertEquals(Collections.singletonList("payError 1010"), calls);
		login();
		CmcmGame.getInstance().repair(game, this);
		assertEquals(Arrays.asList("payError 1010"), calls);
	}
}
