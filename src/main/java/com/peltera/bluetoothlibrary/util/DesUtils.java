/*
 * Byte and number helpers for device packets. They read big-endian ints and floats and pack ASCII
 * hex digits into bytes. They also write little-endian 8/16/32-bit values at an offset and write
 * strings as two bytes per character. Step counts become distance and calorie estimates from the
 * ConfigTag body values.
 */
package com.peltera.bluetoothlibrary.util;

import java.util.Locale;

public class DesUtils {

    /**
     * Reads the same four big-endian bytes as getInt and reuses their bits as an IEEE 754 float.
     */
    public static float getFloat(final byte[] arr, final int index) {
        return Float.intBitsToFloat(getInt(arr, index));
    }

    /**
     * Big-endian: arr[index] is the high byte. Masking undoes sign extension, so
     * {0x00,0x00,0x01,0x02} gives 258. It needs index+3 inside the array.
     */
    public static int getInt(final byte[] arr, final int index) {

        return ((arr[index + 0] << 24) & 0xff000000) | ((arr[index + 1] << 16) & 0x00ff0000)
                | ((arr[index + 2] << 8) & 0x0000ff00) | (arr[index + 3] & 0x000000ff);
    }

    /**
     * Hex digits map to 0–15. Any other byte falls back to asc - 48, so 'G' (71) gives 23.
     */
    public static byte ascii_to_bcd_code(byte asc) {
        byte bcd_code_t = 0;
        if (asc >= '0' && asc <= '9') {
            bcd_code_t = (byte) (asc - '0');
        } else if (asc >= 'A' && asc <= 'F') {
            bcd_code_t = (byte) (asc - 'A' + 10);
        } else if (asc >= 'a' && asc <= 'f') {
            bcd_code_t = (byte) (asc - 'a' + 10);
        } else {
            bcd_code_t = (byte) (asc - 48);
        }
        return bcd_code_t;
    }

    /**
     * Output length is ascii_len/2, so an odd trailing character is dropped. For example "3A"
     * becomes 0x3A.
     */
    public static byte[] ascii_byte_array_to_bcd_byte_array(byte[] p_ascii, int ascii_len) {
        int i = 0;
        int count = 0;
        byte[] p_hex_t = null;
        p_hex_t = new byte[ascii_len / 2];
        // two ASCII hex digits are packed into one byte, high nibble first
        for (i = 0; i < ascii_len / 2; i++) {
            if (count < ascii_len)
                p_hex_t[i] = (byte) (ascii_to_bcd_code(p_ascii[count++]) << 4);
            if (count < ascii_len)
                p_hex_t[i] += ascii_to_bcd_code(p_ascii[count++]);
        }
        return p_hex_t;
    }

    /**
     * Writes low byte first. For example UINT16 0x1234 at offset 0 gives {0x34, 0x12}. An unknown
     * type name writes nothing and returns false.
     */
    public static boolean setValue(int value, String value_type, int offset, byte[] mValue) {

        switch (value_type) {
            case "UINT8":
                mValue[offset] = (byte) (value & 0xFF);
                return true;
            case "UINT16":

                mValue[offset++] = (byte) (value & 0xFF);
                mValue[offset] = (byte) ((value >> 8) & 0xFF);
                return true;
            case "UINT32":

                mValue[offset++] = (byte) (value & 0xFF);
                mValue[offset++] = (byte) ((value >> 8) & 0xFF);
                mValue[offset++] = (byte) ((value >> 16) & 0xFF);
                mValue[offset] = (byte) ((value >> 24) & 0xFF);

                return true;
        }

        return false;
    }


    /**
     * Each character is stored as its UTF-16 code unit. Characters in the halfwidth and fullwidth
     * forms block are skipped.
     */
    public static void utf8StringToByte(String inStr, byte[] sendByte, int index){

        char[] myBuffer = inStr.toCharArray();

        int sendbyteIndex = index;
        for (int i = 0; i < inStr.length(); i++)
        {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
            if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
            {
            } else {
            // each character is written as two little-endian bytes
                if(sendbyteIndex < (sendByte.length - 1)){
                    // The short cast sign-extends, but the masks below keep only the low 16 bits,
                    // so the two bytes are unchanged.
                    int ch = (short) myBuffer[i];
                    sendByte[sendbyteIndex++] = (byte) (ch & 0xFF);
                    sendByte[sendbyteIndex++] = (byte) ((ch >> 8) & 0xFF);
                }else{
                    break;
                }
            }
        }
    }

    /**
     * Example: 2000 steps × 0.765 / 1000 = 1.53, which rounds to 1.5.
     */
    public static Double get_sport_km(double step) {
        double stride_value = ConfigTag.UserHeight / 100.0 * 0.45;
        double distance = step * stride_value / 1000;
        // Locale.ENGLISH keeps '.' as the decimal mark so Double.valueOf can parse the text back.
        String distance_str = String.format(Locale.ENGLISH, "%.1f", distance);
        double curr_distance = Double.valueOf(distance_str);
        return curr_distance;
    }

    public static Double get_sport_km1(double step) {
        double stride_value = ConfigTag.UserHeight / 100.0 * 0.45;
        double distance = step * stride_value / 1000;

        return distance;
    }

    /**
     * Uses the unrounded distance so rounding happens only once. Example: 2000 steps give 50 ×
     * 1.53 × 1.036 = 79.254, which rounds to 79.3.
     */
    public static double get_sport_calories(double step) {
        double km = get_sport_km1(step);
        Double cal = ConfigTag.UserWeight * km * 1.036;
        String cal_str = String.format(Locale.ENGLISH, "%.1f", cal);
        double cal1 = Double.valueOf(cal_str);
        return cal1;
    }

}
