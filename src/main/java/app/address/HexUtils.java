package app.address;

public class HexUtils {

    /**
     * Converts a hex string to a byte array; an odd-length string gets a leading zero.
     * @param str   Hex character string
     * @return the decoded bytes
     */
    public static byte[] hexToBytes(String str) {

        int strLen = str.length();
        int byteNum = strLen / 2;

        if (strLen % 2 != 0) {
            str = "0" + str;
            byteNum++;
        }

        byte[] bytes = new byte[byteNum];

        for (int i = 0; i < byteNum; i++) {
            bytes[i] = hexPairToByte(str.substring(2 * i, 2 * i + 1), str.substring(2 * i + 1, 2 * i + 2));
        }

        return bytes;
    }

    private static byte hexPairToByte(String high, String low) {
        byte ret = 0;

        ret = Byte.decode("0x" + high).byteValue();
        ret = (byte) (ret << 4);
        ret ^= Byte.decode("0x" + low).byteValue();

        return ret;
    }

}
