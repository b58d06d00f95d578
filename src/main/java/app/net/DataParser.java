/*
 * Turns one incoming frame, given as a list of unsigned byte values, into a typed record or null.
 * parseFrame checks the 0xab start marker, switches on the command code at index 4 and reads fixed
 * positions for that command. Live readings get the current time, while history frames (0x51,
 * 0x52) carry their own timestamp in indexes 6–10, and parseRecord chooses the 0x51 layout from
 * the sub-type at index 5. The 0x92 device-info frame sets the shared StatusFlags, which later
 * decide whether 0x51 frames are parsed, so the order in which frames arrive matters.
 */
package app.net;

import com.fensavel.modellingstyle.bean.SleepData;
import app.band.ble.model.DeviceInfo;
import app.band.ble.model.DurationRecord;
import app.band.ble.model.EnvironmentRecord;
import com.fensavel.modellingstyle.bean.HourlyMeasureDataBean;
import app.band.ble.model.IntervalRecord;
import app.band.ble.model.LevelRecord;
import app.band.ble.model.MeasurementRecord;
import app.band.ble.model.OneButtonRecord;
import app.band.ble.model.SleepSegment;
import app.band.ble.model.TemperatureRecord;
import app.band.ble.model.ThresholdRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DataParser {

    /**
     * Creates the shared instance lazily; synchronized so two concurrent first calls cannot create
     * two instances.
     */
    public static synchronized DataParser getInstance() {

        if (instance == null)
            instance = new DataParser();
        return instance;
    }

    public static DataParser instance = null;

    /**
     * Expects values in 0–255, as ByteUtils.toIntList produces, because the 0xab check and the bit
     * tests assume unsigned values. Only the 0x92 case checks the frame size, so a frame shorter
     * than its command's layout throws IndexOutOfBoundsException instead of returning null.
     */
    public Object parseFrame(List<Integer> frame) {

        int frameStartSign = frame.get(0);

        if (frameStartSign != 0xab) {
            return null;
        }

        int type = frame.get(4);
        switch (type) {

            //0x31: realtime data, sub type in byte 5
            case 49: {
                // The sub-type at index 5 picks the record; the pairs 9/10, 17/18 and 33/34 differ
                // only in the source or type tag they set, 1 or 2.
                int subType = frame.get(5);
                switch (subType) {
                    case 9: {
                        int rawMeasureResult = frame.get(6);
                        MeasurementRecord record = new MeasurementRecord();
                        record.value = rawMeasureResult;
                        record.time = System.currentTimeMillis();
                        record.source = 1;
                        return record;
                    }
                    case 10: {
                        int rawMeasureResult = frame.get(6);
                        MeasurementRecord record = new MeasurementRecord();
                        record.value = rawMeasureResult;
                        record.time = System.currentTimeMillis();
                        record.source = 2;
                        return record;
                    }
                    case 17: {
                        int intervalStep = frame.get(6);
                        IntervalRecord intervalRecord = new IntervalRecord();
                        intervalRecord.value = intervalStep;
                        intervalRecord.time = System.currentTimeMillis();
                        intervalRecord.type = 1;
                        return intervalRecord;
                    }
                    case 18: {
                        int intervalStep = frame.get(6);
                        IntervalRecord intervalRecord = new IntervalRecord();
                        intervalRecord.value = intervalStep;
                        intervalRecord.time = System.currentTimeMillis();
                        intervalRecord.type = 2;
                        return intervalRecord;
                    }
                    case 33: {
                        int value = frame.get(6);
                        int duration = frame.get(7);
                        DurationRecord durationRecord = new DurationRecord();
                        durationRecord.value = value;
                        durationRecord.duration = duration;
                        durationRecord.time = System.currentTimeMillis();
                        durationRecord.type = 1;
                        return durationRecord;
                    }
                    case 34: {
                        int value = frame.get(6);
                        int duration = frame.get(7);
                        DurationRecord durationRecord = new DurationRecord();
                        durationRecord.value = value;
                        durationRecord.duration = duration;
                        durationRecord.time = System.currentTimeMillis();
                        durationRecord.type = 2;
                        return durationRecord;
                    }
                    case 65: {
                        int threshold = frame.get(6);
                        // A zero threshold is treated as no reading and gives null.
                        if (threshold != 0) {
                            return new ThresholdRecord(threshold, System.currentTimeMillis());
                        }
                        return null;
                    }
                    case 129: {
                        int temperature = frame.get(6);
                        int tempDecimal = frame.get(7);
                        if (temperature != 0) {
                            // Whole degrees plus tenths, so bytes 36 and 5 give 36.5; a zero whole
                            // part gives null.
                            return new TemperatureRecord(tempDecimal / 10.0F + temperature,
                                    System.currentTimeMillis());
                        }
                        return null;
                    }
                    default:
                        return null;
                }
            }

            //0x32
            case 50: {
                // Reads four values from indexes 6–9 in fixed order and stamps them with the time
                // of arrival.
                int heartRate = frame.get(6);
                int bloodOxygen = frame.get(7);
                int systolic = frame.get(8);
                int diastolic = frame.get(9);
                OneButtonRecord oneButtonRecord = new OneButtonRecord();
                oneButtonRecord.heartRate = heartRate;
                oneButtonRecord.bloodOxygen = bloodOxygen;
                oneButtonRecord.systolic = systolic;
                oneButtonRecord.diastolic = diastolic;
                oneButtonRecord.time = System.currentTimeMillis();
                return oneButtonRecord;
            }

            //0x51: history record with its own timestamp
            case 81: {
                int year = 2000 + frame.get(6);
                int month = frame.get(7);
                int day = frame.get(8);
                int hour = frame.get(9);
                int minute = frame.get(10);
                // Zero-pads each field to fit the yyyyMMddHHmm pattern, so month 3, day 7, hour 9,
                // minute 5 gives "…03070905". It parses in the default time zone, and a parse
                // failure sets time to 0.
                String timeStr = "" + year + String.format("%02d", (month)) + String.format("%02d", (day))
                        + String.format("%02d", (hour)) + String.format("%02d", (minute));
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                long time;
                try {
                    time = format.parse(timeStr).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    time = 0L;
                }
                // Returns null only when the high-priority flag is set and the low-priority flag
                // is not. Both start false, so before any 0x92 frame every history record is
                // parsed.
                if (StatusFlags.lowPriorityAlert || !StatusFlags.highPriorityAlert) {
                    return parseRecord(frame, time);
                }
                return null;
            }

            //0x52
            case 82: {
                int year = 2000 + frame.get(6);
                int month = frame.get(7);
                int day = frame.get(8);
                int hour = frame.get(9);
                int minute = frame.get(10);
                String timeStr = "" + year + String.format("%02d", (month)) + String.format("%02d", (day))
                        + String.format("%02d", (hour)) + String.format("%02d", (minute));
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                long time;
                try {
                    time = format.parse(timeStr).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    time = 0L;
                }
                int countType = frame.get(11);
                // A two-byte big-endian count, so bytes 1 and 44 give 256 + 44 = 300; the type at
                // index 11 goes into sleepId.
                int count = frame.get(12) * 16 * 16 + frame.get(13);
                SleepData countRecord = new SleepData();
                countRecord.sleepId = countType;
                countRecord.sleepTime = count;
                countRecord.timeInMillis = String.valueOf(time);
                return countRecord;
            }

            //0x84
            case 132: {
                int rawMeasureResult = frame.get(6);
                MeasurementRecord record = new MeasurementRecord();
                record.value = rawMeasureResult;
                record.time = System.currentTimeMillis();
                // Source tag 3 sets these apart from the 0x31 readings, tagged 1 and 2, and the
                // history readings, tagged 0.
                record.source = 3;
                return record;
            }

            //0x9b
            case 155: {
                DeviceInfo deviceInfo = new DeviceInfo();
                // Reads the status from index 5, not from the usual payload start at 6; a status
                // of 6 (binary 110) sets both flags.
                int status = frame.get(5);
                deviceInfo.stateBit1 = (status & 2) == 2;
                deviceInfo.stateBit2 = (status & 4) == 4;
                return deviceInfo;
            }

            //0x91
            case 145: {
                LevelRecord levelRecord = new LevelRecord();
                // Reads the level from index 7; index 6 is not read.
                levelRecord.level = frame.get(7);
                return levelRecord;
            }

            //0x92
            case 146: {
                DeviceInfo deviceInfo = new DeviceInfo();
                float major = frame.get(6);
                // Major plus minor divided by 100, so bytes 1 and 25 give version 1.25.
                deviceInfo.version = frame.get(7) / 100.0F + major;
                deviceInfo.battery = frame.get(8);
                // The trailing fields are optional: size > 15 means index 15 exists, so shorter
                // frames still return version and battery.
                if (frame.size() > 15) {
                    int switches = frame.get(15);
                    // Bits 0–3 and 5 give true when clear, and bits 4 and 6 give true when set. A
                    // switches byte of 16 therefore makes switchBit4 and bits 0–3 and 5 true and
                    // leaves switchBit6 false.
                    deviceInfo.switchBit0 = (switches >> 0 & 1) == 0;
                    deviceInfo.switchBit1 = (switches >> 1 & 1) == 0;
                    deviceInfo.switchBit2 = (switches >> 2 & 1) == 0;
                    deviceInfo.switchBit3 = (switches >> 3 & 1) == 0;
                    deviceInfo.switchBit4 = (switches >> 4 & 1) == 1;
                    deviceInfo.switchBit5 = (switches >> 5 & 1) == 0;
                    deviceInfo.switchBit6 = (switches >> 6 & 1) == 1;
                }
                if (frame.size() > 16) {
                    int deviceType = frame.get(16);
                    deviceInfo.deviceType = deviceType;
                    // parseFrame only ever sets these shared static flags to true, so once a
                    // type-12 device has been seen without a low-priority type, later 0x51 history
                    // frames return null.
                    if (deviceType == 11 || deviceType == 13 || deviceType == 14 || deviceType == 15) {
                        StatusFlags.lowPriorityAlert = true;
                    } else if (deviceType == 12) {
                        StatusFlags.highPriorityAlert = true;
                    }
                    if (frame.size() > 17) {
                        int features = frame.get(17);
                        // Unlike the switch byte, every feature bit here is true when set.
                        deviceInfo.featureBit0 = (features >> 0 & 1) == 1;
                        deviceInfo.featureBit1 = (features >> 1 & 1) == 1;
                        deviceInfo.featureBit2 = (features >> 2 & 1) == 1;
                        deviceInfo.featureBit3 = (features >> 3 & 1) == 1;
                        deviceInfo.featureBit4 = (features >> 4 & 1) == 1;
                        deviceInfo.featureBit5 = (features >> 5 & 1) == 1;
                    }
                }
                return deviceInfo;
            }

            default:
                return null;
        }
    }

    /**
     * Called for 0x51 frames with the timestamp decoded from indexes 6–10. The sub-type at index 5
     * picks the layout, and most values start at index 11, after the timestamp. Unknown sub-types,
     * and zero readings where checked, return null.
     */
    public final Object parseRecord(List<Integer> frame, long time) {
        Object data = null;

        if (frame.get(5) == 17) {
            int rawMeasureResult = frame.get(11);
            MeasurementRecord record = new MeasurementRecord();
            record.time = time;
            record.value = rawMeasureResult;
            record.source = 0;
            data = record;
        } else if (frame.get(5) == 18) {
            int intervalStep = frame.get(11);
            IntervalRecord intervalRecord = new IntervalRecord();
            intervalRecord.value = intervalStep;
            intervalRecord.time = time;
            intervalRecord.type = 0;
            data = intervalRecord;
        } else if (frame.get(5) == 20) {
            int value = frame.get(11);
            int duration = frame.get(12);

            DurationRecord intervalRecord = new DurationRecord();
            intervalRecord.value = value;
            intervalRecord.duration = duration;
            intervalRecord.time = time;
            intervalRecord.type = 0;

            data = intervalRecord;

        } else if (frame.get(5) == 32) {
            int year = 2000 + frame.get(6);
            int month = frame.get(7);
            int day = frame.get(8);
            int hour = frame.get(9);
            // Appending "0" as the minute field gives the start of that hour; TimeUtils.parseTime
            // returns the current time if the string does not parse.
            String timeStr = ""+year + String.format("%02d",(month)) + String.format("%02d",(day)) + String.format("%02d",(hour)) + "0";
            long dateTime = TimeUtils.parseTime(timeStr);

            // Joins three bytes big-endian, so 0, 1 and 44 give 256 + 44 = 300; the same applies
            // to tempValue below.
            int pulseValue = (frame.get(10) << 16) +
                    (frame.get(11) << 8) +
                    (frame.get(12));

            int tempValue = (frame.get(13) << 16) +
                    (frame.get(14) << 8) +
                    (frame.get(15));

            int tempMin = frame.get(16);
            int tempMax = frame.get(17);
            int tempAvg = frame.get(18);


            int lowValue = frame.get(19);

            HourlyMeasureDataBean measureDataBean = new HourlyMeasureDataBean();
            measureDataBean.steps = pulseValue;
            measureDataBean.calory = tempValue;
            measureDataBean.heartRate = tempMin;
            measureDataBean.bloodOxygen = tempMax;
            measureDataBean.bloodPressure_high = tempAvg;
            measureDataBean.bloodPressure_low = lowValue;
            // Stamped one hour after the decoded hour, so a record for 13:00 is stored at 14:00.
            measureDataBean.timeInMillis = String.valueOf(dateTime + 3600000L);

            data = measureDataBean;

        } else if (frame.get(5) == 8) {
            int sleepStartTime = (frame.get(6) << 16) +
                    (frame.get(7) << 8) +
                    (frame.get(8));
            int sleepEndTime = (frame.get(9) << 16) +
                    (frame.get(10) << 8) +
                    (frame.get(11));
            // Turns hours and minutes into total minutes, so bytes 1 and 30 give 90; the same
            // applies to light sleep.
            int deepSleepTime = frame.get(12) * 60 + frame.get(13);
            int lightSleepTime = frame.get(14) * 60 + frame.get(15);
            int sleepPosture = frame.get(16);

            SleepSegment sleepSegment = new SleepSegment();
            sleepSegment.sleepStartTime = (sleepStartTime);
            sleepSegment.sleepEndTime = (sleepEndTime);
            sleepSegment.deepSleepTime = (deepSleepTime);
            sleepSegment.lightSleepTime = (lightSleepTime);
            sleepSegment.sleepPosture = (sleepPosture);
            // This record takes the current time, not the decoded time passed in.
            sleepSegment.time = System.currentTimeMillis();

            data = sleepSegment;

        } else if (frame.get(5) == 19) {
            int temperature = frame.get(11);
            int tempDecimal = frame.get(12);
            if (temperature != 0) {
                data = new TemperatureRecord(tempDecimal / 10.0F + temperature, time);
            }
        } else if (frame.get(5) == 24) {
            int threshold = frame.get(11);
            if (threshold != 0) {
                data = new ThresholdRecord(threshold, time);
            }
        } else if (frame.get(5) == 33) {

            int year = 2000 + frame.get(6);
            int month = frame.get(7);
            int day = frame.get(8);
            int hour = frame.get(9);
            long dateTime = TimeUtils.parseTime(year + String.format("%02d", month) +
                    String.format("%02d", day) +
                    String.format("%02d", hour) +
                    "0");
            int humidity = frame.get(10);
            int temperature = frame.get(11);
            int tempDecimal = frame.get(12);
            // A nonzero temperature or a nonzero humidity is enough to produce a record; both zero
            // gives null.
            if (temperature != 0 || humidity != 0) {
                data = new EnvironmentRecord(tempDecimal / 10.0F + temperature, humidity, dateTime);
            }
        }

        return data;
    }
}
