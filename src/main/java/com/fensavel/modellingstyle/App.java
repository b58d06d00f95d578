/*
 * Sets up process-wide state once at launch. It starts the utility and crash libraries and
 * re-toggles the notification listener component. It then starts and binds BluetoothService, fills
 * the BleManager singleton and registers the WeChat API. Last, it opens "sport.db" and builds the
 * DaoSession from one DaoConfig for each of seven DAO classes. Activities reach the database by
 * casting getApplication() to App and reading daoSession. The static bluetoothService is filled
 * later by the binding callback, so code must not assume it is set during onCreate.
 */
package com.fensavel.modellingstyle;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.simple.spiderman.SpiderMan;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fensavel.modellingstyle.greendao.AlarmClockDao;
import com.fensavel.modellingstyle.greendao.AppInfoDao;
import com.fensavel.modellingstyle.greendao.HeartRateItemDao;
import com.fensavel.modellingstyle.greendao.HourlyMeasureDataBeanDao;
import com.fensavel.modellingstyle.greendao.SleepDataDao;
import com.fensavel.modellingstyle.greendao.Test2ItemDao;
import com.fensavel.modellingstyle.greendao.TestItemDao;
import com.fensavel.modellingstyle.service.BluetoothService;
import com.fensavel.modellingstyle.service.NotificationMonitorService;

import app.database.AppDatabaseHelper;
import app.database.DaoSession;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.MultipleBluetoothController;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLog;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import util.Utils;

/**
 * 应用程序，全局变量
 */
public class App extends Application {

    public static final String TAG = App.class.getSimpleName();

    /**
     * Assigned only at the very end of onCreate, so it stays null while the earlier setup steps
     * run.
     */
    public DaoSession daoSession;

    /**
     * Static so code without an App reference can reach it; set once per onCreate.
     */
    public static IWXAPI wxApi;//微信api
    public String wxAppId = "YOUR_WECHAT_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);

        SpiderMan.init(this);

        //先禁用再启用通知监听服务
        Context context = getApplicationContext();
        // DONT_KILL_APP stops the system from killing the process on each state change. The
        // component always ends up enabled after these two calls, whatever state it had before.
        PackageManager pkm = getPackageManager();
        pkm.setComponentEnabledSetting(
                new ComponentName(context, NotificationMonitorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pkm.setComponentEnabledSetting(
                new ComponentName(context, NotificationMonitorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The service is both started and bound, so releasing the binding alone would not stop it.
        // BIND_AUTO_CREATE creates it if startService has not done so yet.
        Intent ble = new Intent(App.this, BluetoothService.class);
        startService(ble);
        bindService(ble, serviceConnection, BIND_AUTO_CREATE);

        //初始化蓝牙库
        BleManager bleManager = BleManager.getInstance();
        // This block runs only while bleManager.context is null, so the fields below are assigned once
        // even if this code runs again.
        if (bleManager.context == null) {
            bleManager.context = this;
            if (bleManager.isSupportBle()) {
                // On a device without BLE support, bluetoothManager is left unassigned while the
                // adapter and controller below are still set.
                bleManager.bluetoothManager = (BluetoothManager) bleManager.context.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            // getDefaultAdapter returns null on hardware without Bluetooth.
            bleManager.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bleManager.multipleBluetoothController = new MultipleBluetoothController();
            bleManager.bleScanRuleConfig = new BleScanRuleConfig();
        }
        BleLog.isPrint = true;//开启蓝牙库日志
        BleManager.getInstance().operateTimeout = 5000;//设置蓝牙库参数

        //注册APP到微信
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), wxAppId, false);
        // The same app id is used to create the API object and to register it.
        wxApi.registerApp(wxAppId);

        AppDatabaseHelper helper = new AppDatabaseHelper(this, "sport.db");

        // SQLiteOpenHelper returns a writable database here unless opening for write fails, so the
        // DAOs can still insert and update.
        SQLiteDatabase db = helper.getReadableDatabase();

        StandardDatabase database = new StandardDatabase(db);

        // Each DAO class is the key to its own DaoConfig, and all of them wrap the same
        // StandardDatabase, so every DAO shares one connection.
        HashMap daoConfigMap = new HashMap<>();
        DaoConfig alarmClockDaoConfig = new DaoConfig(database, AlarmClockDao.class);
        daoConfigMap.put(AlarmClockDao.class, alarmClockDaoConfig);
        DaoConfig appInfoDaoConfig = new DaoConfig(database, AppInfoDao.class);
        daoConfigMap.put(AppInfoDao.class, appInfoDaoConfig);
        DaoConfig heartRateItemDaoConfig = new DaoConfig(database, HeartRateItemDao.class);
        daoConfigMap.put(HeartRateItemDao.class, heartRateItemDaoConfig);
        DaoConfig hourlyMeasureDataBeanDaoConfig = new DaoConfig(database, HourlyMeasureDataBeanDao.class);
        daoConfigMap.put(HourlyMeasureDataBeanDao.class, hourlyMeasureDataBeanDaoConfig);
        DaoConfig sleepDataDaoConfig = new DaoConfig(database, SleepDataDao.class);
        daoConfigMap.put(SleepDataDao.class, sleepDataDaoConfig);
        DaoConfig test2ItemDaoConfig = new DaoConfig(database, Test2ItemDao.class);
        daoConfigMap.put(Test2ItemDao.class, test2ItemDaoConfig);
        DaoConfig testItemDaoConfig = new DaoConfig(database, TestItemDao.class);
        daoConfigMap.put(TestItemDao.class, testItemDaoConfig);
        // With the Session identity scope, a row loaded twice through this session comes back as
        // the same cached object; the list screens copy entities for this reason.
        daoSession = new DaoSession(database, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so every reader
     * must check it for null.
     */
    public static BluetoothService bluetoothService;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder
                service) {
            // The cast to LocalBinder works only because the service runs in this process and
            // returns that binder type.
            bluetoothService = ((BluetoothService.LocalBinder) service).getService();
            // If initialize fails, the failure is only logged and bluetoothService stays assigned.
            if (!bluetoothService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            } else {
                Log.e(TAG, "onServiceConnected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "onServiceDisconnected");
            bluetoothService = null;
        }
    };
}
