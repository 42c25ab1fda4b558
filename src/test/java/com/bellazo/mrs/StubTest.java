package com.bellazo.mrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellazo.mrs.activity.LoginActivity;
import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantAddActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantPwdActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantSendActivity;
import com.bellazo.mrs.activity.merchant.map.PoiKeywordSearchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
	/** Customer accounts given to the stand-in: the app has no customer sign-up. */
	protected static final String CUSTOMER = "13900000001";
	protected static final String CUSTOMER2 = "13900000002";
	protected static final String CUSTOMER_PWD = "123456";
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(CUSTOMER + ":" + CUSTOMER_PWD, CUSTOMER2 + ":" + CUSTOMER_PWD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media provider, for the one call Android makes when a camera intent names a
	 * file: it scans the file and hands back its uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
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

	/** The next intent the activity starts, as it arrives. */
	protected static Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The next screen the activity starts, checked to be cls and started from its intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = nextStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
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

	protected static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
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

	/** Sign-up and log-in as a merchant does them: the SMS code, the password, the log-in; his store opens. */
	protected MerchantStoreListActivity signUpAndLogIn(String phone, String pwd) {
		LoginActivity link = start(LoginActivity.class, null);
		click(link, R.id.tv_register);
		RegisterMerchantActivity register = follow(link, RegisterMerchantActivity.class);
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

	/** Answers the camera (a photo in its output file) and the crop (a 300x200 bitmap). */
	protected static void takePhoto(Activity activity, int imageViewId) {
		click(activity, imageViewId);
		choose("拍照");
		Intent camera = nextStarted(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		new File(output.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted(activity);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	/** From a shop form, searches the keyword and picks the first place found. */
	protected static void pickLocation(Activity form, String keyword) {
		click(form, R.id.tv_store_location_val);
		PoiKeywordSearchActivity search = follow(form, PoiKeywordSearchActivity.class);
		type(search, R.id.et_keyword, keyword);
		click(search, R.id.btn_search);
		ListView list = search.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		shadowOf(form).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	/**
	 * Adds a shop of type 其他, or of any other type with min money 20 and distance 3, from the
	 * owner's store page, which shows btn_add; returns the store page that opens after.
	 */
	protected static MerchantStoreListActivity openShop(MerchantStoreListActivity store, String name, String type) {
		click(store, R.id.btn_add);
		RegisterMerchantAddActivity add = follow(store, RegisterMerchantAddActivity.class);
		type(add, R.id.et_store_name, name);
		click(add, R.id.tv_store_type_val);
		choose(type);
		type(add, R.id.et_phone, "0571-88886666");
		takePhoto(add, R.id.iv_image);
		pickLocation(add, "人民路");
		click(add, R.id.btn_next);
		if (type.equals("其他")) {
			return follow(add, MerchantStoreListActivity.class);
		}
		RegisterMerchantSendActivity send = follow(add, RegisterMerchantSendActivity.class);
		type(send, R.id.et_send_money, "20");
		type(send, R.id.et_send_distance, "3");
		click(send, R.id.btn_next);
		return follow(send, MerchantStoreListActivity.class);
	}
}
