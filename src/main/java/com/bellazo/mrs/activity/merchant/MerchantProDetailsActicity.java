/*
 * Shows one product's details (title, price, add date, description, distance and amount limits,
 * and an image carousel), lets a merchant edit or delete it, and lets other users call the listed
 * phone number. The product data either arrives entirely in the launching intent's extras or, when
 * the extra "from" equals "home", is fetched by id with a POST request and parsed in
 * handleDataInfo. Both paths fill the same fields and views with the same shopType rules, then
 * pass the image list to init to fill the banner. Deletion goes through remove and handleData, and
 * both network calls share the progressDialog field, which is dismissed on their error or response
 * paths.
 */
package com.bellazo.mrs.activity.merchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bellazo.mrs.R;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.utils.NetworkImageHolderView;
import com.bellazo.mrs.widget.MyImageTextBtn;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantProDetailsActicity extends BaseActivity{

	@InjectView(R.id.convenientBanner)
	ConvenientBanner convenientBanner;
	@InjectView(R.id.iv_image)
	ImageView ivImage;
	@InjectView(R.id.tv_name)
	TextView tvName;
	@InjectView(R.id.tv_price)
	TextView tvPrice;
	@InjectView(R.id.tv_time)
	TextView tvTime;
	@InjectView(R.id.tv_money)
	TextView tvMoney;
	@InjectView(R.id.tv_money_val)
	TextView tvMoneyVal;
	@InjectView(R.id.tv_distance_send)
	TextView tvDistanceSend;
	@InjectView(R.id.tv_distance_send_val)
	TextView tvDistanceSendVal;
	@InjectView(R.id.tv_intro)
	TextView tvIntro;
	@InjectView(R.id.tv_intro_val)
	TextView tvIntroVal;
	@InjectView(R.id.btn_next)
	MyImageTextBtn btnNext;
	@InjectView(R.id.btn_del)
	Button btnDel;

	/**
	 * Product values taken from the extras or from the server response; the edit listener in
	 * initView copies them into the bundle for the edit screen when it is tapped.
	 */
	String createTime;
	String feature;
	String productId;
	String merchantId;
	/**
	 * Image URLs for the banner. onCreate starts this as an empty list so the fetched path can
	 * append to it, while the extras path replaces it with the bundle's list.
	 */
	ArrayList<String> imgs;
	String originalPrice;
	String salePrice;
	String title;
	String phone;
	String minDistance;
	String minMoney;
	/**
	 * Chooses the price suffix and limit labels: "11" gets a per-500g price, "10" hides or blanks
	 * the limit rows, "11" and "12" share one pair of labels, and any other value gets a second
	 * pair.
	 */
	private String shopType;
	/**
	 * True only on the extras path when isClient is false. Together with a nonzero userType, it
	 * shows the edit and delete controls.
	 */
	private boolean isMerchant=false;
	private MrsApplication mrsApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_details);
		// Injection must come before initdata, because initdata writes to the bound text views and
		// the banner straight away on the extras path.
		ButterKnife.inject(this);
		mrsApplication=MrsApplication.getInstance();
		mrsApplication.addActivity(this);
		// The stored merchant id is sent with the delete request; it falls back to an empty string
		// when nothing is saved.
		merchantId = mrsApplication.config.readConfig("merchantId","");
		imgs=new ArrayList<>();
		// initdata runs before initView because initView reads isMerchant, which initdata sets.
		initdata();
		initView();
	}

	private void initdata() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			String from = bundle.getString("from");
			// When opened from home, only the product id is known (under the key bannerId), so the
			// views are filled later in handleDataInfo; isMerchant stays false here, so the edit
			// and delete controls stay hidden.
			if(from!=null && from.equals("home")){
				productId = bundle.getString("bannerId");
				shopType = "";
				isMerchant=false;
				getProductInfo();
			}else {
				// getBoolean returns false for a missing key, so without an isClient extra the
				// screen treats the viewer as the merchant.
				boolean isClient = bundle.getBoolean("isClient");
				isMerchant=!isClient;
				createTime = bundle.getString("createTime");
				feature = bundle.getString("feature");
				productId = bundle.getString("productId");
				imgs = bundle.getStringArrayList("imgs");
				originalPrice = bundle.getString("originalPrice");
				salePrice = bundle.getString("salePrice");
				title = bundle.getString("title");
				phone = bundle.getString("phone");
				minDistance = bundle.getString("minDistance");
				minMoney = bundle.getString("minMoney");
				shopType = bundle.getString("shopType");

				tvName.setText(title);
				// With shopType "11" and salePrice "12", the price reads "12元/500g"; for other
				// types an empty salePrice leaves the price view unchanged.
				if(shopType.equals("11")) {
					tvPrice.setText(salePrice+"元/500g");
				}else if(!salePrice.equals("")){
					tvPrice.setText(salePrice+"元");
				}

				if(shopType.equals("10")) {
					tvDistanceSend.setVisibility(View.GONE);
					tvMoney.setVisibility(View.GONE);
					tvMoneyVal.setVisibility(View.GONE);
					tvDistanceSendVal.setVisibility(View.GONE);
				}else if(shopType.equals("11")||shopType.equals("12")) {
					tvDistanceSend.setVisibility(View.VISIBLE);
					tvMoney.setVisibility(View.VISIBLE);
					tvMoneyVal.setVisibility(View.VISIBLE);
					tvDistanceSendVal.setVisibility(View.VISIBLE);
					tvDistanceSend.setText("起送距离：");
					tvMoney.setText("起送金额：");
					tvMoneyVal.setText(minMoney + "元");
					tvDistanceSendVal.setText(minDistance + "km");
				}else {
					tvDistanceSend.setVisibility(View.VISIBLE);
					tvMoney.setVisibility(View.VISIBLE);
					tvMoneyVal.setVisibility(View.VISIBLE);
					tvDistanceSendVal.setVisibility(View.VISIBLE);
					tvDistanceSend.setText("服务距离：");
					tvMoney.setText("服务金额：");
					tvMoneyVal.setText(minMoney + "元");
					tvDistanceSendVal.setText(minDistance + "km");
				}
				// Takes characters 5–6 as the month and 8–9 as the day, which expects createTime
				// to begin with a yyyy-MM-dd date; a string shorter than ten characters throws
				// StringIndexOutOfBoundsException.
				tvTime.setText(createTime.substring(5, 7) + "月" + createTime.substring(8, 10) + "日添加");
				tvIntroVal.setText(feature);
				TextView tv_title= (TextView) findViewById(R.id.tv_title);
				tv_title.setText(title);
				init(imgs);
			}
		}
	}

	@OnClick({R.id.btn_next, R.id.btn_del})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_next:
				// ACTION_CALL places the call without opening the dialer and needs the CALL_PHONE
				// permission. The number comes from the extras or from the fetched data.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
				startActivity(intent);
				break;
			case R.id.btn_del:
				remove();
				break;
		}
	}
	private void initView() {
		TextView tv_right= (TextView) findViewById(R.id.tv_right);
		// Edit and delete appear only for a merchant viewer with a nonzero userType, and in that
		// case the call button is hidden; otherwise both buttons keep their layout visibility.
		if(isMerchant&&mrsApplication.userType!=0) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("修改");
			btnNext.setVisibility(View.GONE);
			btnDel.setVisibility(View.VISIBLE);
		}else {
			tv_right.setVisibility(View.GONE);
		}
		// The listener is attached even while the view is hidden. It reads the fields at tap time,
		// so it forwards whatever the extras or the fetch left in them.
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("createTime", createTime);
				bundle.putString("feature", feature);
				bundle.putString("productId", productId);
				bundle.putString("originalPrice", originalPrice);
				bundle.putString("salePrice", salePrice);
				bundle.putString("title", title);
				bundle.putString("phone", phone);
				bundle.putString("minDistance", minDistance);
				bundle.putString("minMoney", minMoney);
				bundle.putString("shopType",shopType);
				bundle.putStringArrayList("imgs",imgs);
				startActivity(new Intent(MerchantProDetailsActicity.this,RegisterMerchantAddProActivity.class).putExtras(bundle));
			}
		});
		// Looks up the banner again by the same id ButterKnife already bound; onResume and onPause
		// both call it, so it must be non-null.
		convenientBanner= (ConvenientBanner) findViewById(R.id.convenientBanner);
	}


	//当前activity处于可操作状态（显示在所有activity的最顶端，用户可以进行操作） 在onResume()执行之后用户才能看到activity变化

	@Override
	protected void onResume() {
		super.onResume();
		//开始自动翻页
		convenientBanner.startTurning(5000);
	}


	//当前activity被暂停（另一个activity加入到当前activity上方，导致当前acticity被覆盖或隐藏），才执行onPause

	@Override
	protected void onPause() {
		super.onPause();
		//停止自动翻页
		convenientBanner.stopTurning();
	}

	//开始展示图片数据
	private void init(ArrayList<String> imgs){
		// Builds one NetworkImageHolderView per page through the creator and shows the given URLs;
		// on the fetched path this runs only after imgs has been filled.
		convenientBanner.setPages(
				new CBViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView();
					}
				}, imgs)
				//设置两个点图片作为翻页指示器
				 .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**
	 * Shared by remove and getProductInfo. Each call replaces it with a new dialog that cannot be
	 * cancelled, and only the dialog it currently holds gets dismissed.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Posts merchantId and productId with the stored token as an authorization header. A transport
	 * failure lands in onError, while any response body goes to handleData, which decides success
	 * from its status field.
	 */
	public void remove(){
		progressDialog=ProgressDialog.show(this, "", "正在处理，请稍候", true, false);
		String url = "https://shop.example/app/api/v1/product/remove.do";
		OkHttpUtils
				.post()
				.addHeader("authorization","Basic token=" + mrsApplication.token)
				.url(url)
				.addParams("merchantId", merchantId)
				.addParams("productId", productId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.d("onResponse:", e.toString());
						Toast.makeText(MerchantProDetailsActicity.this, "删除失败", Toast.LENGTH_SHORT).show();
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}

					@Override
					public void onResponse(String response) {
						Log.d("onResponse:", response);
						handleData(response);
					}
				});
	}
	private void handleData(String result) {

		try {
			JSONObject jsonObject=new JSONObject(result);
			if(jsonObject!=null){
				// getString throws JSONException when status or message is missing, which leads to
				// the failure toast below.
				String status=jsonObject.getString("status");
				String message=jsonObject.getString("message");
				if(status!=null&&status.equals("0")){
					Toast.makeText(MerchantProDetailsActicity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// Status "0" means success; result code 2001 is set for the caller before the
					// screen closes.
					setResult(2001);
					finish();
				}else{
					Toast.makeText(MerchantProDetailsActicity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(MerchantProDetailsActicity.this, "删除失败", Toast.LENGTH_SHORT).show();
		} finally {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

	}
	/**
	 * Fetches the product by productId with the same header and passes the body to handleDataInfo;
	 * the dialog blocks input until one of the two callbacks dismisses it.
	 */
	public void getProductInfo(){
		progressDialog=ProgressDialog.show(this, "", "正在获取数据，请稍候", true, false);
		String url = "https://shop.example/app/api/v1/product/getProductInfo.do";
		OkHttpUtils
				.post()
				.addHeader("authorization","Basic token=" + mrsApplication.token)
				.url(url)
				.addParams("productId", productId)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.d("onResponse:", e.toString());
						Toast.makeText(MerchantProDetailsActicity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}

					@Override
					public void onResponse(String response) {
						Log.d("onResponse:", response);
						handleDataInfo(response);
					}
				});
	}

	private void handleDataInfo(String result) {
		try {
			JSONObject jsonObject=new JSONObject(result);
			if(jsonObject!=null){
				String status=jsonObject.getString("status");
				String message=jsonObject.getString("message");
				if(status!=null&&status.equals("0")){
					JSONObject data=jsonObject.getJSONObject("data");
					// Each URL is appended to imgs, which still holds the empty list from onCreate
					// on this path.
					JSONArray imageList=data.getJSONArray("imageUrl");
					for (int i = 0; i < imageList.length(); i++) {
						imgs.add((String) imageList.get(i));
					}
					createTime = data.getString("createTime");
					feature = data.getString("feature");
					productId = data.getString("productId");
					originalPrice = data.getString("originalPrice");
					salePrice = data.getString("salePrice");
					title = data.getString("title");
					phone = data.getString("phone");
					minDistance = data.getString("minDistance");
					minMoney = data.getString("minMoney");
					shopType = data.getString("shopType");

					tvName.setText(title);
					if(shopType.equals("11")) {
						tvPrice.setText(salePrice+"元/500g");
					}else if(!salePrice.equals("")){
						tvPrice.setText(salePrice+"元");
					}

					// Unlike the extras path, type "10" here blanks the limit texts instead of
					// hiding the views.
					if(shopType.equals("10")) {
						tvDistanceSend.setText("");
						tvMoney.setText("");
						tvMoneyVal.setText("");
						tvDistanceSendVal.setText("");
					}else if(shopType.equals("11")||shopType.equals("12")) {
						tvDistanceSend.setText("起送距离：");
						tvMoney.setText("起送金额：");
						tvMoneyVal.setText(minMoney + "元");
						tvDistanceSendVal.setText(minDistance + "km");
					}else {
						tvDistanceSend.setText("服务距离：");
						tvMoney.setText("服务金额：");
						tvMoneyVal.setText(minMoney + "元");
						tvDistanceSendVal.setText(minDistance + "km");
					}
					tvTime.setText(createTime.substring(5, 7) + "月" + createTime.substring(8, 10) + "日添加");
					tvIntroVal.setText(feature);
					TextView tv_title = (TextView) findViewById(R.id.tv_title);
					tv_title.setText(title);
					init(imgs);
				}else{
					Toast.makeText(MerchantProDetailsActicity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(MerchantProDetailsActicity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
		} finally {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}

	}
}
