/*
 * Plain holder for one recording: the SD card listings and FirmwareParseHelpUtils' XML parsers
 * return these in lists, and each field has only a getter and a setter with no checks.
 */
package cn.quarovia.nativelibs.bean.Device;

/**
 * One recording on the device's SD card.
 */
public class DeviceRecord {

    private String videoName;
    /**
     * Text, not a number; SdkExample prints it followed by "s" for V300 records.
     */
    private String duration;
    private String dateTime;
    /**
     * The int fields default to 0 when a parser never sets them, so 0 cannot be told apart from
     * absent.
     */
    private int type;
    private int lockType;
    /**
     * Null when the record carries no lock name.
     */
    private String lockName;
    private int msgType;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
