/*
 * Drives the customer side of the app through Robolectric activities. A merchant account first
 * builds a shop with one product through the merchant screens, then the test clears the shared
 * log-in token and launches the home screen as a guest. Shared StubTest helpers such as click,
 * type, follow and waitFor move from screen to screen. State passes through the MrsApplication
 * singleton's token, coordinates and config. homeRow finds a shop's row by name in the adapter
 * data, then waits for the bound view whose tag equals that position. Tests that need a shop call
 * shopWithProduct before launch, so the shop exists when home loads its list.
 */
package com.bellazo.mrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bellazo.mrs.activity.HomeActivity;
import com.bellazo.mrs.activity.LoginActivity;
import com.bellazo.mrs.activity.client.ClientCenterActivity;
import com.bellazo.mrs.activity.client.RegisterClientNextActivity;
import com.bellazo.mrs.activity.merchant.MerchantProDetailsActicity;
import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantAddProActivity;
import com.bellazo.mrs.adapter.MyAdapter;
import com.bellazo.mrs.common.MrsApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CustomerTest extends StubTest {

	/** A merchant's shop of 果蔬生鲜 at 人民路12号 with one product; then he is logged out. */
	private String shopWithProduct() {
		// The name carries a fresh newPhone value, so each call gets its own shop name, which
		// homeRow later matches against the home list.
		String name = "店" + newPhone();
		MerchantStoreListActivity store = openShop(signUpAndLogIn(newPhone(), "abcdef"), name, "果蔬生鲜");
		// Waits until the store page shows the new shop's name before going on to add a product.
		waitFor(() -> name.equals(text(store, R.id.tv_name)));
		// With a shop open, tv_right on the store page leads to the add-product form.
		click(store, R.id.tv_right);
		RegisterMerchantAddProActivity add = follow(store, RegisterMerchantAddProActivity.class);
		type(add, R.id.et_pro_name, "橙子");
		type(add, R.id.et_price, "6");
		takePhoto(add, R.id.iv_image);
		click(add, R.id.btn_next);
		follow(add, MerchantStoreListActivity.class);
		// Clearing the token logs the merchant out, so the home screen launched next shows 登录 and
		// behaves as for a guest customer.
		MrsApplication.getInstance().token = null;
		return name;
	}

	/**
	 * Resolves the package's launcher intent and asserts that it targets HomeActivity, so the
	 * tests enter through the manifest's real entry point. setup() then takes the activity through
	 * create, start, resume and visible.
	 */
	private static ActivityController<HomeActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, launcher).setup();
	}

	/** The home row of a shop, scrolled into view. */
	private static View homeRow(HomeActivity home, String shopName) {
		RecyclerView list = home.findViewById(R.id.recyclerview);
		MyAdapter adapter = (MyAdapter) list.getAdapter();
		// The adapter fills after the activity is set up, so this waits for at least one item
		// before the search indexes datas.
		waitFor(() -> adapter.getItemCount() > 0);
		int position = 0;
		// A plain linear search by shopName with no bound: a shop missing from the data makes get
		// run past the end, and the test fails there.
		while (!shopName.equals(adapter.datas.get(position).get("shopName"))) {
			position++;
		}
		// Scrolling makes the RecyclerView lay out the target row, because only laid-out rows are
		// children of the list.
		list.scrollToPosition(position);
		// The one-element array lets the lambda hand the found view back, since a lambda can only
		// capture effectively final locals. wanted is a final copy of position for the same
		// reason.
		View[] row = new View[1];
		final int wanted = position;
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				// Matches on the tag rather than the child index, because after scrolling child i
				// is not adapter position i. This relies on each row's tag holding its position as
				// an Integer.
				if (Integer.valueOf(wanted).equals(list.getChildAt(i).getTag())) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return row[0];
	}

	/** The launcher opens home; a row shows name, type, count, min money and distance. */
	@Test
	public void homeListsShopsNearTheDevice() {
		String name = shopWithProduct();
		// The GPS provider is enabled and given a last known location through the Robolectric
		// shadow before home launches, so home can read the device's position when it starts.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.2718);
		here.setLongitude(120.1582);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		HomeActivity home = launch().get();
		// A guest sees 登录 on tv_right, which confirms that shopWithProduct cleared the token.
		assertEquals("登录", text(home, R.id.tv_right));
		View row = homeRow(home, name);
		assertEquals("果蔬生鲜", rowText(row, R.id.tv_type));
		// 1种水果 counts the single 橙子 that shopWithProduct added to this 果蔬生鲜 shop.
		assertEquals("1种水果", rowText(row, R.id.tv_count));
		assertEquals("20元起送", rowText(row, R.id.tv_money));
		assertEquals("距离479m", rowText(row, R.id.tv_distance));

		// Moves the device 0.02 degrees east, about 1.9 km at latitude 30.27 (0.02 × 111.3 km ×
		// cos 30.27°). A freshly launched home then labels the same shop 距离2km, so larger
		// distances show in whole kilometres.
		here.setLongitude(120.1782);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		assertEquals("距离2km", rowText(homeRow(launch().get(), name), R.id.tv_distance));
	}

	/** With no known location a home row shows no distance. */
	@Test
	public void homeWithoutLocationShowsNoDistance() {
		String name = shopWithProduct();
		// Zero latitude and longitude on the application mean no known position here. The row then
		// leaves tv_distance empty instead of measuring from 0,0.
		MrsApplication.getInstance().latitude = 0;
		MrsApplication.getInstance().longitude = 0;
		assertEquals("", rowText(homeRow(launch().get(), name), R.id.tv_distance));
	}

	/** The newest banner page opens its product's details, loaded by bannerId. */
	@Test
	public void bannerOpensProductDetails() {
		shopWithProduct();
		HomeActivity home = launch().get();
		// The banner's first child holds the pages, which are built after launch; hence the wait
		// for at least one.
		ViewGroup pages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
		waitFor(() -> pages.getChildCount() > 0);
		// The last page is taken as the newest banner, which after shopWithProduct is the 橙子
		// product.
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		MerchantProDetailsActicity details = follow(home, MerchantProDetailsActicity.class);
		// from=home gives the customer's view of the details: the price reads per 500g, and
		// tv_right, the merchant's way into the edit form, stays hidden.
		assertEquals("home", details.getIntent().getStringExtra("from"));
		waitFor(() -> "橙子".equals(text(details, R.id.tv_name)));
		assertEquals("6元/500g", text(details, R.id.tv_price));
		assertEquals("起送距离：", text(details, R.id.tv_distance_send));
		assertEquals(View.GONE, details.findViewById(R.id.tv_right).getVisibility());
	}

	/** A home row opens the shop; he calls it and its product. */
	@Test
	public void browseShopAndCall() {
		String name = shopWithProduct();
		HomeActivity home = launch().get();
		homeRow(home, name).performClick();
		MerchantStoreListActivity shop = follow(home, MerchantStoreListActivity.class);
		// A customer sees the shop name plus 的店铺 as the title, where the merchant's own store page
		// reads 我的店铺.
		assertEquals(name + "的店铺", text(shop, R.id.tv_title));
		waitFor(() -> "0571-88886666".equals(text(shop, R.id.tv_phone_val)));
		// Here iv_call dials the shop. nextStarted gives back the intent the shop started, an
		// ACTION_CALL to the shop's phone, whereas on the owner's page the same id opens shop
		// management.
		click(shop, R.id.iv_call);
		Intent call = nextStarted(shop);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88886666", call.getDataString());

		RecyclerView products = shop.findViewById(R.id.recyclerview);
		waitFor(() -> products.getChildCount() == 1);
		products.getChildAt(0).performClick();
		MerchantProDetailsActicity details = follow(shop, MerchantProDetailsActicity.class);
		// A customer gets no 删除 button on the product, and btn_next acts as a call button,
		// dialling the same number.
		assertEquals(View.GONE, details.findViewById(R.id.btn_del).getVisibility());
		click(details, R.id.btn_next);
		assertEquals("tel:0571-88886666", nextStarted(details).getDataString());

		// The toolbar's navigation button is found by type among its children and clicked to go
		// back.
		Toolbar toolbar = shop.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		// Going back from a shop opened from home starts HomeActivity and finishes the shop.
		follow(shop, HomeActivity.class);
		assertTrue(shop.isFinishing());
	}

	/** A customer logs in from home, comes back, opens his centre; 退出 closes the app. */
	@Test
	public void customerLogsInAndExits() {
		ActivityController<HomeActivity> controller = launch();
		HomeActivity home = controller.get();
		click(home, R.id.tv_right);
		LoginActivity login = follow(home, LoginActivity.class);
		// Home is paused while login is on top, so that the resume below lets home refresh
		// tv_right from 登录 to 我的.
		controller.pause();
		type(login, R.id.et_phone, CUSTOMER);
		type(login, R.id.et_pwd, "wrong1");
		click(login, R.id.btn_next);
		// A wrong password keeps the login screen open and shows 用户名或密码错误.
		toast("用户名或密码错误");
		type(login, R.id.et_pwd, CUSTOMER_PWD);
		click(login, R.id.btn_next);
		waitFor(login::isFinishing);
		// A successful log-in finishes the login screen without starting any other, so the
		// customer lands back on home.
		assertNull(shadowOf(login).getNextStartedActivity());
		controller.resume();
		assertEquals("我的", text(home, R.id.tv_right));
		click(home, R.id.tv_right);
		ClientCenterActivity centre = follow(home, ClientCenterActivity.class);
		assertEquals(CUSTOMER, text(centre, R.id.et_phone));
		click(centre, R.id.btn_next);
		// 退出 asks for confirmation, and choosing 确定 finishes both the centre and home.
		choose("确定");
		assertTrue(centre.isFinishing());
		assertTrue(home.isFinishing());
	}

	/** 修改 saves name and address on the stand-in and in the settings; empty is refused. */
	@Test
	public void editPersonalInfo() {
		HomeActivity home = launch().get();
		click(home, R.id.tv_right);
		LoginActivity login = follow(home, LoginActivity.class);
		// CUSTOMER2 keeps this test's profile changes away from the account the other log-in test
		// checks.
		type(login, R.id.et_phone, CUSTOMER2);
		type(login, R.id.et_pwd, CUSTOMER_PWD);
		click(login, R.id.btn_next);
		waitFor(login::isFinishing);
		click(home, R.id.tv_right);
		// The centre gets its own controller, built from the intent home started, so it can be
		// paused and resumed around the edit screen.
		ActivityController<ClientCenterActivity> centre = Robolectric.buildActivity(ClientCenterActivity.class, nextStarted(home)).setup();
		click(centre.get(), R.id.tv_right);
		centre.pause();
		RegisterClientNextActivity edit = follow(centre.get(), RegisterClientNextActivity.class);
		// from=update opens the registration form as an edit of the existing profile.
		assertEquals("update", edit.getIntent().getStringExtra("from"));
		type(edit, R.id.et_name, "");
		click(edit, R.id.btn_next);
		// An empty name is refused with a toast, and the form stays open.
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_name, "李四");
		type(edit, R.id.et_location, "中山路1号");
		click(edit, R.id.btn_next);
		waitFor(edit::isFinishing);
		// Resuming the centre makes it show the saved name and address.
		centre.resume();
		assertEquals("李四", text(centre.get(), R.id.tv_name));
		assertEquals("中山路1号", text(centre.get(), R.id.et_location));

		// Blanking callName in the stored config and logging in again shows that the log-in fills
		// the name back in as 李四.
		MrsApplication.getInstance().config.saveConfig("callName", "");
		LoginActivity again = start(LoginActivity.class, null);
		type(again, R.id.et_phone, CUSTOMER2);
		type(again, R.id.et_pwd, CUSTOMER_PWD);
		click(again, R.id.btn_next);
		waitFor(again::isFinishing);
		assertEquals("李四", MrsApplication.getInstance().config.readConfig("callName", ""));
	}
}
