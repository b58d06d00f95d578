/*
 * Lets the user scan for and bind a BLE wearable. onCreate checks BLE support, asks to turn
 * Bluetooth on and requests location and Bluetooth permissions. Each of two list entries runs
 * startScan with mode 0 or 1, which opens a dialog while an unfiltered scan runs for up to 10
 * seconds. Tapping a result stops the scan and connects by mode: mode 0 through
 * App.bluetoothService, saving the MAC as "bandMac" in the "band" preferences; mode 1 through
 * connect with a DeviceConnectCallback. A shared 7-second cooldown throttles repeated scans, and
 * onDestroy sends a command to a saved band whose link is ready.
 */
package com.fensavel.modellingstyle.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.custom.CustomRadarView;
import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;

import util.PermissionUtils;
import util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;
import app.event.BindDeviceTask;
import app.event.DeviceConnectCallback;
import app.event.DeviceScanCallback;
import app.adapter.DeviceListAdapter;
import app.net.BleCommandSender;

import java.util.ArrayList;
import java.util.List;
import util.ConvertUtils;

public class MyAddDeviceActivity extends BaseActivity implements View.OnClickListener  {
    /**
     * Used here only by onDestroy to write a command to the bound band.
     */
    public BleCommandSender deviceManager;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * MAC of the bound band. It is reloaded in onStart and set on a successful mode-0 connect.
     * Empty means no band is bound, and then onDestroy sends nothing.
     */
    public String bandMac;
    public DeviceListAdapter scanner;
    /**
     * Rows of the scan dialog. The item click handler reads devices.get(position), so this list
     * must keep the same order as the adapter rows. It is cleared when the dialog is cancelled.
     */
    public List<BleDevice> devices;
    public boolean scanning;//标识是否正在扫描
    public AlertDialog dialog;//蓝牙扫描框
    public ListView deviceList;//设备列表
    // 扫描按钮冷却倒计时
    public CountDownTimer cooldownTimer;
    /**
     * Milliseconds left in the scan cooldown, updated once a second by cooldownTimer; 0 means a
     * scan may start. For example, 3400 ms left gives a toast of 3400/1000 + 1 = 4 seconds.
     */
    public long remainingMillis;
    // 权限数组
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,//位置信息
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_add_device_activty);
        preferences = getSharedPreferences("band", MODE_PRIVATE);
        editor = preferences.edit();
        deviceManager = BleCommandSender.getInstance(this);

        LinearLayout llAddDeviceBack = findViewById(R.id.ll_add_device_back);
        ImageView ivAddDeviceQRCode = findViewById(R.id.iv_add_device_qrcode);
        TextView tvMySmartBracelet = findViewById(R.id.tv_my_smart_bracelet);
        TextView tvMyAgeManagement = findViewById(R.id.tv_my_age_management);

        llAddDeviceBack.setOnClickListener(this);
        ivAddDeviceQRCode.setOnClickListener(this);
        tvMySmartBracelet.setOnClickListener(this);
        tvMyAgeManagement.setOnClickListener(this);

        // Created before the support check so the list exists before any scan callback or click
        // can use it.
        devices = new ArrayList<>();
        CustomRadarView view1 = findViewById(R.id.cv_view);

        // On hardware without BLE the activity finishes and returns at once, so no permission
        // request is made.
        if (!BleManager.getInstance().isSupportBle()) {
            ToastUtils.showShort("该设备不支持BLE！");
            finish();
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            // Enabling is only requested, not awaited; onClick checks isBlueEnable again before
            // any scan.
            BleManager.getInstance().enableBluetooth();
        }
        if(!PermissionUtils.isGranted(permissions)){
            new PermissionUtils(permissions).request();// 权限检测
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The command is written only when a band was saved and the service reports both connected
        // and services discovered, so it goes out only over a ready link.
        if (!Utils.isEmpty(bandMac)) {
            if (BluetoothService.connected && BluetoothService.servicesDiscovered) {
                // 开启整点测量
                Log.e("b", "openHourlyMeasure: ");
                deviceManager.sendData(new byte[]{-85, 0, 4, -1, 120, -128, 1});
            }
        }
        // Cancelled and cleared so no more onTick or onFinish callbacks write to this activity's
        // fields after it is destroyed.
        if (cooldownTimer != null) {
            cooldownTimer.cancel();// 取消倒计时
            cooldownTimer = null;
        }
        // cancel() rather than dismiss() is used so the OnCancelListener runs, which stops the
        // scan and clears devices.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();// 关闭扫描框，停止扫描
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on every start, so a binding saved while another screen was in front is picked up.
        bandMac = preferences.getString("bandMac", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_add_device_back:
                finish();
                break;
            case R.id.iv_add_device_qrcode:
                Intent toCode = new Intent(MyAddDeviceActivity.this,ScanCodeActivity.class);
                startActivity(toCode);
                break;
            // Both scan entries share the same flow and the same cooldown; they differ only in the
            // mode passed to startScan.
            case R.id.tv_my_smart_bracelet:
                if(PermissionUtils.isGranted(permissions)){
                    if (BleManager.getInstance().isBlueEnable()) {
                        if(remainingMillis>0){
                            ToastUtils.showShort("请"+((int)(remainingMillis/1000)+1)+"秒后再点击");
                        }else{
                            startScan(0);// 开启蓝牙扫描
                        }
                        // A timer is created only when none is running, so clicks during the
                        // cooldown do not stretch the 7-second window.
                        if (cooldownTimer == null) {
                            cooldownTimer = new CountDownTimer(7000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    remainingMillis = millisUntilFinished;
                                }
                                @Override
                                public void onFinish() {
                                    // Clearing the timer reference lets the next click start a
                                    // fresh cooldown.
                                    remainingMillis = 0;
                                    cooldownTimer.cancel();
                                    cooldownTimer = null;
                                }
                            };
                            cooldownTimer.start();
                        }
                    } else {
                        BleManager.getInstance().enableBluetooth();
                    }
                }else{
                    new PermissionUtils(permissions).request();
                }
                break;
            // Same flow as the entry above, but the scan runs in mode 1.
            case R.id.tv_my_age_management:
                if(PermissionUtils.isGranted(permissions)){
                    if (BleManager.getInstance().isBlueEnable()) {
                        if(remainingMillis>0){
                            ToastUtils.showShort("请"+((int)(remainingMillis/1000)+1)+"秒后再点击");
                        }else{
                            startScan(1);// 开启蓝牙扫描
                        }
                        if (cooldownTimer == null) {
                            cooldownTimer = new CountDownTimer(7000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    remainingMillis = millisUntilFinished;
                                }
                                @Override
                                public void onFinish() {
                                    remainingMillis = 0;
                                    cooldownTimer.cancel();
                                    cooldownTimer = null;
                                }
                            };
                            cooldownTimer.start();
                        }
                    } else {
                        BleManager.getInstance().enableBluetooth();
                    }
                }else{
                    new PermissionUtils(permissions).request();
                }
                break;
        }
    }
    /**
     * 开启蓝牙扫描
     */
    public final void startScan(int mode) {
        // If the GPS provider is off, the method returns before any scan or dialog, although
        // onClick still starts the cooldown.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// 检测是否开启了gps
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            ToastUtils.showShort("请开启GPS定位服务");
            return;
        }
        // Set before the dialog is built because the show call below depends on it.
        scanning = true;
        scanner = null;
        View view = getLayoutInflater().inflate(R.layout.custom_ble_device_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyAddDeviceActivity.this);
        deviceList = view.findViewById(R.id.lv_device_list);

        // No service, name or MAC filter is set, so every advertising device is reported; the name
        // check happens only on click. The scan stops itself after 10000 ms.
        BleScanRuleConfig config = new BleScanRuleConfig();//构造扫描条件总配置
        config.mServiceUuids = null;
        config.mDeviceNames = null;
        config.mDeviceMac = null;
        config.mAutoConnect = false;
        config.mFuzzy = false;
        config.mScanTimeOut = 10000L;

        // The config is stored on the shared BleManager instance, so it also applies to later
        // scans that do not set their own.
        BleManager.getInstance().bleScanRuleConfig = config;//配置扫描条件总配置
        BleManager.getInstance().scan(new DeviceScanCallback(MyAddDeviceActivity.this));//扫描，并注册扫描结果回调

        // 设置扫描结果点击事件，连接设备
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleDevice device = devices.get(position);
                // The scan is stopped before connecting, so the scanner is not still running
                // during the connection attempt.
                BleScanner.getInstance().stopLeScan(); // 查找到了设备，停止扫描
                switch (mode){
                    case 0:
                        // Mode 0 accepts only these exact advertised names; a device with no name
                        // never matches.
                        if("Smart Watch".equals(device.getName()) || "Smart Watch 1".equals(device.getName())){
                            String mac = device.getMac();
                            // connect returns the result at once. On success the MAC is saved
                            // before BindDeviceTask starts on its own thread with the MAC and
                            // mode.
                            if (App.bluetoothService.connect(mac)) {
                                bandMac = mac;
                                editor.putString("bandMac", mac);
                                editor.apply();
                                new Thread(new BindDeviceTask(MyAddDeviceActivity.this, mac, mode)).start();
                                // The dialog is closed on both success and failure. dismiss() does
                                // not trigger the cancel listener, so devices is not cleared here.
                                // On an unsupported name the dialog stays open so another row can
                                // be picked.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ToastUtils.showShort("连接成功");
                            } else {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ToastUtils.showShort("连接失败");
                            }
                        }else {
                            ToastUtils.showShort("不支持的设备！");
                        }
                        break;
                    case 1:
                        // Mode 1 accepts two other names, and its result arrives later through
                        // DeviceConnectCallback rather than here.
                        if("Fitness Moni".equals(device.getName()) || "TWT".equals(device.getName())){
                            MyAddDeviceActivity.connect(MyAddDeviceActivity.this,device,mode);
                        }else {
                            ToastUtils.showShort("不支持的设备！");
                        }
                        break;
                }
            }
        });
        // The dialog is shown only if nothing has cleared scanning in the meantime.
        dialog = builder.setView(view).create();
        if (scanning) {
            dialog.show();
        }
        // Runs on back press or an outside tap. It stops the scan, clears devices and lowers
        // scanning so the next startScan starts from an empty list.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BleScanner.getInstance().stopLeScan(); // 退出Dialog，停止扫描
                devices.clear();
                scanning = false;
            }
        });
        /**************** 设置dialog属性 ***************************/
        Window window = dialog.getWindow(); // 窗口属性
        window.setWindowAnimations(R.style.dialog_scale_anim);//弹窗动画
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is 32 dp narrower than the screen, 16 dp on each side, and is placed from the
        // top. For example, a 1080 px wide screen at density 3 gives 1080 - 96 = 984 px, and a
        // 2400 px high screen gives y = 600.
        params.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32F);
        params.y = Utils.getScreenHeight() / 4;
        window.setBackgroundDrawableResource(R.drawable.index_item_bg);
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
    }

    /**
     * Static helper for mode 1. The connection outcome is handled by DeviceConnectCallback, which
     * gets the activity and mode.
     */
    public static void connect(MyAddDeviceActivity activity, BleDevice device, int mode) {
        DeviceConnectCallback callback = new DeviceConnectCallback(activity,mode);
        BleManager.getInstance().connect(device.getMac(), callback);// 连接设备
    }
}
