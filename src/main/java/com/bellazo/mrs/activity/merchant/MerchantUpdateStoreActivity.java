/*
 * Lets a merchant edit a shop's details and save them to the server. initdata fills the form from
 * the launching intent's extras and picks field labels and row visibility from the shop type code.
 * The type chooser, the camera/gallery picker with cropping, and the place search each write back
 * into the form or into fields such as uploadFilePath, latitude and longitude. Saving validates
 * the form; if a new picture was saved it chains getToken, handleToken and upload before
 * updateShopInfo, otherwise it calls updateShopInfo directly. handleData then opens
 * MerchantMyStoreActivity with the new values and finishes, and one progressDialog is shared
 * across the whole chain.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bellazo.mrs.R;
import com.bellazo.mrs.activity.merchant.map.PoiKeywordSearchActivity;
import com.bellazo.mrs.base.BaseCancelActivity;
import com.bellazo.mrs.common.Constant;
import com.bellazo.mrs.common.GetShopType;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.utils.CommonUtils;
import com.bellazo.mrs.utils.FileUtils;
import com.bellazo.mrs.utils.GetQiniuToken;
import com.bellazo.mrs.widget.ActionSheetDialog;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家修改店铺信息
 *
 */
public class MerchantUpdateStoreActivity extends BaseCancelActivity{
    /**
     * These fields are bound by ButterKnife.inject in onCreate and stay null until then, so
     * nothing may read them earlier.
     */
    @InjectView(R.id.tv_store_name)
    TextView tvStoreName;
    @InjectView(R.id.et_store_name)
    EditText etStoreName;
    @InjectView(R.id.tv_store_type)
    TextView tvStoreType;
    @InjectView(R.id.tv_store_type_val)
    TextView tvStoreTypeVal;
    @InjectView(R.id.iv_arrowdown)
    ImageView ivArrowdown;
    @InjectView(R.id.tv_image)
    TextView tvImage;
    @InjectView(R.id.iv_image)
    ImageView ivImage;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.tv_store_location)
    TextView tvStoreLocation;
    @InjectView(R.id.tv_store_location_val)
    TextView tvStoreLocationVal;
    @InjectView(R.id.iv_arrowright)
    ImageView ivArrowright;
    @InjectView(R.id.tv_send_money)
    TextView tvSendMoney;
    @InjectView(R.id.et_send_money)
    EditText etSendMoney;
    @InjectView(R.id.tv_send_money_hint)
    TextView tvSendMoneyHint;
    @InjectView(R.id.tv_send_distance)
    TextView tvSendDistance;
    @InjectView(R.id.et_send_distance)
    EditText etSendDistance;
    @InjectView(R.id.tv_send_distance_hint)
    TextView tvSendDistanceHint;
    @InjectView(R.id.iv_line)
    ImageView ivLine;
    @InjectView(R.id.rly_money)
    RelativeLayout rlyMoney;
    @InjectView(R.id.iv_line2)
    ImageView ivLine2;
    @InjectView(R.id.rly_distance)
    RelativeLayout rlyDistance;
    @InjectView(R.id.iv_line3)
    ImageView ivLine3;
    private MrsApplication mrsApplication;
    /**
     * Shared by getToken, updateShopInfo and their callbacks. Each shows it only when none is
     * already showing, so a chained save keeps one dialog, and every error or completion path
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private UploadManager uploadManager;
    /**
     * Path of the cropped picture written by savePicture. A non-empty value means the save must
     * upload the image first; it is reset to null when the file cannot be opened.
     */
    private String uploadFilePath;
    private Bitmap userHead;//头像Bitmap
    private Bitmap myHead;//头像Bitmap
    /**
     * Public URL of a freshly uploaded image. It stays empty when nothing was uploaded, and
     * updateShopInfo sends it as imageUrl either way.
     */
    private String qiniuUrl = "";
    /**
     * The shop values start as empty strings and are filled from intent extras, the form and the
     * pickers. The save handler overwrites the editable ones from the form first.
     */
    private String shopId = "";
    private String shopName = "";
    private String shopPhone = "";
    private String minDistance = "";
    private String minMoney = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String imageUrl = "";
    /**
     * After initdata this holds the numeric type code from the extras. The save handler replaces
     * it with the displayed label, and GetShopType.setShopType is applied to that label before
     * sending.
     */
    private String shopType = "";
    private String shopAddress = "";
    private String merchantId = "";
    /**
     * Longitude and latitude stay empty until a location arrives through onResume's search branch
     * or the 20005 result. A save without a new location therefore sends empty coordinates.
     */
    private String longitude = "";
    private String latitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_updatestore);
        // Injection must come before initView and initdata, because both touch the bound fields.
        ButterKnife.inject(this);
        mrsApplication = MrsApplication.getInstance();
        mrsApplication.addActivity(this);
        // ImageLoader has to be initialised before initdata calls displayImage for the shop
        // picture.
        if(null==ImageLoader.getInstance()||!ImageLoader.getInstance().isInited()){
            mrsApplication.initImageLoader();
        }
        initView();
        initdata();
    }

    /**
     * 获取传递过来的参数
     */
    private void initdata() {
        // Only a launch without a "from" extra carries the shop record and fills the form here. A
        // launch that has "from" is handled in onResume instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String from = bundle.getString("from");
            if(from==null){
            shopId = bundle.getString("shopId");
            shopName = bundle.getString("shopName");
            shopPhone = bundle.getString("shopPhone");
            minDistance = bundle.getString("minDistance");
            minMoney = bundle.getString("minMoney");
            province = bundle.getString("province");
            city = bundle.getString("city");
            district = bundle.getString("district");
            imageUrl = bundle.getString("imageUrl");
            shopType = bundle.getString("shopType");
            shopAddress = bundle.getString("shopAddress");
            // The extras hold the type as a code, and the UI shows GetShopType's label for it. The
            // code also picks the layout: "10" hides the money and distance rows and their divider
            // lines, while "11" and "12" label them as minimum-order distance and amount. Any
            // other code labels them as service distance and amount.
            tvStoreTypeVal.setText(GetShopType.getShopType(shopType));
            if (shopType.equals("10")) {
              rlyDistance.setVisibility(View.GONE);
                ivLine.setVisibility(View.GONE);
                ivLine2.setVisibility(View.GONE);
                ivLine3.setVisibility(View.GONE);
                rlyMoney.setVisibility(View.GONE);
            } else if(shopType.equals("11")||shopType.equals("12")){
                tvSendDistance.setText("起送距离：");
                tvSendMoney.setText("起送金额：");
            }else {
                tvSendDistance.setText("服务距离：");
                tvSendMoney.setText("服务金额：");
            }
            etStoreName.setText(shopName);
            etPhone.setText(shopPhone);
            etSendMoney.setText(minMoney);
            etSendDistance.setText(minDistance);
            tvStoreLocationVal.setText(shopAddress);
            // Loads the existing picture from its URL into the image view. uploadFilePath stays
            // null, so saving without a new picture skips the upload.
            ImageLoader.getInstance().displayImage(imageUrl, ivImage);
        }
            bundle.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. When the intent's "from" extra equals "search", it takes the
        // address and coordinates from the extras; each coordinate defaults to 0, so a missing one
        // becomes "0.0".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String from = bundle.getString("from");
            if (from != null) {
                if (from.equals("search")) {
                    shopAddress = getIntent().getStringExtra("shopAddress");
                    longitude = String.valueOf(getIntent().getDoubleExtra("longitude", 0));
                    latitude = String.valueOf(getIntent().getDoubleExtra("latitude", 0));
                    tvStoreLocationVal.setText(shopAddress);
                }

            }
        }
    }

    private void initView() {
        // The title bar views are not injected, so they are looked up directly here.
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的店铺");
        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setText("取消");
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("保存");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every editable value is read fresh from the form, replacing the earlier field
                // values. Note that shopType becomes the displayed label at this point, not the
                // code.
                shopName = etStoreName.getText().toString();
                shopType = tvStoreTypeVal.getText().toString();
                shopPhone = etPhone.getText().toString();
                shopAddress = tvStoreLocationVal.getText().toString();
                minMoney = etSendMoney.getText().toString();
                minDistance = etSendDistance.getText().toString();
                // Name, type, phone and address are always required. Money and distance are also
                // required unless the type label is "其他" (Other), the one choice that hides those
                // rows.
                if (!shopName.equals("") && !shopType.equals("") && !shopPhone.equals("") && !shopAddress.equals("")) {
                    if (!shopType.equals("其他") && (minMoney.equals("") || minDistance.equals(""))) {
                        Toast.makeText(MerchantUpdateStoreActivity.this, "请填写完整店铺信息！", Toast.LENGTH_SHORT).show();
                    }else{
                        // A saved cropped picture has to be uploaded first; getToken starts that
                        // chain, and the chain ends in updateShopInfo.
                        if (uploadFilePath != null && !uploadFilePath.equals("")) {//已更换图片，先上传
                            getToken();
                        }else{
                            updateShopInfo();
                        }
                    }
                } else {
                    Toast.makeText(MerchantUpdateStoreActivity.this, "请填写完整店铺信息！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick({R.id.iv_image, R.id.tv_store_type_val, R.id.tv_store_location_val})
    public void onClick(View view) {
        // Single click handler for the three views wired by the injector, told apart by view ID.
        switch (view.getId()) {
            case R.id.iv_image:
                new ActionSheetDialog(this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The camera writes the full image to the temp file under
                                        // Constant.STORAGE_PATH, and onActivityResult reads that
                                        // file for cropping. Without writable external storage
                                        // there is nowhere to put it, so only a toast is shown.
                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        if (FileUtils.isExternalStorageWritable()) {
                                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.STORAGE_PATH, Constant.HEAD_IMAGE_TEMP_SUFFIX)));
                                            startActivityForResult(intentFromCapture, Constant.REQUEST_CODE_TAKEPHOTO);
                                        } else {
                                            Toast.makeText(MerchantUpdateStoreActivity.this, "未检测到SD卡！", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                })
                        .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // A gallery pick returns a content Uri in the result data,
                                        // which is handled under REQUEST_CODE_PICK_ALBUMS.
                                        Intent intentFromGallery = new Intent();
                                        intentFromGallery.setType("image/*"); // 设置文件类型
                                        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(intentFromGallery, Constant.REQUEST_CODE_PICK_ALBUMS);
                                    }
                                }).show();
                break;
            case R.id.tv_store_type_val:
                // Each type choice only changes the displayed label and row visibility, and that
                // label is what the save handler reads as the type. Fresh produce and food
                // takeaway use minimum-order labels, life services and courier use service labels,
                // and Other hides the money and distance rows.
                new ActionSheetDialog(this).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("果蔬生鲜", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvStoreTypeVal.setText("果蔬生鲜");
                                        rlyDistance.setVisibility(View.VISIBLE);
                                        ivLine.setVisibility(View.VISIBLE);
                                        ivLine2.setVisibility(View.VISIBLE);
                                        ivLine3.setVisibility(View.VISIBLE);
                                        rlyMoney.setVisibility(View.VISIBLE);
                                        tvSendDistance.setText("起送距离：");
                                        tvSendMoney.setText("起送金额：");
                                    }
                                })
                        .addSheetItem("美食外卖", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvStoreTypeVal.setText("美食外卖");
                                        rlyDistance.setVisibility(View.VISIBLE);
                                        ivLine.setVisibility(View.VISIBLE);
                                        ivLine2.setVisibility(View.VISIBLE);
                                        ivLine3.setVisibility(View.VISIBLE);
                                        rlyMoney.setVisibility(View.VISIBLE);
                                        tvSendDistance.setText("起送距离：");
                                        tvSendMoney.setText("起送金额：");
                                    }
                                }).addSheetItem("生活服务", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvStoreTypeVal.setText("生活服务");
                                rlyDistance.setVisibility(View.VISIBLE);
                                ivLine.setVisibility(View.VISIBLE);
                                ivLine2.setVisibility(View.VISIBLE);
                                ivLine3.setVisibility(View.VISIBLE);
                                rlyMoney.setVisibility(View.VISIBLE);
                                tvSendDistance.setText("服务距离：");
                                tvSendMoney.setText("服务金额：");
                            }
                        }).addSheetItem("快递物流", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvStoreTypeVal.setText("快递物流");
                                rlyDistance.setVisibility(View.VISIBLE);
                                ivLine.setVisibility(View.VISIBLE);
                                ivLine2.setVisibility(View.VISIBLE);
                                ivLine3.setVisibility(View.VISIBLE);
                                rlyMoney.setVisibility(View.VISIBLE);
                                tvSendDistance.setText("服务距离：");
                                tvSendMoney.setText("服务金额：");
                            }
                        }).addSheetItem("其他", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Other leaves the row titles unchanged, since the rows they
                                // belong to are hidden.
                                tvStoreTypeVal.setText("其他");
                                rlyDistance.setVisibility(View.GONE);
                                ivLine.setVisibility(View.GONE);
                                ivLine2.setVisibility(View.GONE);
                                ivLine3.setVisibility(View.GONE);
                                rlyMoney.setVisibility(View.GONE);
                            }
                        }).show();
                break;
            case R.id.tv_store_location_val:
                // Request code 20005 pairs with the 20006 result handled in onActivityResult,
                // which carries the picked address and coordinates.
                startActivityForResult(new Intent(this, PoiKeywordSearchActivity.class), 20005);
                break;
        }
    }

    /**
     * 获取七牛上传的Token
     */
    private void getToken() {
        // Reuses a dialog that is already showing. The last argument makes the dialog
        // non-cancelable, so the user cannot dismiss it partway through the chain.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(MerchantUpdateStoreActivity.this, "", "正在更新，请稍候", true, false);
        }
        // The token request is asynchronous and success continues in handleToken. A failed request
        // only logs and dismisses the dialog, leaving the form as it is.
        GetQiniuToken.getToken(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Log.e("getToken", e.toString());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("onResponse", "token response received");
                handleToken(response);
            }
        });
    }

    /**
     * 处理token
     *
     * @param result
     */
    private void handleToken(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                // Status "0" means success, with the token under data.upToken; any other status
                // shows the server message and ends the chain. A missing key throws JSONException,
                // which is caught below.
                String status = jsonObject.getString("status");
                if (status != null && status.equals("0")) {
                    String upToken = jsonObject.getJSONObject("data").getString("upToken");
                    // The dialog stays up here because upload continues the chain.
                    upload(upToken);
                } else {
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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

    /**
     * 处理修改店铺信息返回的数据
     *
     * @param result
     */
    private void handleData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                String status = jsonObject.getString("status");
                if (status != null && status.equals("0")) {
                    // Falls back to the original picture URL when no new image was uploaded, so
                    // the next screen still gets a picture.
                    String img = imageUrl;
                    if (qiniuUrl != null && !qiniuUrl.equals("")) {
                        img = qiniuUrl;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", shopId);
                    bundle.putString("shopName", shopName);
                    bundle.putString("shopPhone", shopPhone);
                    bundle.putString("minDistance", minDistance);
                    bundle.putString("minMoney", minMoney);
                    bundle.putString("province", province);
                    bundle.putString("city", city);
                    bundle.putString("district", district);
                    bundle.putString("imageUrl", img);
                    // The type is converted from its label with GetShopType.setShopType, the same
                    // way it was sent to the server.
                    bundle.putString("shopType", GetShopType.setShopType(shopType));
                    bundle.putString("shopAddress", shopAddress);
                    // Opens the shop screen with the updated values, then returns result code 1201
                    // and closes this form.
                    startActivity(new Intent(MerchantUpdateStoreActivity.this, MerchantMyStoreActivity.class).putExtras(bundle));
                    setResult(1201);
                    finish();
                } else {
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
        } finally {
            // The finally block runs on success, on a server error and on a parse failure alike,
            // so the dialog never outlives this response.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void updateShopInfo() {
        // Reached either directly from the save handler or after a successful upload. The guard
        // keeps the dialog from the upload chain rather than stacking a second one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(MerchantUpdateStoreActivity.this, "", "正在更新，请稍候", true, false);
        }
        String url = "https://api.shop-host.example/api/v1/shop/updateShopInfo.do";
        // Sends a POST with the application's token in the authorization header. imageUrl is
        // qiniuUrl, which is empty when no picture was uploaded, and longitude and latitude are
        // empty unless a location was picked.
        OkHttpUtils
                .post()
                .addHeader("authorization", "Basic token=" + mrsApplication.token)
                .url(url)
                .addParams("shopId", shopId)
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
                    public void onError(Call call, Exception e) {
                        // A transport failure only logs and dismisses the dialog; no message is
                        // shown to the user.
                        Log.d("onResponse:", e.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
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
     * 上传图片
     *
     * @param uploadToken
     */
    private void upload(String uploadToken) {
        // Checks uploadFilePath again and falls through to a plain update when no file is set.
        if (uploadFilePath != null && !uploadFilePath.equals("")) {
            if (uploadManager == null) {
                // The UploadManager is created once and reused for later saves in this activity.
                uploadManager = new UploadManager();
            }
            File uploadFile = new File(uploadFilePath);
            // No key is passed to put, so the stored key is read back from the response JSON.
            uploadManager.put(uploadFile, null, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                    Log.d("OK", respInfo.toString());
                    Log.d("OK", String.valueOf(jsonData));
                    if (respInfo.isOK()) {
                        try {
                            String fileKey = jsonData.getString("key");
                            // The public URL is the CDN base plus the returned key. It must be set
                            // before updateShopInfo runs, since that sends it as imageUrl.
                            qiniuUrl = "http://cdn.shop-host.example/" + fileKey;
                            //上传图片成功，更新店铺信息
                            updateShopInfo();
                        } catch (JSONException e) {
                            Log.e("图片上传失败", e.getMessage());
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } else {
                        // A failed upload ends the chain without updating the shop.
                        Log.e("图片上传失败", respInfo.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, null);
        } else {
            updateShopInfo();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For a camera result the picture sits in the temp file named at capture time, not in
            // data, so cropping starts from that file.
            case Constant.REQUEST_CODE_TAKEPHOTO:
                if (resultCode != RESULT_CANCELED) {
                    if (FileUtils.isExternalStorageWritable()) {
                        File tempFile = new File(Constant.STORAGE_PATH, Constant.HEAD_IMAGE_TEMP_SUFFIX);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case Constant.REQUEST_CODE_PICK_ALBUMS:
                // For a gallery result the chosen image's Uri comes in data.
                if (resultCode != RESULT_CANCELED) {
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                }
                break;
            case Constant.REQUEST_CODE_CROP:
                // startPhotoZoom asks for return-data, so the cropped bitmap arrives as the "data"
                // extra. It is shown at once and saved to a file for the next save's upload.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        userHead = extras.getParcelable("data");
                        myHead = userHead;
                        ivImage.setImageBitmap(myHead);
                        savePicture(myHead, "shop");
                    }
                }
                break;
            case 20005:
                // Only result code 20006 carries a picked address and coordinates; any other code
                // leaves the current location unchanged.
                if (resultCode == 20006) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            shopAddress = extras.getString("shopAddress");
                            tvStoreLocationVal.setText(shopAddress);
                            // getDouble defaults to 0.0 when the key is missing, which gives the
                            // string "0.0".
                            latitude = String.valueOf(extras.getDouble("latitude"));
                            longitude = String.valueOf(extras.getDouble("longitude"));
                        }
                    }
                }
                break;
        }
    }

    private void savePicture(Bitmap mBitmap, String user) {
        // Needs mounted external storage; otherwise no file is written and uploadFilePath keeps
        // its earlier value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "未找到存储卡，无法存储照片！",
                    Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(Constant.STORAGE_PATH);
            // mkdirs creates Constant.STORAGE_PATH if it is absent, so the stream can open.
            file.mkdirs();// 创建文件夹
            // The path is Constant.STORAGE_PATH + user + Constant.HEAD_IMAGE_SUFFIX, so with user
            // "shop" each new crop overwrites the same file. It is set before writing so that a
            // later save finds it.
            uploadFilePath = Constant.STORAGE_PATH + user + Constant.HEAD_IMAGE_SUFFIX;

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(uploadFilePath);
                // PNG is lossless, so the quality value 60 has no effect on the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Clearing the path makes the save skip the upload instead of sending a file that
                // was never written.
                uploadFilePath = null;
                Toast.makeText(this, "无法存储照片！", Toast.LENGTH_SHORT).show();
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From KitKat on, the Uri is resolved to a file path with CommonUtils.getPath and
        // re-wrapped as a file Uri before it goes to the crop activity. Older versions pass it
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = CommonUtils.getPath(this, uri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 3);
        // The 3:2 aspect matches the 300 by 200 output below (300/200 = 1.5 = 3/2), so the crop
        // box is not stretched.
        intent.putExtra("aspectY", 2);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        // Returns the cropped bitmap inline in the result under "data", which the
        // REQUEST_CODE_CROP branch reads. No output file is named.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, Constant.REQUEST_CODE_CROP);
    }
}
