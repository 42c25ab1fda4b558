/*
 * Covers merchant sign-up: the combined sign-up and log-in helper, the verification-code step on
 * RegisterMerchantActivity, and the password-length rule on RegisterMerchantPwdActivity. Log-in
 * results are checked on the MrsApplication singleton and its stored config.
 */
package com.bellazo.mrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantPwdActivity;
import com.bellazo.mrs.common.MrsApplication;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MerchantSignUpTest extends StubTest {

	@Test
	public void merchantSignsUpAndLogsIn() {
		String phone = newPhone();
		MerchantStoreListActivity store = signUpAndLogIn(phone, "abcdef");
		MrsApplication app = MrsApplication.getInstance();
		// After log-in the app holds a non-empty token and userType 1, and the config keeps the
		// merchantId and the phone as username.
		assertFalse(app.token.isEmpty());
		assertEquals(1, app.userType);
		assertFalse(app.config.readConfig("merchantId", "").isEmpty());
		assertEquals(phone, app.config.readConfig("username", ""));
		assertEquals("我的店铺", text(store, R.id.tv_title));
	}

	/** An empty phone is refused, the countdown runs, a wrong code shows the server's message. */
	@Test
	public void codeRequestAndWrongCode() {
		RegisterMerchantActivity register = start(RegisterMerchantActivity.class, null);
		// With no phone typed, 获取验证码 is refused with a toast.
		click(register, R.id.btn_getcode);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		String phone = newPhone();
		type(register, R.id.et_phone, phone);
		click(register, R.id.btn_getcode);
		toast("验证码发送成功");
		// Once a code is sent, the button shows a 重新获取( countdown and stops taking clicks.
		assertTrue(text(register, R.id.btn_getcode).startsWith("重新获取("));
		assertFalse(register.findViewById(R.id.btn_getcode).isClickable());
		// server.smsCode gives the code sent to this phone. Choosing 111111 when it is 000000, and
		// 000000 otherwise, makes the typed code wrong whatever was sent.
		String code = server.smsCode(phone);
		type(register, R.id.et_pwd, code.equals("000000") ? "111111" : "000000");
		// Six digits are enough to enable 下一步, so the wrong code goes out and is refused with
		// 验证码错误, and no next screen starts.
		assertTrue(register.findViewById(R.id.btn_next).isEnabled());
		click(register, R.id.btn_next);
		toast("验证码错误");
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/** 下一步 is enabled for a password of 6 to 12 characters only. */
	@Test
	public void passwordLengthGatesNext() {
		// Starts the password step directly, with the username and codeId extras the code step
		// passes on.
		RegisterMerchantPwdActivity password = start(RegisterMerchantPwdActivity.class,
				new Intent().putExtra("username", newPhone()).putExtra("codeId", "1"));
		// Lengths 5, 6, 12 and 13 test both edges of the 6-to-12 rule. Each assertion's message is
		// the try itself, so a failure names the length that broke.
		String[] tries = {"12345", "123456", "123456789012", "1234567890123"};
		boolean[] enabled = {false, true, true, false};
		for (int i = 0; i < tries.length; i++) {
			type(password, R.id.et_pwd, tries[i]);
			assertEquals(tries[i], enabled[i], password.findViewById(R.id.btn_next).isEnabled());
		}
	}
}
