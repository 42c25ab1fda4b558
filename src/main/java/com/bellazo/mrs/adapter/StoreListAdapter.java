/*
 * Binds a list of product records to RecyclerView rows inflated from R.layout.merchant_store_item.
 * Each row shows a title, a price whose format depends on the shop type, the month and day the
 * item was added, and its first image. The shop type is held by the adapter and set only through
 * refresh, which also swaps the list and redraws all rows. Clicks are routed through the adapter
 * itself: the position stored in each row's tag at bind time is handed to the registered listener.
 */
package com.bellazo.mrs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellazo.mrs.R;
import com.bellazo.mrs.common.AnimateFirstDisplayListener;
import com.bellazo.mrs.common.MrsApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> implements View.OnClickListener {

	public List<Map<String, Object>> datas = null;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions optionsbg;
	/**
	 * Starts empty, so until refresh supplies a type every row uses the non-"11" price format.
	 */
	private String shopType = "";
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public StoreListAdapter(List<Map<String, Object>> datas) {
		this.datas = datas;
		// No call into the application is made here; if the singleton loader is not yet
		// initialised, it falls back to the default configuration.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(MrsApplication.getInstance().getApplicationContext()));
		}
		optionsbg = AnimateFirstDisplayListener.optionsRound;
	}

	/**
	 * The list and the shop type change together, and one notifyDataSetChanged rebinds every row
	 * with the new type.
	 */
	public void refresh(List<Map<String, Object>> datas, String shopType) {
		this.datas = datas;
		this.shopType = shopType;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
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
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.merchant_store_item, viewGroup, false);
		view.setOnClickListener(this);
		return new ViewHolder(view);
	}


	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		String createTime = (String) datas.get(position).get("createTime");
		String feature = (String) datas.get(position).get("feature");
		String productId = (String) datas.get(position).get("productId");
		// Under this key the record holds a list of image URLs rather than a single string; the
		// value must be an ArrayList or the cast throws ClassCastException.
		ArrayList<String> imgs = (ArrayList<String>) datas.get(position).get("imageUrl");
		String originalPrice = (String) datas.get(position).get("originalPrice");
		String salePrice = (String) datas.get(position).get("salePrice");
		String title = (String) datas.get(position).get("title");

		viewHolder.tv_name.setText(title);
		// For "11" the price is shown per 500g. Other types show a bare price, or none when
		// salePrice is empty. salePrice must be non-null.
		if (shopType.equals("11")) {
			viewHolder.tv_price.setText(salePrice + "元/500g");
		} else {
			if (!salePrice.equals("")) {
				viewHolder.tv_price.setText(salePrice + "元");
			} else {
				viewHolder.tv_price.setText("");
			}
		}
		// createTime must have at least 10 characters. For a value laid out as YYYY-MM-DD,
		// characters 5-6 give MM and 8-9 give DD, producing MM月DD日添加; shorter text throws
		// StringIndexOutOfBoundsException.
		viewHolder.tv_time.setText(createTime.substring(5, 7) + "月" + createTime.substring(8, 10) + "日添加");
		// imgs must be non-null. An empty list loads no image and clears a recycled row's one.
		imageLoader.displayImage(imgs.size() > 0 ? imgs.get(0) : null, viewHolder.iv_image, optionsbg, animateFirstListener);
		viewHolder.itemView.setTag(position);        //这里利用了RecyclerView的item的tag来存储position，用于传递和解析产生暴露接口用于外部调用获取item单击事件

	}

	@Override
	public int getItemCount() {
		// datas must be non-null, since a null list passed to the constructor or to refresh fails
		// here.
		return datas.size();
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Looks up the four row views once per inflated row, so binding needs no findViewById calls.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_time;
		public ImageView iv_image;

		public ViewHolder(View view) {
			super(view);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			iv_image = (ImageView) view.findViewById(R.id.iv_image);
		}
	}
}
