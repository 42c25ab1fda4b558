/*
 * Last step of adding a shop: it collects a minimum amount and distance and submits them, with the
 * shop details passed in from the previous screen, to the shop-add endpoint. If an image path came
 * in, a click first fetches an upload token, uploads the file to Qiniu, builds the public image
 * URL from the returned key, and only then posts the shop; otherwise it posts at once with an
 * empty image URL. One progress dialog, held in a field, spans the whole chain, and the failure
 * branches shown dismiss it. On success the store list opens and this activity finishes.
 */
package com.bellazo.mrs.activity.merchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bellazo.mrs.R;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.GetShopType;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.utils.GetQiniuToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 配送及服务 <br>
 */
public class RegisterMerchantSendActivity extends BaseActivity
{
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
    @InjectView(R.id.btn_next)
    Button btnNext;

    // 获取Intent传递过来的数据
    String shopName = "";
    /**
     * The empty defaults hold only when there is no extras bundle; with a bundle, any missing key
     * becomes null through getString.
     */
    String shopType = "";
    String shopPhone = "";
    String shopAddress = "";
    String province = "";
    String city = "";
    String district = "";
    String longitude = "";
    String latitude = "";
    /**
     * Both are set from the inputs on each click and read again by the upload callback when it
     * calls add after the image upload.
     */
    String minMoney;
    String minDistance;

    private ProgressDialog progressDialog;
    /**
     * initData does not use this, but onCreate registers the activity with it, and add reads the
     * auth token and the stored merchantId from it.
     */
    private MrsApplication mrsApplication;

    /* 七牛相关 */
    private UploadManager uploadManager;
    /**
     * It is filled from the "imageUrl" extra and used as a local file path, and a null or empty
     * value means there is no image to upload.
     */
    private String uploadFilePath; // 本地文件路径
    /**
     * It stays empty unless an upload succeeds, so add sends an empty imageUrl when there is no
     * image.
     */
    private String qiniuUrl = ""; // 七牛上文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_merchant_send);
        ButterKnife.inject(this);
        mrsApplication = MrsApplication.getInstance();
        mrsApplication.addActivity(this);

        initView();
        initData();
    }

    private void initView()
    {
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("添加店铺");
    }

    private void initData()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            shopName = bundle.getString("shopName");
            shopType = bundle.getString("shopType");
            shopPhone = bundle.getString("shopPhone");
            shopAddress = bundle.getString("shopAddress");
            uploadFilePath = bundle.getString("imageUrl");
            province = bundle.getString("province");
            city = bundle.getString("city");
            district = bundle.getString("district");
            longitude = bundle.getString("longitude");
            latitude = bundle.getString("latitude");
            // Only these two shop types change the amount and distance captions, and other types
            // keep the layout's labels.
            if (shopType.equals("生活服务") || shopType.equals("快递物流"))
            {
                tvSendMoney.setText("服务金额");
                tvSendDistance.setText("服务距离");
            }
        }
    }

    @OnClick(R.id.btn_next)
    public void onClick()
    {
        minMoney = etSendMoney.getText().toString();
        minDistance = etSendDistance.getText().toString();
        // Both values are required but only checked for emptiness, and their text is sent to the
        // server exactly as typed.
        if (minDistance.equals("") || minMoney.equals(""))
        {
            Toast.makeText(this, "请填写完整信息！", Toast.LENGTH_SHORT).show();
        } else
        {
            // 有图片
            if (uploadFilePath != null && !uploadFilePath.equals(""))
            {
                getToken();
            } else
            {
                add(minDistance, minMoney);
            }
        }
    }


    /**
     * 七牛上传相关
     */
    private void getToken()
    {
        // A new dialog is shown only if none is showing, and add repeats this check, so the chain
        // reuses one dialog instead of stacking a second.
        if (progressDialog == null || !progressDialog.isShowing())
        {
            progressDialog = ProgressDialog.show(RegisterMerchantSendActivity.this, "", "正在添加，请稍候", true,
                    false);
        }
        GetQiniuToken.getToken(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
                Log.e("getToken", e.toString());
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response)
            {
                Log.e("onResponse", response);
                handleToken(response);
            }
        });
    }

    private void handleToken(String result)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null)
            {
                String status = jsonObject.getString("status");
                if (status != null)
                {
                    // The expected success shape is status "0" with data.upToken; any other status
                    // shows the message and closes the dialog, and a missing key throws into the
                    // catch, which also closes it.
                    if (status.equals("0"))
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String upToken = data.getString("upToken");

                        // The dialog is left open here on purpose, because upload or add closes it
                        // later.
                        upload(upToken);
                    } else
                    {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 处理返回内容
     */
    private void handleData(String result)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null)
            {
                String status = jsonObject.getString("status");
                if (status != null)
                {
                    // Only status "0" leaves this screen; any other status, like a parse error,
                    // only closes the dialog in the finally block and leaves the form as it was.
                    if (status.equals("0"))
                    { // 成功
                        // 进入店铺列表
                        Intent intent = new Intent(RegisterMerchantSendActivity.this,
                                MerchantStoreListActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so going back from the store list does not
                        // return to the filled form.
                        finish();
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        } finally
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }


    public void add(String minDistance, String minMoney)
    {
        if (progressDialog == null || !progressDialog.isShowing())
        {
            progressDialog = ProgressDialog.show(RegisterMerchantSendActivity.this, "", "正在添加，请稍候", true,
                    false);
        }
        String url = "https://www.merchant-host.example/mrs/api/v1/shop/add.do";
        // The authorization header is built from the application's token, and merchantId falls
        // back to "" when the config has no stored value.
        OkHttpUtils.post()
                .addHeader("authorization", "Basic token=" + mrsApplication.token)
                .url(url)
                .addParams("merchantId", mrsApplication.config.readConfig("merchantId", ""))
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
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e)
            {
                // A network failure only closes the dialog, and the user stays on the form.
                Log.d("onResponse:", e.toString());
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response)
            {
                Log.d("onResponse:", response);
                handleData(response);
            }
        });
    }

    /**
     * 上传到七牛 图片
     */
    private void upload(String uploadToken)
    {
        if (uploadManager == null)
        {
            // The upload manager is created on first use and kept, so a later retry reuses it.
            uploadManager = new UploadManager();
        }
        File uploadFile = new File(uploadFilePath);
        // A null key and null options are passed, and the key the file ends up with is read from
        // the response JSON below.
        uploadManager.put(uploadFile, null, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData)
                    {
                        Log.d("OK", respInfo.toString());
                        Log.d("OK", String.valueOf(jsonData));
                        if (respInfo.isOK())
                        {
                            try
                            {
                                String fileKey = jsonData.getString("key");
                                // The URL is the fixed image host with the returned key appended,
                                // so a key of abc gives that host followed by abc.
                                qiniuUrl = "http://images.merchant-host.example/" + fileKey;
                                // add finds the dialog still showing and reuses it, and its
                                // callbacks or handleData close it.
                                add(minDistance, minMoney);
                            } catch (JSONException e)
                            {
                                Log.e("图片上传失败", e.getMessage());
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                            }

                        } else
                        {
                            // A failed upload only logs and closes the dialog, and the shop is not
                            // posted.
                            Log.e("图片上传失败", respInfo.toString());
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, null);
    }
}
