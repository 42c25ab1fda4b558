/*
 * Tests the merchant's shop screens: opening a shop, the shop form's refusals, keyword location
 * search, managing the shop, editing it and cancelling an edit. Most tests sign up a new merchant
 * and follow from activity to activity. myShop reaches MerchantMyStoreActivity through iv_call on
 * the owner's store page. The type picked on the shop form sets the path: 其他 finishes on the form
 * with 完成, while 果蔬生鲜 goes on to RegisterMerchantSendActivity for min money and distance.
 * refusedUploadTokenClosesDialog instead calls each screen's private handleToken by reflection.
 */
package com.bellazo.mrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bellazo.mrs.activity.merchant.MerchantMyStoreActivity;
import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.activity.merchant.MerchantUpdateStoreActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantAddActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantAddProActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantSendActivity;
import com.bellazo.mrs.activity.merchant.map.PoiKeywordSearchActivity;
import com.bellazo.mrs.common.Constant;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends StubTest {

	/**
	 * Wraps waitFor for the common case of a view reaching a given text.
	 */
	private static void waitForText(Activity activity, int id, String text) {
		waitFor(() -> text.equals(text(activity, id)));
	}

	/** A new merchant's shop 小王杂货 of type 其他, opened from his store page's owner menu. */
	private MerchantMyStoreActivity myShop() {
		MerchantStoreListActivity store = openShop(signUpAndLogIn(newPhone(), "abcdef"), "小王杂货", "其他");
		waitForText(store, R.id.tv_name, "小王杂货");
		// On the owner's store page, iv_call opens shop management instead of dialling.
		click(store, R.id.iv_call);
		return follow(store, MerchantMyStoreActivity.class);
	}

	/** No shop yet gives btn_add; a shop of type 其他 then shows without min labels. */
	@Test
	public void openShopOfTypeOther() {
		MerchantStoreListActivity store = signUpAndLogIn(newPhone(), "abcdef");
		// A merchant with no shop sees btn_add, while the shop block rly_store stays hidden.
		waitFor(() -> store.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, store.findViewById(R.id.rly_store).getVisibility());

		MerchantStoreListActivity opened = openShop(store, "小王杂货", "其他");
		waitForText(opened, R.id.tv_name, "小王杂货");
		assertEquals("0571-88886666", text(opened, R.id.tv_phone_val));
		// A 其他 shop shows no min money label.
		assertEquals("", text(opened, R.id.tv_money));
		assertEquals(View.GONE, opened.findViewById(R.id.btn_add).getVisibility());
		assertEquals("添加商品", text(opened, R.id.tv_right));
		click(opened, R.id.iv_call);
		// The management screen gets the cover URL in the imageUrl extra.
		assertTrue(nextStarted(opened).getStringExtra("imageUrl").startsWith("http://images.example/"));
	}

	/**
	 * The shop form refuses a missing field, then a missing cover; 其他 turns its button to 完成. A
	 * cover that fails to upload closes the progress dialog and keeps the form.
	 */
	@Test
	public void addShopRefusesMissingFieldsAndCover() {
		RegisterMerchantAddActivity add = start(RegisterMerchantAddActivity.class, null);
		type(add, R.id.et_store_name, "小王杂货");
		click(add, R.id.tv_store_type_val);
		// Choosing 其他 turns btn_next into 完成, since this type skips the min money screen.
		choose("其他");
		assertEquals("完成", text(add, R.id.btn_next));
		type(add, R.id.et_phone, "0571-88886666");
		click(add, R.id.btn_next);
		// With no location the form refuses with 请填写完整店铺信息！. Once a location is picked, it asks
		// for the cover instead.
		assertEquals("请填写完整店铺信息！", ShadowToast.getTextOfLatestToast());
		pickLocation(add, "中山路");
		click(add, R.id.btn_next);
		assertEquals("请上传店铺封面图片！", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(add).getNextStartedActivity() == null);
		takePhoto(add, R.id.iv_image);
		// Deleting the saved photo makes the cover upload fail. The assertion also proves that
		// takePhoto wrote shop_avatar.png under STORAGE_PATH.
		assertTrue(new File(Constant.STORAGE_PATH, "shop_avatar.png").delete());
		click(add, R.id.btn_next);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// After the failed upload the progress dialog closes and no next screen starts.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/** A refused upload token closes the progress dialog with the server's word. */
	@Test
	public void refusedUploadTokenClosesDialog() throws Exception {
		// Runs the same refused reply through each of the four screens that handle an upload
		// token.
		for (Class<? extends Activity> screen : Arrays.asList(RegisterMerchantAddActivity.class,
				RegisterMerchantSendActivity.class, MerchantUpdateStoreActivity.class, RegisterMerchantAddProActivity.class)) {
			Activity activity = start(screen, null);
			// A shown ProgressDialog is put into the screen's private progressDialog field, so the
			// test can see whether handleToken dismisses it.
			ProgressDialog progress = ProgressDialog.show(activity, "", "", true, false);
			Field field = screen.getDeclaredField("progressDialog");
			field.setAccessible(true);
			field.set(activity, progress);
			Method handleToken = screen.getDeclaredMethod("handleToken", String.class);
			handleToken.setAccessible(true);
			// A reply with status 1 and null data is the refusal. Its message must be toasted and
			// the dialog closed.
			handleToken.invoke(activity, "{\"status\":\"1\",\"message\":\"服务繁忙\",\"data\":null}");
			assertFalse(screen.getSimpleName(), progress.isShowing());
			assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
			// The reset between screens makes each assertion read only that screen's toast.
			ShadowToast.reset();
		}
	}

	/** 果蔬生鲜 goes through the min money screen, which refuses an empty field. */
	@Test
	public void openShopWithMinMoney() {
		MerchantStoreListActivity store = signUpAndLogIn(newPhone(), "abcdef");
		waitFor(() -> store.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
		click(store, R.id.btn_add);
		RegisterMerchantAddActivity add = follow(store, RegisterMerchantAddActivity.class);
		type(add, R.id.et_store_name, "鲜果铺");
		click(add, R.id.tv_store_type_val);
		choose("果蔬生鲜");
		type(add, R.id.et_phone, "13312345678");
		takePhoto(add, R.id.iv_image);
		pickLocation(add, "人民路");
		// With 果蔬生鲜, btn_next leads on to the min money screen instead of finishing.
		click(add, R.id.btn_next);
		RegisterMerchantSendActivity send = follow(add, RegisterMerchantSendActivity.class);
		type(send, R.id.et_send_money, "20");
		click(send, R.id.btn_next);
		// Money alone is refused, and the distance is also required.
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
		type(send, R.id.et_send_distance, "3");
		click(send, R.id.btn_next);
		MerchantStoreListActivity opened = follow(send, MerchantStoreListActivity.class);
		waitForText(opened, R.id.tv_name, "鲜果铺");
		assertEquals("起送金额：", text(opened, R.id.tv_money));
		assertEquals("20元", text(opened, R.id.tv_money_val));
		assertEquals("起送距离：", text(opened, R.id.tv_distance_send));
		assertEquals("3km", text(opened, R.id.tv_distance_send_val));
		click(opened, R.id.iv_call);
		// This path's cover URL is on a different image host from the 其他 shop's in
		// openShopOfTypeOther.
		assertTrue(nextStarted(opened).getStringExtra("imageUrl").startsWith("http://images.merchant-host.example/"));
	}

	/** The location screen finds the stand-in's places by keyword; an empty one is refused. */
	@Test
	public void locationFoundByKeyword() {
		RegisterMerchantAddActivity add = start(RegisterMerchantAddActivity.class, null);
		click(add, R.id.tv_store_location_val);
		PoiKeywordSearchActivity search = follow(add, PoiKeywordSearchActivity.class);
		// An empty keyword is refused before any search.
		click(search, R.id.btn_search);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		type(search, R.id.et_keyword, "人民路");
		click(search, R.id.btn_search);
		ListView list = search.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Picking the second of two results sets result code 20006, with the place's coordinates
		// as extras.
		list.performItemClick(null, 1, 1);
		assertEquals(20006, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(30.27302, result.getDoubleExtra("latitude", 0), 1e-6);
		assertEquals(120.155102, result.getDoubleExtra("longitude", 0), 1e-6);
		// The search result goes back to the form through its shadow's receiveResult, and the form
		// then shows the chosen address.
		shadowOf(add).receiveResult(search.getIntent(), 20006, result);
		assertEquals("杭州市上城区人民路88号", text(add, R.id.tv_store_location_val));
	}

	/** The owner's page opens shop management; 注销店铺 removes it; 退出 closes the app. */
	@Test
	public void manageShop() {
		MerchantStoreListActivity store = openShop(signUpAndLogIn(newPhone(), "abcdef"), "修车铺", "生活服务");
		waitForText(store, R.id.tv_name, "修车铺");
		click(store, R.id.iv_call);
		MerchantMyStoreActivity shop = follow(store, MerchantMyStoreActivity.class);
		assertEquals("修车铺", text(shop, R.id.tv_name));
		// A 生活服务 shop labels its money 服务金额：.
		assertEquals("服务金额：", text(shop, R.id.tv_money));
		assertEquals("杭州市上城区人民路12号", text(shop, R.id.tv_location_val));

		// 注销店铺 removes the shop and opens a store page that shows btn_add again.
		click(shop, R.id.btn_del);
		toast("注销成功");
		MerchantStoreListActivity empty = follow(shop, MerchantStoreListActivity.class);
		waitFor(() -> empty.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);

		// 退出 is clicked on the management screen, still open; after 确定 the store page, the
		// management screen and the new store page all finish.
		click(shop, R.id.btn_exit);
		choose("确定");
		assertTrue(store.isFinishing());
		assertTrue(shop.isFinishing());
		assertTrue(empty.isFinishing());
	}

	/** 修改 edits name, type and cover; the new shop screen shows them and the old closes. */
	@Test
	public void editShop() {
		MerchantMyStoreActivity shop = myShop();
		click(shop, R.id.tv_right);
		MerchantUpdateStoreActivity update = follow(shop, MerchantUpdateStoreActivity.class);
		assertEquals("其他", text(update, R.id.tv_store_type_val));

		// An empty name is refused. After switching to 美食外卖, the form also needs min money and
		// distance before it accepts.
		type(update, R.id.et_store_name, "");
		click(update, R.id.tv_right);
		assertEquals("请填写完整店铺信息！", ShadowToast.getTextOfLatestToast());
		type(update, R.id.et_store_name, "王记美食");
		click(update, R.id.tv_store_type_val);
		choose("美食外卖");
		click(update, R.id.tv_right);
		assertEquals("请填写完整店铺信息！", ShadowToast.getTextOfLatestToast());
		type(update, R.id.et_send_money, "15");
		type(update, R.id.et_send_distance, "2");
		takePhoto(update, R.id.iv_image);
		click(update, R.id.tv_right);
		MerchantMyStoreActivity edited = follow(update, MerchantMyStoreActivity.class);
		assertEquals("王记美食", text(edited, R.id.tv_name));
		assertEquals("起送金额：", text(edited, R.id.tv_money));
		assertEquals("15元", text(edited, R.id.tv_money_val));
		// The new cover is on its own host, shown in the new management screen's imageUrl extra.
		assertTrue(edited.getIntent().getStringExtra("imageUrl").startsWith("http://cdn.shop-host.example/"));
		// The update screen sets result code 1201, and handing that to the old management screen
		// finishes it, leaving only the new one.
		assertEquals(1201, shadowOf(update).getResultCode());
		shadowOf(shop).receiveResult(update.getIntent(), 1201, null);
		assertTrue(shop.isFinishing());

		// A new store page shows the edited name and 2km, so the edit reached the stored shop.
		MerchantStoreListActivity refreshed = start(MerchantStoreListActivity.class, null);
		waitForText(refreshed, R.id.tv_name, "王记美食");
		assertEquals("2km", text(refreshed, R.id.tv_distance_send_val));
	}

	/** 取消 leaves the edit screen without saving. */
	@Test
	public void cancelEditKeepsShop() {
		MerchantMyStoreActivity shop = myShop();
		click(shop, R.id.tv_right);
		MerchantUpdateStoreActivity update = follow(shop, MerchantUpdateStoreActivity.class);
		type(update, R.id.et_store_name, "别的名字");
		// tv_left finishes the edit screen and leaves the management screen open.
		click(update, R.id.tv_left);
		assertTrue(update.isFinishing());
		assertFalse(shop.isFinishing());
		// A new store page still shows the old name, so nothing was saved.
		MerchantStoreListActivity again = start(MerchantStoreListActivity.class, null);
		waitForText(again, R.id.tv_name, "小王杂货");
	}
}
