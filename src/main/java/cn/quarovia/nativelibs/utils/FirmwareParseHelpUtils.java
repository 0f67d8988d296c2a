/*
 * Parses device XML replies into beans and turns firmware file names into display version strings.
 * The three XML helpers walk a string with an XmlPullParser, act only on START_TAG events and read
 * each matching element's text with nextText: one fills a single DeviceConfig, and two turn each
 * fn element into a DeviceRecord. The four version helpers each handle a different file-name
 * layout, and all return an empty string for null or empty input. Every method is static and no
 * state is shared between calls.
 */
package cn.quarovia.nativelibs.utils;

import android.util.Log;

import cn.quarovia.nativelibs.bean.Device.DeviceConfig;
import cn.quarovia.nativelibs.bean.Device.DeviceRecord;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FirmwareParseHelpUtils {


    /**
     * 使用pull解析xml字符串
     * @param xmlData
     * @return 设备配置
     */
    public static DeviceConfig parseXMLWithPull(String xmlData) {
        // Created before the try so that a parse failure still returns this object, holding
        // whatever fields were set before the error; fields whose tags never appear keep their
        // defaults.
        DeviceConfig deviceConfig=new DeviceConfig();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));
            // The parser starts on START_DOCUMENT, where getName is null, as it is for text
            // events; the string comparisons below then simply fail to match.
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    // 开始解析某个节点
                    case XmlPullParser.START_TAG: {
                        // Tags are matched by exact, case-sensitive name wherever they sit in the
                        // tree, so nesting is ignored and a repeated tag overwrites the earlier
                        // value. Every value is stored as raw text with no numeric conversion.
                        if ("f".equals(nodeName)) {
                            // nextText leaves the parser on the element's END_TAG, so the next()
                            // at the bottom of the loop moves past it; an element holding child
                            // tags makes nextText throw.
                            deviceConfig.setSdcardFree(xmlPullParser.nextText());
                        } else if ("t".equals(nodeName)) {
                            deviceConfig.setSdcardTotal(xmlPullParser.nextText());
                        } else if ("PIR".equals(nodeName)) {
                            deviceConfig.setInfrared(xmlPullParser.nextText());
                        } else if ("THEFT".equals(nodeName)) {
                            deviceConfig.setTheft(xmlPullParser.nextText());
                        } else if ("VERSION".equals(nodeName)) {
                            deviceConfig.setVersion(xmlPullParser.nextText());
                        } else if ("LOCALIP".equals(nodeName)) {
                            deviceConfig.setLocalIp(xmlPullParser.nextText());
                        } else if ("LOCALMAC".equals(nodeName)) {
                            deviceConfig.setLocalMac(xmlPullParser.nextText());
                        } else if ("MCUVERSION".equals(nodeName)) {
                            deviceConfig.setMcuVersion(xmlPullParser.nextText());
                        } else if ("SPEAKTYPE".equals(nodeName)) {
                            deviceConfig.setSpeakType(xmlPullParser.nextText());
                        } else if ("RECORDTIME".equals(nodeName)) {
                            deviceConfig.setRecordTime(xmlPullParser.nextText());
                        } else if ("VIDEOFLIP".equals(nodeName)) {
                            deviceConfig.setVideoFlip(xmlPullParser.nextText());
                        } else if ("GREYCOLOR".equals(nodeName)) {
                            deviceConfig.setGreyColor(xmlPullParser.nextText());
                        } else if ("AUDIOVOL".equals(nodeName)) {
                            deviceConfig.setAudioVol(xmlPullParser.nextText());
                        } else if ("WLED".equals(nodeName)) {
                            deviceConfig.setWled(xmlPullParser.nextText());
                        } else if ("DEVLED".equals(nodeName)) {
                            deviceConfig.setDevled(xmlPullParser.nextText());
                        } else if ("WIFILED".equals(nodeName)) {
                            deviceConfig.setWifiled(xmlPullParser.nextText());
                        } else if ("DEV_LANG".equals(nodeName)) {
                            deviceConfig.setLanguage(xmlPullParser.nextText());
                        } else if ("VIDEO_BITRATE".equals(nodeName)) {
                            deviceConfig.setVideoBitrate(xmlPullParser.nextText());
                        } else if ("DEV_ONLINE_TIME".equals(nodeName)) {
                            deviceConfig.setOnlineTime(xmlPullParser.nextText());
                        } else if ("SNAP_COUNT".equals(nodeName)) {
                            deviceConfig.setSnapCount(xmlPullParser.nextText());
                        }
                        break;
                    }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse and read errors are only printed, so the caller gets the partly filled config
            // and cannot tell it from a reply that lacked those tags.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deviceConfig;
    }

    /**
     * Takes the last underscore-separated part minus its final four characters: "x_y_v1.2.3.bin"
     * splits into [x, y, v1.2.3.bin] and returns "v1.2.3". A name with no underscore only gets a
     * "v" prefix, so "1.0" becomes "v1.0".
     */
    public static String parseVersion(String version){
        String deviceVersion="";
        if(version!=null&&!version.equals("")){
            if(version.contains("_")){
                String[] strs=  version.split("_");
                // With only two parts, or a last part of five characters or fewer, nothing is
                // assigned and the empty string is returned.
                if(strs.length>2) {
                    if (strs[strs.length - 1].length() > 5) {
                         // Four trailing characters are dropped whatever they are; the length
                         // check above guarantees at least two remain.
                         version = strs[strs.length - 1].substring(0, strs[strs.length - 1].length() - 4);
                        deviceVersion=version;
                    }
                }
            }else{
               deviceVersion="v"+version;
            }
        }
        return deviceVersion;
    }

    /**
     * Keeps everything from the last lowercase "v" on, so "fw_v2.1.bin" becomes "v2.1.bin" and
     * then "v2.1". Input with no lowercase "v" is returned with a "v" prefix, so "2.1" gives
     * "v2.1".
     */
    public static String newParseVersion(String version){
        String deviceVersion="";
        if(version!=null&&!version.equals("")){
            if(version.contains("v")){
                String s1 = version.substring(version.lastIndexOf("v"));
                // Only when "bin" appears is the tail trimmed by four characters; otherwise the
                // whole original input, not the tail, is returned.
                if(s1.contains("bin")) {
                     deviceVersion = s1.substring(0, s1.length()-4);
                }else
                    deviceVersion=version;
            }else{
                deviceVersion="v"+version;
            }
        }
        return deviceVersion;
    }

    /**
     * Works on the lowercased name and rewrites the text after the first "_b" from build_version
     * into version(build) form: "IPC_B123_V1.2" becomes "ipc_b123_v1.2", the tail "123_v1.2", and
     * the result "v1.2(build123)".
     */
    public static String newIPCVersion(String version){
        if(version==null)
            return "";
        String deviceVersion=version.toLowerCase();
        // A name without "_b" comes back lowercased but otherwise unchanged.
        if(!deviceVersion.equals("")){
            if(deviceVersion.contains("_b")){
                String s1 = deviceVersion.substring(deviceVersion.indexOf("_b")+2);
                LogUtil.i("String:"+s1);
                // An underscore must follow the build number, or the result is empty. Only the
                // first two pieces are used, so any further underscore-separated text is dropped.
                if(s1.contains("_")){
                    String[] split = s1.split("_");
                     deviceVersion = split[1]+"(build"+split[0]+")";
                    LogUtil.i("String:s1 "+deviceVersion);
                }else
                    return "";
            }
        }
        return deviceVersion;
    }

    /**
     * Splits the text after the last underscore into a build number and a version:
     * "dev_v105v1.0.bin" and "dev_105v1.0.bin" both return "v1.0(build105)". A name with no
     * underscore gets a "v" prefix.
     */
    public static String newMLVersion(String version){
        String deviceVersion="";
        if(version!=null&&!version.equals("")){
            if(version.contains("_")){
                String strs=  version.substring(version.lastIndexOf("_")+1);
                LogUtil.i("strs :"+strs);
                if(strs.contains("v")) {
                    String str1 = null;
                    // The build number is the text before the last "v", minus a leading "v". A
                    // tail whose only "v" is its first character takes the else branch and yields
                    // an empty build number.
                    if(strs.startsWith("v") && strs.lastIndexOf("v") > 0) {
                         str1 = strs.substring(1, strs.lastIndexOf("v"));
                    }else {
                        str1 = strs.substring(0, strs.lastIndexOf("v"));
                    }
                    LogUtil.i("str1 :"+str1);
                    String str2= strs.substring(strs.lastIndexOf("v"));
                    LogUtil.i("str2 :"+str2);
                    // The last four characters of the version part are dropped only when it
                    // contains ".bin"; otherwise the untouched input is returned. A tail with no
                    // "v" at all leaves the result empty.
                    if(str2.contains(".bin")){
                        version=str2.substring(0, str2.length()-4)+"(build"+str1+")";
                        LogUtil.i("version :"+version);
                    }
                    deviceVersion=version;
                }
            }else{
                deviceVersion="v"+version;
            }
        }
        return deviceVersion;
    }

    /**
     * 使用pull解析xml字符串
     * @param xmlData
     * @return 一个数据的list集合
     * @throws Exception
     */
    public static List<DeviceRecord> parseXMLWithPullDeviceRecord(String xmlData) throws Exception {
        // Unlike parseXMLWithPull, parser and read errors are not caught here. They, and any
        // NumberFormatException from the name fields below, reach the caller, and no partial list
        // is returned.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlData));
        int eventType = xmlPullParser.getEventType();
        List<DeviceRecord> records=new ArrayList<>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            switch (eventType) {
                // 开始解析某个节点
                case XmlPullParser.START_TAG: {
                    // Each fn element whose text ends in "264" yields one record, and all other
                    // values and tags are skipped. Duration is fixed at "15", and the name is the
                    // file name minus its extension.
                    if ("fn".equals(nodeName)) {
                        String nextText = xmlPullParser.nextText();
                        if (null != nextText && nextText.endsWith("264")) {
                            DeviceRecord deviceRecord = new DeviceRecord();
                            deviceRecord.setDuration("15");
                            deviceRecord.setVideoName(getFileNameNoEx(nextText));
                            // Markers are checked in a fixed order, so a name containing several
                            // takes the first match: LOCK gives type 4, MSG 3, THEFT 2, IR 1, CRY
                            // 14 and anything else 0.
                            if (nextText.contains("LOCK")) {
                                String substring = deviceRecord.getVideoName().replace("LOCK", "");
                                // After "LOCK" is removed, two digits give the lock type, the next
                                // six characters the date-time, and the rest, URL-decoded as
                                // GB2312, the lock name. "LOCK01123456abc.264" gives 1, "123456"
                                // and "abc". Shorter names keep only the type, and non-digit
                                // leading characters make parseInt throw.
                                if (null != substring && substring.length() >= 9) {//防止报错
                                    deviceRecord.setLockType(Integer.parseInt(substring.substring(0, 2)));
                                    deviceRecord.setDateTime(substring.substring(2, 8));
                                    deviceRecord.setLockName(URLDecoder.decode(substring.substring(8), "gb2312"));
                                }
                                deviceRecord.setType(4);
                            } else if (nextText.contains("MSG")) {
                                String substring = deviceRecord.getVideoName().replace("MSG", "");
                                // After "MSG" is removed, more than six characters are required.
                                // The first two give the message type and the rest the date-time,
                                // so "MSG02123456.264" gives 2 and "123456".
                                if (null != substring && substring.length() > 6) {//防止报错
                                    deviceRecord.setMsgType(Integer.parseInt(substring.substring(0, 2)));
                                    deviceRecord.setDateTime(substring.substring(2));
                                }
                                deviceRecord.setType(3);
                            } else if (nextText.contains("THEFT")) {
                                deviceRecord.setType(2);
                                // For these markers the date-time is the name with the marker
                                // removed, wherever the marker sits.
                                deviceRecord.setDateTime(deviceRecord.getVideoName().replace("THEFT", ""));
                            } else if (nextText.contains("IR")) {
                                deviceRecord.setType(1);
                                deviceRecord.setDateTime(deviceRecord.getVideoName().replace("IR", ""));
                            } else if (nextText.contains("CRY")) {
                                deviceRecord.setType(14);
                                deviceRecord.setDateTime(deviceRecord.getVideoName().replace("CRY", ""));
                            } else {
                                deviceRecord.setType(0);
                                deviceRecord.setDateTime(deviceRecord.getVideoName());
                            }
                            records.add(deviceRecord);
                        }
                    }
                }
                break;

                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        Log.i("nodeName", "parseXMLWithPullDeviceRecord: records:"+ records.size());
        return records;
    }



    /**
     * 设备录像列表解析,v300
     * @param xmlData
     * @return
     * @throws Exception
     */
    public static List<DeviceRecord> parseXMLV300DeviceRecord(String xmlData) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlData));
        int eventType = xmlPullParser.getEventType();
        List<DeviceRecord> records=new ArrayList<>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = xmlPullParser.getName();
            switch (eventType) {
                // 开始解析某个节点
                case XmlPullParser.START_TAG: {
                    // V300 names carry their own fields: the text before the first underscore is
                    // the date-time and the next piece the duration. "123456_30_IR.264" gives date
                    // "123456", duration "30", type 1 and name "123456_30_IR".
                    if ("fn".equals(nodeName)) {
                        String nextText = xmlPullParser.nextText();
                        if (null != nextText) {
                            // Names containing "temp" are skipped. Each accepted name needs an
                            // underscore, or s1[1] throws and aborts the whole parse.
                            if (nextText.endsWith("264")&&!nextText.contains("temp")) {
                                DeviceRecord deviceRecord = new DeviceRecord();
                                String[] s1 = nextText.split("_");
                                LogUtil.i("time:"+s1[0]);
                                LogUtil.i("Secord:"+s1[1]);
                                deviceRecord.setVideoName(nextText.replace(".264",""));
                                deviceRecord.setDuration(s1[1]);
                                // Only THEFT, IR and CRY are recognized, checked in that order.
                                // The date-time is the same first field in every case, and only
                                // the type differs.
                                if (nextText.contains("THEFT")) {
                                    deviceRecord.setType(2);
                                    deviceRecord.setDateTime(s1[0]);
                                } else if (nextText.contains("IR")) {
                                    deviceRecord.setType(1);
                                    deviceRecord.setDateTime(s1[0]);
                                } else if (nextText.contains("CRY")) {
                                    deviceRecord.setType(14);
                                    deviceRecord.setDateTime(s1[0]);
                                } else {
                                    deviceRecord.setType(0);
                                    deviceRecord.setDateTime(s1[0]);
                                }
                                records.add(deviceRecord);
                            } else if(nextText.endsWith("265")&&!nextText.contains("temp")){
                                    DeviceRecord deviceRecord = new DeviceRecord();
                                    String[] s1 = nextText.split("_");
                                    LogUtil.i("time:"+s1[0]);
                                    LogUtil.i("Secord:"+s1[1]);
                                    deviceRecord.setDuration(s1[1]);
                                    deviceRecord.setVideoName(nextText.replace(".265",""));
                                    if (nextText.contains("THEFT")) {
                                        deviceRecord.setType(2);
                                        deviceRecord.setDateTime(s1[0]);
                                    } else if (nextText.contains("IR")) {
                                        deviceRecord.setType(1);
                                        deviceRecord.setDateTime(s1[0]);
                                    } else if (nextText.contains("CRY")) {
                                        deviceRecord.setType(14);
                                        deviceRecord.setDateTime(s1[0]);
                                    } else {
                                        deviceRecord.setType(0);
                                        deviceRecord.setDateTime(s1[0]);
                                    }
                                    records.add(deviceRecord);
                                }
                            }

                    }
                }
                break;

                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        Log.i("nodeName", "parseXMLWithPullDeviceRecord: records:"+ records.size());
        return records;
    }

    /**
     * Cuts at the last dot, so "IR123.264" gives "IR123" and "a.b.264" gives "a.b". A name with no
     * dot, an empty name or null is returned as is.
     */
    private static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
}
