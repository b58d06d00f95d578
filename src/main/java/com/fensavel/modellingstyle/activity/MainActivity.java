/*
 * Hosts the app's main screen: three fragments are swapped into one container by a bottom radio
 * group. On create it reads the stored band and body MAC addresses, starts AvatarSaveTask on a new
 * thread, may ask for a battery-optimization exemption, and prepares a tips dialog. Each onStart
 * fills the app-info table on a background thread if it is empty, and scans for the stored body
 * device when Bluetooth is enabled. Two back presses within one second exit the app. onDestroy may
 * send a last band command and stops BluetoothService.
 */
package com.fensavel.modellingstyle.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.AppInfoDao;
import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.InstalledApp;
import util.ConvertUtils;
import util.ToastUtils;
import app.event.AvatarSaveTask;
import app.event.ScanResultCallback;
import app.event.ConnectStatusCallback;
import app.band.ui.BandDeviceHolder;
import app.band.ui.MyFragment;
import app.band.ui.TestResultFragment;
import app.net.AppExitUtil;
import app.net.BleCommandSender;
import com.fensavel.modellingstyle.bean.AppInfo;

import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * The fragment instances are created once and reused on every tab switch; array positions
     * match the child order of the radio group.
     */
    public Fragment[] fragments = new Fragment[]{
            new BandDeviceHolder(),
            new TestResultFragment(),
            new MyFragment()
    };
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public String bandMac;
    public String bodyMac;
    public BleCommandSender bandController;
    public AlertDialog tipsDialog;
    public long lastBackPressTime;

    public AppInfoDao appInfoDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appInfoDao = ((App) getApplication()).daoSession.appInfoDao;

        prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        bandMac = prefs.getString("bandMac", "");
        bodyMac = prefs.getString("bodyMac", "");
        bandController = BleCommandSender.getInstance(this);

        // 显示首页
        showFragment(0);

        RadioGroup tabs = findViewById(R.id.rg_main);
        // checkedId is a view id, not a position, so the listener scans the children for the
        // checked one. Each child is cast to RadioButton.
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                if (radioButton.isChecked()) {
                    showFragment(i);
                }
            }
        });

        new Thread(new AvatarSaveTask(this)).start();

        // 请求忽略电池优化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }

        View view = getLayoutInflater().inflate(R.layout.custom_tips_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView tips = view.findViewById(R.id.tv_main_tips_content);
        tips.setText("为了给你提供准确的数据，和不影响APP使用，请开启以下手机权限\n1、开启自启动权限\n2、关闭后台耗电保护\n");
        // Tapping this button closes the dialog and stores "tips" as false, so later launches skip
        // it.
        view.findViewById(R.id.tv_main_already_open).setOnClickListener(view1 -> {
            tipsDialog.dismiss();
            prefsEditor.putBoolean("tips", false);
            prefsEditor.apply();
        });
        tipsDialog = builder.setView(view).setCancelable(false).create();
        // "tips" defaults to true, so the dialog shows on every launch until that button has been
        // tapped. The dialog is created and styled whether or not it is shown.
        if (prefs.getBoolean("tips", true)) {
            // 显示提示框
            tipsDialog.show();
        }
        Window window = tipsDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_scale_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);
        params.y = Utils.getScreenHeight() / 4;
        window.getDecorView().setBackgroundResource(R.drawable.index_item_bg);
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void onStart() {
        super.onStart();

        new Thread(() -> {
            List<InstalledApp> applicationList = Utils.getInstalledApps();
            // Seeding happens only when the table is empty. Each installed app gets an AppInfo
            // with its icon converted to bytes, but only the one fixed package name is inserted.
            if (appInfoDao.loadAll().size() == 0) {
                for (InstalledApp applicationInfo : applicationList) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setName(applicationInfo.getName());
                    appInfo.setIcon(ConvertUtils.drawableToBytes(applicationInfo.getIcon()));
                    appInfo.setPackageName(applicationInfo.getPackageName());
                    appInfo.setStatus(0);
                    appInfo.setType(0);
                    // 仅存入微信
                    if ("com.tencent.mm".equals(applicationInfo.getPackageName())) {
                        appInfoDao.insertOrReplace(appInfo);
                    }
                }
            }
        }).start();

        if (!Utils.isEmpty(bodyMac)) {
            if (BleManager.getInstance().isBlueEnable()) {
                try {
                    // This pause runs on the thread calling onStart before the scan starts.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The rule matches names loosely, filters by the stored body MAC, sets no service
                // UUID filter, and stops the scan after 10 000 ms; ScanResultCallback receives the
                // results.
                String[] deviceNames = {"Fitness Moni", "TWT"};
                BleScanRuleConfig scanRule = new BleScanRuleConfig();
                scanRule.mServiceUuids = null;
                scanRule.mDeviceNames = deviceNames;
                scanRule.mDeviceMac = bodyMac;
                scanRule.mAutoConnect = false;
                scanRule.mFuzzy = true;
                scanRule.mScanTimeOut = 10000L;
                BleManager manager = BleManager.getInstance();
                manager.bleScanRuleConfig = scanRule;
                manager.scan(new ScanResultCallback(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // lastBackPressTime starts at 0, so the first press always shows the toast. Presses at 0
        // ms and 800 ms exit the app. Presses 1500 ms apart only show the toast again and move the
        // timestamp.
        if (currentTime - lastBackPressTime > 1000) {
            ToastUtils.showShort("再次点击退出程序");
            lastBackPressTime = currentTime;
        } else {
            AppExitUtil.exit();
        }
    }

    public final void showFragment(int i) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace leaves only one fragment attached to the container; commit schedules the change
        // rather than running it at once.
        ft.replace(R.id.ll_content, fragments[i]);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bandMac is read once in onCreate, so a MAC saved later in this session is not seen here.
        if (!Utils.isEmpty(bandMac) && BluetoothService.connected && BluetoothService.servicesDiscovered) {
            bandController.oneButtonMeasurement(0);
        }
        stopService(new Intent(this, BluetoothService.class));
    }

    /**
     * The connection outcome is handled by ConnectStatusCallback, which receives this activity and
     * the same MAC.
     */
    public static void startConnection(MainActivity context, String bandMac) {
        BleManager.getInstance().connect(bandMac, new ConnectStatusCallback(context, bandMac));
    }
}
