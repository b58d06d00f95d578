/*
 * Profile and settings fragment. It shows the nickname, phone, avatar, target steps and sleep time
 * stored in the "band" shared preferences, along with online or offline status for a band device
 * and a body device. onCreateView inflates rootView. onActivityCreated then loads the preferences,
 * binds the views, routes their clicks to onClick and registers statusReceiver, and onStart calls
 * refreshViews each time the fragment starts. Clicks either open other activities or build a
 * dialog kept in the shared dialog field; the helper listeners write preferences through
 * prefsEditor and dismiss that dialog. onDestroy unregisters the receiver and closes any dialog
 * that is still showing.
 */
package app.band.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.ContactUsActivity;
import com.fensavel.modellingstyle.activity.MyAddDeviceActivity;
import com.fensavel.modellingstyle.activity.MySettingActivity;
import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;
import com.fensavel.modellingstyle.activity.SleepRangeActivity;
import com.fensavel.modellingstyle.activity.WristbandActivity;
import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;
import androidx.core.content.ContextCompat;

import util.ConvertUtils;
import util.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import app.adapter.StringArrayAdapter;
import app.net.BleCommandSender;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

public class MyFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Assigned in onActivityCreated, which runs before onStart, so refreshViews and the helper
	 * listeners can rely on it being set.
	 */
	public SharedPreferences preferences;
	/**
	 * One editor shared by this fragment and every helper listener; each listener calls apply
	 * after its put to persist the value.
	 */
	public SharedPreferences.Editor prefsEditor;
	public ImageView headImage;
	public TextView nickNameText;
	public TextView phoneText;
	public TextView addDeviceText;
	public TextView targetStepsText;
	public TextView sleepTimeText;
	public TextView smartBraceletStatus;
	public TextView bodyManageStatus;
	public LinearLayout smartBraceletLayout;
	public LinearLayout bodyManageLayout;
	/**
	 * Holds only the most recently built dialog, because every click that opens a dialog
	 * overwrites it; the helper listeners and onDestroy act on whatever it holds at that moment.
	 */
	public AlertDialog dialog;
	public AlertDialog.Builder dialogBuilder;
	/**
	 * Reloaded from preferences in refreshViews; an empty value means no band is bound, which
	 * hides its row.
	 */
	public String bandMac;
	public String bodyMac;
	/**
	 * Set when a connected device's MAC equals bodyMac; it is never cleared when no device
	 * matches, so it can keep an earlier value.
	 */
	public BleDevice bodyDevice;
	/**
	 * Set by onCreateView; onActivityCreated looks up every view through it.
	 */
	public View rootView;
	
	/**
	 * Keeps the status labels current between refreshes; it is registered on the activity in
	 * onActivityCreated and unregistered in onDestroy.
	 */
	public BroadcastReceiver statusReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// A broadcast can arrive while the fragment is detached; getResources and
			// ContextCompat need an attached activity, so the whole update is skipped in that
			// case.
			if (getActivity() != null)
			{
				switch (action)
				{
					case "com.fensavel.bluetooth.le.ACTION_GATT_CONNECTED":
						smartBraceletStatus.setText(getResources().getString(R.string.online));
						smartBraceletStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_device_on));
						break;
					case "com.fensavel.bluetooth.le.ACTION_GATT_DISCONNECTED":
						smartBraceletStatus.setText(getResources().getString(R.string.offline));
						smartBraceletStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_device_off));
						break;
					case "com.fensavel.connect.status.body":
						// The body status arrives as a boolean extra, and a missing extra is
						// treated as offline.
						boolean deviceStatus2 = intent.getBooleanExtra("deviceStatus2", false);
						if (deviceStatus2)
						{
							bodyManageStatus.setText(getResources().getString(R.string.online));
							bodyManageStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_device_on));
						}
						else
						{
							bodyManageStatus.setText(getResources().getString(R.string.offline));
							bodyManageStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.my_device_off));
						}
						break;
					// The registered "com.fensavel.connect.status.watch" action matches no case and is
					// ignored here.
					default:
						break;
				}
			}
		}
	};

	/**
	 * Rebuilds the screen from preferences and the live BLE state on every onStart, so changes
	 * made in other activities appear when the user returns.
	 */
	public final void refreshViews()
	{
		bandMac = preferences.getString("bandMac", "");
		bodyMac = preferences.getString("bodyMac", "");

		List<BleDevice> bleDeviceList = BleManager.getInstance().getAllConnectedDevice();
		// Checks every connected device for the bound body MAC; the empty test stops an unbound,
		// empty MAC from matching anything.
		for (BleDevice bleDevice : bleDeviceList)
		{
			if (!Utils.isEmpty(bodyMac) && bodyMac.equals(bleDevice.getMac()))
			{
				bodyDevice = bleDevice;
			}
		}

		if (Utils.isEmpty(bandMac))
		{
			smartBraceletLayout.setVisibility(View.GONE);
		}
		else
		{
			smartBraceletLayout.setVisibility(View.VISIBLE);
			// Band status comes from the static BluetoothService.connected flag, whereas body
			// status below is asked of BleManager by MAC.
			if (BluetoothService.connected)
			{
               smartBraceletStatus.setText(getResources().getString(R.string.online));
               smartBraceletStatus.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.my_device_on));
			}
			else
			{
               smartBraceletStatus.setText(getResources().getString(R.string.offline));
               smartBraceletStatus.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.my_device_off));
			}
		}

		if (Utils.isEmpty(bodyMac))
		{
			bodyManageLayout.setVisibility(View.GONE);
		}
		else
		{
			bodyManageLayout.setVisibility(View.VISIBLE);
			if (BleManager.getInstance().isConnected(bodyMac))
			{
               bodyManageStatus.setText(getResources().getString(R.string.online));
               bodyManageStatus.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.my_device_on));
			}
			else
			{
               bodyManageStatus.setText(getResources().getString(R.string.offline));
               bodyManageStatus.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.my_device_off));
			}
		}

		// The add-device entry is hidden only when both devices are bound and both rows are
		// visible; if either is missing, the entry stays so that one can be added.
		if (smartBraceletLayout.getVisibility() == View.VISIBLE && bodyManageLayout.getVisibility() == View.VISIBLE)
		{
			addDeviceText.setVisibility(View.GONE);
		}
		else
		{
			addDeviceText.setVisibility(View.VISIBLE);
		}

		// When nothing is stored, the defaults keep the same 步 and 小时…分 format that onClick later
		// parses back out of these labels to preselect the picker wheels, so any stored value must
		// use that format too.
		targetStepsText.setText(Utils.isEmpty(preferences.getString("targetSteps", "")) ? "5000步" : preferences.getString("targetSteps", ""));
		sleepTimeText.setText(Utils.isEmpty(preferences.getString("sleepTime", "")) ? "08小时00分" : preferences.getString("sleepTime", ""));

		String imgPath = preferences.getString("imgPath", "");
		if (!Utils.isEmpty(imgPath))
		{
			if (getActivity() != null)
			{
				// Passes the file at imgPath through Utils.getBitmap, cropToSquare and toRound, in
				// that order, before showing the result as the avatar.
				Bitmap bitmap = Utils.toRound(Utils.cropToSquare(Utils.getBitmap(Utils.fileToUri(new File(imgPath)))));
				headImage.setImageBitmap(bitmap);
			}
		}

		String wxNickname = preferences.getString("wxNickname", "");
		// Nicknames longer than 10 characters are cut to their first 6 plus "..."; for example, a
		// 12-character name shows 6 characters and the ellipsis, while names of 7 to 10 characters
		// show in full.
		nickNameText.setText(Utils.isEmpty(wxNickname) ? "未设置" : (wxNickname.length() > 10 ? wxNickname.substring(0, 6)+"...":wxNickname));
		phoneText.setText(Utils.isEmpty(preferences.getString("wxPhone", "")) ? "未设置" : preferences.getString("wxPhone", ""));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Every preference read and write in this fragment and its helper listeners uses this
		// private "band" file.
		preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("band", Context.MODE_PRIVATE);
		prefsEditor = preferences.edit();

		// The returned sender is discarded, so the call matters only for whatever getInstance does
		// when given the activity.
		BleCommandSender.getInstance(getActivity());

		ImageView settingImage = rootView.findViewById(R.id.iv_my_setting);
		headImage = rootView.findViewById(R.id.iv_my_img_head);
		nickNameText = rootView.findViewById(R.id.tv_my_nick_name);
		phoneText = rootView.findViewById(R.id.tv_my_phone);
		addDeviceText = rootView.findViewById(R.id.tv_my_add_device);
		targetStepsText = rootView.findViewById(R.id.tv_my_target_steps);
		sleepTimeText = rootView.findViewById(R.id.tv_my_target_sleep);
		smartBraceletStatus = rootView.findViewById(R.id.tv_setting_smart_bracelet);
		bodyManageStatus = rootView.findViewById(R.id.tv_setting_body_manage);
		smartBraceletLayout = rootView.findViewById(R.id.ll_my_smart_bracelet);
		bodyManageLayout = rootView.findViewById(R.id.ll_my_body_manage);
		RelativeLayout setTargetStepsLayout = rootView.findViewById(R.id.rl_my_target_steps);
		RelativeLayout setTargetSleepLayout = rootView.findViewById(R.id.rl_my_target_sleep);
		RelativeLayout setSleepRangeLayout = rootView.findViewById(R.id.rl_my_sleep_range);
		RelativeLayout setPhysiologicalCycleLayout = rootView.findViewById(R.id.rl_my_physiological_cycle);
		RelativeLayout contactUsLayout = rootView.findViewById(R.id.rl_my_contact);

		// Every clickable row sends its clicks to this fragment's onClick, which dispatches on the
		// view id.
		settingImage.setOnClickListener(this);
		addDeviceText.setOnClickListener(this);
		smartBraceletLayout.setOnClickListener(this);
		bodyManageLayout.setOnClickListener(this);
		setTargetStepsLayout.setOnClickListener(this);
		setTargetSleepLayout.setOnClickListener(this);
		setSleepRangeLayout.setOnClickListener(this);
		setPhysiologicalCycleLayout.setOnClickListener(this);
		contactUsLayout.setOnClickListener(this);

		// Listens for band GATT connect and disconnect and for body status broadcasts while the
		// fragment exists, so the labels change without waiting for the next onStart.
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("com.fensavel.connect.status.watch");
		statusFilter.addAction("com.fensavel.connect.status.body");
		statusFilter.addAction("com.fensavel.bluetooth.le.ACTION_GATT_CONNECTED");
		statusFilter.addAction("com.fensavel.bluetooth.le.ACTION_GATT_DISCONNECTED");
		getActivity().registerReceiver(statusReceiver, statusFilter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_my_setting:
				if (getActivity() != null)
				{
					Intent settingIntent = new Intent(getActivity(), MySettingActivity.class);
					startActivity(settingIntent);
					getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
				break;
			case R.id.tv_my_add_device:
				if (getActivity() != null)
				{
					Intent addDeviceIntent = new Intent(getActivity(), MyAddDeviceActivity.class);
					startActivity(addDeviceIntent);
					getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
				break;
			case R.id.ll_my_smart_bracelet:
				// Both device rows check the Bluetooth adapter through BleManager first and show
				// only a toast when it is off.
				if (!BleManager.getInstance().isBlueEnable())
				{
					ToastUtils.showShort("蓝牙未开启！");
				}
				else
				{
					if (getActivity() != null)
					{
						Intent intent = new Intent(getActivity(), WristbandActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
					}
				}
				break;
			case R.id.ll_my_body_manage:
				if (!BleManager.getInstance().isBlueEnable())
				{
					ToastUtils.showShort("蓝牙未开启！");
				}
				else
				{
					if (getActivity() != null)
					{
						// The dialog lets the user toggle swBodyAge, which BodyAgeSwitchListener
						// saves on each click, or tap the remove-binding text, which is handed to
						// RemoveBindingListener together with this fragment.
						View dialogConfirmView = getLayoutInflater().inflate(R.layout.custom_body_age_manage_dialog, null);
						dialogBuilder = new AlertDialog.Builder(getActivity());
						Switch bodyAgeSwitch = dialogConfirmView.findViewById(R.id.sw_my_body_age);
						boolean swBodyAge = preferences.getBoolean("swBodyAge", false);
						bodyAgeSwitch.setChecked(swBodyAge);
						// The switch is set from the stored value before the listener is attached,
						// so the initial setChecked does not trigger a save.
						bodyAgeSwitch.setOnClickListener(new BodyAgeSwitchListener(this));
						View removeBindingText = dialogConfirmView.findViewById(R.id.tv_my_body_age_remove_binding);
						removeBindingText.setOnClickListener(new RemoveBindingListener(this));
						// The dialog is stored in the field before show so that listeners holding
						// this fragment can reach and dismiss it; unlike the two picker dialogs,
						// this one stays cancelable.
						dialog = dialogBuilder.setView(dialogConfirmView).create();
						dialog.show();
						Window dialogMessageWindow = dialog.getWindow();
						dialogMessageWindow.setWindowAnimations(R.style.dialog_scale_anim);
						WindowManager.LayoutParams layoutParams = dialogMessageWindow.getAttributes();
						// Width is the value from getScreenWidth() minus ConvertUtils.dp2px(32.0F). The vertical offset is
						// a quarter of getScreenHeight().
						layoutParams.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);
						layoutParams.y = Utils.getScreenHeight() / 4;
						dialogMessageWindow.setBackgroundDrawableResource(R.drawable.index_item_bg);
						dialogMessageWindow.setAttributes(layoutParams);
						// With TOP gravity, layoutParams.y counts down from the top edge, so the
						// dialog sits a quarter of the way down the screen.
						dialogMessageWindow.setGravity(Gravity.TOP);
					}
				}
				break;
			case R.id.rl_my_target_steps:
				if (getActivity() != null)
				{
					View dialogConfirmView = getLayoutInflater().inflate(R.layout.custom_height_dialog, null);
					dialogBuilder = new AlertDialog.Builder(getActivity());
					TextView tvTitle = dialogConfirmView.findViewById(R.id.tv_my_setting_common_dialog_title);
					TextView tvUnit = dialogConfirmView.findViewById(R.id.tv_my_setting_common_dialog_unit);
					tvTitle.setText(getResources().getText(R.string.my_target_steps));
					tvUnit.setText(getResources().getText(R.string.my_steps));
					WheelView wvTargetSteps = dialogConfirmView.findViewById(R.id.wv_my_setting_common);
					wvTargetSteps.setCyclic(false);
					wvTargetSteps.setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
					// Fifty options from 1000 to 50000 in steps of 1000, where index i holds (i +
					// 1) * 1000.
					String[] targetStepsList = new String[50];
					for (int i = 1; i <= 50; i++)
					{
						targetStepsList[i - 1] = String.valueOf(i * 1000);
					}
					String sCurrentTag = targetStepsText.getText().toString();
					// Reads the current target back from the label by cutting at 步. For example,
					// "5000步" gives "5000" and index 5000 / 1000 - 1 = 4. The label must contain
					// 步, and the value must be a multiple of 1000 between 1000 and 50000 to land
					// on its item.
					String steps = sCurrentTag.substring(0, sCurrentTag.indexOf("步"));
					wvTargetSteps.setAdapter(new StringArrayAdapter(targetStepsList));
					// The fallback index 4 is the 5000 option, which matches the default label.
					wvTargetSteps.setCurrentItem(Utils.isEmpty(steps) ? 4 : Integer.parseInt(steps) / 1000 - 1);
					wvTargetSteps.setItemsVisibleCount(5);
					View tvCancel = dialogConfirmView.findViewById(R.id.tv_my_setting_height_cancel);
					tvCancel.setOnClickListener(new HeightCancelListener(this));
					View tvConfirm = dialogConfirmView.findViewById(R.id.tv_my_setting_height_confirm);
					tvConfirm.setOnClickListener(new StepsConfirmListener(this, targetStepsList, wvTargetSteps));
					// setCancelable(false) means the dialog can be closed only through the cancel
					// or confirm button, and both of those dismiss the stored dialog.
					dialog = dialogBuilder.setView(dialogConfirmView).setCancelable(false).create();
					dialog.show();
					Window dialogMessageWindow = dialog.getWindow();
					dialogMessageWindow.setWindowAnimations(R.style.dialog_scale_anim);
					WindowManager.LayoutParams layoutParams = dialogMessageWindow.getAttributes();
					layoutParams.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);
					layoutParams.y = Utils.getScreenHeight() / 4;
					dialogMessageWindow.setBackgroundDrawableResource(R.drawable.index_item_bg);
					dialogMessageWindow.setAttributes(layoutParams);
					dialogMessageWindow.setGravity(Gravity.TOP);
				}
				break;
			case R.id.rl_my_target_sleep:
				if (getActivity() != null)
				{
					View dialogConfirmView = getLayoutInflater().inflate(R.layout.custom_sleep_dialog, null);
					dialogBuilder = new AlertDialog.Builder(getActivity());
					TextView tvTitle = dialogConfirmView.findViewById(R.id.tv_my_setting_common_dialog_title);
					tvTitle.setText(getResources().getText(R.string.my_target_sleep_time));
					WheelView wvHour = dialogConfirmView.findViewById(R.id.wv_hour);
					WheelView wvMinute = dialogConfirmView.findViewById(R.id.wv_minute);
					wvHour.setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
					wvMinute.setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.heart_bg_on));
					// The "00" pattern pads to two digits, so hours read 00 to 23 and minutes 00
					// to 59, which matches the format SleepConfirmListener writes.
					DecimalFormat format = new DecimalFormat("00");
					String[] hourList = new String[24];
					for (int i = 0; i < 24; i++)
					{
						String item = format.format(i);
						hourList[i] = item;
					}
					String[] minuteList = new String[60];
					for (int i = 0; i < 60; i++)
					{
						String item = format.format(i);
						minuteList[i] = item;
					}
					String sCurrentTag = sleepTimeText.getText().toString();
					// For "08小时00分", the text before 小 is "08", so the hour index is 8, and the
					// text between 时 and 分 is "00", so the minute index is 0. Both lists start at
					// 0, so each index equals its value, and parseInt accepts the leading zero.
					String hour = sCurrentTag.substring(0, sCurrentTag.indexOf("小"));
					wvHour.setAdapter(new StringArrayAdapter(hourList));
					wvHour.setCurrentItem(Utils.isEmpty(hour) ? 0 : Integer.parseInt(hour));
					wvHour.setItemsVisibleCount(5);
					sCurrentTag = sleepTimeText.getText().toString();
					String minute = sCurrentTag.substring(sCurrentTag.indexOf("时") + 1, sCurrentTag.indexOf("分"));
					wvMinute.setAdapter(new StringArrayAdapter(minuteList));
					wvMinute.setCurrentItem(Utils.isEmpty(minute) ? 0 : Integer.parseInt(minute));
					wvMinute.setItemsVisibleCount(5);
					View tvCancel = dialogConfirmView.findViewById(R.id.tv_my_sleep_cancel);
					tvCancel.setOnClickListener(new DismissDialogListener(this));
					View tvConfirm = dialogConfirmView.findViewById(R.id.tv_my_sleep_confirm);
					// The confirm listener gets the same option arrays that feed the wheels, so a
					// wheel's current index maps straight back to the string it displays.
					tvConfirm.setOnClickListener(new SleepConfirmListener(this, hourList, wvHour, minuteList, wvMinute));
					dialog = dialogBuilder.setView(dialogConfirmView).setCancelable(false).create();
					dialog.show();
					Window dialogMessageWindow = dialog.getWindow();
					dialogMessageWindow.setWindowAnimations(R.style.dialog_scale_anim);
					WindowManager.LayoutParams layoutParams = dialogMessageWindow.getAttributes();
					layoutParams.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);
					layoutParams.y = Utils.getScreenHeight() / 4;
					dialogMessageWindow.setBackgroundDrawableResource(R.drawable.index_item_bg);
					dialogMessageWindow.setAttributes(layoutParams);
					dialogMessageWindow.setGravity(Gravity.TOP);
				}
				break;
			case R.id.rl_my_sleep_range:
				if (getActivity() != null)
				{
					Intent sleepRangeIntent = new Intent(getActivity(), SleepRangeActivity.class);
					startActivity(sleepRangeIntent);
					getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
				break;
			case R.id.rl_my_physiological_cycle:
				if (getActivity() != null)
				{
					Intent physiologicalCycleIntent = new Intent(getActivity(), PhysiologicalCycleActivity.class);
					startActivity(physiologicalCycleIntent);
					getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
				break;
			case R.id.rl_my_contact:
				if (getActivity() != null)
				{
					Intent contactIntent = new Intent(getActivity(), ContactUsActivity.class);
					startActivity(contactIntent);
					getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
				break;
			default:
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// attachToRoot is false, so the container only supplies layout parameters and the fragment
		// manager attaches the returned view.
		rootView = inflater.inflate(R.layout.fragment_my, container,false);

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters from the activity the receiver was registered on; this is skipped if the
		// fragment is already detached.
		if (getActivity() != null)
		{
			getActivity().unregisterReceiver(statusReceiver);
		}
		// Closes a dialog that is still on screen so that its window does not outlive the
		// fragment.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs after onActivityCreated has bound the views and loaded the preferences, which
		// refreshViews needs.
		refreshViews();
	}
}
