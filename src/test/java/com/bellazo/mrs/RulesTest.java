/*
 * Checks, under Robolectric but without StubTest or any activity, GetShopType's two-way mapping
 * between codes 10 to 14 and type names. It also covers how MyAdapter and StoreListAdapter label a
 * row for each shop type, and which text ToastUtil.showerror shows for an error code. Adapters are
 * bound directly to hand-built maps with a FrameLayout parent.
 */
package com.bellazo.mrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.bellazo.mrs.activity.merchant.map.ToastUtil;
import com.bellazo.mrs.adapter.MyAdapter;
import com.bellazo.mrs.adapter.StoreListAdapter;
import com.bellazo.mrs.common.GetShopType;
import com.bellazo.mrs.common.MrsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens rest on: shop type codes, row labels by type, map error messages. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void shopTypeCodesAndNamesMapBothWays() {
		// Codes and names pair up by index. An unknown code or name maps to the empty string in
		// both directions.
		String[] codes = {"10", "11", "12", "13", "14"};
		String[] names = {"其他", "果蔬生鲜", "美食外卖", "生活服务", "快递物流"};
		for (int i = 0; i < codes.length; i++) {
			assertEquals(names[i], GetShopType.getShopType(codes[i]));
			assertEquals(codes[i], GetShopType.setShopType(names[i]));
		}
		assertEquals("", GetShopType.getShopType("15"));
		assertEquals("", GetShopType.setShopType("超市"));
	}

	/**
	 * Sets every other key MyAdapter reads to an empty string, so binding meets no missing key.
	 * Coordinates, money and count are strings, as the adapter gets them.
	 */
	private static Map<String, Object> shop(String type) {
		Map<String, Object> shop = new HashMap<>();
		for (String key : new String[]{"city", "district", "shopId", "imageUrl", "minDistance", "shopAddress", "shopName"}) {
			shop.put(key, "");
		}
		shop.put("latitude", "30.27");
		shop.put("longitude", "120.15");
		shop.put("minMoney", "15");
		shop.put("productNum", "3");
		shop.put("shopType", type);
		return shop;
	}

	/** 美食外卖 shows min money but no count; 生活服务 neither, and no distance without coordinates. */
	@Test
	public void homeRowLabelsFollowShopType() {
		// The device sits exactly at the shops' 30.27, 120.15, so a shop with coordinates reads
		// 距离0m.
		MrsApplication.getInstance().latitude = 30.27;
		MrsApplication.getInstance().longitude = 120.15;
		List<Map<String, Object>> shops = Arrays.asList(shop("11"), shop("12"), shop("13"));
		// Only the 生活服务 shop, code 13, loses its latitude.
		shops.get(2).put("latitude", "");
		MyAdapter adapter = new MyAdapter(shops);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		MyAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
		// One holder is bound three times in turn, 12 then 11 then 13, so the later checks also
		// show that a bind clears what the previous shop set.
		adapter.onBindViewHolder(row, 1);
		assertEquals("", row.tv_count.getText().toString());
		assertEquals("15元起送", row.tv_money.getText().toString());
		assertEquals("距离0m", row.tv_distance.getText().toString());
		adapter.onBindViewHolder(row, 0);
		// 3种水果 comes from productNum 3, shown only for the 果蔬生鲜 code 11.
		assertEquals("3种水果", row.tv_count.getText().toString());
		adapter.onBindViewHolder(row, 2);
		// Rebinding the holder that just showed 3种水果 to the 生活服务 shop clears the count and money,
		// and the distance too, since its latitude is empty.
		assertEquals("", row.tv_count.getText().toString());
		assertEquals("", row.tv_money.getText().toString());
		assertEquals("", row.tv_distance.getText().toString());
	}

	/** A product of a shop not of 果蔬生鲜 shows its bare price, and none (nor an image) when it has none. */
	@Test
	public void storeRowPriceFollowsShopType() {
		Map<String, Object> product = new HashMap<>();
		product.put("title", "面");
		product.put("salePrice", "");
		product.put("createTime", "2026-03-08 10:00:00");
		product.put("imageUrl", new ArrayList<String>());
		List<Map<String, Object>> products = Arrays.asList(product);
		StoreListAdapter adapter = new StoreListAdapter(products);
		// refresh sets shop type 12, 美食外卖, which gives the bare 元 price instead of per 500g.
		adapter.refresh(products, "12");
		StoreListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
		adapter.onBindViewHolder(row, 0);
		// An empty salePrice gives an empty label, not 元 alone.
		assertEquals("", row.tv_price.getText().toString());
		assertEquals("03月08日添加", row.tv_time.getText().toString());
		product.put("salePrice", "9");
		adapter.onBindViewHolder(row, 0);
		assertEquals("9元", row.tv_price.getText().toString());
		product.put("salePrice", "");
		row.iv_image.setImageDrawable(new ColorDrawable(Color.RED)); // the row's former product's image
		adapter.onBindViewHolder(row, 0);
		assertEquals("", row.tv_price.getText().toString());
		// An empty imageUrl list must clear the drawable left on the reused holder.
		assertNull(row.iv_image.getDrawable());
	}

	/** A thrown code shows its message, a direct code its own text, an unknown code nothing. */
	@Test
	public void mapErrorCodesShowTheirMessages() {
		// Code 27's message names an exception type, and code 11 shows plain text. Both are read
		// back through ShadowToast.
		ToastUtil.showerror(RuntimeEnvironment.getApplication(), 27);
		assertEquals("未知主机 - UnKnowHostException", ShadowToast.getTextOfLatestToast());
		ToastUtil.showerror(RuntimeEnvironment.getApplication(), 11);
		assertEquals("两次单次上传的间隔低于 5 秒", ShadowToast.getTextOfLatestToast());
		// The reset comes first, so a null latest toast proves that 9999 showed nothing, rather
		// than the last check reading the earlier toast.
		ShadowToast.reset();
		ToastUtil.showerror(RuntimeEnvironment.getApplication(), 9999);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
