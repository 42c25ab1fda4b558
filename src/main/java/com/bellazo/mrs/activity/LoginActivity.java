/*
 * Logs a user in with a phone number and a password. The next button checks that both fields are
 * filled, then login posts the username with the MD5 hex of the password. On success the handler
 * stores the token and user type on MrsApplication and the profile fields in its settings, then
 * finishes the screen. For a non-zero userType it opens the merchant store list first. The
 * register link opens merchant registration.
 */
package com.bellazo.mrs.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bellazo.mrs.R;
import com.bellazo.mrs.activity.merchant.MerchantStoreListActivity;
import com.bellazo.mrs.activity.merchant.RegisterMerchantActivity;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.Constant;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.utils.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.et_pwd)
    EditText etPwd;

    /**
     * Receives the session on success; HomeActivity reads the same instance when it resumes.
     */
    private MrsApplication mrsApplication;
    /**
     * Created in login and dismissed by onError or by handleData.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        mrsApplication = MrsApplication.getInstance();
        mrsApplication.addActivity(this);
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
    }

    @OnClick({R.id.btn_next, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String username = etPhone.getText().toString();
                String pwd = etPwd.getText().toString();
                // Only empty text is rejected; whitespace passes. The phone is checked first, so
                // with both fields empty only the phone prompt shows.
                if (username.equals("")) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (pwd.equals("")) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(username, pwd);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterMerchantActivity.class));
                break;
        }
    }

    /**
     * 登录，密码以MD5发送
     */
    public void login(String username, String pwd) {
        progressDialog = ProgressDialog.show(this, "", "正在登录，请稍候", true, false);
        OkHttpUtils
                .post()
                .url(Constant.comUrl + "user/login.do")
                .addParams("username", username)
                .addParams("password", MD5.GetMD5Code(pwd))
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
                        handleData(response);
                    }
                });
    }

    /**
     * Keeps the session in MrsApplication and the profile in the settings, then a merchant goes to
     * his store and a customer back home.
     */
    private void handleData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                JSONObject data = jsonObject.getJSONObject("data");
                // A missing key below raises a JSONException, which is only logged. In that case
                // the token and userType set here stay set and the screen stays open.
                mrsApplication.token = data.getString("token");
                // userType arrives as text; for example "0" becomes 0, a customer.
                mrsApplication.userType = Integer.parseInt(data.getString("userType"));
                // All six keys must be present in data. Their values are saved as strings under
                // the same names, and other screens read them later; RegisterClientNextActivity,
                // for example, reads userId, callName and recvAddress.
                for (String key : new String[]{"userId", "username", "callName", "imageUrl", "recvAddress", "merchantId"}) {
                    mrsApplication.config.saveConfig(key, data.getString(key));
                }
                if (mrsApplication.userType != 0) {
                    startActivity(new Intent(this, MerchantStoreListActivity.class));
                }
                // Runs for both user types, so a customer simply returns to the screen beneath.
                finish();
            } else {
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Dismisses the dialog whether the status succeeded, failed or the JSON was malformed.
            progressDialog.dismiss();
        }
    }
}
