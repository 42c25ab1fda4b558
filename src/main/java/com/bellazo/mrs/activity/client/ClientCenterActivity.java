/*
 * Shows a client's stored profile values (image, phone, receiving address, name) and offers edit
 * and exit actions. onCreate inflates the layout, binds the annotated fields, registers the
 * activity with the shared application object, prepares the image loader and sets up the title
 * bar. onResume then fills the views from the application's config store, so the values are read
 * again each time the screen comes back to the front. The title bar's right button opens
 * RegisterClientNextActivity in update mode, and the bottom button asks for confirmation before
 * calling the application's exit.
 */
package com.bellazo.mrs.activity.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bellazo.mrs.R;
import com.bellazo.mrs.base.BaseActivity;
import com.bellazo.mrs.common.AnimateFirstDisplayListener;
import com.bellazo.mrs.common.MrsApplication;
import com.bellazo.mrs.widget.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ClientCenterActivity extends BaseActivity {
    @InjectView(R.id.iv_image)
    ImageView ivImage;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.et_phone)
    TextView etPhone;
    @InjectView(R.id.tv_location)
    TextView tvLocation;
    @InjectView(R.id.et_location)
    TextView etLocation;
    @InjectView(R.id.btn_next)
    TextView btnNext;
    @InjectView(R.id.tv_name)
    TextView tvName;

    private MrsApplication mrsApplication;
    DisplayImageOptions optionsbg;
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__client_center);
        // Must follow setContentView, because the views are looked up in the inflated layout and
        // the fields stay null until this runs.
        ButterKnife.inject(this);
        mrsApplication = MrsApplication.getInstance();
        mrsApplication.addActivity(this);
        // Runs with a default configuration on every creation of this screen, before onResume
        // first displays an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        optionsbg = AnimateFirstDisplayListener.options;
        initView();
    }

    /**
     * The title-bar views are not among the injected fields, so they are found directly by id
     * here.
     */
    private void initView() {
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("修改");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "from" extra set to "update" tells the next screen it is editing rather than
                // registering.
                startActivity(new Intent(ClientCenterActivity.this, RegisterClientNextActivity.class).putExtra("from", "update"));

            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个人信息");
    }

    @Override
    protected void onResume() {
        // Reading the config here rather than in onCreate means edits saved on the update screen
        // show as soon as the user returns. A key that is absent falls back to the empty-string
        // default passed to readConfig.
        super.onResume();
        //图片
        imageLoader.displayImage(mrsApplication.config.readConfig("imageUrl",""), ivImage, optionsbg, animateFirstListener);
        //  电话
        etPhone.setText(mrsApplication.config.readConfig("username",""));
//        收货地址
        etLocation.setText(mrsApplication.config.readConfig("recvAddress",""));
        //        真实姓名
        tvName.setText(mrsApplication.config.readConfig("callName",""));


    }

    @OnClick({R.id.iv_image, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_image:
                break;
            case R.id.btn_next:
                // Declared final so the button listeners below can dismiss this same dialog.
                final MyDialog dialog = new MyDialog(ClientCenterActivity.this);
                dialog.setTitle("确定要退出吗？").setOKbtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before exit is called on the application object.
                        dialog.dismiss();
                        mrsApplication.exit();
                    }
                }).setCancelbtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
