/*
 * Holds string codes for log message types, device types and CPU types, plus setting and
 * firmware-update values. It also maps a device type to a pairing or unpairing command char. Only
 * device type "06" gets PAIR_LOCK or UNBUNDLE_LOCK. Every other type string, including unknown
 * ones, gets the _COMMON variant.
 */
package cn.quarovia.nativelibs.utils;

import cn.quarovia.nativelibs.command.CommandCode;

/**
 * 功能: 设备辅助码<br/>
 */

public class DevHelperCode {
    /**
     * 日志消息的所有分类
     **/
    public static class MsgType {
        /**未知消息**/
        public static final String OTHER_MSG_ = "99";
        /**所有消息**/
        public static final String All = "00";
        /**门铃消息**/
        public static final String DOOR_RING = "50";
        /**开门消息**/
        public static final String LOCK_OPEN = "51";
        /**门锁上锁消息**/
        public static final String LOCK = "25";
        /**门锁锁门消息**/
        public static final String LOCK_ERROR = "1b";
        /**密码开关打开/关闭**/
        public static final String NEW_LOCK_ERROR = "52";
        /**有新的哭声消息**/
        public static final String NEW_CRY = "53";

        /**红外消息**/
        public static final String INFRARED = "57";
        /**防撬消息**/
        public static final String TAMPER = "58";
    }


    /**
     * Type codes are two-digit strings. 05, 08 and 09 are not defined, so the switches below give
     * their default for them.
     */
    public static class DevType {
        public static final String DevType01 = "01";//智能门锁
        public static final String DevType02 = "02";//温湿度
        public static final String DevType03 = "03";//防撬
        public static final String DevType04 = "04";//红外
        public static final String DevType06 = "06";//门铃
        public static final String DevType07 = "07";//自动炉
        public static final String DevType10 = "10";//摄像头
        public static final String DevType11 = "11";//空气质量
        public static final String DevType12 = "12";//婴儿启灵
        public static final String DevType13 = "13";//水浸
        public static final String DevType14 = "14";//radar2.3g
        public static final String DevType15 = "15";//微波雷达
    }

    /***
     * 设备CPU类型
     */
    public static class CpuType {
        /**
         * CPU type codes share the two-digit string form, with no 05 defined.
         */
        public static final String CPUType01 = "01";
        public static final String CPUType02 = "02";
        public static final String CPUType03 = "03";
        public static final String CPUType04 = "04";
        public static final String CPUType06 = "06";
        public static final String CPUType07 = "07";
    }

    /**
     * A String switch compares with equals, and a null type throws NullPointerException. For
     * example, "06" gives PAIR_LOCK and "01" gives PAIR_LOCK_COMMON.
     */
    public static char getBindLockCode(String type) {
        switch (type) {
            case DevType.DevType06:
                return CommandCode.PAIR_LOCK;
            default:
                return CommandCode.PAIR_LOCK_COMMON;
        }
    }

    /**
     * Mirrors getBindLockCode: "06" gives UNBUNDLE_LOCK, and any other non-null type gives
     * UNBUNDLE_LOCK_COMMON.
     */
    public static char getUnBindLockCode(String type) {
        switch (type) {
            case DevType.DevType06:
                return CommandCode.UNBUNDLE_LOCK;
            default:
                return CommandCode.UNBUNDLE_LOCK_COMMON;
        }
    }

    // 防撬探头
    /**
     * 防撬探头是否开启，0关闭 1开启
     **/
    public static final String THEFT_CLOSE = "0";

    /**
     * Pairs with THEFT_CLOSE as the two tamper-probe states.
     */
    public static final String THEFT_OPEN = "1";

    // 红外探头感应开关
    /**
     * 红外探头感应开关 0关闭 1感应程度低 2感应程度中 3感应程度高
     **/
    public static final String IR_CLOSE = "0";

    /**
     * Sensitivity rises from 1 to 3, and 0 turns the infrared probe off.
     */
    public static final String IR_LOW_SENSE = "1";

    public static final String IR_MID_SENSE = "2";

    public static final String IR_HIGH_SENSE = "3";


    // 通用开关状态
    /**
     * 开关关闭
     **/
    public static final String COMMON_OFF = "0";
    /**
     * 开关开启
     **/
    public static final String COMMON_ON = "1";




    //固件更新
    public static final String UPDATE_SUCCESS = "0";//成功
    /**
     * Firmware update results run from 0 to 3, where 0 is success and 3 means still updating.
     */
    public static final String UPDATE_FAIL = "1";//失败
    public static final String UPDATE_NOT_ENOUGH_POWER = "2";//电量不足
    public static final String UPDATE_ING = "3";//升级中
    /**
     * Has the same value as UPDATE_FAIL, so the two cannot be told apart by the value alone.
     */
    public static final String SDCARD_NO_FOUND = "1";//没有插卡


}
