/*
 * Returns zero-filled byte arrays, one per packet kind, whose only content is their length
 * computed from the arguments.
 */
package com.espressif.iot.esptouch2.provision;

public final class TouchPacketUtils
{

    public static byte[] getSyncPacket(){
        return new byte[1048];
    }

    public static byte[] getSequenceSizePacket(int sequenceSize)
    {
        return new byte[1072 + sequenceSize - 1];
    }

    public static byte[] getSequencePacket(int sequenceLen){
        return new byte[128 + sequenceLen];
    }

    public static byte[] getDataPacket(int dataLen, int seqNum){
        // The sum binds before the OR: seqNum 1 and dataLen 5 give (64 + 128) | 5 = 197 bytes.
        return new byte[64 + (seqNum << 7) | dataLen];
    }
}
