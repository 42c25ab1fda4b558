/*
 * Collects a new shop's name, type, phone, cover picture and map address, then either passes them
 * to a follow-up screen or submits them itself. The cover picture comes from the camera or the
 * gallery, goes through the system cropper at 3:2 and 300 by 200, and is written to external
 * storage, with its path kept in uploadFilePath. The address comes back from a keyword-search
 * screen through onActivityResult. For type "其他" the submit runs getToken, handleToken, upload to
 * Qiniu, add and handleData in turn, sharing one progress dialog that each failure path dismisses;
 * every other type opens RegisterMerchantSendActivity with the fields in a Bundle.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bellazo.mrs.R;
import com.bellazo.mrs.activity.merchant.map.PoiKeywordSearchActivity;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.Constant;
import com.bellazo.mrs.common.GetShopType;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.utils.CommonUtils;
import com.bellazo.mrs.utils.FileUtils;
import com.bellazo.mrs.utils.GetQiniuToken;
import com.bellazo.mrs.widget.ActionSheetDialog;
import com.bellazo.mrs.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.bellazo.mrs.widget.ActionSheetDialog.SheetItemColor;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMerchantAddActivity extends BaseActivity{
	@InjectView(R.id.tv_store_name) TextView tvStoreName;
	@InjectView(R.id.et_store_name) EditText etStoreName;
	@InjectView(R.id.tv_store_type) TextView tvStoreType;
	@InjectView(R.id.tv_store_type_val) TextView tvStoreTypeVal;
	@InjectView(R.id.iv_arrowdown) ImageView ivArrowdown;
	@InjectView(R.id.tv_image) TextView tvImage;
	@InjectView(R.id.iv_image) ImageView ivImage;
	@InjectView(R.id.tv_phone) TextView tvPhone;
	@InjectView(R.id.et_phone) EditText etPhone;
	@InjectView(R.id.tv_store_location) TextView tvStoreLocation;
	@InjectView(R.id.tv_store_location_val) TextView tvStoreLocationVal;
	@InjectView(R.id.iv_arrowright) ImageView ivArrowright;
	@InjectView(R.id.btn_next) Button btnNext;
	
	private MrsApplication mrsApplication ;
	private Bitmap myHead;
	
    /**
     * After a crop, userHead and myHead refer to the same bitmap, which is shown in ivImage and
     * recycled in onDestroy.
     */
    private Bitmap userHead;
	private String shopId = "";
	private String shopName = "";
	private String shopPhone = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String imageUrl = "";
	private String shopType = "";
	private String shopAddress = "";
	/**
	 * Null until a crop has been saved, and set back to null when the file cannot be opened;
	 * btn_next will not continue while it is null or empty.
	 */
	private String uploadFilePath;
	private String merchantId = "";
	/**
	 * Longitude and latitude hold the decimal text of the doubles from the address result, for
	 * example 30.5 becomes "30.5".
	 */
	private String longitude = "";
	private String latitude = "";
	
	/**
	 * Set only after a successful upload; add sends it as imageUrl, so it is the empty string if
	 * add runs without an upload.
	 */
	private String qiniuUrl = "";
	
	private UploadManager uploadManager;
	/**
	 * One dialog shared by getToken, upload, add and their handlers; whichever step ends the chain
	 * dismisses it.
	 */
	private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_merchant_addstore);
		// Injection looks the views up in the layout, so it has to come after setContentView.
		ButterKnife.inject(this);
		//获取application对象
		mrsApplication = MrsApplication.getInstance();
		mrsApplication.addActivity(this);
		initView();
	}
	
	private void initView(){
		TextView tvRight = (TextView)findViewById(R.id.tv_right);
		tvRight.setVisibility(View.GONE);
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText("添加店铺");
	}
	
	/**
	 * The four clickable views all land here and the view id picks the branch; the view injector's
	 * listeners call this same method.
	 */
	@OnClick({R.id.btn_next,R.id.iv_image,R.id.tv_store_type_val,R.id.tv_store_location_val })
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_image:
			 new ActionSheetDialog(this)
		        .builder()
		        .setCancelable(false)
		        .setCanceledOnTouchOutside(true)
		        .addSheetItem("拍照", SheetItemColor.Red,
		                new OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	//启动照像机拍摄程序
		                    	Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    					// The camera writes its full image to a fixed temporary file, and
		    					// onActivityResult rebuilds that same path, so the two must stay
		    					// identical.
		    					if(FileUtils.isExternalStorageWritable()){
		    						// 将拍摄结果保存至photo_file的Uri中，不保留在相册中
		    						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.STORAGE_PATH,Constant.HEAD_IMAGE_TEMP_SUFFIX)));
		    						startActivityForResult(intentFromCapture, Constant.REQUEST_CODE_TAKEPHOTO);
		    					}else{
		    						Toast.makeText(RegisterMerchantAddActivity.this, "未检测到SD卡！", Toast.LENGTH_SHORT).show();
		    					}
		                    }
		                })
		        .addSheetItem("从相册中选择", SheetItemColor.Red,
		                new OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	//启动相册
		                    	Intent intentFromGallery = new Intent();
		    					intentFromGallery.setType("image/*"); // 设置文件类型
		    					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		                    	// REQUEST_CODE_PICK_ALBUMS is matched in onActivityResult, where the
		                    	// returned content Uri is passed to the cropper.
		                    	startActivityForResult(intentFromGallery, Constant.REQUEST_CODE_PICK_ALBUMS);
		                    }
		                })
		        .show();
			break;
		// Each item writes its label into tvStoreTypeVal; btn_next reads that text back as
		// shopType, and add converts it with GetShopType.setShopType.
		case R.id.tv_store_type_val:
			 new ActionSheetDialog(this)
		        .builder()
		        .setCancelable(false)
		        .setCanceledOnTouchOutside(true)
		        .addSheetItem("果蔬生鲜", SheetItemColor.Red,
		                new OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	tvStoreTypeVal.setText("果蔬生鲜");
		                    }
		                })
		        .addSheetItem("美食外卖", SheetItemColor.Red,
		                new OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	tvStoreTypeVal.setText("美食外卖");
		                    }
		                })
		        .addSheetItem("生活服务", SheetItemColor.Red,
		                new OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	tvStoreTypeVal.setText("生活服务");
		                    }
		                })
		        .addSheetItem("快递物流", SheetItemColor.Red,
		                new OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	tvStoreTypeVal.setText("快递物流");
		                    }
		                })
		        .addSheetItem("其他", SheetItemColor.Red,
		                new OnSheetItemClickListener() {
		                    @Override
		                    public void onClick(int which) {
		                    	tvStoreTypeVal.setText("其他");
		                    	// Only "其他" relabels the button, because that type is submitted
		                    	// from this screen rather than on the next one.
		                    	btnNext.setText("完成");
		                    }
		                })
		        .show();
			break;
		case R.id.tv_store_location_val:
			Intent location=new Intent(this,PoiKeywordSearchActivity.class);
			// The result for request code 20005 is read in onActivityResult, which takes the
			// address only when the result code is 20006.
			startActivityForResult(location,20005);
			break;
		case R.id.btn_next:
			shopName = etStoreName.getText().toString();
			shopType = tvStoreTypeVal.getText().toString();
			shopPhone = etPhone.getText().toString();
			// shopAddress is filled only by the address result, so this check fails until a
			// location has been picked.
			if(shopName.equals("") || shopType.equals("") || shopPhone.equals("") || shopAddress.equals("")){
				Toast.makeText(this, "请填写完整店铺信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(uploadFilePath == null || uploadFilePath.equals("")){
				Toast.makeText(this, "请上传店铺封面图片！", Toast.LENGTH_SHORT).show();
				return;
			}
			// For "其他" the shop is created from this screen through getToken, upload and add.
			if(shopType.equals("其他")){
				if(uploadFilePath != null && !uploadFilePath.equals("")){
					getToken();
				}else{
					add("","");
				}	
			}else{
				// Other types carry on in the next screen; imageUrl here carries the local path of
				// the cropped file, not an uploaded address.
				Bundle bundle = new Bundle();
				bundle.putString("shopName", shopName);
				bundle.putString("shopType", shopType);
				bundle.putString("shopPhone", shopPhone);
				bundle.putString("shopAddress", shopAddress);
				bundle.putString("imageUrl", uploadFilePath);
				bundle.putString("province", province);
				bundle.putString("city", city);
				bundle.putString("district", district);
				bundle.putString("longitude", longitude);
				bundle.putString("latitude", latitude);
				startActivity(new Intent(this,RegisterMerchantSendActivity.class).putExtras(bundle));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Image results chain step by step: a camera or gallery result is passed to startPhotoZoom,
	 * and the crop that comes back is shown and saved.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera and gallery return early. The crop and 20005 fall through to the address
		// block below, which acts only on result code 20006.
		switch (requestCode) {
		case Constant.REQUEST_CODE_TAKEPHOTO:// 当选择拍照时调用
			// 结果码不等于取消时候
			if (resultCode != RESULT_CANCELED) {
				if(FileUtils.isExternalStorageWritable()){
					// Same file the camera was told to write through EXTRA_OUTPUT.
					File tempFile = new File(Constant.STORAGE_PATH, Constant.HEAD_IMAGE_TEMP_SUFFIX);
					startPhotoZoom(Uri.fromFile(tempFile));
				}else{
					Toast.makeText(RegisterMerchantAddActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			}
			return;
		case Constant.REQUEST_CODE_PICK_ALBUMS:// 当选择从本地获取图片时
			// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常
			if (resultCode != RESULT_CANCELED && data != null){
				startPhotoZoom(data.getData());
			}
			return;
		case Constant.REQUEST_CODE_CROP:// 裁剪返回的结果
			// The bitmap arrives in the "data" extra because startPhotoZoom set return-data; when
			// the intent or its extras are null, nothing changes.
			if (data != null){
				Bundle extras = data.getExtras();
				if (extras != null) {
					userHead = extras.getParcelable("data");
					// 把新的图片信息赋值给myhead
					myHead = userHead;
					// 设置新的店铺图片
					ivImage.setImageBitmap(myHead);
					// Saving sets uploadFilePath, which btn_next checks and upload reads.
					savePicture(myHead,"shop");
				}
			}
			break;
		case 20005:
			break;
		default:
			return;
		}
		//获取地址数据
		if (resultCode == 20006 && data!=null ) {
			Bundle bundle = data.getExtras();
			if(bundle !=null){
				shopAddress = bundle.getString("shopAddress");
				tvStoreLocationVal.setText(shopAddress);
				latitude = String.valueOf(bundle.getDouble("latitude"));
				longitude = String.valueOf(bundle.getDouble("longitude"));
			}
		}
	}
	
	/**
	 * 保存裁剪之后的图片数据
	 * @param mBitmap
	 * @param name
	 */
	private void savePicture(Bitmap mBitmap,String name) {
		// Returns without touching uploadFilePath when storage isn't mounted, so a path saved
		// earlier stays in place.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(RegisterMerchantAddActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 创建文件夹目录
		File file = new File(Constant.STORAGE_PATH);
		// mkdirs does nothing when the directory already exists, so repeated saves go through.
		file.mkdirs();// 创建文件夹
		
		// The path is built by plain string concatenation, so STORAGE_PATH must end in a separator
		// for the file to land inside the directory made above; with name "shop", each crop
		// overwrites the same file.
		uploadFilePath = Constant.STORAGE_PATH + name + Constant.HEAD_IMAGE_SUFFIX;
		// 输出流
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(uploadFilePath);
			// 另外一个参数quailty是压缩质量大小，数字越小就意味着压缩比例越大，而图片品质则越低
			mBitmap.compress(Bitmap.CompressFormat.PNG, 60, outStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Clearing the path makes btn_next ask for a cover picture again.
			uploadFilePath = null;
			Toast.makeText(RegisterMerchantAddActivity.this, "无法存储照片！", Toast.LENGTH_SHORT).show();
		} finally {
			if (outStream != null) {
				try {
					// 最后要将缓存清空，同时关闭输出流
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 截取系统相机返回的图片
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		//4.4及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On 4.4 and later the Uri is turned into a file path by CommonUtils.getPath and
			// handed on as a file Uri; earlier versions pass the Uri unchanged.
			String path = CommonUtils.getPath(this, uri);
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");	
		}
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例,这里设置3:2
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		// 300 by 200 keeps the 3:2 ratio set above, since 300/3 and 200/2 both give 100.
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		// Asks the cropper to return the bitmap inside the result intent; the crop branch reads it
		// from there.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		// The result returns under REQUEST_CODE_CROP, whose branch reads the bitmap and saves it.
		startActivityForResult(intent, Constant.REQUEST_CODE_CROP);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory, so the bitmap shown in ivImage can't be drawn after
		// this.
		if(userHead != null){
			userHead.recycle();
		}
		if(myHead != null){
			myHead.recycle();
		}
	}
	
	/**
	 * 异步获取七牛token
	 */
	private void getToken(){
		// A dialog is shown unless one is showing. add() checks the same field, so the chain
		// getToken, upload, add shows a single dialog.
		if(progressDialog == null || !progressDialog.isShowing()){
			// The dialog is indeterminate and not cancelable, so the user cannot close it; every
			// failure path below has to dismiss it.
			progressDialog = ProgressDialog.show(RegisterMerchantAddActivity.this, "", "正在添加，请稍候", true, false);
		}
		GetQiniuToken.getToken(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				//解析token数据
				Log.e("onResponse", response);
				// On a response the chain carries on through handleToken, which keeps the dialog
				// open only if it goes on to upload.
				handleToken(response);
			}
			
			@Override
			public void onError(Call call, Exception e) {
				Log.e("getToken", e.toString());
				// A failed token request only closes the dialog; the user sees no message.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 开始上传图片到空间
	 * @param uploadToken
	 */
	private void upload(String uploadToken){
		// Created on first upload and reused on later ones.
		if(uploadManager == null){
			uploadManager = new UploadManager();
		}
		File uploadFile = new File(uploadFilePath);
		// A null key leaves naming to the server, and the key it picked comes back in jsonData to
		// build qiniuUrl.
		uploadManager.put(uploadFile,null, uploadToken, new UpCompletionHandler() {
			
			@Override
			public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
				 Log.d("OK", respInfo.toString());
				 Log.d("OK", String.valueOf(jsonData));
				 if(respInfo.isOK()){
					 try {
						String uploadFileKey = jsonData.getString("key");
						qiniuUrl = "http://images.example/" + uploadFileKey;
						// The shop is submitted only after the cover URL is known; minDistance and
						// minMoney go out as empty strings.
						add("","");
					} catch (JSONException e) {
						Log.e("图片上传失败", e.getMessage());
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				 }else{
					 Log.e("图片上传失败", respInfo.toString());
					 if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
					}
				 }
			}
		}, null);
	}
	
	/**
	 * 完成添加店铺
	 * @param minDistance
	 * @param minMoney
	 */
	public void add(String minDistance,String minMoney){
		// When getToken has already shown the dialog, this reuses it instead of stacking a second
		// one.
		if(progressDialog == null || !progressDialog.isShowing()){
			progressDialog = ProgressDialog.show(RegisterMerchantAddActivity.this, "", "正在添加，请稍候", true, false);
		}
		String add = "https://shop.example/api/v1/shop/add.do";
		OkHttpUtils
		.post()
		.addHeader("authorization","Basic token=" + mrsApplication.token)
		.url(add)
		.addParams("merchantId",mrsApplication.config.readConfig("merchantId", ""))
		.addParams("imageUrl", qiniuUrl)
		.addParams("shopName", shopName)
		.addParams("shopType", GetShopType.setShopType(shopType))
		.addParams("shopPhone", shopPhone)
		.addParams("shopAddress", shopAddress)
		.addParams("province", province)
		.addParams("city", city)
		.addParams("district", district)
		.addParams("longitude", longitude)
		.addParams("latitude", latitude)
		.addParams("minMoney", minMoney)
		.addParams("minDistance", minDistance)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				Log.d("onResponse:", response);
				// handleData closes the dialog whatever the response holds.
				handleData(response);
			}
			
			@Override
			public void onError(Call call, Exception e) {
				Log.d("onResponse:", e.toString());
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 解析数据
	 * @param result
	 */
	private void handleData(String result){
		try {
			JSONObject jsonObj = new JSONObject(result);
			if(jsonObj != null){
				String status = jsonObj.getString("status");
				// Status "0" means success: the shop list opens and this screen finishes; any
				// other status only closes the dialog, with no message.
				if(status != null && status.equals("0")){
					startActivity(new Intent(this,MerchantStoreListActivity.class));
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Runs on every path, including after finish, so the dialog never outlives the
			// request.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * 解析token数据
	 * @param result
	 */
	private void handleToken(String result){
		try {
			JSONObject jsonObj = new JSONObject(result);
			if(jsonObj != null){
				String status = jsonObj.getString("status");
				// On success the token moves straight to upload and the dialog stays up; otherwise
				// the server's message is shown.
				if(status != null && status.equals("0")){
					JSONObject data = jsonObj.getJSONObject("data");
					String uploadToken = data.getString("upToken");
					upload(uploadToken);
				}else{
					// If the response has no "message" field, getString throws and the catch below
					// closes the dialog instead.
					Toast.makeText(this, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
}
