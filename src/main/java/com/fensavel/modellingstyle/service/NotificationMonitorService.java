/*
 * Forwards notifications from chosen apps through BleCommandSender when the "swAppNotify"
 * preference is on. Each notification's package is matched against every AppInfo row in the
 * greenDAO session. A matching row with isNotify set to 1 lets non-empty text through, and only
 * two package names are recognised, each sent with its own sendText arguments.
 */
package com.fensavel.modellingstyle.service;

import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.fensavel.modellingstyle.bean.AppInfo;
import app.net.BleCommandSender;
import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.greendao.AppInfoDao;

import util.Utils;

import util.ToastUtils;

import java.util.Iterator;
import java.util.Objects;

public class NotificationMonitorService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        // Defaults to false, so nothing is forwarded until the "band" preferences store it as
        // true.
        if (getSharedPreferences("band", Context.MODE_PRIVATE).getBoolean("swAppNotify", false)) {
            AppInfoDao appInfoDao = ((App) getApplication()).daoSession.appInfoDao;
            BleCommandSender sender = BleCommandSender.getInstance(getApplicationContext());
            Bundle bundle = statusBarNotification.getNotification().extras;
            if (bundle != null) {
                String title = Objects.toString(bundle.getCharSequence("android.title"), null);
                String text = Objects.toString(bundle.getCharSequence("android.text"), null);
                // All rows are reloaded for every notification, and each row matching the package
                // sends once, so duplicate rows send duplicate messages.
                Iterator<AppInfo> it = appInfoDao.loadAll().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    AppInfo next = it.next();
                    if (statusBarNotification.getPackageName().equals(next.packageName)) {
                        // Any matching row with isNotify other than 1 ends the whole callback, so
                        // later rows are never checked.
                        if (next.isNotify == 1) {
                            if (!Utils.isEmpty(text)) {
                                String packageName = statusBarNotification.getPackageName();
                                // 0 = WeChat, 1 = QQ, anything else is not forwarded
                                char target = 65535;
                                // The hash is only a quick filter; equals then confirms the exact
                                // package name.
                                int hashCode = packageName.hashCode();
                                if (hashCode != -973170826) {
                                    if (hashCode == 361910168 && packageName.equals("com.tencent.mobileqq")) {
                                        target = 1;
                                    }
                                } else if (packageName.equals("com.tencent.mm")) {
                                    target = 0;
                                }
                                if (target != 0) {
                                    if (target != 1) {
                                        continue;
                                    } else {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(title);
                                        sb.append(":");
                                        sb.append(text);
                                        sender.sendText(7, 2, sb.toString());
                                    }
                                } else {
                                    String message;
                                    // The check needs a positive index, so a text that starts with
                                    // ": " is not treated as having a sender prefix.
                                    if (text.indexOf(": ") > 0) {
                                        // group message "sender: content", shorten the content
                                        String[] parts = text.split(": ", -1);
                                        if (parts[1].length() > 7) {
                                            parts[1] = parts[1].substring(0, 7) + "...";
                                        }
                                        message = title + ":" + parts[1];
                                    } else {
                                        message = title + ":" + text;
                                    }
                                    sender.sendText(9, 2, message);
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            } else {
                // Only reached when the notification has no extras.
                ToastUtils.showShort("不可解析的通知！");
            }
        }
    }
}
