/*
 * Concatenates two byte arrays. If one is null the other array itself is returned, and if both are
 * null the result is null.
 */
package cn.quarovia.nativelibs.utils;

public class ByteUtils {
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        if(null==data1&&null==data2){
            return null;
        }else if(null!=data1&&null==data2){
            return data1;
        }else if(null==data1){
            return data2;
        }
        // Lengths 3 and 2 give 5 bytes, with the second array starting at index 3.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }
}
