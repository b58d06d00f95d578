package app.band.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.HeartActivity;
import com.fensavel.modellingstyle.activity.SleepActivity;
import com.fensavel.modellingstyle.activity.StepsActivity;
import com.fensavel.modellingstyle.service.BluetoothService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import util.Utils;

import util.ToastUtils;
import app.band.ble.model.OneButtonRecord;
import app.net.BleCommandSender;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

/**
 * Home tab. Shows the band's current steps, calories, sleep, heart rate, blood oxygen and blood
 * pressure, runs the one-key measurement with its countdown, keeps the body device alive and
 * uploads the sport settings once at start.
 */
public class BandDeviceHolder extends Fragment implements View.OnClickListener
{
	/** Length of a one-key measurement in seconds. */
	public static final int MEASURE_SECONDS = 60;

	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/** Hour of the day, digits only; SportSettingUploader multiplies it by calorieRate. */
	public SimpleDateFormat timeFormat;
	/** Resting burn in kcal per hour: about 1 kcal per kg of body weight. */
	public float calorieRate;
	public BleCommandSender sender;
	public String bandMac;
	/** Address of the body device the keep-alive is sent to. */
	public String deviceAddress;
	public Timer countdownTimer;
	public Timer keepAliveTimer;
	public int countdown = MEASURE_SECONDS;
	public View rootView;
	public SmartRefreshLayout refreshLayout;
	public TextView stepsText, caloriesText, sleepText, heartRateText, bloodOxygenText, bloodPressureText;
	public Button oneKeyButton;

	/** 1: ask the band for its data; 2: show the stored values again. */
	public Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(@NonNull Message msg)
		{
			if (msg.what == 1)
			{
				if (!Utils.isEmpty(bandMac) && BluetoothService.connected && BluetoothService.servicesDiscovered)
				{
					sender.syncData(System.currentTimeMillis() - 86400000);
				}
			}
			else if (msg.what == 2)
			{
				showValues();
			}
		}
	};

	public BroadcastReceiver dataReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (getActivity() == null) return;
			switch (intent.getAction())
			{
				case "com.fensavel.GET_CUR_DATA":
					// BluetoothService stored curSteps and curCalories before sending this.
					showValues();
					break;
				case "com.fensavel.ONE_KEY":
					OneButtonRecord data = (OneButtonRecord) Objects.requireNonNull(intent.getExtras()).get("oneKey");
					if (data != null)
					{
						prefsEditor.putString("heartRate", data.heartRate + "次/分");
						prefsEditor.putString("bloodOxygen", data.bloodOxygen + "SPO2H");
						prefsEditor.putString("bloodPressure", data.systolic + "/" + data.diastolic + "mmHg");
						prefsEditor.apply();
						showValues();
					}
					break;
				case "com.fensavel.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":
					handler.sendEmptyMessage(1);
					break;
				case "com.fensavel.connect.status.body":
					if (intent.getBooleanExtra("deviceStatus2", false))
					{
						startKeepAlive();
					}
					else
					{
						handleDeviceDisconnected();
					}
					break;
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_band_device_holder, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("band", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		sender = BleCommandSender.getInstance(getActivity());
		timeFormat = new SimpleDateFormat("HH", Locale.CHINA);
		try
		{
			calorieRate = Float.parseFloat(prefs.getString("wxWeight", ""));
		}
		catch (NumberFormatException e)
		{
			calorieRate = 0;
		}

		refreshLayout = rootView.findViewById(R.id.srl_home);
		stepsText = rootView.findViewById(R.id.tv_home_steps);
		caloriesText = rootView.findViewById(R.id.tv_home_calories);
		sleepText = rootView.findViewById(R.id.tv_home_sleep);
		heartRateText = rootView.findViewById(R.id.tv_home_heart_rate);
		bloodOxygenText = rootView.findViewById(R.id.tv_home_blood_oxygen);
		bloodPressureText = rootView.findViewById(R.id.tv_home_blood_pressure);
		oneKeyButton = rootView.findViewById(R.id.btn_home_one_key);

		refreshLayout.setOnRefreshListener(new RefreshStartListener(this));
		rootView.findViewById(R.id.ll_home_steps).setOnClickListener(this);
		rootView.findViewById(R.id.ll_home_sleep).setOnClickListener(this);
		rootView.findViewById(R.id.ll_home_heart).setOnClickListener(this);
		oneKeyButton.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fensavel.GET_CUR_DATA");
		filter.addAction("com.fensavel.ONE_KEY");
		filter.addAction("com.fensavel.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.fensavel.connect.status.body");
		getActivity().registerReceiver(dataReceiver, filter);

		new Thread(new SportSettingUploader(this)).start();
		startKeepAlive();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		showValues();
	}

	/** Shows the values stored in the "band" preferences. */
	@SuppressLint("SetTextI18n")
	public final void showValues()
	{
		bandMac = prefs.getString("bandMac", "");
		stepsText.setText(prefs.getString("curSteps", "0") + "步");
		caloriesText.setText(prefs.getString("curCalories", "0") + "kcal");
		int sleepMinutes = prefs.getInt("curSleepTime", 0);
		sleepText.setText(sleepMinutes / 60 + "小时" + sleepMinutes % 60 + "分");
		heartRateText.setText(prefs.getString("heartRate", "0次/分"));
		bloodOxygenText.setText(prefs.getString("bloodOxygen", "0SPO2H"));
		bloodPressureText.setText(prefs.getString("bloodPressure", "0/0mmHg"));
	}

	@Override
	public void onClick(View v)
	{
		Class<?> target;
		switch (v.getId())
		{
			case R.id.btn_home_one_key:
				if (Utils.isEmpty(bandMac) || !BluetoothService.connected || !BluetoothService.servicesDiscovered)
				{
					ToastUtils.showShort("手环未连接");
				}
				else if (countdownTimer == null)
				{
					sender.oneButtonMeasurement(1);
					countdownTimer = new Timer();
					countdownTimer.schedule(new CountdownTask(this), 0, 1000);
				}
				return;
			case R.id.ll_home_steps:
				target = StepsActivity.class;
				break;
			case R.id.ll_home_sleep:
				target = SleepActivity.class;
				break;
			case R.id.ll_home_heart:
				target = HeartActivity.class;
				break;
			default:
				return;
		}
		if (getActivity() != null)
		{
			startActivity(new Intent(getActivity(), target));
			getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
		}
	}

	/** Sends the keep-alive to the stored body device every 5 s while it stays connected. */
	public final synchronized void startKeepAlive()
	{
		deviceAddress = prefs.getString("bodyMac", "");
		if (keepAliveTimer == null && !Utils.isEmpty(deviceAddress))
		{
			keepAliveTimer = new Timer();
			keepAliveTimer.schedule(new BleKeepAliveTask(this), 0, 5000);
		}
	}

	/** Stops the keep-alive; it starts again when the body device reports connected. */
	public final synchronized void handleDeviceDisconnected()
	{
		if (keepAliveTimer != null)
		{
			keepAliveTimer.cancel();
			keepAliveTimer = null;
		}
	}

	public static void tickCountdown(BandDeviceHolder holder)
	{
		holder.countdown--;
	}

	public static Button getCountdownButton(BandDeviceHolder holder)
	{
		return holder.oneKeyButton;
	}

	public static int getCountdown(BandDeviceHolder holder)
	{
		return holder.countdown;
	}

	public static void onCountdownFinished(BandDeviceHolder holder)
	{
		if (holder.countdownTimer != null)
		{
			holder.countdownTimer.cancel();
		}
	}

	public static void resetCountdown(BandDeviceHolder holder)
	{
		holder.countdownTimer = null;
		holder.countdown = MEASURE_SECONDS;
		holder.oneKeyButton.setText("一键测量");
		holder.oneKeyButton.setEnabled(true);
	}

	public static String getMac(BandDeviceHolder holder)
	{
		return holder.bandMac;
	}

	public static BleCommandSender getSender(BandDeviceHolder holder)
	{
		return holder.sender;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (getActivity() != null)
		{
			getActivity().unregisterReceiver(dataReceiver);
		}
		handler.removeCallbacksAndMessages(null);
		if (countdownTimer != null)
		{
			countdownTimer.cancel();
			resetCountdown(this);
		}
		handleDeviceDisconnected();
	}
}
