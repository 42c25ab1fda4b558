/*
 * Shows a merchant's shop details, taken from the launching intent's extras, and offers three
 * actions: open an edit screen, exit the app, or deregister the shop through an HTTP POST.
 * onCreate binds the views, reads the merchant id and sets up the title bar. onResume then copies
 * the extras into the shop fields and fills the views. The edit launcher and the remove request
 * both read those shop fields, so they see extras only after onResume has run. remove shows a
 * non-cancelable progress dialog, and onError or handleData dismisses it.
 */
package com.bellazo.mrs.activity.merchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bellazo.mrs.R;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户店铺管理
 */
public class MerchantMyStoreActivity extends BaseActivity {

	/**
	 * Assigned by ButterKnife.inject in onCreate, so these fields are null until that call.
	 */
	@InjectView(R.id.iv_image)ImageView ivImage;
	@InjectView(R.id.tv_name)TextView tvName;
	@InjectView(R.id.tv_phone)TextView tvPhone;
	@InjectView(R.id.tv_phone_val)TextView tvPhoneVal;

	@InjectView(R.id.rly_store)RelativeLayout rlyStore;
	@InjectView(R.id.tv_money)TextView tvMoney;
	@InjectView(R.id.tv_money_val)TextView tvMoneyVal;
	
	@InjectView(R.id.tv_distance)TextView tvDistance;
	@InjectView(R.id.tv_distance_val)TextView tvDistanceVal;
	@InjectView(R.id.tv_location)TextView tvLocation;
	@InjectView(R.id.tv_location_val)TextView tvLocationVal;
	
	@InjectView(R.id.btn_exit)TextView btnExit;
	@InjectView(R.id.btn_del)TextView btnDel;
	
	private MrsApplication mrsApplication;
	private String merchantId;

	
	@InjectView(R.id.rly_money)RelativeLayout rlyMoney;
	@InjectView(R.id.iv_line1)ImageView ivLine1;
	@InjectView(R.id.rly_distance)RelativeLayout rlyDistance;
	@InjectView(R.id.iv_line2)ImageView ivLine2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__merchant_center);
		ButterKnife.inject(this);
		mrsApplication = MrsApplication.getInstance();
		mrsApplication.addActivity(this);
		// Falls back to an empty string when no merchant id is stored, and that value is what
		// remove sends.
		merchantId = mrsApplication.config.readConfig("merchantId", "");
		
		// Initializes the shared image loader only if it is not yet ready, because initdata calls
		// displayImage on it.
		if (ImageLoader.getInstance() == null
				|| !ImageLoader.getInstance().isInited())
			mrsApplication.initImageLoader();
		
		initView();
	}
	/**
	 * The first five fields start as empty strings. Once initdata runs with extras, each one holds
	 * whatever Bundle.getString returns, which is null for a missing key.
	 */
	private String shopId="";
	private String shopName="";
	private String shopPhone="";
	private String minDistance="";
	private String minMoney="";
	private String province;
	private String city;
	private String district;
	private String imageUrl;
	private String shopType;
	private String shopAddress;
	
	/**
	 * Does nothing when the intent has no extras, so the fields keep their earlier values and the
	 * views stay as they were.
	 */
	private void initdata() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shopId = bundle.getString("shopId");
			shopName = bundle.getString("shopName");
			shopPhone = bundle.getString("shopPhone");
			minDistance = bundle.getString("minDistance");
			minMoney = bundle.getString("minMoney");
			province = bundle.getString("province");
			city = bundle.getString("city");
			district = bundle.getString("district");
			imageUrl = bundle.getString("imageUrl");
			shopType =  bundle.getString("shopType");
			shopAddress =  bundle.getString("shopAddress");
			tvName.setText(shopName);
			tvPhoneVal.setText(shopPhone);
			// Type "10" clears and hides the distance and money rows and both separator lines.
			// Types "11" and "12" label the rows as delivery minimums (起送), and any other type
			// labels them as service values (服务).
			if(shopType.equals("10")){	//类型10不显示距离和金额
				tvDistance.setText("");
				tvMoney.setText("");
				tvMoneyVal.setText("");
				tvDistanceVal.setText("");
				rlyDistance.setVisibility(View.GONE);
				ivLine1.setVisibility(View.GONE);
				ivLine2.setVisibility(View.GONE);
				rlyMoney.setVisibility(View.GONE);
			}else if(shopType.equals("11") || shopType.equals("12")){
				tvDistance.setText("起送距离：");
				tvMoney.setText("起送金额：");
				tvMoneyVal.setText(minMoney + "元");
				tvDistanceVal.setText(minDistance+"km");
			}else{
				tvDistance.setText("服务距离：");
				tvMoney.setText("服务金额：");
				tvMoneyVal.setText(minMoney + "元");
				tvDistanceVal.setText(minDistance+"km");
			}
			// These lines set the value texts again after the branch, whatever the type. For
			// minMoney "20" and minDistance "3" the views read "20元" and "3km". For type "10" the
			// rows stay hidden, so the text is not visible.
			tvMoneyVal.setText(minMoney + "元");
			tvDistanceVal.setText(minDistance+"km");
			tvLocationVal.setText(shopAddress);
			ImageLoader.getInstance().displayImage(imageUrl,ivImage);
		}
	}

	/**
	 * Calls initdata on every resume, so returning from the edit screen fills the views again from
	 * the same launching extras.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initdata();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("我的店铺");
		// The right-hand title button (修改) opens MerchantUpdateStoreActivity with all eleven shop
		// fields, using request code 1200.
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("修改");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("shopId",shopId);
				bundle.putString("shopName",shopName);
				bundle.putString("shopPhone",shopPhone);
				bundle.putString("minDistance",minDistance);
				bundle.putString("minMoney",minMoney);
				bundle.putString("province",province);
				bundle.putString("city",city);
				bundle.putString("district",district);
				bundle.putString("imageUrl",imageUrl);
				bundle.putString("shopType",shopType);
				bundle.putString("shopAddress",shopAddress);
				Intent intent = new Intent(MerchantMyStoreActivity.this,
						MerchantUpdateStoreActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1200);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only when the edit screen, started with 1200, returns result 1201.
		// Any other result leaves it open, and onResume repaints it.
		if(requestCode == 1200 && resultCode == 1201){
			finish();
		}
	}
	/**
	 * Reached from the click listeners that the view injector sets on both buttons.
	 */
	@OnClick({ R.id.btn_exit, R.id.btn_del })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_exit://退出
			// Asks for confirmation first. Only the OK button calls mrsApplication.exit, and both
			// buttons dismiss the dialog.
			final MyDialog dialog = new MyDialog(this);
			dialog.setTitle("确定要退出吗？")
					.setOKbtn("确定", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							mrsApplication.exit();
						}
					}).setCancelbtn("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.btn_del://注销店铺
			remove();
			break;
		}
	}
	private ProgressDialog progressDialog;
	/**
	 * The progress dialog is indeterminate and cannot be cancelled, so it stays up until a
	 * callback dismisses it. The request posts merchantId and shopId with an authorization header
	 * built from the application's token.
	 */
	public void remove() {
		progressDialog = ProgressDialog.show(this, "", "正在处理，请稍候", true, false);
		String url = "https://www.store-service.example/api/v1/shop/remove.do";
		OkHttpUtils
				.post()
				.addHeader("authorization",
						"Basic token=" + mrsApplication.token)
				.url(url)
				.addParams("merchantId", merchantId)
				.addParams("shopId", shopId)
				.build()
				.execute(
						new StringCallback() {

							@Override
							public void onError(Call call, Exception e) {
								Log.d("onResponse:", e.toString());
								Toast.makeText(MerchantMyStoreActivity.this, "注销失败", Toast.LENGTH_SHORT).show();
								if (progressDialog != null
										&& progressDialog.isShowing()) {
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

	/**
	 * getString throws JSONException when status or message is missing. That exception is caught
	 * and printed, and no toast appears.
	 */
	private void handleData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				String status = jsonObject.getString("status");
				String message = jsonObject.getString("message");
				// Status "0" counts as success, opens the store list and closes this screen of the
				// removed shop; any other status shows the server's message.
				if (status != null && status.equals("0")) {
					Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, MerchantStoreListActivity.class));
					finish();
				}else{
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success, on a non-zero status and on a parse failure, so the progress dialog
			// is dismissed however the response turns out.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

}
