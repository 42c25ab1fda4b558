/*
 * Lets the user pick a place by keyword through the AMap POI search. A tap on search runs an
 * asynchronous query for a single page of up to 20 results. onPoiSearched stores them and lists
 * each title and address. Tapping a row hands that place back to the calling screen and closes
 * this one.
 */
package com.bellazo.mrs.activity.merchant.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bellazo.mrs.R;
import com.bellazo.mrs.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关键字搜索店铺位置；选中的结果以 20006 返回 shopAddress、latitude、longitude
 */
public class PoiKeywordSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    @InjectView(R.id.et_keyword)
    EditText etKeyword;
    @InjectView(R.id.listview)
    ListView listview;

    /**
     * Results of the last search; list row n is poiItems.get(n). It is replaced together with the
     * adapter and is empty before any search.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_keyword_search);
        ButterKnife.inject(this);
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("店铺位置");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes poiItems, which matches the rows because both were built from
                // the same result.
                PoiItem poiItem = poiItems.get(position);
                Intent data = new Intent();
                data.putExtra("shopAddress", poiItem.getSnippet());
                data.putExtra("latitude", poiItem.getLatLonPoint().getLatitude());
                data.putExtra("longitude", poiItem.getLatLonPoint().getLongitude());
                setResult(20006, data);
                finish();
            }
        });
    }

    @OnClick(R.id.btn_search)
    public void onClick() {
        String keyword = etKeyword.getText().toString();
        // An empty keyword is rejected before any dialog or request starts.
        if (keyword.equals("")) {
            Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = ProgressDialog.show(this, "", "正在搜索，请稍候", true, false);
        // Only the keyword narrows the query; the category and city are passed empty.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(20);
        // Only this one page is requested; no further pages are fetched.
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Dismissed before the code check, so both failure and success unblock the screen.
        progressDialog.dismiss();
        // Any code other than success shows an error for rCode and leaves the previous results in
        // place.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            ToastUtil.showerror(this, rCode);
            return;
        }
        poiItems = result.getPois();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (PoiItem poiItem : poiItems) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", poiItem.getTitle());
            row.put("address", poiItem.getSnippet());
            rows.add(row);
        }
        // simple_list_item_2 shows the title in text1 and the address in text2.
        listview.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }
}
