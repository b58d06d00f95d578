/*
 * Builds fixed-layout command frames for a band and hands each one off as a broadcast intent
 * instead of writing to Bluetooth itself. Every command method fills a byte array with the same
 * header: byte 0 is 0xab, byte 1 is 0, and byte 2 is the number of bytes from index 3 to the end.
 * Byte 3 is 0xff, byte 4 is the command code and byte 5 is 0x80, and the parameters follow. The
 * method then passes the array to sendData. getInstance must have stored a non-null Context before
 * any send, because sendData reads that shared static context.
 */
package app.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

public class BleCommandSender {


    /**
     * Keeps the first non-null Context it is given; later calls with another context do not
     * replace it, and every call returns the one shared instance.
     */
    public static synchronized BleCommandSender getInstance(Context c) {
        if (context == null)
            context = c;
        if (instance == null)
            instance = new BleCommandSender();
        return instance;

    }

    public static BleCommandSender instance = null;
    public static Context context = null;

    /**
     * Puts the raw frame in a byte-array extra on a broadcast, and a receiver registered for that
     * action does the transmission. If no context was stored, the call throws a
     * NullPointerException, which the catch logs, so the frame is dropped.
     */
    public final void sendData(byte[] data) {
        Intent intent = new Intent("com.fensavel.ACTION_SEND_DATA_TO_BLE");
        intent.putExtra("com.fensavel.EXTRA_SEND_DATA_TO_BLE", data);
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("b", e.toString());
        }
    }


    //0x76
    public void sendSettings(int highThreshold, int lowThreshold, int selfTestInterval, int measureInterval, int sleepMod) {
        // Eleven bytes in total, so the length byte at index 2 is 11 - 3 = 8. Each int parameter
        // is cast to a byte, which keeps only its low 8 bits, so 256 is sent as 0.
        byte[] frame = new byte[11];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x08;
        frame[3] = (byte) 0xff;
        frame[4] = 0x76;
        frame[5] = (byte) 0x80;
        frame[6] = (byte) highThreshold;
        frame[7] = (byte) lowThreshold;
        frame[8] = (byte) selfTestInterval;
        frame[9] = (byte) measureInterval;
        frame[10] = (byte) sleepMod;

        sendData(frame);
    }


    //83
    public void drinkWater(int h1, int h2, int m1, int m2, int interval) {
        // Same 11-byte layout as sendSettings with code 0x53 (decimal 83); the five arguments fill
        // indexes 6–10 in argument order.
        byte[] frame = new byte[11];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x08;
        frame[3] = (byte) 0xff;
        frame[4] = 0x53;
        frame[5] = (byte) 0x80;
        frame[6] = (byte) h1;
        frame[7] = (byte) h2;
        frame[8] = (byte) m1;
        frame[9] = (byte) m2;
        frame[10] = (byte) interval;

        Log.e("b", "drinkWater: ");
        sendData(frame);
    }

    public void oneButtonMeasurement(int interval) {
        // Seven bytes, so the length byte is 7 - 3 = 4; only the interval follows the header.
        byte[] frame = new byte[7];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x04;
        frame[3] = (byte) 0xff;
        frame[4] = 0x32;
        frame[5] = (byte) 0x80;
        frame[6] = (byte) interval;
        Log.e("b", "oneButtonMeasurement: ");
        sendData(frame);

    }
    //75

    public void sedentary(int h1, int h2, int m1, int m2, int interval) {
        // Same 11-byte layout as drinkWater, with command code 0x75.
        byte[] frame = new byte[11];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x08;
        frame[3] = (byte) 0xff;
        frame[4] = 0x75;
        frame[5] = (byte) 0x80;
        frame[6] = (byte) h1;
        frame[7] = (byte) h2;
        frame[8] = (byte) m1;
        frame[9] = (byte) m2;
        frame[10] = (byte) interval;

        Log.e("b", "sedentary: ");
        sendData(frame);
    }


    //72
    public void sendText(int textType, int textCount, String content) {

        // Starts at 5 for the header bytes at indexes 3–7 and grows by the encoded content length,
        // so a 10-byte string gives 15.
        int length = 5;
        int contentLength = 0;

        byte[] contentBytes = null;
        if (!TextUtils.isEmpty(content)) {
            // Encodes with the platform default charset, so the byte count, not the character
            // count, goes into the length. A null or empty string leaves contentBytes null.
            contentBytes = content.getBytes();
            contentLength = contentBytes.length;
            length += contentLength;

        }

        // header only; the text bytes are appended below
        byte[] frame = new byte[8];

        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        // Only the low 8 bits of length survive the cast, so this matches the real frame size only
        // while the content is at most 250 bytes.
        frame[2] = (byte) (length);
        frame[3] = (byte) 0xff;
        frame[4] = (byte) 0x72;
        frame[5] = (byte) 0x80;

        frame[6] = (byte) (textType);
        frame[7] = (byte) (textCount);

        // With null contentBytes, concat returns the 8-byte header unchanged, which gives a
        // header-only frame whose length byte is 5.
        frame = ByteUtils.concat(frame, contentBytes);


        sendData(frame);
    }


    //73
    public void sendReminder(int reminderType, int reminderCount, int h, int m, int interval) {
        // Eleven bytes with code 0x73; the reminder type and count come before the hour, minute
        // and interval.
        byte[] frame = new byte[11];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x08;
        frame[3] = (byte) 0xff;
        frame[4] = 0x73;
        frame[5] = (byte) 0x80;

        frame[6] = (byte) reminderType;
        frame[7] = (byte) reminderCount;
        frame[8] = (byte) h;
        frame[9] = (byte) m;
        frame[10] = (byte) interval;

        sendData(frame);
    }

    //0x24
    public void sendDisplayMode(int m1, int m2) {
        // Eight bytes, so the length byte is 5, carrying the two mode values at indexes 6 and 7.
        byte[] frame = new byte[8];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x05;
        frame[3] = (byte) 0xff;
        frame[4] = 0x24;
        frame[5] = (byte) 0x80;
        frame[6] = (byte) m1;
        frame[7] = (byte) m2;

        sendData(frame);
    }


    //0x51
    public void syncData(long timeInMillis) {
        Log.e("b", "syncData: ");
        // Splits the timestamp into fields in the default time zone, so 14:05:09 local time gives
        // hour 14, minute 5 and second 9.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January (0) is sent as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        byte[] frame = new byte[12];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x09;
        frame[3] = (byte) 0xff;
        frame[4] = 0x51;
        frame[5] = (byte) 0x80;
        // Sends the year as an offset from 2000 so it fits in one byte; DataParser adds 2000 back
        // when it reads history timestamps.
        frame[6] = (byte) (year - 2000);
        frame[7] = (byte) month;
        frame[8] = (byte) day;
        frame[9] = (byte) hour;
        frame[10] = (byte) minute;
        frame[11] = (byte) second;

        sendData(frame);
    }


    //0x77
    public void sendMode(int mode) {
        // Seven bytes, so the length byte is 4, followed by a single mode byte.
        byte[] frame = new byte[7];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x04;
        frame[3] = (byte) 0xff;
        frame[4] = 0x77;
        frame[5] = (byte) 0x80;
        frame[6] = (byte) mode;
        sendData(frame);
    }


    //0x74 sleep range: start hour, start minute, end hour, end minute
    public void sleepRange(int startH, int startM, int endH, int endM) {
        // Ten bytes, so the length byte is 10 - 3 = 7.
        byte[] frame = new byte[10];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) 0x00;
        frame[2] = (byte) 0x07;
        frame[3] = (byte) 0xff;
        frame[4] = 0x74;
        frame[5] = (byte) 0x80;
        frame[6] = (byte) startH;
        frame[7] = (byte) startM;
        frame[8] = (byte) endH;
        frame[9] = (byte) endM;
        sendData(frame);
    }


}
