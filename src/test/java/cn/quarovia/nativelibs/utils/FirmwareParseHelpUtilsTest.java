/*
 * Pins the firmware text parsers to fixed inputs and outputs, covering config XML, record lists in
 * two name formats and several styles of version string.
 */
package cn.quarovia.nativelibs.utils;

import static org.junit.Assert.assertEquals;

import cn.quarovia.nativelibs.bean.Device.DeviceConfig;
import cn.quarovia.nativelibs.bean.Device.DeviceRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The firmware text parsers, each as its comment says. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareParseHelpUtilsTest {

    @Test
    public void configXmlGivesItsFieldsAndKeepsThoseReadBeforeAnError() {
        DeviceConfig config = FirmwareParseHelpUtils.parseXMLWithPull(
                "<CONFIG><f>1</f><t>2</t><PIR>3</PIR><VERSION>v9</VERSION><AUDIOVOL>4</AUDIOVOL><bad>");
        assertEquals("1", config.getSdcardFree());
        assertEquals("2", config.getSdcardTotal());
        assertEquals("3", config.getInfrared());
        assertEquals("v9", config.getVersion());
        assertEquals("4", config.getAudioVol());
    }

    @Test
    public void pullRecordsTakeTypeDateLockAndMessageFromTheName() throws Exception {
        List<DeviceRecord> records = FirmwareParseHelpUtils.parseXMLWithPullDeviceRecord(
                "<l><fn>IR083012.264</fn><fn>LOCK01123456abc.264</fn><fn>MSG0512345.264</fn><fn>x.jpg</fn></l>");
        // x.jpg gives no record, so four names give three.
        assertEquals(3, records.size());
        // IR083012 gives type 1, time 083012 and duration 15. LOCK01123456abc gives type 4, lock
        // type 1, time 123456 and name abc. MSG0512345 gives type 3, time 12345 and message type
        // 5.
        assertEquals("1 083012 15", records.get(0).getType() + " " + records.get(0).getDateTime() + " " + records.get(0).getDuration());
        assertEquals("4 123456 1 abc", records.get(1).getType() + " " + records.get(1).getDateTime() + " "
                + records.get(1).getLockType() + " " + records.get(1).getLockName());
        assertEquals("3 12345 5", records.get(2).getType() + " " + records.get(2).getDateTime() + " " + records.get(2).getMsgType());
    }

    @Test
    public void v300RecordsTakeDateAndDurationAndSkipTemp() throws Exception {
        List<DeviceRecord> records = FirmwareParseHelpUtils.parseXMLV300DeviceRecord(
                "<l><fn>123_30_IR.265</fn><fn>101500_15_THEFT.264</fn><fn>temp_1.264</fn></l>");
        // 123_30_IR.265 gives name 123_30_IR, time 123, duration 30 and type 1; THEFT gives type
        // 2; temp_1 is skipped.
        assertEquals(2, records.size());
        assertEquals("123_30_IR 123 30 1", records.get(0).getVideoName() + " " + records.get(0).getDateTime() + " "
                + records.get(0).getDuration() + " " + records.get(0).getType());
        assertEquals(2, records.get(1).getType());
    }

    @Test
    public void versionParsersFollowTheirComments() {
        // parseVersion returns the third underscore part without .bin. It gives empty with fewer
        // parts, and a bare number gets a v prefix.
        assertEquals("v1.2.3", FirmwareParseHelpUtils.parseVersion("a_b_v1.2.3.bin"));
        assertEquals("", FirmwareParseHelpUtils.parseVersion("a_v1.bin"));
        assertEquals("v1.0", FirmwareParseHelpUtils.parseVersion("1.0"));
        // Without .bin, newParseVersion and newMLVersion return the input unchanged.
        assertEquals("v2.1", FirmwareParseHelpUtils.newParseVersion("fw_v2.1.bin"));
        assertEquals("fw_v2.1", FirmwareParseHelpUtils.newParseVersion("fw_v2.1"));
        // IPC_B123_V1.0 becomes v1.0(build123). A name with no V part gives empty, and one with no
        // B part gives the whole name lower-cased.
        assertEquals("v1.0(build123)", FirmwareParseHelpUtils.newIPCVersion("IPC_B123_V1.0"));
        assertEquals("", FirmwareParseHelpUtils.newIPCVersion("IPC_B123"));
        assertEquals("ipc_v1.0", FirmwareParseHelpUtils.newIPCVersion("IPC_V1.0"));
        // ml_12v1.3.bin becomes v1.3(build12). Without build digits, nothing follows build inside
        // the parentheses.
        assertEquals("v1.3(build12)", FirmwareParseHelpUtils.newMLVersion("ml_12v1.3.bin"));
        assertEquals("ml_12v1.3", FirmwareParseHelpUtils.newMLVersion("ml_12v1.3"));
        assertEquals("v1.3", FirmwareParseHelpUtils.newMLVersion("1.3"));
        assertEquals("v1.3(build)", FirmwareParseHelpUtils.newMLVersion("ml_v1.3.bin"));
    }
}
