/*
 * Plain holder for one device's settings and status, with a getter and setter pair for each of its
 * twenty String fields. No method validates or converts anything: each value stays exactly as set,
 * and stays null until its setter runs. Nothing links one field to another, so callers must keep
 * related values consistent themselves.
 */
package cn.quarovia.nativelibs.bean.Device;

public class DeviceConfig {

    /**
     * Numeric-looking settings such as volume, bitrate and record time are kept as text, so
     * callers must parse them and handle null or non-numeric values.
     */
    private String audioVol;
    private String devled;
    private String greyColor;
    private String recordTime;
    private String speakType;
    private String videoBitrate;
    /**
     * The only field whose name starts with a capital letter; its accessors still use the usual
     * getVideoFlip and setVideoFlip names.
     */
    private String VideoFlip;
    private String wifiled;
    private String wled;
    private String language;
    private String mcuVersion;
    private String localIp;
    private String localMac;
    private String version;
    private String theft;
    private String infrared;

    /**
     * SD card sizes and counts are also strings; nothing here checks that free space is at most
     * the total.
     */
    private String sdcardTotal;
    private String sdcardFree;
    private String snapCount;
    private String onlineTime;

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getSnapCount() {
        return snapCount;
    }

    public void setSnapCount(String snapCount) {
        this.snapCount = snapCount;
    }

    public String getSdcardFree() {
        return sdcardFree;
    }

    public void setSdcardFree(String sdcardFree) {
        this.sdcardFree = sdcardFree;
    }

    public String getSdcardTotal() {
        return sdcardTotal;
    }

    public void setSdcardTotal(String sdcardTotal) {
        this.sdcardTotal = sdcardTotal;
    }

    public String getInfrared() {
        return infrared;
    }

    public void setInfrared(String infrared) {
        this.infrared = infrared;
    }

    public String getTheft() {
        return theft;
    }

    public void setTheft(String theft) {
        this.theft = theft;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getLocalMac() {
        return localMac;
    }

    public void setLocalMac(String localMac) {
        this.localMac = localMac;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public String getSpeakType() {
        return speakType;
    }

    public void setSpeakType(String speakType) {
        this.speakType = speakType;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getVideoFlip() {
        return VideoFlip;
    }

    public void setVideoFlip(String videoFlip) {
        // Works without this. because the parameter videoFlip differs in case from the field
        // VideoFlip.
        VideoFlip = videoFlip;
    }

    public String getGreyColor() {
        return greyColor;
    }

    public void setGreyColor(String greyColor) {
        this.greyColor = greyColor;
    }

    public String getAudioVol() {
        return audioVol;
    }

    public void setAudioVol(String audioVol) {
        this.audioVol = audioVol;
    }

    public String getWled() {
        return wled;
    }

    public void setWled(String wled) {
        this.wled = wled;
    }

    public String getDevled() {
        return devled;
    }

    public void setDevled(String devled) {
        this.devled = devled;
    }

    public String getWifiled() {
        return wifiled;
    }

    public void setWifiled(String wifiled) {
        this.wifiled = wifiled;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(String videoBitrate) {
        this.videoBitrate = videoBitrate;
    }
}
