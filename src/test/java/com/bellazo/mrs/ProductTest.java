/*
 * Tests the merchant's product screens. Each test signs up a new merchant and opens a shop named
 * 鲜果铺 of a chosen type, then adds, lists, edits or deletes products through the add form, the
 * store page and the details screen. productForm fills the form, addProduct submits it and follows
 * to the new store page, and row and details wait for a bound row before clicking it. The shop
 * type decides how prices and delivery labels read, so tests pick 果蔬生鲜, 美食外卖 or 其他 as each case
 * needs.
 */
package com.bellazo.mrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bellazo.mrs.activity.merchant.MerchantProDetailsActicity;
import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantAddProActivity;
import com.bellazo.mrs.common.Constant;
import com.bellazo.mrs.common.MrsApplication;

import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends StubTest {

	private MerchantStoreListActivity shop(String type) {
		// Every call signs up a new phone, so each test starts from a shop with no products.
		MerchantStoreListActivity store = openShop(signUpAndLogIn(newPhone(), "abcdef"), "鲜果铺", type);
		waitFor(() -> "鲜果铺".equals(text(store, R.id.tv_name)));
		return store;
	}

	/** Opens 添加商品 and fills its form with the given number of photos. */
	private static RegisterMerchantAddProActivity productForm(MerchantStoreListActivity store, String title, int photos) {
		click(store, R.id.tv_right);
		RegisterMerchantAddProActivity add = follow(store, RegisterMerchantAddProActivity.class);
		type(add, R.id.et_pro_name, title);
		type(add, R.id.et_price, "12.5");
		type(add, R.id.et_intro, "新鲜");
		// Each takePhoto adds one image, and the count later shows up in the imgs extra of the
		// product details.
		for (int i = 0; i < photos; i++) {
			takePhoto(add, R.id.iv_image);
		}
		return add;
	}

	/** Adds a product through 添加商品 with the given number of photos; returns the new store page. */
	private static MerchantStoreListActivity addProduct(MerchantStoreListActivity store, String title, int photos) {
		RegisterMerchantAddProActivity add = productForm(store, title, photos);
		click(add, R.id.btn_next);
		// The submit leads to a new store page, and callers go on with the returned page; the
		// limit test reassigns store to it on every add.
		return follow(add, MerchantStoreListActivity.class);
	}

	private static View row(MerchantStoreListActivity store, int position) {
		RecyclerView list = store.findViewById(R.id.recyclerview);
		// Waits for both the adapter data and the laid-out children, because the list loads after
		// the page opens. Taking child position as adapter position holds only while the list is
		// unscrolled.
		waitFor(() -> list.getAdapter().getItemCount() > position && list.getChildCount() > position);
		return list.getChildAt(position);
	}

	private static MerchantProDetailsActicity details(MerchantStoreListActivity store, int position) {
		row(store, position).performClick();
		return follow(store, MerchantProDetailsActicity.class);
	}

	/** Two photos are uploaded and the store page lists the product per 500g with its date. */
	@Test
	public void addProductWithPhotos() {
		MerchantStoreListActivity store = addProduct(shop("果蔬生鲜"), "苹果", 2);
		View row = row(store, 0);
		assertEquals("苹果", rowText(row, R.id.tv_name));
		assertEquals("12.5元/500g", rowText(row, R.id.tv_price));
		// Builds the expected label with the same dateFormatter3, so it reads as today's month and
		// day plus 添加.
		String today = Constant.dateFormatter3.format(new Date()) + "添加";
		assertEquals(today, rowText(row, R.id.tv_time));
		MerchantProDetailsActicity details = details(store, 0);
		// The details screen gets its image URLs in the imgs extra: two photos taken give two
		// URLs, and the first is on the image host.
		assertEquals(2, details.getIntent().getStringArrayListExtra("imgs").size());
		assertTrue(details.getIntent().getStringArrayListExtra("imgs").get(0).startsWith("http://images.example/"));
	}

	/** An empty name or price is refused; a sixth product gives the limit dialog. */
	@Test
	public void addProductRefusesEmptyFieldsAndASixth() {
		// Uses a 其他 shop, where a name with no price is refused with a toast.
		MerchantStoreListActivity store = shop("其他");
		click(store, R.id.tv_right);
		RegisterMerchantAddProActivity empty = follow(store, RegisterMerchantAddProActivity.class);
		type(empty, R.id.et_pro_name, "修鞋");
		click(empty, R.id.btn_next);
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
		// Five products are accepted, and store is replaced each time by the page the add returns.
		for (int i = 1; i <= 5; i++) {
			store = addProduct(store, "服务" + i, 0);
		}
		click(store, R.id.tv_right);
		RegisterMerchantAddProActivity sixth = follow(store, RegisterMerchantAddProActivity.class);
		type(sixth, R.id.et_pro_name, "服务6");
		type(sixth, R.id.et_price, "30");
		click(sixth, R.id.btn_next);
		// The wait holds until the latest dialog is showing and has a title view. Without the
		// title check, the submit's progress dialog could be the latest one that the assertion
		// reads.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
		assertEquals("已经添加五种商品，不可继续添加。",
				rowText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
		choose("确定");
		// After 确定 the form has started nothing, so no sixth product was added.
		assertTrue(shadowOf(sixth).getNextStartedActivity() == null);
	}

	/** 修改 on a product's details opens the form prefilled; the store page shows the change. */
	@Test
	public void editProduct() {
		MerchantStoreListActivity store = addProduct(shop("美食外卖"), "牛肉面", 1);
		MerchantProDetailsActicity details = details(store, 0);
		// tv_right on the merchant's details opens the form titled 修改商品, filled with the product's
		// old values.
		click(details, R.id.tv_right);
		RegisterMerchantAddProActivity edit = follow(details, RegisterMerchantAddProActivity.class);
		assertEquals("修改商品", text(edit, R.id.tv_title));
		assertEquals("牛肉面", text(edit, R.id.et_pro_name));
		type(edit, R.id.et_price, "18");
		type(edit, R.id.et_intro, "加量");
		click(edit, R.id.btn_next);
		MerchantStoreListActivity refreshed = follow(edit, MerchantStoreListActivity.class);
		// In a 美食外卖 shop the price is bare, 18元, without /500g.
		assertEquals("18元", rowText(row(refreshed, 0), R.id.tv_price));
		MerchantProDetailsActicity again = details(refreshed, 0);
		assertEquals("加量", text(again, R.id.tv_intro_val));
		// The edit took no new photo, yet the product keeps the one image it was added with.
		assertEquals(1, again.getIntent().getStringArrayListExtra("imgs").size());
	}

	/** Submits once with an expired log-in, which the server refuses, then again with the real one. */
	private static void submitAgainAfterRefusal(RegisterMerchantAddProActivity form) {
		MrsApplication app = MrsApplication.getInstance();
		// Keeps the real token and swaps in one the server refuses. The progress dialog closing
		// marks that the refused submit has been handled.
		String token = app.token;
		app.token = "expired";
		click(form, R.id.btn_next);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// The real token goes back before the second click, so the retry is sent from the same
		// form state and accepted.
		app.token = token;
		click(form, R.id.btn_next);
	}

	/** A photo submitted again after a refused try is sent, and once. */
	@Test
	public void retryAfterRefusalSendsTheNewPhoto() {
		RegisterMerchantAddProActivity add = productForm(shop("其他"), "修鞋", 1);
		submitAgainAfterRefusal(add);
		MerchantProDetailsActicity details = details(follow(add, MerchantStoreListActivity.class), 0);
		// One image after the retry: the photo survives the refused try and is not sent twice.
		assertEquals(1, details.getIntent().getStringArrayListExtra("imgs").size());

		click(details, R.id.tv_right);
		RegisterMerchantAddProActivity edit = follow(details, RegisterMerchantAddProActivity.class);
		// The edit adds a photo before the refused try, and after the retry the product still has
		// exactly one image.
		takePhoto(edit, R.id.iv_image);
		submitAgainAfterRefusal(edit);
		MerchantProDetailsActicity again = details(follow(edit, MerchantStoreListActivity.class), 0);
		assertEquals(1, again.getIntent().getStringArrayListExtra("imgs").size());
	}

	/** The merchant's details show the images and delivery labels; 删除 removes the product. */
	@Test
	public void productDetailsAndDelete() {
		MerchantStoreListActivity store = addProduct(shop("果蔬生鲜"), "香蕉", 2);
		MerchantProDetailsActicity details = details(store, 0);
		// The merchant's view of a 果蔬生鲜 product shows the per-500g price and the min money labels,
		// with 删除 shown and btn_next hidden, the opposite of the customer's view.
		assertEquals("12.5元/500g", text(details, R.id.tv_price));
		assertEquals("起送金额：", text(details, R.id.tv_money));
		assertEquals("20元", text(details, R.id.tv_money_val));
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_del).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.btn_next).getVisibility());
		ViewGroup banner = details.findViewById(R.id.convenientBanner);
		// The banner's page container holds one page per uploaded photo, here 2.
		assertEquals(2, ((ViewGroup) banner.getChildAt(0)).getChildCount());
		click(details, R.id.btn_del);
		toast("删除成功");
		// Deleting sets result code 2001 and finishes the details screen. A new store page then
		// loads an empty product list.
		assertEquals(2001, shadowOf(details).getResultCode());
		assertTrue(details.isFinishing());
		MerchantStoreListActivity again = start(MerchantStoreListActivity.class, null);
		waitFor(() -> "鲜果铺".equals(text(again, R.id.tv_name)));
		RecyclerView list = again.findViewById(R.id.recyclerview);
		assertEquals(0, list.getAdapter().getItemCount());
	}
}
