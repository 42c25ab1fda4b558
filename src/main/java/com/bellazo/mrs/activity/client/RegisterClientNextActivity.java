/*
 * Edits a customer's name and delivery address. onCreate fills the fields from the saved settings.
 * The button checks that both are filled, then posts them with the user id and the session token.
 * Only when the server answers status 0 are the new values saved to the settings and the screen
 * closed, so the stored profile follows the server.
 */
package com.bellazo.mrs.activity.client;

import android.app.ProgressDialog;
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
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.Constant;
import com.bellazo.mrs.common.MrsApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户个人信息：姓名和收货地址
 */
public class RegisterClientNextActivity extends BaseActivity {
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_location)
    EditText etLocation;

    private MrsApplication mrsApplication;
    private ProgressDialog progressDialog;
    /**
     * Copied from the fields at tap time, so the asynchronous response saves exactly the values
     * that were sent, even if the fields change meanwhile.
     */
    private String callName;
    private String recvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_client_next);
        ButterKnife.inject(this);
        mrsApplication = MrsApplication.getInstance();
        mrsApplication.addActivity(this);
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("个人信息");
        // Defaults to empty text when the key was never saved, for example before any successful
        // log-in.
        etName.setText(mrsApplication.config.readConfig("callName", ""));
        etLocation.setText(mrsApplication.config.readConfig("recvAddress", ""));
    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        callName = etName.getText().toString();
        recvAddress = etLocation.getText().toString();
        // Both must be non-empty; a single empty field blocks the request.
        if (callName.equals("") || recvAddress.equals("")) {
            Toast.makeText(this, "请填写完整信息！", Toast.LENGTH_SHORT).show();
            return;
        }
        updateUserInfo();
    }

    public void updateUserInfo() {
        progressDialog = ProgressDialog.show(this, "", "正在提交，请稍候", true, false);
        OkHttpUtils
                .post()
                .addHeader("authorization", "Basic token=" + mrsApplication.token)
                .url(Constant.comUrl + "user/updateUserInfo.do")
                .addParams("userId", mrsApplication.config.readConfig("userId", ""))
                .addParams("callName", callName)
                .addParams("recvAddress", recvAddress)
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

    private void handleData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status").equals("0")) {
                // Saved only after success, so a rejected update leaves the settings unchanged.
                mrsApplication.config.saveConfig("callName", callName);
                mrsApplication.config.saveConfig("recvAddress", recvAddress);
                finish();
            } else {
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on success, on a server error and on malformed JSON alike.
            progressDialog.dismiss();
        }
    }
}
