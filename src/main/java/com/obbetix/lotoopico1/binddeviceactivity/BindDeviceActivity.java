/*
 * Screen that starts binding a device or sends the user to buy one. A bind tap passes, for
 * Chinese-language users, through a one-time consent dialog, then through
 * checkBluetoothPermission, and ends in scanView. scanView swaps the buttons for a spinning search
 * image, calls closeBridge(false), then either passes the first known device to
 * setAutoLinkByDevice or calls InitBluetoothBle. A RefreshBindEvent either restores the idle
 * buttons or returns to MainActivity. Every exit through onBackPressed relaunches MainActivity
 * with isLink false.
 */
package com.obbetix.lotoopico1.binddeviceactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.base.BaseActivity;
import com.obbetix.lotoopico1.bean.InitHistoryBean;
import com.obbetix.lotoopico1.dialog.AlertNotifyShopDialog;
import com.obbetix.lotoopico1.event.InterMainEvent;
import com.obbetix.lotoopico1.event.RefreshBindEvent;
import com.obbetix.lotoopico1.mainactivity.MainActivity;
import com.obbetix.lotoopico1.util.PreferenceUtil;
import com.obbetix.lotoopico1.util.UrlInterfaceUtil;
import com.obbetix.lotoopico1.util.httputil.JsonParseUtil;
import com.obbetix.lotoopico1.util.httputil.RequestHelper;
import com.obbetix.lotoopico1.util.logutil.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {

    Button btn_binddevice_bindpico, btn_binddevice_buypico;
    View tab_titlelayout, btn_binddevice_searchinfo;
    ImageButton topbar_left;
    TextView topbar_title;
    ImageView img_binddevice_deviceani;
    RequestHelper mRequestHelper ;
    /**
     * This list is filled only by getUserInfo on a 200 result. scanView links to its first entry
     * and calls InitBluetoothBle while it is null or empty.
     */
    List<InitHistoryBean.DataBean.DevicesBean> devices;
    Context context;
    /**
     * This is a field because the consent dialog's button lambdas read it at click time, after
     * onClick has assigned it further down.
     */
    private AlertDialog alertDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binddevice);
        context=BindDeviceActivity.this;
        // Views must be bound before initData, which sets their text, visibility and background.
        findViewById();
        getData();
        initData();
    }

    /**
     * Takes no arguments, so it overloads the Activity method rather than overriding it; the calls
     * inside resolve to findViewById(int).
     */
    private void findViewById() {
        btn_binddevice_searchinfo=findViewById(R.id.btn_binddevice_searchinfo);
        img_binddevice_deviceani=(ImageView)findViewById(R.id.img_binddevice_deviceani);
        tab_titlelayout=findViewById(R.id.tab_titlelayout);
        topbar_left = (ImageButton) findViewById(R.id.topbar_left);
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        btn_binddevice_bindpico = (Button) findViewById(R.id.btn_binddevice_bindpico);
        btn_binddevice_buypico = (Button) findViewById(R.id.btn_binddevice_buypico);

        topbar_left.setOnClickListener(this);
        btn_binddevice_bindpico.setOnClickListener(this);
        btn_binddevice_buypico.setOnClickListener(this);
    }

    private void getData() {
    }

    private void initData() {
        topbar_title.setText(getString(R.string.tv_titlebingpico));
        // Hidden until scanView shows it and sets it spinning.
        img_binddevice_deviceani.setVisibility(View.INVISIBLE);
        tab_titlelayout.setBackgroundResource(R.color.viewback);
        mRequestHelper = new RequestHelper();
        // This registration is undone in onBackPressed, or in onDestroy when the screen ends
        // another way. OnChange checks isFinishing because an event can still arrive while the
        // screen is closing.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new InterMainEvent(true));

    }

    @Subscribe
    public void onMessageEvent(RefreshBindEvent refreshbindEvent) {
       if(refreshbindEvent.getisMainview()){
            onBackPressed();
       }
        OnChange();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                onBackPressed();
                break;

            case R.id.btn_binddevice_bindpico:
                // Only Chinese-language users see the consent step; others go straight to the
                // permission check.
                if(isZhLanguage){
                    PreferenceUtil preferenceUtil=new PreferenceUtil();
                    if (!preferenceUtil.isRequestPermission()){
                        // Until consent is recorded, each tap inflates a new dialog. Cancel stores
                        // nothing, so the dialog returns on the next tap; accept stores consent
                        // and then runs the permission check.
                        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_bind_device_permission, null, false);
                        TextView cancel = (TextView) inflate.findViewById(R.id.cancel_permission);
                        TextView accept = (TextView) inflate.findViewById(R.id.accept_permission);
                        cancel.setOnClickListener(v-> {
                            alertDialog.dismiss();

                        });
                        accept.setOnClickListener(v-> {
                            alertDialog.dismiss();
                            preferenceUtil.setRequestPermission();
                            if (checkBluetoothPermission()) {
                                scanView();
                            }
                        });

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(inflate);
                        alertDialog = builder.create();
                        alertDialog.show();
                    }else {
                        if (checkBluetoothPermission()) {
                            scanView();
                        }
                    }
                    // Logged on both Chinese-language branches, including when only the consent
                    // dialog was shown.
                    Log.e("btn_binddevice_bindpico","isZhLanguage");
                }else {
                    if (checkBluetoothPermission()) {
                        scanView();
                    }

                }


                break;
            case R.id.btn_binddevice_buypico:

                if(isZhLanguage){
                    // Chinese-language users choose between two store pages; each choice opens its
                    // page through a view intent.
                    AlertNotifyShopDialog.showAlert(context, new AlertNotifyShopDialog.OnAlertSelectId() {
                        @Override
                        public void onClickTm() {
                            Uri uri = Uri.parse("https://detail.tmall.com/item.htm?spm=a1z10.1-b.w11739899-15884519416.120.ETfwev&id=541540922421&scene=taobao_shop&sku_properties=20105:4209035;5919063:6536025");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        @Override
                        public void onClickJd() {
                            Uri uri = Uri.parse("https://item.jd.com/10913876864.html");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });

                }else {
                    // Any exception from startActivity, such as no app being able to open the
                    // link, is caught and dropped, so the tap then has no visible effect.
                    try {
                        String url="http://vendor-shop.example";
                        Uri uri = Uri.parse(url);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }catch (Exception e){

                    }

                }
                break;

        }
    }

    public void scanView() {
        // The idle buttons give way to the search text and spinning image; resetScanView and
        // OnChange undo this.
        btn_binddevice_bindpico.setVisibility(View.GONE);
        btn_binddevice_buypico.setVisibility(View.GONE);
        btn_binddevice_searchinfo.setVisibility(View.VISIBLE);
        img_binddevice_deviceani.setVisibility(View.VISIBLE);
        img_binddevice_deviceani.clearAnimation();
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.ratate_icon);
        LinearInterpolator interpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(interpolator);
        img_binddevice_deviceani.startAnimation(operatingAnim);

        //开启扫描之前先断开连接
        closeBridge(false);

        // With at least one known device only the first is linked, for example the first of three;
        // a null or empty list falls back to InitBluetoothBle.
        if (devices != null && devices.size() > 0) {
            setAutoLinkByDevice(true, devices.get(0));
        } else {
            InitBluetoothBle();
        }
    }

    @Deprecated(since = "not in used")
    public void getUserInfo(){
        mRequestHelper.doGet(UrlInterfaceUtil.getUserInfoUrl(), new RequestHelper.RequestManager() {
            @Override
            public void RequestSuccess(String result) {
                try {
                    InitHistoryBean initHistoryBean=(InitHistoryBean) JsonParseUtil.getBeanByJson(result,InitHistoryBean.class);
                    if (initHistoryBean.getResult()==200){
                        devices=initHistoryBean.getData().getDevices();
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void RequestError() {

            }

            @Override
            public void RequestTimeout() {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 8 is handled here. Each denied permission is handled on its own, so
        // two permanently denied permissions open two settings dialogs.
        if (requestCode == 8) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, a false rationale flag means the system will not ask again,
                    // so the user is pointed to this app's settings; otherwise
                    // checkBluetoothPermission runs again.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        new AlertDialog.Builder(context)
                                .setMessage("请到设置页面开启蓝牙及位置相关权限")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The package: URI selects this app's own details page in
                                        // system settings.
                                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // If the settings page cannot be opened, a toast asks the
                                        // user to open it by hand; the dialog is dismissed either
                                        // way.
                                        new ToastUtil(this).show("跳转设置界面失败,请手动去打开");
                                    }
                                    dialog.dismiss();
                                })
                                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                                .create()
                                .show();
                    } else {
                        checkBluetoothPermission();
                    }
                }
            }
        }
    }

    @Override
    public void resetScanView() {
        btn_binddevice_bindpico.setVisibility(View.VISIBLE);
        btn_binddevice_buypico.setVisibility(View.VISIBLE);
        btn_binddevice_searchinfo.setVisibility(View.GONE);
        img_binddevice_deviceani.setVisibility(View.GONE);
        img_binddevice_deviceani.clearAnimation();
        closeBridge(false);
    }

    @Override
    public void onBackPressed() {
        // Super is not called. MainActivity is started with isLink false, then this screen
        // unregisters from EventBus and finishes. The back arrow and a RefreshBindEvent with
        // isMainview true take this same path.
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLink", false);
        intent.putExtras(bundle);
        startActivity(intent);
        // Called right after startActivity so that the fade applies to this switch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Leaves the search views INVISIBLE, so they keep their space, and does not call closeBridge.
     */
    public void OnChange(){
        if(!isFinishing()){
            btn_binddevice_bindpico.setVisibility(View.VISIBLE);
            btn_binddevice_buypico.setVisibility(View.VISIBLE);
            btn_binddevice_searchinfo.setVisibility(View.INVISIBLE);
            img_binddevice_deviceani.clearAnimation();
            img_binddevice_deviceani.setVisibility(View.INVISIBLE);
        }
    }




}
