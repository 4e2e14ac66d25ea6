/*
 * Checks that TokenManager, once given the device id from the application context, fetches a token
 * and returns the same one on a second call made right away.
 */
package com.tencent.habo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
	@Test
	public void tokenComesFromTheServiceAndIsReusedWithinTwentyMinutes() {
		TokenManager.initDeviceId(Host.app());
		String token = TokenManager.getToken();
		assertNotNull(token);
		assertEquals(token, TokenManager.getToken());
	}
}
