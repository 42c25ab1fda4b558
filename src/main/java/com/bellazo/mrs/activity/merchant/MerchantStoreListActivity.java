/*
 * Shows one store's header (name, phone, image, minimum amount and distance) above a list of its
 * products, in one of two modes chosen from the starting intent. When a shopId extra is present
 * the screen acts as a client view: it posts that id once through getShopInfo, handleData fills
 * the screen, and the call icon dials the shop. Otherwise it is the owner's view: the merchantId
 * from the saved config is posted on every onResume, handleDataList fills the screen from the
 * first store returned, and the call icon opens an edit screen. Both handlers write the store into
 * shared fields that later clicks forward as extras, and both dismiss the shared progress dialog
 * when they finish.
 */
package com.bellazo.mrs.activity.merchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellazo.mrs.R;
import com.bellazo.mrs.activity.HomeActivity;
import com.bellazo.mrs.adapter.StoreListAdapter;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.utils.JSONUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantStoreListActivity extends BaseActivity {

    /**
     * Header widgets, bound by ButterKnife.inject in onCreate; the response handlers write the
     * store data into them.
     */
    @InjectView(R.id.iv_image)
    ImageView ivImage;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_distance)
    TextView tvDistance;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.tv_phone_val)
    TextView tvPhoneVal;
    @InjectView(R.id.tv_money)
    TextView tvMoney;
    @InjectView(R.id.tv_money_val)
    TextView tvMoneyVal;
    @InjectView(R.id.tv_distance_send)
    TextView tvDistanceSend;
    @InjectView(R.id.tv_distance_send_val)
    TextView tvDistanceSendVal;
    @InjectView(R.id.iv_call)
    ImageView ivCall;
    @InjectView(R.id.btn_add)
    Button btnAdd;
    @InjectView(R.id.rly_store)
    RelativeLayout rlyStore;
    private MrsApplication mrsApplication;

    private StoreListAdapter mAdapter;
    /**
     * Rows for mAdapter, one map per product. handleDataList builds each map with the keys
     * createTime, feature, productId, imageUrl (a list of strings), originalPrice, salePrice and
     * title. The item click listener reads whichever list this field holds at the moment of the
     * click.
     */
    private List<Map<String, Object>> listData;
    /**
     * Shared by both fetch methods; the callbacks dismiss the dialog from the latest fetch.
     */
    private ProgressDialog progressDialog;

    /**
     * Looked up with findViewById in initView instead of being injected.
     */
    TextView tv_title;
    TextView tv_right;

    @InjectView(R.id.recyclerview)
    XRecyclerView recyclerview;
    private int refreshTime = 0;
    private int times = 0;

    /**
     * Store fields, set from the intent in client mode and overwritten by each successful
     * response. onClick and the item click listener forward them as extras, so before a response
     * arrives they still hold their initial values.
     */
    private String shopId = "";
    private String shopName = "";
    private String shopType;
    private String province;
    private String city;
    private String district;
    private String imageUrl;
    private String merchantId;
    private String shopAddress;
    private String shopPhone = "";
    private String minDistance = "";
    private String minMoney = "";

    /**
     * True when the screen was started with a shopId extra; it chooses between client and owner
     * behaviour in onResume, onClick and the product detail extras.
     */
    private boolean isClient = false;
    /**
     * Set only in client mode. The literal map, like a missing extra, skips the toolbar setup in
     * initdata.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_store_list);
        // inject must follow setContentView because the bindings search the content just set;
        // initView must then find tv_title and tv_right before initdata writes to them.
        ButterKnife.inject(this);
        mrsApplication = MrsApplication.getInstance();
        mrsApplication.addActivity(this);
        initView();
        initdata();
    }

    private void initdata() {
        // The presence of a shopId extra alone selects client mode; the other extras are read
        // without checks.
        if (getIntent() != null && getIntent().getStringExtra("shopId") != null) {
            isClient = true;
            from = getIntent().getStringExtra("from");
            shopId = getIntent().getStringExtra("shopId");
            shopName = getIntent().getStringExtra("shopName");
            shopType = getIntent().getStringExtra("shopType");
            tv_title.setText(shopName + "的店铺");
            // Client mode fetches only here, because onResume fetches only in owner mode.
            getShopInfo();
        } else {
            isClient = false;
            tv_title.setText("我的店铺");
            // The add-products action stays hidden until handleDataList finds a store and shows
            // it.
            tv_right.setVisibility(View.GONE);
            tv_right.setText("添加商品");
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // shopType is read when the click happens, so it carries the value from the
                    // latest handleDataList and not the one at setup time.
                    bundle.putString("shopType", shopType);
                    bundle.putString("from", "add");
                    startActivity(new Intent(MerchantStoreListActivity.this, RegisterMerchantAddProActivity.class).putExtras(bundle));
                }
            });

            // In owner mode the call icon gets a different image, and onClick opens the store
            // editor instead of dialing.
            ivCall.setImageResource(R.drawable.more);
            // Read here, before onResume runs, because onResume uses it to fetch the owner's
            // store; an empty value means no fetch is made.
            merchantId = mrsApplication.config.readConfig("merchantId", "");
        }


        // Owner mode always passes this check because from keeps its initial value there. A client
        // screen opened with from equal to map, or with no from extra, gets no toolbar handling.
        if (from != null && !from.equals("map")) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                toolbar.setTitle("");
                // Back navigation starts the home screen and finishes this one, instead of
                // returning to the previous screen.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MerchantStoreListActivity.this, HomeActivity.class));
                        finish();
                    }
                });
            }
        }


    }


    @Override
    protected void onResume() {

        super.onResume();
        // Runs after onCreate and again each time the screen comes back to the front, so in owner
        // mode the store and product list reload after the add-product or edit screens close.
        if (isClient == false && merchantId != null && !merchantId.equals("")) {
            getShopInfoByMerchantId();
        }

    }

    /**
     * Also reached through the listeners set in the view injector; the view id picks the action.
     */
    @OnClick({R.id.iv_call, R.id.btn_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                startActivity(new Intent(this, RegisterMerchantAddActivity.class));
                break;
            case R.id.iv_call:


                if (isClient) {
                    // ACTION_CALL dials at once, without a confirmation step, and needs the
                    // CALL_PHONE permission; shopPhone comes from the latest client response.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopPhone));
                    startActivity(intent);
                } else {
                    // Forwards the store fields from the last handleDataList so the editor can
                    // show them; any field not loaded yet is passed as it stands.
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", shopId);
                    bundle.putString("shopName", shopName);
                    bundle.putString("shopPhone", shopPhone);
                    bundle.putString("minDistance", minDistance);
                    bundle.putString("minMoney", minMoney);
                    bundle.putString("province", province);
                    bundle.putString("city", city);
                    bundle.putString("district", district);
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("shopType", shopType);
                    bundle.putString("shopAddress", shopAddress);
                    Intent intent = new Intent(this, MerchantMyStoreActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
        }
    }

    private void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        // Looks up the same view ButterKnife already injected, then sets it up as a vertical list
        // with pull-to-refresh and load-more turned off.
        recyclerview = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(false);
        listData = new ArrayList<Map<String, Object>>();
        // The adapter starts with this empty list; later data reaches it through refresh, which
        // also receives shopType.
        mAdapter = new StoreListAdapter(listData);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new StoreListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes listData directly. The keys read here match the ones
                // handleDataList writes, and imageUrl must hold a list of strings for the cast to
                // work.
                String createTime = (String) listData.get(position).get("createTime");
                String feature = (String) listData.get(position).get("feature");
                String productId = (String) listData.get(position).get("productId");
                ArrayList<String> imgs = (ArrayList<String>) listData.get(position).get("imageUrl");
                String originalPrice = (String) listData.get(position).get("originalPrice");
                String salePrice = (String) listData.get(position).get("salePrice");
                String title = (String) listData.get(position).get("title");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isClient", isClient);
                bundle.putString("createTime", createTime);
                bundle.putString("feature", feature);
                bundle.putString("productId", productId);
                bundle.putString("originalPrice", originalPrice);
                bundle.putString("salePrice", salePrice);
                bundle.putString("title", title);
                bundle.putString("phone", shopPhone);
                bundle.putString("minDistance", minDistance);
                bundle.putString("minMoney", minMoney);
                bundle.putString("shopName", shopName);
                bundle.putString("shopType", shopType);
                bundle.putStringArrayList("imgs", imgs);
                // The detail screen gets the product fields together with the store's phone,
                // minimums, name and type and the isClient flag.
                startActivityForResult(new Intent(MerchantStoreListActivity.this, MerchantProDetailsActicity.class).putExtras(bundle), 2000);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getShopInfo() {
        // The dialog is indeterminate and cannot be cancelled, so the user waits until a callback
        // or handler dismisses it.
        progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍候", true, false);
        String url = "https://www.store-service.example/api/v1/shop/getShopInfo.do";
        OkHttpUtils
                .post()
                .addHeader("authorization", "Basic token=" + mrsApplication.token)
                .url(url)
                .addParams("shopId", shopId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure only the dialog is dismissed, and the screen keeps whatever
                        // it showed before.
                        Log.d("onResponse:", e.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("onResponse:", response);
                        // handleData parses the reply and dismisses the dialog in its finally
                        // block.
                        handleData(response);
                    }
                });
    }

    /**
     * Owner-mode counterpart of getShopInfo: it uses the same header and dialog but posts
     * merchantId and hands the reply to handleDataList, which expects an array of stores.
     */
    public void getShopInfoByMerchantId() {
        progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍候", true, false);
        String url = "https://www.store-service.example/api/v1/shop/getShopInfoByMerchantId.do";
        OkHttpUtils
                .post()
                .addHeader("authorization", "Basic token=" + mrsApplication.token)
                .url(url)
                .addParams("merchantId", merchantId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("onResponse:", e.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("onResponse:", response);
                        handleDataList(response);
                    }
                });
    }

    /**
     * Expects an object with status, message and a data object. getString throws on a missing key,
     * which lands in the catch; any fields set before the throw keep their new values, and finally
     * still dismisses the dialog.
     */
    private void handleData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // Status 0 shows the store, status 1034 hides it and shows the add button, and any
                // other status shows the message as a toast.
                if (status != null && status.equals("0")) {
                    btnAdd.setVisibility(View.GONE);
                    rlyStore.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.VISIBLE);

                    JSONObject store = jsonObject.getJSONObject("data");

                    // province is the only optional key; every other key is read with getString
                    // and must be present.
                    if (store.has("province")) {
                        province = store.getString("province");
                    } else {
                        province = "";
                    }

                    city = store.getString("city");
                    district = store.getString("district");
                    shopId = store.getString("shopId");
                    imageUrl = store.getString("imageUrl");
                    merchantId = store.getString("merchantId");
                    shopType = store.getString("shopType");
                    minDistance = store.getString("minDistance");
                    minMoney = store.getString("minMoney");
                    shopAddress = store.getString("shopAddress");
                    shopName = store.getString("shopName");
                    shopPhone = store.getString("shopPhone");
                    tvName.setText(shopName);
                    tvPhoneVal.setText(shopPhone);
                    // shopType picks the labels: 10 blanks both rows, 11 and 12 use one label
                    // pair, and any other value uses a second pair. For example, minMoney 20 and
                    // minDistance 3 display as 20元 and 3km.
                    if (shopType.equals("10")) {
                        tvDistanceSend.setText("");
                        tvMoney.setText("");
                        tvMoneyVal.setText("");
                        tvDistanceSendVal.setText("");
                    } else if (shopType.equals("11") || shopType.equals("12")) {
                        tvDistanceSend.setText("起送距离：");
                        tvMoney.setText("起送金额：");
                        tvMoneyVal.setText(minMoney + "元");
                        tvDistanceSendVal.setText(minDistance + "km");
                    } else {
                        tvDistanceSend.setText("服务距离：");
                        tvMoney.setText("服务金额：");
                        tvMoneyVal.setText(minMoney + "元");
                        tvDistanceSendVal.setText(minDistance + "km");
                    }
                    ImageLoader.getInstance().displayImage(imageUrl, ivImage);

                    // The data object is parsed a second time with Gson to pull out its products
                    // as a list of maps.
                    Map<String, Object> map = JSONUtils.fromJson(jsonObject.getString("data"), new TypeToken<Map<String, Object>>() {
                    });

                    // The old list is cleared, and the field then points at the parsed products
                    // list. refresh hands that list to the adapter, and the item click listener
                    // reads from it after this.
                    if (listData.size() > 0) {
                        listData.clear();
                    }

                    listData = (List<Map<String, Object>>) map.get("products");

                    mAdapter.refresh(listData, shopType);

                } else if (status != null && status.equals("1034")) {
                    btnAdd.setVisibility(View.VISIBLE);
                    rlyStore.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Owner-mode parser: data is an array of stores, and only the first one fills the header and
     * the list. An empty array throws JSONException at the first getJSONObject, which the catch
     * below handles.
     */
    private void handleDataList(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status != null && status.equals("0")) {

                    // The list is cleared in place because this method refills the same list
                    // object and passes it to refresh again.
                    if (listData.size() > 0) {
                        listData.clear();
                    }

                    // The add-products action becomes visible once a store exists; status 1034
                    // hides it again.
                    tv_right.setVisibility(View.VISIBLE);

                    btnAdd.setVisibility(View.GONE);
                    rlyStore.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // Only the first store of the merchant is shown
                    for (int i = 0; i < 1; i++) {
                        JSONObject store = jsonArray.getJSONObject(i);

                        if (store.has("province")) {
                            province = store.getString("province");
                        } else {
                            province = "";
                        }

                        city = store.getString("city");
                        district = store.getString("district");
                        shopId = store.getString("shopId");
                        imageUrl = store.getString("imageUrl");
                        merchantId = store.getString("merchantId");
                        shopType = store.getString("shopType");
                        minDistance = store.getString("minDistance");
                        minMoney = store.getString("minMoney");
                        shopAddress = store.getString("shopAddress");
                        shopName = store.getString("shopName");
                        shopPhone = store.getString("shopPhone");
                        if (shopType.equals("10")) {
                            tvDistanceSend.setText("");
                            tvMoney.setText("");
                            tvMoneyVal.setText("");
                            tvDistanceSendVal.setText("");
                        } else if (shopType.equals("11") || shopType.equals("12")) {
                            tvDistanceSend.setText("起送距离：");
                            tvMoney.setText("起送金额：");
                            tvMoneyVal.setText(minMoney + "元");
                            tvDistanceSendVal.setText(minDistance + "km");
                        } else {
                            tvDistanceSend.setText("服务距离：");
                            tvMoney.setText("服务金额：");
                            tvMoneyVal.setText(minMoney + "元");
                            tvDistanceSendVal.setText(minDistance + "km");
                        }
                        tvName.setText(shopName);
                        tvPhoneVal.setText(shopPhone);
                        ImageLoader.getInstance().displayImage(imageUrl, ivImage);

                        JSONArray products = store.getJSONArray("products");

                        // Each product becomes a map with the keys the item click listener reads.
                        // imageUrl is copied into an ArrayList of strings so it can go into the
                        // detail bundle.
                        for (int j = 0; j < products.length(); j++) {
                            JSONObject product = products.getJSONObject(j);
                            Map<String, Object> map = new HashMap<>();
                            map.put("createTime", product.get("createTime"));
                            map.put("feature", product.get("feature"));
                            map.put("productId", product.get("productId"));
                            JSONArray imgs = product.getJSONArray("imageUrl");

                            ArrayList<String> images = new ArrayList<>();
                            for (int z = 0; z < imgs.length(); z++) {
                                images.add((String) imgs.get(z));
                            }

                            map.put("imageUrl", images);

                            map.put("originalPrice", product.get("originalPrice"));
                            map.put("salePrice", product.get("salePrice"));
                            map.put("title", product.get("title"));
                            listData.add(map);
                        }
                        // Called once the whole products array has been added, inside the single
                        // pass of the outer loop.
                        mAdapter.refresh(listData, shopType);
                    }
                } else if (status != null && status.equals("1034")) {
                    tv_right.setVisibility(View.GONE);

                    btnAdd.setVisibility(View.VISIBLE);
                    rlyStore.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after success, after a handled status or after an exception, so the dialog
            // shown by getShopInfoByMerchantId is closed here whenever it is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
