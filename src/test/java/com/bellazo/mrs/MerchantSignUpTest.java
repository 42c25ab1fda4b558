package com.bellazo.mrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.common.MrsApplication;

import org.junit.Test;

public class MerchantSignUpTest extends StubTest {

	@Test
	public void merchantSignsUpAndLogsIn() {
		String phone = newPhone();
		MerchantStoreListActivity store = signUpAndLogIn(phone, "abcdef");
		MrsApplication app = MrsApplication.getInstance();
		assertFalse(app.token.isEmpty());
		assertEquals(1, app.userType);
		assertFalse(app.config.readConfig("merchantId", "").isEmpty());
		assertEquals(phone, app.config.readConfig("username", ""));
		assertTrue(store != null);
	}
}
