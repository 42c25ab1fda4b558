/*
 * Binds a list of shop records, each a map of string fields, to RecyclerView rows inflated from
 * R.layout.item. Each row gets a name, a type label, count and minimum-order text, a distance from
 * the app's stored location and a rounded image. The constructor makes sure the shared
 * universal-image-loader instance is initialised before any row is bound, and refresh swaps the
 * whole list and redraws. Every row view uses the adapter itself as its click listener.
 * onBindViewHolder stores the row position in the view's tag, and onClick reads it back to report
 * the position to the single registered listener.
 */
package com.bellazo.mrs.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bellazo.mrs.R;
import com.bellazo.mrs.common.AnimateFirstDisplayListener;
import com.bellazo.mrs.common.GetShopType;
import com.bellazo.mrs.common.MrsApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements View.OnClickListener {

	/**
	 * Public and replaced wholesale by refresh; every value read in onBindViewHolder is cast to
	 * String, so the maps must hold strings under these keys or binding throws ClassCastException.
	 */
	public List<Map<String, Object>> datas = null;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions optionsbg;

	public MyAdapter(List<Map<String, Object>> datas) {

		this.datas = datas;
		// Asks the application to set up the image loader; the isInited check that follows still
		// initialises the singleton with the default configuration if that did not happen, so the
		// loader is ready before displayImage runs in onBindViewHolder.
		MrsApplication.getInstance().initImageLoader();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(MrsApplication.getInstance().getApplicationContext()));
		}
		optionsbg = AnimateFirstDisplayListener.optionsRound;
	}

	/**
	 * Keeps the passed list reference rather than copying its items, so later changes the caller
	 * makes to that list show up on the next bind; notifyDataSetChanged redraws all rows.
	 */
	public void refresh(List<Map<String, Object>> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored. The int cast relies on the tag having been set
		// to the row position in onBindViewHolder.
		if (mOnItemClickListener != null) {
			// 注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(v, (int) v.getTag());                //这里将position 暴露给接口方法，这样来定位哪个item发生了点击事件
		}
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;                                    //将回调接口赋值给本地接口作用访问用
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
		// One listener, this adapter, serves every row; rows are told apart by the tag written at
		// bind time.
		view.setOnClickListener(this);
		return new ViewHolder(view);
	}


	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		// A missing key yields null here. shopType is compared with equals below, so it must be
		// present.
		String city = (String) datas.get(position).get("city");
		String district = (String) datas.get(position).get("district");
		String shopId = (String) datas.get(position).get("shopId");
		String imageUrl = (String) datas.get(position).get("imageUrl");
		String latitude = (String) datas.get(position).get("latitude");
		String longitude = (String) datas.get(position).get("longitude");
		String minDistance = (String) datas.get(position).get("minDistance");
		String minMoney = (String) datas.get(position).get("minMoney");
		String productNum = (String) datas.get(position).get("productNum");
		String shopAddress = (String) datas.get(position).get("shopAddress");
		String shopName = (String) datas.get(position).get("shopName");
		String shopType = (String) datas.get(position).get("shopType");

		viewHolder.tv_name.setText(shopName);
		viewHolder.tv_type.setText(GetShopType.getShopType(shopType));

		// Type "11" shows the product count and then a minimum-order amount. Type "12" clears the
		// count and then shows only the amount. Any other type clears both, so a recycled row
		// keeps no stale text.
		if (shopType.equals("11")) {
			viewHolder.tv_count.setText(productNum + "种水果");
		} else {
			viewHolder.tv_count.setText("");
			viewHolder.tv_money.setText("");
		}
		if (shopType.equals("11") || shopType.equals("12")) {
			viewHolder.tv_money.setText(minMoney + "元起送");
		}

		// A zero in the app's location or in a shop coordinate, or an empty shop coordinate,
		// counts as unknown: no distance is computed and a recycled row's distance is blanked.
		// latitude and longitude must be non-null and otherwise parse as doubles.
		if (MrsApplication.getInstance().longitude != 0
				&& MrsApplication.getInstance().latitude != 0
				&& !latitude.equals("0") && !longitude.equals("0")
				&& !latitude.equals("") && !longitude.equals("")) {
			LatLng myLatLng = new LatLng(
					MrsApplication.getInstance().latitude,
					MrsApplication.getInstance().longitude);
			LatLng shopLatLng = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));
			// calculateLineDistance returns metres. Above 1000 the value is truncated to whole
			// kilometres, e.g. 2750 gives 2km; at or below 1000 it is truncated to whole metres,
			// e.g. 999.6 gives 999m and exactly 1000 gives 1000m.
			float line = AMapUtils.calculateLineDistance(myLatLng, shopLatLng);
			if (line > 1000) {
				int i = (int) (line / 1000);
				viewHolder.tv_distance.setText("距离" + i + "km");
			} else {
				int i = (int) line;
				viewHolder.tv_distance.setText("距离" + i + "m");
			}
			// Logs both coordinate pairs at error level on every bind that computes a distance.
			Log.e("--------", "--" + latitude + "--" + longitude + "--"
					+ MrsApplication.getInstance().latitude + "--"
					+ MrsApplication.getInstance().longitude);
		} else {
			viewHolder.tv_distance.setText("");
		}

		// The image goes through the shared loader with the round display options and the
		// first-display listener set up in the constructor.
		imageLoader.displayImage(imageUrl, viewHolder.iv_image, optionsbg, animateFirstListener);

		viewHolder.itemView.setTag(position);        //这里利用了RecyclerView的item的tag来存储position，用于传递和解析产生暴露接口用于外部调用获取item单击事件

	}

    @Override
    public int getItemCount(){
        // datas must be non-null, since a null list passed to the constructor or to refresh fails
        // here.
        return datas.size();
    }

	/**
	 * Implemented by the owner of the list to learn which row was tapped; position is the value
	 * stored in the row's tag when it was last bound.
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Looks up the six row views once per inflated row, so binding needs no findViewById calls.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_count;
		public TextView tv_money;
		public TextView tv_distance;
		public ImageView iv_image;

		public ViewHolder(View view) {
			super(view);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
		}
	}
}
