/*
 * Lets a merchant enter a product's name, price, description and up to three pictures, then
 * submits them as a new product or as changes to an existing one. The launching intent's "from"
 * extra picks the mode. "add" starts an empty form; anything else loads the passed product into
 * the form and sets isUp. Each picture goes from the camera or the gallery, through the system
 * cropper, to a local PNG whose path is kept in uploadFilePaths. On submit, picked pictures are
 * uploaded to Qiniu with a fetched token, and add or updateProductInfo is called only once all the
 * uploads succeed; handleData then reads the server's status.
 */
package com.bellazo.mrs.activity.merchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.bellazo.mrs.R;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.Constant;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.utils.CommonUtils;
import com.bellazo.mrs.utils.FileUtils;
import com.bellazo.mrs.utils.GetQiniuToken;
import com.bellazo.mrs.widget.ActionSheetDialog;
import com.bellazo.mrs.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家注册后录入商品
 * 
 * 
 */
public class RegisterMerchantAddProActivity extends BaseActivity {

	/**
	 * These fields are bound by the generated injector in onCreate, so every id must exist in the
	 * layout or inject fails.
	 */
	@InjectView(R.id.tv_pro_name)
	TextView tvProName;
	@InjectView(R.id.et_pro_name)
	EditText etProName;
	@InjectView(R.id.tv_image)
	TextView tvImage;
	@InjectView(R.id.iv_image)
	ImageView ivImage;
	@InjectView(R.id.tv_price)
	TextView tvPrice;
	@InjectView(R.id.et_price)
	EditText etPrice;
	@InjectView(R.id.tv_price_hint)
	TextView tvPriceHint;
	@InjectView(R.id.tv_intro)
	TextView tvIntro;
	@InjectView(R.id.et_intro)
	EditText etIntro;
	@InjectView(R.id.btn_next)
	Button btnNext;
	@InjectView(R.id.iv_image1)
	ImageView ivImage1;
	@InjectView(R.id.iv_image2)
	ImageView ivImage2;
	@InjectView(R.id.rly_hint)
	RelativeLayout rlyHint;

	private MrsApplication mrsApplication;

	/**
	 * These are the form values copied at submit time. The upload callbacks read these fields, not
	 * the text boxes, when they send the final request.
	 */
	String title, salePrice, feature;

	/**
	 * Holds the local paths of the cropped pictures in the order they were saved. Its size picks
	 * the next file name and image slot, and at submit it sets how many uploads must finish before
	 * the request is sent.
	 */
	private ArrayList<String> uploadFilePaths;
	// 上传七牛的图片返回地址
	private String qiniuUrl;

	private ProgressDialog progressDialog;

	private UploadManager uploadManager;

	/**
	 * A value of "11" shows the price hint. In both modes it comes from the intent extras.
	 */
	String shopType = "";

	/**
	 * 判断是新添加还是修改
	 */
	boolean isUp = false;
	/**
	 * 传递过来的商品信息
	 */
	private String productId;
	/**
	 * In add mode this collects the upload addresses sent as imageUrl. In edit mode it holds the
	 * product's stored addresses, which are sent when no new picture was uploaded.
	 */
	private ArrayList<String> imgs;
	// 需要修改时的七牛的图片返回地址
	private ArrayList<String> upimgs;

	/**
	 * The title bar views are found by id in initView, not injected.
	 */
	TextView tv_title, tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_merchant_addpro);
		// Injection must come before initdata, which writes to the bound fields.
		ButterKnife.inject(this);
		mrsApplication = MrsApplication.getInstance();
		mrsApplication.addActivity(this);

		/**
		 * 判断ImageLoader初始化情况，未初始化，则初始化
		 */
		if (!ImageLoader.getInstance().isInited()) {
			mrsApplication.initImageLoader();
		}
		// initView must run first, because it creates the lists and title views that initdata
		// fills or changes.
		initView();
		initdata();
	}

	private void initdata() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			String from = bundle.getString("from");

			// Any other value of from, or no from at all, counts as editing.
			if (from != null && from.equals("add")) {
				shopType = bundle.getString("shopType");
				rlyHint.setVisibility(View.VISIBLE);
				if (shopType.equals("11")) {
					tvPriceHint.setVisibility(View.VISIBLE);
				} else {
					tvPriceHint.setVisibility(View.GONE);
				}
			} else {
				// isUp makes the upload callbacks call updateProductInfo instead of add, and keeps
				// imgs from being cleared before the uploads.
				isUp = true;

				tv_right.setVisibility(View.GONE);
				rlyHint.setVisibility(View.GONE);

				tv_right.setText("修改");

				tv_title.setText("修改商品");
				title = bundle.getString("title");
				salePrice = bundle.getString("salePrice");
				feature = bundle.getString("feature");
				imgs = bundle.getStringArrayList("imgs");
				productId = bundle.getString("productId");
				shopType = bundle.getString("shopType");

				etProName.setText(title);
				etPrice.setText(salePrice);
				etIntro.setText(feature);
				if (shopType.equals("11")) {
					tvPriceHint.setVisibility(View.VISIBLE);
				} else {
					tvPriceHint.setVisibility(View.GONE);
				}

				// Stored images fill the slots in the same order savePicture uses: the first into
				// ivImage2, the second into ivImage1, the third into ivImage. They are not added
				// to uploadFilePaths, so a newly picked picture still goes into ivImage2.
				if (imgs.size() > 0) {
					ImageLoader.getInstance().displayImage(imgs.get(0), ivImage2);
				}
				if (imgs.size() > 1) {
					ImageLoader.getInstance().displayImage(imgs.get(1), ivImage1);
				}
				if (imgs.size() > 2) {
					ImageLoader.getInstance().displayImage(imgs.get(2), ivImage);
				}

			}
		}
	}

	private void initView() {
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加商品");
		// In edit mode initdata replaces imgs with the list from the extras. In add mode it stays
		// this empty list until the uploads fill it.
		imgs = new ArrayList<String>();
		upimgs = new ArrayList<String>();

		uploadFilePaths = new ArrayList<String>();

	}

	@OnClick({ R.id.iv_image, R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image:
			// The sheet offers the camera or the gallery. Both results come back in
			// onActivityResult and go on to the cropper.
			new ActionSheetDialog(this).builder()  
					.setCancelable(false)  
					.setCanceledOnTouchOutside(true)  
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red,  
							new ActionSheetDialog.OnSheetItemClickListener() {  
								@Override  
								public void onClick(int which) {  
									Intent intentFromCapture = new Intent(  
											MediaStore.ACTION_IMAGE_CAPTURE);  
									// 判断存储卡是否可以用，可用进行存储  
									if (FileUtils.isExternalStorageWritable()) {  
										// The camera writes to a fixed temp file. The
										// REQUEST_CODE_TAKEPHOTO result reads the same directory
										// and name, so both must stay the same.
										intentFromCapture  
												.putExtra(  
														MediaStore.EXTRA_OUTPUT,  
														Uri.fromFile(new File(  
																Constant.STORAGE_PATH,  
																Constant.HEAD_IMAGE_TEMP_SUFFIX)));  
										startActivityForResult(intentFromCapture,  
												Constant.REQUEST_CODE_TAKEPHOTO);  
									} else {  
										Toast.makeText(RegisterMerchantAddProActivity.this,  
												"未检测到SD卡！", Toast.LENGTH_SHORT)  
												.show();  
									} 
								}  
							}).addSheetItem("从相册中选择",  
							ActionSheetDialog.SheetItemColor.Red,  
							new ActionSheetDialog.OnSheetItemClickListener() {  
								@Override  
								public void onClick(int which) {  
									Intent intentFromGallery = new Intent();  
									// 设置文件类型   
									intentFromGallery.setType("image/*");  
									intentFromGallery  
											.setAction(Intent.ACTION_GET_CONTENT);  
									startActivityForResult(intentFromGallery, Constant.REQUEST_CODE_PICK_ALBUMS);   
								}  
							}).show(); 
			break;
		case R.id.btn_next:
			title = etProName.getText().toString();
			salePrice = etPrice.getText().toString();
			feature = etIntro.getText().toString();
			// Only the name and the price are required. An empty description is sent as it is.
			if (title.equals("") || salePrice.equals("")) {

				Toast.makeText(this, "请填写完整信息！", Toast.LENGTH_SHORT).show();

			} else {
				// With pictures, the chain runs getToken, handleToken, upload, and then add or
				// updateProductInfo from the last upload callback. Without pictures, the request
				// is sent at once with the addresses already in imgs.
				if (uploadFilePaths.size() > 0) {
					getToken();
				} else {
					if (isUp) {
						updateProductInfo(title, salePrice, feature);
					} else {
						add(title, salePrice, feature);
					}
				}

			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The camera and the gallery both lead into the crop.
		case Constant.REQUEST_CODE_TAKEPHOTO:
			// 拍照后先进行裁剪，保存的操作放到裁剪结果里面执行 
			if (resultCode != RESULT_CANCELED) {   
			// 判断存储卡是否可以用，可用进行存储  
			  if (FileUtils.isExternalStorageWritable()) {  
			   File tempFile = new File(Constant.STORAGE_PATH,   
			     Constant.HEAD_IMAGE_TEMP_SUFFIX);  
			    
			   startPhotoZoom(Uri.fromFile(tempFile));   
			  } else {   
			   Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)  
			     .show();   
			  }   
			} 
			 
			break;
		case Constant.REQUEST_CODE_PICK_ALBUMS:
			if (resultCode != RESULT_CANCELED) {   
				if (data != null) {   
				  Uri uri = data.getData();   
				  startPhotoZoom(uri);   
				}   	
			}   
			break;
		case Constant.REQUEST_CODE_CROP:
			// 获取裁剪后的结果，并保存显示出来  
			if (data != null) {   
			  // resultCode is not checked here. Only a result that carries an extras bundle is
			  // saved.
			  Bundle extras = data.getExtras();     
			  if (extras != null) {   
			   Bitmap photo = extras.getParcelable("data");   
			  // The name uses the count before saving. The first picture is "pro0", the second
			  // "pro1" and the third "pro2".
			  savePicture(photo, "pro"+(uploadFilePaths.size()));  
			  }   
			}  
			break;
		}

	}

	/**
	 * 保存商品图片
	 * 
	 * @param mBitmap
	 * @param user
	 */
	private void savePicture(Bitmap mBitmap, String user) {

		if (Environment.getExternalStorageState().equals(  
			     Environment.MEDIA_MOUNTED)) {  
			   FileOutputStream outStream = null;  
			   // 创建根目录  
			   File file = new File(Constant.STORAGE_PATH);  
			   file.mkdirs();  
			   // Example: with one picture already saved, user is "pro1" and the path is
			   // STORAGE_PATH + "pro1" + HEAD_IMAGE_SUFFIX.
			   String uploadFilePath = Constant.STORAGE_PATH   
			     + user + Constant.HEAD_IMAGE_SUFFIX; 
			   // The path is recorded before the file is written, and taken off again when the
			   // file cannot be written.
			   uploadFilePaths.add(uploadFilePath);
			   
			   // The new size picks the slot: 1 goes to ivImage2, 2 to ivImage1, and 3 or more to
			   // ivImage. ivImage then stops taking clicks, so the picker cannot open again.
			   if(uploadFilePaths.size() == 1){
				    ivImage2.setImageBitmap(mBitmap);   
			   }else if(uploadFilePaths.size() == 2){
				   ivImage1.setImageBitmap(mBitmap);   
			   }else{
				   ivImage.setImageBitmap(mBitmap);   
				   ivImage.setClickable(false);
			   }  
			    
			   try {  
				    outStream = new FileOutputStream(uploadFilePath);  
				    // PNG is lossless, so the quality value 60 has no effect on the file.
				    mBitmap.compress(Bitmap.CompressFormat.PNG, 60, outStream);  
				   } catch (FileNotFoundException e) {  
				    e.printStackTrace();  
				    // Because the path is removed, the next crop computes the same name again.
				    uploadFilePaths.remove(uploadFilePath);
				    Toast.makeText(this, "无法存储照片！", Toast.LENGTH_SHORT).show();
				   } finally{  
				    try {  
				        // outStream is null when opening failed, so only a stream that was opened
				        // is flushed and closed.
				        if (outStream != null) {
				            outStream.flush();  
				            outStream.close(); 
				        }
				    } catch (IOException e) {  
				        e.printStackTrace();  
				    }  
				}  
		  }else{
			  Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)  
		     .show(); 
		  }
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		// From KITKAT on, the picked uri is turned into a file path with CommonUtils.getPath and
		// handed to the cropper as a file uri. Older versions pass the uri unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String url = CommonUtils.getPath(this, uri);

			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		// The crop uses a 3:2 aspect ratio and outputs 300x200. return-data makes the cropper put
		// the bitmap in the result extras under "data", which is read for REQUEST_CODE_CROP.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例   
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// outputX,outputY 是剪裁图片的宽高  
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, Constant.REQUEST_CODE_CROP);
	}

	private void handleData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				// getString throws when status is missing, and that lands in the catch. The
				// finally closes the progress dialog on every path.
				String status = jsonObject.getString("status");
				// Status "0" opens MerchantStoreListActivity and closes this screen. "1041" shows
				// a dialog whose OK button only dismisses it. Any other status leaves the form
				// open with no message.
				if (status != null && status.equals("0")) {
					startActivity(new Intent(RegisterMerchantAddProActivity.this, MerchantStoreListActivity.class));
					finish();
				} else if (status != null && status.equals("1041")) {
					final MyDialog dialog = new MyDialog(this);
					dialog.setTitle("已经添加五种商品，不可继续添加。").setCancelHide().setOKbtn("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		}
	};

	/**
	 * 添加商品
	 * 
	 * @param title
	 * @param salePrice
	 * @param feature
	 */
	public void add(String title, String salePrice, String feature) {
		// A dialog is shown unless one is already showing from the upload chain.
		if (progressDialog == null || !progressDialog.isShowing()) progressDialog = ProgressDialog.show(this, "", "正在提交，请稍候", true, false);
		String url = "https://www.shop-api.example/app/api/v1/product/add.do";
		// Without addresses the server gets an empty JSON array. Otherwise Gson writes the address
		// list as a JSON array string.
		String imageUrl = "[]";
		if (imgs.size() > 0) {
			imageUrl = new Gson().toJson(imgs);
		}
		// The merchant id is read from the app config with "" as its default. The token comes from
		// the application object.
		OkHttpUtils.post()
				.addHeader("authorization", "Basic token=" + mrsApplication.token).url(url)
				.addParams("merchantId", mrsApplication.config.readConfig("merchantId", "")).addParams("title", title)
				.addParams("salePrice", salePrice).addParams("feature", feature).addParams("imageUrl", imageUrl).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Log.d("onResponse:", e.toString());
						// A network failure only closes the dialog, and the form keeps its values
						// for another try.
						if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
					}

					@Override
					public void onResponse(String response) {
						Log.d("onResponse:", response);
						handleData(response);
					}

				});
	}

	/**
	 * 修改商品信息
	 * 
	 * @param title
	 * @param salePrice
	 * @param feature
	 */
	public void updateProductInfo(String title, String salePrice, String feature) {
		if (progressDialog == null || !progressDialog.isShowing()) progressDialog = ProgressDialog.show(this, "", "正在提交，请稍候", true, false);
		String url = "https://www.shop-api.example/app/api/v1/product/updateProductInfo.do";
		String imageUrl = "[]";

		// New uploads replace the stored pictures as a whole. When any upload address exists, only
		// those are sent; otherwise the product's stored addresses are sent again.
		if (upimgs.size() > 0) {
			imageUrl = new Gson().toJson(upimgs);
		} else {
			if (imgs != null && !imgs.equals("")) {
				imageUrl = new Gson().toJson(imgs);
			}
		}
		Log.d("imageUrl-------:", imageUrl);
		OkHttpUtils.post()
				.addHeader("authorization", "Basic token=" + mrsApplication.token).url(url)
				.addParams("productId", productId).addParams("title", title).addParams("salePrice", salePrice)
				.addParams("feature", feature).addParams("imageUrl", imageUrl).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Log.d("onResponse:", e.toString());
						if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
					}

					@Override
					public void onResponse(String response) {
						Log.d("onResponse:", response);
						handleData(response);
					}

				});

	}

	/**
	 * 获取七牛Token
	 */
	private void getToken() {

		if (progressDialog == null || !progressDialog.isShowing()) progressDialog = ProgressDialog.show(this, "", "正在提交，请稍候", true, false);

		// The dialog stays up through the token request and the uploads. Each failure along the
		// chain dismisses it.
		GetQiniuToken.getToken(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Log.e("getToken", e.toString());
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			}

			@Override
			public void onResponse(String response) {
				Log.e("onResponse", "upload token response received");
				handleToken(response);
			}
		});
	}

	private void handleToken(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				String status = jsonObject.getString("status");
				if (status != null && status.equals("0")) {
					// The upload token is read from data.upToken. For any status other than "0",
					// no upload starts and the server's message is shown.
					String upToken = jsonObject.getJSONObject("data").getString("upToken");
					// The addresses of an earlier, failed try are dropped: every picture is
					// uploaded again. In edit mode imgs keeps the product's stored images.
					upimgs.clear();
					if (!isUp) imgs.clear();
					// All uploads start together and can finish in any order, so the collected
					// addresses may not follow the order of uploadFilePaths.
					for (int i = 0; i < uploadFilePaths.size(); i++) {
						upload(upToken, i);
					}

				} else {
					Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		}
	}

	private void upload(String uploadToken, int index) {
		// One UploadManager is created on first use and reused for every later upload.
		if(uploadManager == null)uploadManager = new UploadManager();
		File uploadFile = new File(uploadFilePaths.get(index));
		// No key is given here, so the stored name is read back from the key field of the
		// response.
		uploadManager.put(uploadFile, null, uploadToken, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
				Log.d("OK", respInfo.toString());
				Log.d("OK", String.valueOf(jsonData));
				if (respInfo.isOK()) {
					try {
						String fileKey = jsonData.getString("key");
						// The picture's address is a fixed host prefix followed by that key.
						qiniuUrl = "http://images.example/" + fileKey;
						if (isUp) {
							upimgs.add(qiniuUrl);
							// In edit mode the update is sent once upimgs holds one address per
							// picked file. upimgs is cleared before each round of uploads, so
							// earlier rounds do not count.
							if (upimgs.size() == uploadFilePaths.size()) {
								updateProductInfo(title, salePrice, feature);
							}
						} else {
							imgs.add(qiniuUrl);
							// imgs is emptied before the uploads in add mode and grows only here, so
							// add is called once, after the last successful upload.
							if (imgs.size() == uploadFilePaths.size()) {
								add(title, salePrice, feature);
							}
						}

					} catch (JSONException e) {
						Log.e("图片上传失败", e.getMessage());
						if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
					}
				} else {
					// A failed upload closes the dialog and sends nothing. Pressing the next
					// button again uploads every picture anew.
					Log.e("图片上传失败", respInfo.toString());
					if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				}

			}
		}, null);
	}

}
