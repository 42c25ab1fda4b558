/*
 * Shows the home screen, with nearby shops in a vertical list and a rotating product banner, both
 * filled from the server. onCreate reads the device's last known position into MrsApplication,
 * builds the views, then fires two independent POST requests. Their callbacks parse the JSON and
 * refresh the list and the banner. Taps open a shop's store list or a banner's product, each
 * tagged with from=home. The title-bar text leads to log-in, the merchant store list or the
 * customer centre, depending on the session held in MrsApplication.
 */
package com.bellazo.mrs.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellazo.mrs.R;
import com.bellazo.mrs.activity.client.ClientCenterActivity;
import com.bellazo.mrs.activity.merchant.MerchantProDetailsActicity;
import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.adapter.MyAdapter;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.Constant;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.utils.JSONUtils;
import com.bellazo.mrs.utils.NetworkImageHolderView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：附近的店铺和商品轮播
 */
public class HomeActivity extends BaseActivity {
    @InjectView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @InjectView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @InjectView(R.id.tv_right)
    TextView tvRight;

    /**
     * The shared application object; its token, userType and coordinates are read here and written
     * by other screens.
     */
    private MrsApplication mrsApplication;
    private MyAdapter mAdapter;
    /**
     * Shop rows as parsed from the server. Each load replaces the list rather than clearing it,
     * and the list's click handler reads this field by position, so a tap always uses the latest
     * rows.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * Banner ids in the same order as the images given to the banner, so page position n maps to
     * bannerIds.get(n).
     */
    private List<String> bannerIds = new ArrayList<String>();
    /**
     * Created in getShopList and dismissed on either callback path.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.inject(this);
        mrsApplication = MrsApplication.getInstance();
        mrsApplication.addActivity(this);
        // Runs before getShopList so that the request carries the freshly read coordinates.
        initLocation();
        // The adapter and listeners must exist before the requests below, because their callbacks
        // call mAdapter and convenientBanner.
        initView();
        getShopList();
        getBannerList();
    }

    /**
     * 取设备最近一次的位置，用于计算与店铺的距离
     */
    private void initLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only enabled providers are tried, in the order the system lists them, and the first with
        // a cached fix wins. If none has one, MrsApplication keeps its previous coordinates, which
        // are 0.0 and 0.0 until something sets them.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                mrsApplication.latitude = location.getLatitude();
                mrsApplication.longitude = location.getLongitude();
                return;
            }
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("附近商家");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Refresh and load-more are off, so the list is loaded only once, in onCreate.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(false);
        mAdapter = new MyAdapter(listData);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes listData directly. Each row map must hold String values under
                // shopId, shopName and shopType, or the casts throw.
                Map<String, Object> shop = listData.get(position);
                startActivity(new Intent(HomeActivity.this, MerchantStoreListActivity.class)
                        .putExtra("shopId", (String) shop.get("shopId"))
                        .putExtra("shopName", (String) shop.get("shopName"))
                        .putExtra("shopType", (String) shop.get("shopType"))
                        .putExtra("from", "home"));
            }
        });
        convenientBanner.setOnItemClickListener(new ConvenientBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is the page index, matched to bannerIds by the order built in
                // handleBannerList.
                startActivity(new Intent(HomeActivity.this, MerchantProDetailsActicity.class)
                        .putExtra("from", "home")
                        .putExtra("bannerId", bannerIds.get(position)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Evaluated again on every resume, so coming back from LoginActivity with a token switches
        // the label from 登录 to 我的.
        tvRight.setText(mrsApplication.token == null ? "登录" : "我的");
        // Pages turn every 5000 ms while the screen is in front; onPause stops the turning.
        convenientBanner.startTurning(5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }

    /**
     * 未登录时去登录，商户去自己的店铺，客户去个人中心
     */
    @OnClick(R.id.tv_right)
    public void onClick() {
        // No token means not logged in. Otherwise userType 0 is a customer and any other value is
        // a merchant.
        if (mrsApplication.token == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (mrsApplication.userType != 0) {
            startActivity(new Intent(this, MerchantStoreListActivity.class));
        } else {
            startActivity(new Intent(this, ClientCenterActivity.class));
        }
    }

    public void getShopList() {
        // Indeterminate and not cancellable (true, false), so the screen stays blocked until
        // onError or handleShopList dismisses it.
        progressDialog = ProgressDialog.show(this, "", "数据加载中，请稍候", true, false);
        OkHttpUtils
                .post()
                .url(Constant.comUrl + "shop/getShopList.do")
                .addParams("latitude", String.valueOf(mrsApplication.latitude))
                .addParams("longitude", String.valueOf(mrsApplication.longitude))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("onResponse:", e.toString());
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("onResponse:", response);
                        // Both the parsing and the dialog dismissal happen in handleShopList.
                        handleShopList(response);
                    }
                });
    }

    private void handleShopList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Status "0" means success; any other status shows the server's message.
            if (jsonObject.getString("status").equals("0")) {
                // The data value is taken as JSON text and parsed by Gson into a list of maps, one
                // per shop.
                listData = JSONUtils.fromJson(jsonObject.getString("data"), new TypeToken<List<Map<String, Object>>>() {
                });
                mAdapter.refresh(listData);
            } else {
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // finally dismisses the dialog on success, on a server error and on malformed JSON
            // alike.
            progressDialog.dismiss();
        }
    }

    /**
     * There is no progress dialog here; a failure is only logged and the banner stays as it was.
     */
    public void getBannerList() {
        OkHttpUtils
                .post()
                .url(Constant.comUrl + "product/getBannerList.do")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("onResponse:", e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("onResponse:", response);
                        handleBannerList(response);
                    }
                });
    }

    private void handleBannerList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equals("0")) {
                JSONArray banners = jsonObject.getJSONArray("data");
                List<String> imgs = new ArrayList<String>();
                // Cleared only after a successful status, then filled in the same loop as imgs, so
                // index i of each list refers to the same banner.
                bannerIds.clear();
                for (int i = 0; i < banners.length(); i++) {
                    JSONObject banner = banners.getJSONObject(i);
                    bannerIds.add(banner.getString("bannerId"));
                    imgs.add(banner.getString("imageUrl"));
                }
                // Each page gets its own NetworkImageHolderView, which loads its entry of imgs as
                // an address. The two drawables are the indicator's normal and focused dots.
                convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, imgs).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
