/*
 * Pins the lengths of the ESPTouch v2 sync, sequence-size, sequence and data packets for fixed
 * arguments, so any change to their layout shows here.
 */
package com.espressif.iot.esptouch2.provision;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ESPTouch v2 packets have their documented sizes. */
public class TouchPacketUtilsTest {

    @Test
    public void packetSizes() {
        assertEquals(1048, TouchPacketUtils.getSyncPacket().length);
        assertEquals(1076, TouchPacketUtils.getSequenceSizePacket(5).length);
        assertEquals(138, TouchPacketUtils.getSequencePacket(10).length);
        assertEquals(197, TouchPacketUtils.getDataPacket(5, 1).length);
    }
}
