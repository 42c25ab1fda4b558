package com.bellazo.mrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellazo.mrs.activity.LoginActivity;
import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantPwdActivity;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the stand-in server and drives screens the way the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
	protected static final String CUSTOMER = "13900000001";
	protected static final String CUSTOMER_PWD = "123456";
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(CUSTOMER + ":" + CUSTOMER_PWD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected static String newPhone() {
		return String.format("138%08d", new Random().nextInt(100000000));
	}

	/** Runs the main looper until the condition holds, as replies arrive from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen the activity starts, checked to be cls and started from its intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return start(cls, next[0]);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with this text. */
	protected static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the view showing this text in the latest dialog (an action sheet or MyDialog). */
	protected static void choose(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = find(dialog.getWindow().getDecorView(), text);
		if (view == null) {
			fail("no " + text);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** J2–J4 as a merchant does them: the SMS code, the password, the log-in; his store opens. */
	protected MerchantStoreListActivity signUpAndLogIn(String phone, String pwd) {
		RegisterMerchantActivity register = start(RegisterMerchantActivity.class, null);
		type(register, R.id.et_phone, phone);
		click(register, R.id.btn_getcode);
		toast("验证码发送成功");
		type(register, R.id.et_pwd, server.smsCode(phone));
		click(register, R.id.btn_next);
		RegisterMerchantPwdActivity password = follow(register, RegisterMerchantPwdActivity.class);
		type(password, R.id.et_pwd, pwd);
		click(password, R.id.btn_next);
		LoginActivity login = follow(password, LoginActivity.class);
		return logIn(login, phone, pwd, MerchantStoreListActivity.class);
	}

	protected static <T extends Activity> T logIn(LoginActivity login, String phone, String pwd, Class<T> next) {
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_pwd, pwd);
		click(login, R.id.btn_next);
		return follow(login, next);
	}
}
