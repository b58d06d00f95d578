/*
 * Keeps a foreground Bluetooth LE link to a band: it connects through BluetoothGatt, enables
 * notifications on the tx characteristic and writes commands to rx in 20-byte packets. While the
 * link is busy or down, commands wait in a queue drained by a timer. Incoming frames starting with
 * 0xAB go through DataParser; sleep, hourly and heart records are stored through greenDAO, and
 * battery, button, camera and watch-face events are rebroadcast to the app. Ringing calls are
 * forwarded to the band as text, find-phone frames ring and vibrate the phone, and a second device
 * is written and subscribed through FastBle on request. Timers started in onCreate run the scan,
 * poll and RaiseWristTask work. The synchronized sync methods post stored data as JSON only while
 * a band address, a live link and a wxId are all present.
 */
package com.fensavel.modellingstyle.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.HeartRateItemDao;
import com.fensavel.modellingstyle.greendao.HourlyMeasureDataBeanDao;
import com.fensavel.modellingstyle.greendao.SleepDataDao;

import util.Utils;
import util.RegexUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.BleConnector;
import com.clj.fastble.bluetooth.SplitWriter;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleMsg;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.utils.BleLog;
import app.net.BleCommandSender;
import app.net.ByteUtils;
import app.net.DataParser;
import app.net.HttpUtil;
import app.net.StatusFlags;
import app.band.ble.model.LevelRecord;
import app.band.ble.model.DurationRecord;
import com.fensavel.modellingstyle.bean.HeartRateItem;
import com.fensavel.modellingstyle.bean.HourlyMeasureDataBean;
import app.band.ble.model.IntervalRecord;
import app.band.ble.model.MeasurementRecord;
import app.band.ble.model.OneButtonRecord;
import com.fensavel.modellingstyle.bean.SleepData;
import app.band.ble.model.SleepSegment;
import app.band.ble.model.DeviceInfo;
import app.band.ble.model.TemperatureRecord;
import app.band.ble.model.ThresholdRecord;
import app.bluetooth.tasks.BluetoothPollTask;
import app.bluetooth.tasks.RaiseWristTask;
import app.bluetooth.tasks.ScanTask;
import app.bluetooth.tasks.ServiceCallback;
import app.bluetooth.tasks.WriteCallback;
import app.bluetooth.tasks.WriteQueueTask;
import app.database.DaoSession;
import org.greenrobot.greendao.query.QueryBuilder;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.FindPhoneRing;

/**
 * Bound clients reach the instance through LocalBinder. Broadcast senders reach it through the two
 * receivers registered in onCreate.
 */
public class BluetoothService extends Service {
    public final static String TAG = BluetoothService.class.getSimpleName();
    /**
     * These are the primary service and its write (rx) and notify (tx) characteristics. writeData
     * writes to rx, and parseReceivedData decodes only values from tx. The second device reached
     * through FastBle uses the same pair.
     */
    public final static UUID serviceUuid = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public final static UUID rxUuid = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public final static UUID txUuid = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /**
     * This is the Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it turns notifications on, and onCharacteristicChanged reads
     * its first byte to tell notifications from indications.
     */
    public final static UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final static UUID ffSvcUuid = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private final static UUID ffWriteUuid = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public final static UUID ffNotifyUuid = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    public final static UUID otaRxDataUuid = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    private final static UUID otaWriteUuid = UUID.fromString("6e40ff02-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID otaCtrlUuid = UUID.fromString("6e40ff03-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * A single-permit semaphore; onCharacteristicWrite releases one permit after every write
     * callback, whatever the status.
     */
    public static Semaphore writeSemaphore = new Semaphore(1);
    public final IBinder binder = new LocalBinder();
    /**
     * Follows the GATT link as reported by gattCallback. writeData sends directly only when this
     * is STATE_CONNECTED; otherwise it queues.
     */
    public int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Static, so it is shared by every reader of BluetoothService.connected. connect sets it true
     * before the link is up, while connectionState only changes in the callback.
     */
    public static boolean connected = false;
    /**
     * Set only when service discovery succeeds; the three sync methods require it together with
     * connected.
     */
    public static boolean servicesDiscovered = false;
    public static boolean reconnecting = false;
    /**
     * Nonzero while writeData is pushing packets; a call that finds it set queues its data instead
     * of sending.
     */
    public int sending = 0;
    /**
     * The index byte put in front of every packet after the first; it restarts at 0 for each
     * message.
     */
    public int packetIndex = 0;
    public int pollCount = 0;
    public int tick = 0, tickLimit = 5, retryCount = 0;
    /**
     * True while the WriteQueueTask timer is scheduled; it decides whether a call from the queue
     * appends its data again.
     */
    public boolean queueActive = false;
    /**
     * Looked up in onServicesDiscovered and cleared on disconnect. While rxCharacteristic is null,
     * every write attempt in writeData fails.
     */
    public BluetoothGattCharacteristic rxCharacteristic, txCharacteristic;

    public DataParser dataParser;
    public SimpleDateFormat timeFormat, dateTimeFormat, sdf;
    public BleDevice currentDevice;

    /**
     * Month-day labels built by updateDays. Rows carry them in createTime or heartDate, and the
     * sync queries match on them.
     */
    public String today, yesterday;
    /**
     * Loaded from preferences in onStartCommand. disconnect clears bandMac both here and in
     * storage, and commandReceiver reloads bodyMac on each broadcast.
     */
    public String bandMac, bodyMac;

    public Handler handler;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt gatt;
    /**
     * heartSyncTimer, pollTimer and syncTimer are created once in onCreate; sendTimer is replaced
     * by writeData each time queueing starts.
     */
    public Timer syncTimer, pollTimer, heartSyncTimer, sendTimer;
    public BleCommandSender bandController;

    public SleepDataDao sleepDao;
    public HourlyMeasureDataBeanDao hourlyDao;
    public HeartRateItemDao heartDao;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created on the main thread in onCreate, so the delayed discovery task and the 15-second
        // ring stop run on the main looper.
        handler = new Handler();
        // Both receivers are registered for this app's broadcasts only. dataReceiver feeds
        // writeData, and commandReceiver drives the second device.
        registerAppReceiver(dataReceiver, new IntentFilter("com.fensavel.ACTION_SEND_DATA_TO_BLE"));
        registerAppReceiver(commandReceiver, new IntentFilter() {{
            addAction("com.fensavel.ACTION_SEND_DATA_TO_BLE2");
            addAction("com.fensavel.object.bleDevice2");
        }});
        // All three DAOs come from the application's single DaoSession, so stored rows are shared
        // with the rest of the app.
        DaoSession daoSession = ((App) getApplication()).daoSession;
        sleepDao = daoSession.sleepDataDao;
        hourlyDao = daoSession.hourlyMeasureDataBeanDao;
        heartDao = daoSession.heartRateItemDao;


        // The formatters must exist before updateDays, which formats with dateTimeFormat. That
        // pattern yields month, 月, day, 日 and then the time, and day labels are cut from it at 日.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        dateTimeFormat = new SimpleDateFormat("MM月dd日HH:mm", Locale.CHINA);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        updateDays();

        dataParser = DataParser.getInstance();
        prefs = getSharedPreferences("band", Context.MODE_PRIVATE);
        // One editor is kept and reused for every write, each followed by apply. The phone
        // listener registered next reads prefs, so prefs must already be set.
        prefsEditor = prefs.edit();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        bandController = BleCommandSender.getInstance(getApplicationContext());


        // RaiseWristTask runs at once and then every 10 minutes. ScanTask runs at once and then
        // every 7 seconds. BluetoothPollTask first runs after one minute and then every 9 minutes.
        if (heartSyncTimer == null) {
            heartSyncTimer = new Timer();
            heartSyncTimer.schedule(new RaiseWristTask(this), 0, 10 * 60 * 1000);
        }
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTimer.schedule(new ScanTask(this), 0, 7000);
        }
        if (syncTimer == null) {
            syncTimer = new Timer();
            syncTimer.schedule(new BluetoothPollTask(this), 60 * 1000, 9 * 60 * 1000);
        }
    }

    /**
     * Formats now and now minus 86,400,000 ms (exactly 24 hours), keeping each string up to and
     * including 日, so the time of day is dropped. Hourly frames call this again before comparing,
     * so a service running past midnight uses the new day.
     */
    public void updateDays() {
        today = dateTimeFormat.format(new Date());
        today = today.substring(0, today.indexOf("日") + 1);
        yesterday = dateTimeFormat.format(Long.valueOf(new Date().getTime() - 86400000L));
        yesterday = yesterday.substring(0, yesterday.indexOf("日") + 1);
    }

    /**
     * From API 33 an export flag must be passed, and RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts from this app. Older releases use the plain registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receivers, leaves the foreground and cancels the timers before closing
        // the GATT link. disconnect also wipes the saved bandMac, so no band address remains in
        // preferences after the service is destroyed.
        super.onDestroy();
        unregisterReceiver(dataReceiver);
        unregisterReceiver(commandReceiver);
        stopForeground(true);
        if (heartSyncTimer != null) {
            heartSyncTimer.cancel();
            heartSyncTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer = null;
        }

        disconnect();
        connected = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start recreates the channel and reposts the foreground notification with id 999.
        // Recreating a channel with an existing id only updates it. The two MAC addresses are then
        // reloaded from preferences.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("service", "keepAlive",
                    NotificationManager.IMPORTANCE_HIGH));
        }

        androidx.core.app.NotificationCompat.Builder build = new androidx.core.app.NotificationCompat.Builder(BluetoothService.this, "service");
        build.setSmallIcon(R.mipmap.logo);

        build.setContentText("示例应用正在运行");
        build.setWhen(System.currentTimeMillis());

        Notification notification = build.build();
        startForeground(999, notification);
        bandMac = prefs.getString("bandMac", "");
        bodyMac = prefs.getString("bodyMac", "");
        Log.e(TAG, "onStartCommand: bandMac:" + bandMac);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns false when the device has no Bluetooth manager or adapter. connect fails until this
     * has returned true at least once.
     */
    public boolean initialize() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Starts a direct GATT connection with autoConnect off; true only means the attempt was made.
     * onConnectionStateChange later sets STATE_CONNECTED and starts service discovery.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.e(TAG, "connect: BluetoothAdapter未初始化或未指定地址");
            connected = false;
            return false;
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.e(TAG, "connect: 未找到设备，无法连接");
            connected = false;
            return false;
        }
        gatt = device.connectGatt(this, false, gattCallback);
        Log.e(TAG, "connect: 尝试建立新的连接");
        connectionState = BluetoothProfile.STATE_CONNECTING;
        // connected is already true here, while connectionState stays STATE_CONNECTING until the
        // callback. Until then writeData keeps queueing.
        connected = true;
        return true;
    }

    /**
     * Clears the stored band address and both flags even when there is no GATT object. It
     * disconnects and closes only when both the adapter and gatt are present.
     */
    public void disconnect() {
        prefsEditor.putString("bandMac", "");
        prefsEditor.apply();
        bandMac = "";
        connected = false;
        servicesDiscovered = false;
        if (bluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        Log.e(TAG, "disconnect: ");
        gatt.disconnect();
        closeGatt();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind: 服务解绑");
        connected = false;
        closeGatt();
        return super.onUnbind(intent);
    }

    /**
     * The period in milliseconds of the WriteQueueTask timer that writeData starts;
     * defaultInterval holds the same starting value.
     */
    public int sendInterval = 100;
    public int defaultInterval = 100;
    /**
     * Pending messages in arrival order. writeData sends the head first and removes index 0 after
     * sending a message.
     */
    public ArrayList<byte[]> sendQueue = new ArrayList<byte[]>();
    /**
     * The message currently being split; writeOffset is the next byte of it to copy.
     */
    public byte[] pendingData = null;
    public boolean firstPacket = false;
    public boolean writeDone = false;
    public int writeOffset = 0;
    /**
     * Reset before each packet. writeData waits up to 5 × 10 ms for it to turn true before going
     * on.
     */
    public boolean responseReceived = false;

    // Splits the data into 20-byte packets; every packet after the first starts with a running index byte.
    public final void writeData(byte[] data, boolean _fromQueue) {
        int chunkSize = 20;
        // When connected is false the queue is emptied first, so messages left from an earlier
        // link are dropped.
        if (!connected) {
            this.sendQueue.clear();
        }
        // Sends now only when no other send is running and the link is up; otherwise the else
        // branch queues. With a non-empty queue, the head goes out first and new data is appended
        // to keep order. A call coming from the queue does not append again, since its data is
        // already there.
        if (this.sending == 0 && this.connectionState == BluetoothProfile.STATE_CONNECTED) {
            this.sending = 1;
            if (this.sendQueue.size() != 0) {
                this.pendingData = this.sendQueue.get(0);
                this.queueActive = false;
                if (!_fromQueue) this.sendQueue.add(data);
            } else {
                this.pendingData = data;
            }

            // Each message starts at offset 0 with index 0, and its first packet carries no index
            // byte.
            this.packetIndex = 0;
            this.writeOffset = 0;
            this.firstPacket = true;

            int retryCount = 0;
            // Example with 45 bytes: packet 1 is bytes 0–19 with no index, leaving 25. Packet 2 is
            // index 0 plus bytes 20–38, leaving 6. Packet 3 is index 1 plus bytes 39–44 (7 bytes),
            // and writeDone ends the loop.
            while (!this.writeDone) {
                // Saved so a failed write can rewind and resend the same packet.
                int backupWriteOffset = this.writeOffset;
                boolean backupFirst = this.firstPacket;
                byte[] tmp;
                int i;
                if (this.firstPacket) {
                    // More than 20 bytes left means more packets follow. Exactly 20 or fewer fit
                    // whole and end the message, so a 20-byte message is a single packet.
                    if (this.pendingData.length - this.writeOffset > 20) {
                        tmp = new byte[20];

                        for (i = 0; i < 20; ++i) {
                            tmp[i] = this.pendingData[this.writeOffset];
                            ++this.writeOffset;
                        }
                    } else {
                        tmp = new byte[this.pendingData.length - this.writeOffset];

                        for (i = 0; i < tmp.length; ++i) {
                            tmp[i] = this.pendingData[this.writeOffset];
                            ++this.writeOffset;
                        }

                        this.writeDone = true;
                    }

                    this.firstPacket = false;
                } else {
                    // With 20 or more left, 19 data bytes follow the index byte. With fewer, a
                    // final packet of remaining + 1 bytes is built, so 19 left give a full 20-byte
                    // final packet.
                    if (this.pendingData.length - this.writeOffset >= chunkSize) {
                        tmp = new byte[chunkSize];
                        tmp[0] = (byte) this.packetIndex;

                        for (i = 1; i < chunkSize; ++i) {
                            tmp[i] = this.pendingData[this.writeOffset];
                            ++this.writeOffset;
                        }
                    } else {
                        this.writeDone = true;
                        tmp = new byte[this.pendingData.length - this.writeOffset + 1];
                        tmp[0] = (byte) this.packetIndex;

                        for (i = 1; i < tmp.length; ++i) {
                            tmp[i] = this.pendingData[this.writeOffset];
                            ++this.writeOffset;
                        }
                    }

                    // Only indexed packets count here, so the second packet carries 0. The byte
                    // cast wraps past 255 back to 0.
                    ++this.packetIndex;
                }

                this.responseReceived = false;
                boolean _writeSucess;
                // Writes without response. writeCharacteristic's boolean only reports whether the
                // stack accepted the request.
                if (this.rxCharacteristic == null) {
                    Log.e(TAG, " mRXCharacteristic==null");
                    _writeSucess = false;
                } else {
                    this.rxCharacteristic.setValue(tmp);
                    this.rxCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    if (this.gatt != null) {
                        _writeSucess = this.gatt.writeCharacteristic(this.rxCharacteristic);
                        Log.d(TAG, "write TXchar - status=" + _writeSucess + ByteUtils.toSpacedHex(tmp));
                    } else {
                        Log.e(TAG, "mBluetoothGatt == null");
                        _writeSucess = false;
                    }
                }

                // Up to three failed writes per message, counted across all its packets, are
                // retried after 50 ms by restoring the saved offset, first flag and index. After
                // that, failures are no longer rewound and the loop moves on.
                if (!_writeSucess && retryCount < 3) {
                    ++retryCount;

                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }

                    this.writeOffset = backupWriteOffset;
                    this.firstPacket = backupFirst;
                    this.writeDone = false;
                    if (!backupFirst) --this.packetIndex;
                }

                // Pauses up to 50 ms between packets, ending early once responseReceived is set.
                int cnt = 0;

                while (cnt < 5 && !this.responseReceived) {
                    try {
                        Thread.sleep(10L);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    ++cnt;
                }
            }

            // Resets for the next call. If the queue was used, the sent message was its head, so
            // index 0 is removed; the queue timer is cancelled once nothing is left.
            this.writeDone = false;
            this.sending = 0;
            if (this.sendQueue.size() != 0) {
                this.sendQueue.remove(0);
            }

            if (this.sendQueue.size() == 0 && this.sendTimer != null) {
                this.sendTimer.cancel();
            }
        } else {
            // When busy or not connected, data is appended unless it came from the queue while the
            // timer is already running. The first queued item starts a daemon Timer running
            // WriteQueueTask after 100 ms and then every sendInterval ms, replacing any earlier
            // timer.
            if (this.queueActive) {
                if (!_fromQueue) {
                    this.sendQueue.add(data);
                }
            } else {
                this.sendQueue.add(data);
                this.queueActive = true;
                if (this.sendTimer != null) {
                    this.sendTimer.cancel();
                }

                this.sendTimer = new Timer(true);
                this.sendTimer.schedule(new WriteQueueTask(this), 100, this.sendInterval);
            }
        }

    }

    public final void parseReceivedData(BluetoothGattCharacteristic characteristic) {

        // Ignores other characteristics and empty values. A frame is handled only when its first
        // value is 0xAB. The value at index 4 picks the command, and for 0x31 and 0x51 the value
        // at index 5 picks the record type that DataParser.parseFrame returns.
        if (txUuid.equals(characteristic.getUuid())) {
            Log.d(TAG, "received from ble:" + ByteUtils.toSpacedHex(characteristic.getValue()));
            if (characteristic.getValue().length <= 0) return;
            Log.e(TAG, "band接收的数据：" + ByteUtils.toSpacedHex(characteristic.getValue()));
            List<Integer> data = ByteUtils.toIntList(characteristic.getValue());
            if (data.get(0) == 0xAB) {
                switch (data.get(4)) {
                    case 0x31:
                        // A frame DataParser cannot parse returns null and is skipped before any
                        // cast. The 0x31 record types are only logged.
                        if (dataParser.parseFrame(data) == null) break;
                        switch (data.get(5)) {
                            case 0x09:
                            case 0x0A: {
                                MeasurementRecord measurementRecord = (MeasurementRecord) dataParser.parseFrame(data);
                                Log.i(TAG, measurementRecord.toString());
                                break;
                            }
                            case 0x12:
                            case 0x11: {
                                IntervalRecord intervalRecord = (IntervalRecord) dataParser.parseFrame(data);
                                Log.i(TAG, intervalRecord.toString());
                                break;
                            }
                            case 0x22:
                            case 0x21: {
                                DurationRecord durationRecord = (DurationRecord) dataParser.parseFrame(data);
                                Log.i(TAG, durationRecord.toString());
                                break;
                            }
                            case 0x41: {
                                ThresholdRecord thresholdRecord = (ThresholdRecord) dataParser.parseFrame(data);
                                Log.i(TAG, thresholdRecord.toString());
                                break;
                            }
                            case 0x81: {
                                TemperatureRecord temperatureRecord = (TemperatureRecord) dataParser.parseFrame(data);
                                Log.i(TAG, temperatureRecord.toString());
                                break;
                            }
                        }
                        break;
                    case 0x32: {
                        // The one-button record is forwarded to the app as a broadcast extra and
                        // is not stored.
                        OneButtonRecord oneKeyData = (OneButtonRecord) dataParser.parseFrame(data);
                        Intent intent = new Intent("com.fensavel.ONE_KEY");
                        intent.putExtra("oneKey", oneKeyData);
                        sendBroadcast(intent);
                        Log.e(TAG, oneKeyData.toString());
                        break;
                    }
                    case 0x51:
                        if (dataParser.parseFrame(data) == null) break;
                        switch (data.get(5)) {
                            case 0x14: {
                                DurationRecord durationRecord = (DurationRecord) dataParser.parseFrame(data);
                                Log.i(TAG, durationRecord.toString());
                                break;
                            }
                            case 0x11: {
                                MeasurementRecord measurementRecord = (MeasurementRecord) dataParser.parseFrame(data);
                                Log.i(TAG, measurementRecord.toString());
                                break;
                            }
                            case 0x12: {
                                IntervalRecord intervalRecord = (IntervalRecord) dataParser.parseFrame(data);
                                Log.i(TAG, intervalRecord.toString());
                                break;
                            }
                            case 0x08: {
                                SleepSegment singleSleep = (SleepSegment) dataParser.parseFrame(data);
                                // The segment's start and end times are kept under the curSteps
                                // and curCalories keys together with its time, then broadcast as
                                // the current data.
                                prefsEditor.putString("curSteps", String.valueOf(singleSleep.sleepStartTime));
                                prefsEditor.putString("curCalories", String.valueOf(singleSleep.sleepEndTime));
                                prefsEditor.putLong("curDataTime", singleSleep.time);
                                prefsEditor.apply();
                                Intent intent = new Intent("com.fensavel.GET_CUR_DATA");
                                intent.putExtra("curData", singleSleep);
                                sendBroadcast(intent);
                                Log.e(TAG, "broadcastUpdate: " + singleSleep.toString());
                                break;
                            }
                            case 0x20: {
                                // Refreshes today first; records dated on any other day are
                                // dropped.
                                updateDays();
                                HourlyMeasureDataBean hourlyData = (HourlyMeasureDataBean) dataParser.parseFrame(data);
                                String _today = dateTimeFormat.format(new Date(Long.parseLong(hourlyData.timeInMillis)));
                                _today = _today.substring(0, _today.indexOf("日") + 1);

                                if (today.equals(_today)) {
                                    QueryBuilder<HourlyMeasureDataBean> qb = hourlyDao.queryBuilder();
                                    qb.where(HourlyMeasureDataBeanDao.Properties.TimeInMillis.eq(hourlyData.timeInMillis));
                                    List<HourlyMeasureDataBean> hourlyStepDataList = qb.list();
                                    // A timestamp that is already stored is skipped, so a resent
                                    // record is neither inserted nor alerted twice.
                                    if (hourlyStepDataList.size() == 0) {
                                        hourlyData.createTime = _today;
                                        hourlyDao.insertOrReplace(hourlyData);
                                        // With the heartException preference on, a heart rate
                                        // above 120 sends a fixed command to the band; a rate of
                                        // exactly 120 does not.
                                        if (prefs.getBoolean("heartException", false) && hourlyData.heartRate > 120) {
                                            // Make the band signal itself
                                            Log.i("b", "查找手环");
                                            bandController.sendData(new byte[]{-85, 0, 3, -1, 113, -128});
                                        }
                                        // Each new hourly record is mirrored as a HeartRateItem
                                        // with its day label and HH:mm time. syncHeartData later
                                        // uploads these by day.
                                        HeartRateItem heart = new HeartRateItem();
                                        heart.heartDate = _today.substring(0, _today.indexOf("日") + 1);
                                        heart.heartTime = timeFormat.format(new Date(Long.parseLong(hourlyData.timeInMillis)));
                                        heart.heartResult = String.valueOf(hourlyData.heartRate);
                                        heart.bloodOxygen = String.valueOf(hourlyData.bloodOxygen);
                                        heart.createTime = String.valueOf(hourlyData.timeInMillis);
                                        heartDao.insertOrReplace(heart);
                                        Log.e(TAG, "broadcastUpdate: " + heart.toString());
                                        Log.e(TAG, "broadcastUpdate: " + hourlyData.toString());
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    case 0x52: {
                        // Sleep records are kept for any day, deduplicated on timeInMillis, and
                        // labelled with their own day, so syncSleepData finds them under yesterday
                        // or today.
                        SleepData tempSleep = (SleepData) dataParser.parseFrame(data);
                        QueryBuilder<SleepData> qb = sleepDao.queryBuilder();
                        qb.where(SleepDataDao.Properties.TimeInMillis.eq(tempSleep.timeInMillis));
                        List<SleepData> sleepDataList = qb.list();
                        if (sleepDataList.size() == 0) {
                            String _today = dateTimeFormat.format(new Date(Long.parseLong(tempSleep.timeInMillis)));
                            tempSleep.createTime = _today.substring(0, _today.indexOf("日") + 1);
                            sleepDao.insertOrReplace(tempSleep);
                        }
                        break;
                    }
                    case 0x79: {
                        // Only the value 1 at index 6 under sub-code 0x80 triggers the camera
                        // broadcast.
                        if (data.get(5) == 0x80 && data.get(6) == 1) {
                            sendBroadcast(new Intent("com.fensavel.connect.status.take.picture"));
                        }
                        break;
                    }
                    case 0x7D: {
                        // Does nothing unless the findPhone preference is on. A 1 at index 6
                        // starts a looping ringtone on the ring stream plus vibration, both ended
                        // by a task 15 seconds later. Any other value stops both at once.
                        if (prefs.getBoolean("findPhone", false)) {
                            final Vibrator vibrator = (Vibrator) getApplicationContext()
                                    .getSystemService(Context.VIBRATOR_SERVICE);
                            // With repeat index 1, the pattern loops from its second entry: one
                            // second on, one second off, after no initial delay.
                            long[] pattern = {0L, 1000L, 1000L};
                            AudioAttributes attributes = new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_ALARM).build();
                            if (data.get(6) == 1) {
                                // Ring and vibrate for 15 seconds
                                Context applicationContext = getApplicationContext();
                                try {
                                    Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                                    // A ring still going from an earlier request is stopped first.
                                    FindPhoneRing.stop(applicationContext);
                                    FindPhoneRing.player = new MediaPlayer();
                                    FindPhoneRing.player.setDataSource(applicationContext, defaultUri);
                                    FindPhoneRing.player.setAudioStreamType(AudioManager.STREAM_RING);
                                    FindPhoneRing.player.setLooping(true);
                                    FindPhoneRing.player.prepare();
                                    FindPhoneRing.player.start();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                vibrator.vibrate(pattern, 1, attributes);
                                // The delayed task is not cancelled by a later stop frame; it
                                // calls the same stop routines when it fires.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FindPhoneRing.stop(getApplicationContext());
                                        vibrator.cancel();
                                    }
                                }, 15000L);
                            } else {
                                FindPhoneRing.stop(getApplicationContext());
                                vibrator.cancel();
                            }
                        }
                        break;
                    }
                    case 0x99: {
                        data.get(5).intValue();
                        break;
                    }
                    case 0x91: {
                        // Only the level field reaches the broadcast, as the battery extra.
                        LevelRecord batteryInfo = (LevelRecord) dataParser.parseFrame(data);
                        Intent intent = new Intent("com.fensavel.GET_BATTERY");
                        intent.putExtra("battery", batteryInfo.level);
                        sendBroadcast(intent);
                        Log.e(TAG, batteryInfo.toString());
                        break;
                    }
                    case 0x92: {
                        // Device types 11, 13, 14 and 15 turn the static
                        // StatusFlags.highPriorityAlert on; other types leave it unchanged, and
                        // nothing here resets it. The log above prints the flag before this
                        // update.
                        DeviceInfo watchOperator = (DeviceInfo) dataParser.parseFrame(data);
                        Log.e(TAG, watchOperator.toString());
                        Log.e(TAG, "hasContinuousHeart:" + StatusFlags.highPriorityAlert);
                        int deviceType = watchOperator.deviceType;
                        if (deviceType == 11 || deviceType == 13 || deviceType == 14 || deviceType == 15) {
                            StatusFlags.highPriorityAlert = true;
                        }
                        break;
                    }
                }
                // Checked after the switch for every 0xAB frame: a 4 at index 2 with command 0x95
                // asks the app to switch the watch face.
                if (data.get(2) == 4 && data.get(4) == 0x95) {
                    sendBroadcast(new Intent("com.fensavel.switch.watch.face"));
                }
            }

        }
    }

    /**
     * Returned from onBind, so clients in the same process call getService and use this instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }


    private void sendActionBroadcast(final String intent) {
        sendBroadcast(new Intent(intent));
    }

    /**
     * The static entry point used by dataReceiver; it only forwards to writeData on the given
     * instance.
     */
    public static void sendDataToBle(BluetoothService bleService, byte[] data, boolean _fromQueue) {
        bleService.writeData(data, _fromQueue);
    }

    /**
     * Android calls these off the main thread. Work that needs a delay is posted through handler.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = BluetoothProfile.STATE_CONNECTED;
                sendActionBroadcast("com.fensavel.bluetooth.le.ACTION_GATT_CONNECTED");
                Log.e(TAG, "Connected to GATT server.");
                // Bonded devices wait 1600 ms before discovery, others none, and discovery is
                // skipped while bonding is in progress. The delayed task reads the service's
                // current gatt, so it returns if the link was closed in the meantime.
                final boolean bonded = gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED;
                int delay = bonded ? 1600 : 0;
                if (delay > 0) {
                    Log.d(TAG, "wait(" + delay + ")");
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothGatt currentGatt = BluetoothService.this.gatt;
                        if (currentGatt == null) return;
                        if (currentGatt.getDevice().getBondState() != BluetoothDevice.BOND_BONDING) {
                            Log.d(TAG, "Discovering Services...");
                            Log.d(TAG, "gatt.discoverServices()");
                            Log.i(TAG, "Attempting to start service discovery:" +
                                    BluetoothService.this.gatt.discoverServices());
                        }
                    }
                }, delay);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect closes the GATT object and clears the flags and both
                // characteristics, so writeData fails at the rx null check until discovery runs
                // again.
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                Log.e(TAG, "Disconnected from GATT server.close");
                sendActionBroadcast("com.fensavel.bluetooth.le.ACTION_GATT_DISCONNECTED");
                closeGatt();
                connected = false;
                servicesDiscovered = false;

                rxCharacteristic = null;
                txCharacteristic = null;

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On success the rx and tx characteristics are cached and notifications on tx are
            // enabled. On failure both flags are cleared and nothing is cached.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                Log.e(TAG, "onServicesDiscovered-- Services Discovered");
                connected = true;
                servicesDiscovered = true;
                BluetoothGattService service = gatt.getService(serviceUuid);
                if (service != null) {
                    rxCharacteristic = service.getCharacteristic(rxUuid);
                    txCharacteristic = service.getCharacteristic(txUuid);
                    Log.d(TAG, "mRXCharacteristic mTXCharacteristic initialization");
                }

                sendActionBroadcast("com.fensavel.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");

                final BluetoothGattCharacteristic characteristic = txCharacteristic;
                BluetoothGatt _gatt = BluetoothService.this.gatt;
                if (_gatt == null) {
                    return;
                }
                // Stops when tx is missing or lacks the notify property, so no notifications are
                // enabled.
                if (characteristic == null ||
                        (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {

                    return;
                }
                Log.d(TAG, "gatt.setCharacteristicNotification(" + characteristic.getUuid() + ", true)");
                // Enabling takes two steps: local delivery through setCharacteristicNotification,
                // then the CCCD write that tells the peripheral to send.
                _gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(cccdUuid);
                if (descriptor != null) {

                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                    Log.d(TAG, "Enabling notifications for " + characteristic.getUuid());
                    Log.d(TAG, "gatt.writeDescriptor(" + cccdUuid + ", value=0x01-00)");
                    BluetoothGatt bluetoothGatt = BluetoothService.this.gatt;
                    if (bluetoothGatt == null) {
                        return;
                    }
                    // The characteristic's write type is set to default for the descriptor write
                    // and restored right after, so it keeps its earlier type.
                    BluetoothGattCharacteristic parentCharacteristic = descriptor.getCharacteristic();
                    int originalWriteType = parentCharacteristic.getWriteType();
                    parentCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    bluetoothGatt.writeDescriptor(descriptor);
                    parentCharacteristic.setWriteType(originalWriteType);
                }
            } else {
                connected = false;
                servicesDiscovered = false;
                Log.e(TAG, "onServicesDiscovered error " + status);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final String msg = ByteUtils.characteristicToHex(characteristic);
            BluetoothGattDescriptor clientCharacteristicConfiguration = characteristic.getDescriptor(cccdUuid);
            // Treated as a notification unless the CCCD value is present, two bytes long and
            // starts with something other than 0x01. An indication-enabled CCCD starts with 0x02
            // and is only logged.
            boolean notification = clientCharacteristicConfiguration == null
                    || clientCharacteristicConfiguration.getValue() == null
                    || clientCharacteristicConfiguration.getValue().length != 2
                    || clientCharacteristicConfiguration.getValue()[0] == 0x01;
            if (notification) {
                // Every notifying characteristic goes to parseReceivedData first, which decodes
                // only tx values.
                parseReceivedData(characteristic);
                if (otaRxDataUuid.toString().equals(characteristic.getUuid().toString())) {
                    parseReceivedData(characteristic);
                    Log.i(TAG, "broadcastUpdate: OTA_RX_DAT_ACTION" + characteristic.getUuid().toString());
                }
                if (otaCtrlUuid.toString().equals(characteristic.getUuid().toString())) {
                    parseReceivedData(characteristic);
                }
                if (ffNotifyUuid.toString().equals(characteristic.getUuid().toString())) {
                    parseReceivedData(characteristic);
                }
            } else {
                Log.i(TAG, "Indication received from " + characteristic.getUuid() + ", value: " + msg);
            }
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "Read Response received from " + characteristic.getUuid() + ", value: " + ByteUtils.characteristicToHex(characteristic));

            } else if (status == 5) {

                if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE) {
                    Log.e(TAG, "Phone has lost bonding information");
                }
            } else {
                Log.e(TAG, "onCharacteristicRead error " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "Data written to " + characteristic.getUuid() + ", value: " + ByteUtils.characteristicToHex(characteristic));
            } else if (status == 5) {
                if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE) {
                    Log.e(TAG, "Phone has lost bonding information");
                }
            } else {
                Log.e(TAG, "onCharacteristicWrite error " + status);
            }
            // Runs after every write callback, whether it succeeded or failed.
            writeSemaphore.release(1);
        }


    };

    public BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands each byte array from the app to writeData as a new message, not a queue call.
            // Broadcasts without the extra are ignored.
            final String action = intent.getAction();
            if ("com.fensavel.ACTION_SEND_DATA_TO_BLE".equals(action)) {
                final byte[] data = intent.getByteArrayExtra("com.fensavel.EXTRA_SEND_DATA_TO_BLE");
                if (data != null) {
                    sendDataToBle(BluetoothService.this, data, false);
                }
            }
        }
    };


    /**
     * Invokes BluetoothGatt's non-public refresh method by reflection to drop the cached services
     * before closing. Any reflection failure is only logged, closing continues, and the returned
     * flag is not used.
     */
    public void closeGatt() {
        if (gatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = gatt;
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    localMethod.setAccessible(true);
                    boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            if (gatt == null) {
                return;
            }
            // gatt is nulled so later calls and the delayed discovery task see no link.
            gatt.close();
            gatt = null;
        }

    }

    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // Acts only on a ringing call and only with the reminder preference on.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (prefs.getBoolean("reminder", false)) {
                    // With the contact option on and a number RegexUtils accepts as mobile, spaces
                    // and a leading +86 are removed. A spaced copy split 3, 4 and the rest is
                    // built, so a contact saved in either form is found; an 11-digit number splits
                    // as 3, 4 and 4 digits. A found name is sent as name:number, otherwise the
                    // bare number.
                    if (prefs.getBoolean("contact", false) && RegexUtils.isMobile(incomingNumber)) {
                        if (incomingNumber.indexOf(" ") > 0) {
                            incomingNumber = incomingNumber.replace(" ", "");
                        }
                        if (incomingNumber.startsWith("+86")) {
                            incomingNumber = incomingNumber.substring(3);
                        }
                        String withSpaces;
                        withSpaces = incomingNumber.substring(0, 3) + " " + incomingNumber.substring(3, 7) + " " + incomingNumber.substring(7);
                        String contactName = getContact(incomingNumber, withSpaces);
                        if (!Utils.isEmpty(contactName)) {
                            incomingNumber = contactName + ":" + incomingNumber;
                        }
                        bandController.sendText(1, 2, incomingNumber);
                    } else {
                        // Without the contact option, or for a number that fails the mobile check,
                        // the number is sent as received.
                        bandController.sendText(1, 2, incomingNumber);
                    }
                }
            }
        }
    };

    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // bodyMac is reloaded on every broadcast, so clearing it in preferences stops writes
            // to the second device from the next broadcast on.
            bodyMac = prefs.getString("bodyMac", "");
            if ("com.fensavel.object.bleDevice2".equals(action)) {
                // Stores the target for later writes and subscriptions; it is replaced by each
                // such broadcast.
                currentDevice = intent.getParcelableExtra("bleDevice2");
            } else if ("com.fensavel.ACTION_SEND_DATA_TO_BLE2".equals(action)) {
                final byte[] data = intent.getByteArrayExtra("com.fensavel.EXTRA_SEND_DATA_TO_BLE2");
                if (data != null && !Utils.isEmpty(bodyMac)) {
                    // Write the data to the second device
                    BleManager bleManager = BleManager.getInstance();
                    BleDevice writeDevice = BluetoothService.this.currentDevice;
                    String writeServiceUuid = serviceUuid.toString();
                    String writeCharacteristicUuid = rxUuid.toString();
                    BleWriteCallback writeCallback = new WriteCallback(BluetoothService.this);
                    BleBluetooth writeBluetooth = bleManager.multipleBluetoothController.getBleBluetooth(writeDevice);
                    // A device with no live FastBle connection gets an immediate failure through
                    // WriteCallback.
                    if (writeBluetooth == null) {
                        writeCallback.onWriteFailure(new OtherException("This device not connect!"));
                    } else if (data.length > bleManager.splitWriteNum) {
                        SplitWriter splitWriter = new SplitWriter();
                        splitWriter.mBleBluetooth = writeBluetooth;
                        splitWriter.mUuid_service = writeServiceUuid;
                        splitWriter.mUuid_write = writeCharacteristicUuid;
                        splitWriter.mData = data;
                        splitWriter.mSendNextWhenLastSuccess = true;
                        splitWriter.mIntervalBetweenTwoPackage = 0L;
                        int splitCount = BleManager.getInstance().splitWriteNum;
                        splitWriter.mCount = splitCount;
                        splitWriter.mCallback = writeCallback;
                        if (splitCount < 1) {
                            throw new IllegalArgumentException("split count should higher than 0!");
                        }
                        if (splitCount > 20) {
                            BleLog.w("Be careful: split count beyond 20! Ensure MTU higher than 23!");
                        }
                        LinkedList<byte[]> packets = new LinkedList<>();
                        int packetCount;
                        // Example: 45 bytes with splitCount 20 give 45/20 + 1 = 3 packets; the
                        // first two hold 20 bytes and the last 45 % 20 = 5. Exactly 40 bytes give
                        // 2 packets, the last one full.
                        if (data.length % splitCount == 0) {
                            packetCount = data.length / splitCount;
                        } else {
                            packetCount = Math.round(data.length / splitCount + 1);
                        }
                        if (packetCount > 0) {
                            for (int index = 0; index < packetCount; index++) {
                                byte[] packet;
                                if (packetCount != 1 && index != packetCount - 1) {
                                    packet = new byte[splitCount];
                                    System.arraycopy(data, index * splitCount, packet, 0, splitCount);
                                } else {
                                    int lastLength;
                                    if (data.length % splitCount == 0) {
                                        lastLength = splitCount;
                                    } else {
                                        lastLength = data.length % splitCount;
                                    }
                                    packet = new byte[lastLength];
                                    System.arraycopy(data, index * splitCount, packet, 0, lastLength);
                                }
                                packets.offer(packet);
                            }
                        }
                        splitWriter.mDataQueue = packets;
                        splitWriter.mTotalNum = packets.size();
                        splitWriter.write();
                    } else {
                        // Data that fits within one split goes out as a single characteristic
                        // write.
                        BleConnector writeConnector = new BleConnector(writeBluetooth);
                        writeConnector.withUUIDString(writeServiceUuid, writeCharacteristicUuid);
                        writeConnector.writeCharacteristic(data, writeCallback, writeCharacteristicUuid);
                    }

                    // Subscribe to notifications from the second device
                    BleManager notifyManager = BleManager.getInstance();
                    BleDevice notifyDevice = BluetoothService.this.currentDevice;
                    String notifyServiceUuid = serviceUuid.toString();
                    String notifyCharacteristicUuid = txUuid.toString();
                    BleNotifyCallback notifyCallback = new ServiceCallback(BluetoothService.this);
                    BleBluetooth notifyBluetooth = notifyManager.multipleBluetoothController.getBleBluetooth(notifyDevice);
                    if (notifyBluetooth == null) {
                        Log.e(TAG, "onNotifyFailure: ");
                    } else {
                        BleConnector notifyConnector = new BleConnector(notifyBluetooth);
                        notifyConnector.withUUIDString(notifyServiceUuid, notifyCharacteristicUuid);
                        BluetoothGattCharacteristic connectorCharacteristic = notifyConnector.mCharacteristic;
                        if (connectorCharacteristic != null && (connectorCharacteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            // Registers the callback under the tx UUID in the device's callback
                            // map and posts MSG_CHA_NOTIFY_START delayed by operateTimeout.
                            // Notifications are then enabled locally and the CCCD is written.
                            notifyConnector.notifyMsgInit();
                            notifyCallback.key = notifyCharacteristicUuid;
                            notifyCallback.handler = notifyConnector.mHandler;
                            BleBluetooth callbackOwner = notifyConnector.mBleBluetooth;
                            synchronized (callbackOwner) {
                                callbackOwner.bleNotifyCallbackHashMap.put(notifyCharacteristicUuid, notifyCallback);
                            }
                            Handler connectorHandler = notifyConnector.mHandler;
                            connectorHandler.sendMessageDelayed(connectorHandler.obtainMessage(BleMsg.MSG_CHA_NOTIFY_START, notifyCallback), BleManager.getInstance().operateTimeout);
                            BluetoothGatt connectorGatt = notifyConnector.mBluetoothGatt;
                            BluetoothGattCharacteristic notifyCharacteristic = notifyConnector.mCharacteristic;
                            if (connectorGatt != null && notifyCharacteristic != null
                                    && connectorGatt.setCharacteristicNotification(notifyCharacteristic, true)) {
                                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(notifyConnector.formUUID("00002902-0000-1000-8000-00805f9b34fb"));
                                if (descriptor != null) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    // A CCCD write the stack accepts ends the handler. Any failed
                                    // step falls through to notifyMsgInit and a logged failure.
                                    if (connectorGatt.writeDescriptor(descriptor)) {
                                        return;
                                    }
                                }
                            }
                            notifyConnector.notifyMsgInit();
                            Log.e(TAG, "onNotifyFailure: ");
                        } else {
                            Log.e(TAG, "onNotifyFailure: ");
                        }
                    }

                }
            }
        }
    };

    private String getContact(String number, String formatNumber) {
        // Looks for a display name whose stored number equals either form and returns the first
        // match. It returns null when no row matches or no cursor comes back, and the cursor is
        // always closed.
        String name = null;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor mCursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.NUMBER + "= ? or " + ContactsContract.CommonDataKinds.Phone.NUMBER + "= ?",
                new String[]{number, formatNumber}, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                Log.e(TAG, "getContact: " + name);
            }
            mCursor.close();
        }
        return name;
    }


    // Returns the sleep minutes of the gaps classified as "1" in the sorted sleep records
    public final int calculateSleepMinutes(List<SleepData> sleeps) {
        List<String> sleepType = new ArrayList<>();
        int result = 0;

        // Empty input returns 0. The list is sorted in place by timeInMillis, so the caller's list
        // order changes too.
        if (sleeps.size() > 0) {
            Collections.sort(sleeps, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    SleepData wsdfSleepData1 = (SleepData) o1;
                    SleepData wsdfSleepData2 = (SleepData) o2;

                    return (int) (Long.parseLong(wsdfSleepData1.timeInMillis) - Long.parseLong(wsdfSleepData2.timeInMillis));
                }
            });

            List<Integer> positiveStatus = new ArrayList<>();
            String lastSleepTimeString = "";
            int lastSleepTime = 0;
            // Each record adds its start as minutes after its day's midnight, and for sleepId 1 or
            // 2 also start + sleepTime; the last record adds its end once more. In the yyyy-MM-dd
            // HH:mm:ss string, positions 8–10, 11–13 and 14–16 hold the day, hour and minute.
            for (int i = 0; i < sleeps.size(); i++) {
                String firstSleepTimeString = sdf.format(new Date(Long.parseLong(sleeps.get(0).timeInMillis)));
                int firstDay = Integer.parseInt(firstSleepTimeString.substring(8, 10));
                String thisSleepTimeString = sdf.format(new Date(Long.parseLong(sleeps.get(i).timeInMillis)));
                int thisDay = Integer.parseInt(thisSleepTimeString.substring(8, 10));
                int thisSleepTime = Integer.parseInt(thisSleepTimeString.substring(11, 13)) * 60 + Integer.parseInt(thisSleepTimeString.substring(14, 16));
                // The records are yesterday's and today's, so a day other than the first is the next
                // one, also across a month end.
                if (thisDay != firstDay) {
                    thisSleepTime += 24 * 60;
                }
                if (sleeps.get(i).sleepId == 1) {
                    positiveStatus.add(sleeps.get(i).sleepTime + thisSleepTime);
                }
                positiveStatus.add(thisSleepTime);
                if (sleeps.get(i).sleepId == 2) {
                    positiveStatus.add(thisSleepTime + sleeps.get(i).sleepTime);
                }
                if (i == sleeps.size() - 1) {
                    lastSleepTimeString = sdf.format(new Date(Long.parseLong(sleeps.get(sleeps.size() - 1).timeInMillis)));
                    lastSleepTimeString = lastSleepTimeString.substring(11, lastSleepTimeString.length());
                    int lastHourString = Integer.parseInt(lastSleepTimeString.substring(0, 2)) * 60;
                    int lastMinuteString = Integer.parseInt(lastSleepTimeString.substring(3, 5));
                    lastSleepTime = lastHourString + lastMinuteString;
                    SleepData lastSleepData = sleeps.get(i);
                    if (thisDay != firstDay) {
                        positiveStatus.add(lastSleepTime + lastSleepData.sleepTime + 1440);
                    } else {
                        positiveStatus.add(lastSleepTime + lastSleepData.sleepTime);
                    }
                }

            }

            // Sorting the points and taking differences gives the lengths of the spans between
            // them. The first difference is fixed at 0, and all zero lengths, including those from
            // duplicate points, are then removed.
            Collections.sort(positiveStatus, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Integer integer1 = (Integer) o1;
                    Integer integer2 = (Integer) o2;
                    return integer1 - integer2;
                }
            });

            // Example: one sleepId 1 record at 23:00 lasting 30 minutes gives points 1380, 1410
            // and 1410. The differences 0, 30, 0 leave only [30].
            List<Integer> allTime = new ArrayList<>();
            for (int i = 0; i < positiveStatus.size(); i++) {
                allTime.add(i == 0 ? 0 : positiveStatus.get(i) - positiveStatus.get(i - 1));
            }

            Iterator iterator = allTime.iterator();
            while (iterator.hasNext()) {
                if ((int) iterator.next() == 0) iterator.remove();
            }


            // A span of exactly 1 minute is typed "1". Otherwise the first span is "2" when the
            // earliest record has sleepId 1 and "3" if not, and later spans alternate: "2" after
            // "1" or "3", "3" after "2". This gives sleepType one entry per span, matching
            // allTime's indices.
            for (int i = 0; i < allTime.size(); i++) {
                if (sleeps.get(0).sleepId == 1) {
                    if ((int) allTime.get(i) == 1) {
                        sleepType.add("1");
                    } else {
                        if (i == 0) {
                            sleepType.add("2");
                        } else {
                            switch (sleepType.get(i - 1)) {
                                case "3":
                                case "1":
                                    sleepType.add("2");
                                    break;
                                case "2":
                                    sleepType.add("3");
                                    break;
                            }
                        }
                    }
                } else {
                    if ((int) allTime.get(i) == 1) {
                        sleepType.add("1");
                    } else {
                        if (i == 0) {
                            sleepType.add("3");
                        } else {
                            switch (sleepType.get(i - 1)) {
                                case "3":
                                case "1":
                                    sleepType.add("2");
                                    break;
                                case "2":
                                    sleepType.add("3");
                                    break;
                            }
                        }
                    }
                }
            }
            // Only spans typed "1" are summed, so the result adds up the one-minute spans; in the
            // 30-minute example it is 0.
            for (int i = 0; i < allTime.size(); i++) {
                if ("1".equals(sleepType.get(i)))
                    result += (int) allTime.get(i);
            }
        }
        return result;
    }

    public synchronized void syncHeartData() {
        // Uploads today's heart items only when a band address is saved, the link and discovery
        // are up and a wxId exists; otherwise only the trailing log runs. synchronized keeps the
        // three sync methods from overlapping on this instance.
        String wxId = prefs.getString("wxId", "");
        if (!Utils.isEmpty(prefs.getString("bandMac", "")) && connected && servicesDiscovered && !Utils.isEmpty(wxId)) {

            QueryBuilder<HeartRateItem> qb = heartDao.queryBuilder();
            // Matches against today as last computed by updateDays.
            qb.where(HeartRateItemDao.Properties.HeartDate.eq(today));
            List<HeartRateItem> data = qb.list();
            JSONArray jsonArray = new JSONArray();
            for (HeartRateItem item : data) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("sportId", wxId);
                    jo.put("measurements", item.heartResult);
                    jo.put("measurementsTime", item.createTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jo);

            }
            Log.e(TAG, "syncHeart: " + jsonArray.toString());
            // postJson's result is used directly. A null result or a code other than 200 is
            // ignored without retry, and the rows stay in the database either way.
            JSONObject result = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportheartrate/add", jsonArray.toString(), prefs.getString("wxToken", ""));
            if (result != null && result.optInt("code") == 200) {

                Log.e(TAG, "syncHeart: " + result.toString());

            }
        }
        Log.e(TAG, "syncHeart: ----------------------");
    }


    public synchronized void syncSleepData() {
        String wxId = prefs.getString("wxId", "");
        // Uploads sleep rows labelled yesterday or today, one entry each, followed by a summary
        // entry.
        if (!Utils.isEmpty(prefs.getString("bandMac", "")) && connected && servicesDiscovered && !Utils.isEmpty(wxId)) {

            QueryBuilder<SleepData> qb = sleepDao.queryBuilder();
            qb.whereOr(SleepDataDao.Properties.CreateTime.eq(yesterday), SleepDataDao.Properties.CreateTime.eq(today));
            List<SleepData> data = qb.list();
            JSONArray jsonArray = new JSONArray();
            for (SleepData item : data) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("sportId", wxId);
                    jo.put("goSleep", item.timeInMillis);
                    // sleepId 1 is sent as status 2 and any other id as 3; status 1 marks the
                    // summary entry.
                    jo.put("status", item.sleepId == 1 ? 2 : 3);
                    int totalSleep = item.sleepTime;
                    // Minutes are written as hours:minutes:00 without zero padding, so 65 becomes
                    // 1:5:00.
                    jo.put("totalSleep", totalSleep / 60 + ":" + totalSleep % 60 + ":00");
                    jsonArray.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            JSONObject total = new JSONObject();
            try {
                if (jsonArray.length() > 0) {
                    total.put("sportId", wxId);
                    // The summary takes goSleep from the middle entry, index length/2, taken
                    // before the summary itself is appended; with 5 entries that is index 2. Its
                    // totalSleep comes from calculateSleepMinutes over the same rows.
                    total.put("goSleep", jsonArray.optJSONObject(jsonArray.length() / 2).optString("goSleep"));
                    total.put("status", 1);
                    int totalTime = calculateSleepMinutes(data);
                    total.put("totalSleep", totalTime / 60 + ":" + totalTime % 60 + ":00");
                    jsonArray.put(total);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "syncSleep: " + jsonArray.toString());
            JSONObject result = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportsleep/add", jsonArray.toString(), prefs.getString("wxToken", ""));
            if (result != null && result.optInt("code") == 200) {
                Log.e(TAG, "syncSleep: " + result.toString());
            }
        }
        Log.e(TAG, "syncSleep: ----------------------");
    }

    public synchronized void syncStepData() {
        String wxId = prefs.getString("wxId", "");
        // Uploads today's hourly records with calories, steps and timestamp, under the same
        // preconditions as the other syncs.
        if (!Utils.isEmpty(prefs.getString("bandMac", "")) && connected && servicesDiscovered && !Utils.isEmpty(wxId)) {

            QueryBuilder<HourlyMeasureDataBean> qb = hourlyDao.queryBuilder();
            qb.where(HourlyMeasureDataBeanDao.Properties.CreateTime.eq(today));
            List<HourlyMeasureDataBean> data = qb.list();
            JSONArray jsonArray = new JSONArray();
            for (HourlyMeasureDataBean item : data) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("sportId", wxId);
                    jo.put("calories", item.calory);
                    jo.put("todayTotalStep", item.steps);
                    jo.put("createTime", item.timeInMillis);
                    // currentStep is "0" for a record stamped exactly at midnight, whose HH:mm:ss
                    // part is 00:00:00, and the record's step count otherwise.
                    jo.put("currentStep", sdf.format(new Date(Long.parseLong(item.timeInMillis))).substring(11).equals("00:00:00") ? "0" : item.steps);
                    jsonArray.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            Log.e(TAG, "syncSteps: " + jsonArray.toString());
            JSONObject result = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportstepstatistics/add", jsonArray.toString(), prefs.getString("wxToken", ""));
            if (result != null && result.optInt("code") == 200) {
                Log.e(TAG, "syncSteps: " + result.toString());
            }
        }
        Log.e(TAG, "syncSteps: ----------------------");
    }

}
