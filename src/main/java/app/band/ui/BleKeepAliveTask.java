/*
 * Each timer tick checks the band's link: with no stored address or no live connection it hands
 * off to owner.handleDeviceDisconnected(), otherwise it broadcasts a fixed command for the
 * Bluetooth service to send.
 */
package app.band.ui;

import android.content.Intent;
import android.util.Log;

import util.Utils;

import com.clj.fastble.BleManager;
import app.net.BleCommandSender;

import java.util.TimerTask;

public class BleKeepAliveTask extends TimerTask {
  public final
  BandDeviceHolder owner;
  public BleKeepAliveTask(BandDeviceHolder owner)
  {this.owner = owner;}

  @Override
  public void run() {
    if (Utils.isEmpty(owner.deviceAddress)
      || (!BleManager.getInstance().isConnected(owner.deviceAddress))) {
      owner.handleDeviceDisconnected();
    } else {
      //通过广播把指令交给蓝牙服务发送
      byte[] command = "XXB-SS#".getBytes();
      Intent intent = new Intent("com.fensavel.ACTION_SEND_DATA_TO_BLE2");
      intent.putExtra("com.fensavel.EXTRA_SEND_DATA_TO_BLE2", command);
      // Catching here keeps an exception out of run(), where it would end the Timer's thread and
      // stop every later tick.
      try {
        BleCommandSender.context.sendBroadcast(intent);
      } catch (Exception e) {
        Log.e("b", e.toString());
      }
    }
  }
}
