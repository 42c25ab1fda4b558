/*
 * Drives the first step of merchant registration: the user enters a phone number, requests a
 * verification code, then submits that code. Text watchers enable the next button only when the
 * phone and code fields look complete, and a 60-second countdown throttles code requests. Both
 * network calls post form parameters and pass the reply string to initdata, which parses status
 * and message. A successful verification opens RegisterMerchantPwdActivity with the phone number
 * and the server's codeId. Views must be injected before initView runs, because the watchers and
 * the timer reference them.
 */
package com.bellazo.mrs.activity.merchant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterMerchantActivity extends BaseActivity {
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.tv_pwd)
    TextView tvPwd;
    @InjectView(R.id.et_pwd)
    EditText etPwd;
    @InjectView(R.id.btn_getcode)
    Button btnGetcode;
    @InjectView(R.id.btn_next)
    Button btnNext;
    /**
     * Holds the phone number last read on a button click, and initdata passes it to the next
     * screen. It is set at click time, before the verify request starts.
     */
    String username = "";

    /**
     * Only vertifyMessage creates this dialog. Each dismiss site checks for null and showing
     * first, because sendMessage callbacks can run before any dialog exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Keeps the get-code button unclickable for 60 seconds after a request; it is created in
     * initView and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_merchant);
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("注册");

        // 60000 ms in total with 1000 ms ticks, so the button label counts down about once a
        // second.
        time = new TimeCount(60000, 1000);
        // Both watchers re-check both fields, so editing either one updates the next button; the
        // et_pwd field holds the verification code on this screen.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = etPhone.getText().toString();
                String pwd = etPwd.getText().toString();
                // An 11-character phone and a code of at least 6 characters enable next. For
                // example, lengths 11 and 6 enable it, while 11 and 5 or 10 and 6 disable it.
                if (phone.length() == 11 && pwd.length() > 5) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = etPhone.getText().toString();
                String pwd = etPwd.getText().toString();
                if (phone.length() == 11 && pwd.length() > 5) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shared handler for both buttons, also wired by the generated injector; the view id picks the
     * branch.
     */
    @OnClick({R.id.btn_next, R.id.btn_getcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getcode:
                //获取验证码  在这请求接口
                username = etPhone.getText().toString();
                // Only emptiness is checked here, not length, so a partial number still triggers a
                // request.
                if (username.equals("")) {
                    Toast.makeText(RegisterMerchantActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendMessage(username);
                // The timer starts as soon as the request is sent, whatever its outcome, and keeps
                // the button unclickable until onFinish.
                time.start();
                break;

            case R.id.btn_next:
                // Both values are re-read at click time, so the username stored for the next
                // screen matches the number being verified.
                username = etPhone.getText().toString();
                String code = etPwd.getText().toString();
                if (username.equals("")) {
                    Toast.makeText(RegisterMerchantActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (code.equals("")) {
                    Toast.makeText(RegisterMerchantActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                vertifyMessage(username, code);
                break;
        }
    }

    /**
     * Type 0 handles the send-code reply and any other type handles the verify reply. Both expect
     * a JSON object with a string message and an int status.
     */
    private void initdata(int type, String response) {
        // A null or empty reply skips parsing and the finally block alike.
        if (response != null && !response.equals("")) {
            try {
                if (type == 0) {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");

                    switch (status) {
                        case Constant.RES_SUCCESS:
                            //验证码发送成功
                            Toast.makeText(RegisterMerchantActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // Any status other than success shows the server's own message text.
                            Toast.makeText(RegisterMerchantActivity.this, message, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    // "data" is read only on success: a failure may come without it.
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");

                    switch (status) {
                        case Constant.RES_SUCCESS:

                            // On success the codeId from the data object is forwarded; the phone
                            // number comes from the username field, not from the reply.
                            String codeId= jsonObject.getJSONObject("data").getString("codeId");

                            startActivity(new Intent(RegisterMerchantActivity.this, RegisterMerchantPwdActivity.class).putExtra("username", username).putExtra("codeId", codeId));

                            break;
                        default:
                            Toast.makeText(RegisterMerchantActivity.this, message, Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            } catch (JSONException e) {
                // A malformed reply or a missing key is only logged and the user sees no toast,
                // but finally still dismisses the dialog.
                e.printStackTrace();
            } finally {
                // Runs after both success and parse failure, so a non-empty reply always closes
                // the verify dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }


    }

    /**
     * 发送验证码
     *
     * @param username
     */
    public void sendMessage(String username) {
        // Asks the server to send a code to this phone for registering a merchant account; no
        // progress dialog is shown for this call.
        String url = "https://www.mrs-api.example/drskj/api/v1/code/sendMessage.do";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("username", username)
                .addParams("forType", "register")
                .addParams("userType", "merchant")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("onResponse:", e.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("onResponse:", response);
                        // Replies go through initdata as type 0, which only shows a toast.
                        initdata(0, response);
                    }
                });
    }

    /**
     * 提交验证码
     *
     * @param username
     */
    public void vertifyMessage(String username, String code) {
        // The dialog is indeterminate and not cancelable, so it blocks input until initdata or
        // onError dismisses it.
        progressDialog = ProgressDialog.show(RegisterMerchantActivity.this, "", "验证中，请稍候", true, false);
        String url = "https://www.mrs-api.example/drskj/api/v1/code/vertifyMessage.do";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("username", username)
                .addParams("code", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("onResponse:", e.toString());
                        // A network failure shows a fixed failure toast instead of a server
                        // message.
                        Toast.makeText(RegisterMerchantActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("onResponse:", response);
                        // Type 1 routes the reply to the branch that can open the password screen.
                        initdata(1, response);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching the button after the
        // activity is destroyed.
        time.cancel();
    }

    /**
     * An inner CountDownTimer, so its callbacks can update the activity's injected btnGetcode
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button so that a new code can be requested.
            btnGetcode.setText("重新获取");
            btnGetcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnGetcode.setClickable(false);
            // Clickable is reset to false on every tick. Integer division truncates the remaining
            // time, so 45300 ms left shows 45.
            btnGetcode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }
}
