/*
 * Final step of merchant sign-up: the user types a password, and the activity posts it, together
 * with the username and code id from the previous screen, to the register endpoint, then opens the
 * login screen on success. onCreate inflates the layout, injects the views, attaches the length
 * watcher and reads the intent extras, in that order, so everything onClick and register use is
 * set before any click. A modal progress dialog covers the request and is dismissed in the error
 * callback or after the response is parsed.
 */
package com.bellazo.mrs.activity.merchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.bellazo.mrs.activity.LoginActivity;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.utils.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 商家注册：填写密码 <br>
 */
public class RegisterMerchantPwdActivity extends BaseActivity {

    /**
     * The empty defaults last only until initdata runs: getStringExtra returns null for a missing
     * extra, so username and codeId can become null.
     */
    private String username = ""; // 用户名
    private String codeId = "";

    @InjectView(R.id.tv_pwd)
    TextView tvPwd;
    @InjectView(R.id.et_pwd)
    EditText etPwd;
    @InjectView(R.id.btn_next)
    Button btnNext;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.inject must come after setContentView because it looks the views up in the
        // inflated layout, and initView then relies on the injected etPwd and btnNext.
        setContentView(R.layout.activity_register_merchant_pwd);
        ButterKnife.inject(this);
        initView();
        initdata();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("注册");
        // 密码长度为 6 到 12 位时才能点击下一步
        etPwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = etPwd.getText().toString();
                // The check reruns on every edit: lengths of 5 or 13 disable the button, and
                // lengths of 6 or 12 enable it.
                if (pwd.length() > 5 && pwd.length() < 13)
                {
                    btnNext.setEnabled(true);
                } else
                {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initdata() {
        if (getIntent() != null) {
            username = getIntent().getStringExtra("username");
            codeId = getIntent().getStringExtra("codeId");
        }
    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        String pwd = etPwd.getText().toString();
        // Only the empty string is rejected here; the 6 to 12 length rule is enforced only by
        // enabling and disabling the button.
        if (pwd.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        register(pwd);
    }

    /**
     * 注册账户
     */
    public void register(String pwd) {
        // The dialog is indeterminate and not cancelable, so the user cannot back out while the
        // request runs, and it is kept in a field so the callbacks and handleData can dismiss it.
        progressDialog = ProgressDialog.show(RegisterMerchantPwdActivity.this, "", "正在注册，请稍候",
                true, false);
        try {

            String url = "https://www.merchant-host.example/mrs/api/v1/merchant/register.do";
            // The password is hashed with the MD5 helper before it is sent, and the plain text is
            // not one of the posted parameters.
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("codeId", codeId)
                    .addParams("username", username)
                    .addParams("password", MD5.GetMD5Code(pwd))
                    .addParams("imageUrl", "").addParams("encryptKey", "/")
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

        } catch (Exception e) {
            // This catch covers exceptions thrown while building or starting the request, which
            // are only printed.
            e.printStackTrace();
        }
    }

    /**
     * 处理返回内容
     */
    private void handleData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                // A status of "0" is success, and any other value shows the server's message field
                // as a toast; getString throws JSONException if status or message is absent, which
                // lands in the catch.
                String status = jsonObject.getString("status");
                if (status != null) {
                    if (status.equals("0")) { // 成功
                        // 进入登录界面
                        Intent intent = new Intent(RegisterMerchantPwdActivity.this, LoginActivity.class);
                        // The login screen is started without finishing this activity.
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the dialog after success, a server error or a parse failure
            // alike.
            progressDialog.dismiss();
        }
    }
}
