/*
 * Static helpers that turn byte arrays into hex strings or lists of unsigned ints and join two
 * arrays. toIntList produces the List<Integer> form that DataParser.parseFrame reads, and
 * BleCommandSender.sendText uses concat to build text frames.
 */
package app.net;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;

public class ByteUtils {

    public final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Renders the characteristic's current value as uppercase hex pairs joined by dashes and
     * prefixed with "(0x) ", so bytes 0x0A, 0xFF give "(0x) 0A-FF". A null or empty value returns
     * an empty string.
     */
    public static String characteristicToHex(BluetoothGattCharacteristic characteristic) {
        String hex = "";
        byte[] bytes = characteristic.getValue();
        if (bytes != null && bytes.length != 0) {
            // Three chars per byte minus one, because the last byte gets no trailing dash.
            char[] chars = new char[bytes.length * 3 - 1];
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns the signed byte into 0–255, so the shift by 4 and the low nibble
                // both index HEX_DIGITS in range.
                int temp = bytes[i] & 0xFF;
                int j = i * 3;
                chars[j] = HEX_DIGITS[temp >>> 4];
                chars[j + 1] = HEX_DIGITS[temp & 0xf];
                if (i != bytes.length - 1)
                    chars[j + 2] = '-';
            }
            hex = "(0x) " + new String(chars);
        }
        return hex;


    }

    public static byte[] concat(byte[] left, byte[] right) {
        // Returns the left array itself, not a copy, when right is null or empty; otherwise it
        // builds a new array holding left followed by right.
        if (null == right || right.length == 0) {
            return left;
        }
        byte[] bs = new byte[(left.length + right.length)];
        System.arraycopy(left, 0, bs, 0, left.length);
        System.arraycopy(right, 0, bs, left.length, right.length);
        return bs;
    }

    public static List<Integer> toIntList(byte[] bytes) {
        List<Integer> buffer = new ArrayList<>();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Masks each byte to 0–255, so 0xAB becomes 171 and not -85; a null array gives an
                // empty list.
                int value = bytes[i] & 0xff;
                buffer.add(value);
            }
        }

        return buffer;
    }


    /**
     * Produces lowercase hex with a space before every byte, so the result begins with a space:
     * 0x0A, 0xFF give " 0a ff". Unlike characteristicToHex, null or empty input returns null.
     */
    public static String toSpacedHex(byte[] bytes) {
        String spacedHex = "";

        if (bytes != null && bytes.length > 0) {

            for (int i = 0; i < bytes.length; i++) {
                int value = bytes[i] & 0xff;
                String temp = Integer.toHexString(value);

                // Integer.toHexString drops leading zeros, so values below 16 are padded to two
                // digits.
                if (temp.length() < 2) {
                    spacedHex += " 0" + temp;
                } else {
                    spacedHex += " " + temp;
                }

            }


            return spacedHex;
        } else {
            return null;
        }
    }


}
