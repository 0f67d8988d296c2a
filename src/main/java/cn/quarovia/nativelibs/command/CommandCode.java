/*
 * Table of frame markers and command codes with no behavior of its own. Several values are shared:
 * 0x38 is GET_DEV_LOCAL_IP, GET_DEV_LOCAL_MAC and STOP_SEND_VIDEO; 0x52 is CMD_WIFI_INTENSITY and
 * DETELE_LOCK_USER; 0x51 is FORMAT_SD_CARD and LOCK_USER_REGISTER. A value alone therefore does
 * not identify one command. Most constants are int, NEW_COMMAND is a char, and some are boxed
 * Integer. Integer values such as GET_CHALLENGE (0xb9, 185) lie outside the -128 to 127 range Java
 * always caches, so compare them with equals or after unboxing. GET_MCU_VERSION, 0x23e or 574, is
 * the only value above 0xFF.
 */
package cn.quarovia.nativelibs.command;

/*
 * 描述命令字信息
 */
public class CommandCode {

    /**
     * Two-character hex text, not a numeric byte; FRAME_HEADER_QIXIN is a second marker in the
     * same form.
     */
    public final static String FRAME_HEADER = "F5"; //数据帧头帧尾标识
    public final static String FRAME_HEADER_QIXIN = "FB"; //数据帧头帧尾标识

    /**
     * 获取密码验证码
     */
    public final static Integer GET_CHALLENGE = 0xb9;

    /**
     * 密码验证
     */
    public final static int JUDGE_PASSWORD = 0x72;

    /**
     * 随机数
     */
    public final static int RANDOM_NUM = 0x70;

    /**
     * 锁配置
     */
    public final static int GET_LOCK_CONFIG = 0x19;

    /**
     * 接收错误
     */
    public final static int GET_ERROR = 0x1b;

    /**
     * 远程钥匙下发
     */
    public final static Integer REMOTE_KEY_DISTRIBUTION = 0x1a;

    /**
     * 获取用户列表
     */
    public final static int GET_USERLIST = 0x1e;

    /**
     * 更新锁用户
     */
    public final static int UPDATE_LOCK_USER = 0x1f;

    /**
     * 删除指令
     */
    public final static int GET_LOCK_DETELE = 0x20;

    /**
     * 获取锁更新记录
     */
    public final static int GET_LOCK_UPDATE_RECORD = 0x25;

    /**
     * 开锁记录
     */
    public final static int OPEN_LOCK_RECORD = 0x27;

    /**
     * 启信锁网络状态
     */
    public final static int LOCK_QIXIN = 0x26;


    /**
     * 锁远程开锁
     */
    public final static Integer LOCK = 0x16;


    /**
     * 锁名称
     */
    public final static int LOCK_UPDATE_USERNAME = 0x28;

    /**
     * 启信锁设置配置
     */

    public final static int SET_LOCK_SETINFO = 0x32;


    /**
     * 启信锁查询配置
     */
    public final static int GET_LOCK_SETINFO = 0x31;

    /**
     * 红外
     */
    public final static int INFRARED = 0x37;

    /**
     * 获取启信锁密码验证码
     */
    public final static int GET_CHALLENGE_QIXIN = 0x25;


    /**
     * 修改 语音状态
     */
    public final static int SET_SPEAK_TYPE_ONOFF = 0x3b;

    /**
     * 获取 安防状态
     */
    public final static int SECURITY = 0x3a;

    /**
     * 获取mcu 硬件版本
     */
    public final static int GET_MCU_VERSION = 0x23e;

    /**
     * 获取设备本地IP
     */
    public final static int GET_DEV_LOCAL_IP = 0x38;

    /**
     * 获取设备本地MAC
     */
    public final static int GET_DEV_LOCAL_MAC = 0x38;

    /**
     * 设置 屏幕翻转
     */
    public final static int SET_VIDEO_FLIP_ONOFF = 0x3d;

    /**
     * 设置 灰度
     */
    public final static int SET_GREY_COLOR_TYPE = 0x47;

    /**
     * 设置 音量
     */
    public final static int SET_AUDIO_VOLUME = 0x3c;

    /**
     * 升级固件
     */
    public final static int TO_UPGRADE_THE_FIRMWARE = 0x34;

    /**
     * 停止发送视频
     */
    public final static int STOP_SEND_VIDEO = 0x38;

    /**
     * 双向语音
     */
    public final static int CMD_STOP_VOICE = 0x29;
    /**
     * CMD_PLAY_VOICE shares 0x31 with GET_LOCK_SETINFO, and CMD_STOP_VIDEO just below shares 0x32
     * with SET_LOCK_SETINFO.
     */
    public final static int CMD_PLAY_VOICE = 0x31;

    /**
     * 停止录像
     */
    public final static int CMD_STOP_VIDEO = 0x32;
    /**
     * Distinct from FORMAT_SD_CARD, which is 0x51.
     */
    public final static int FORMAT_SD_CARD_OLD_DEV = 0x45;

    /**
     * 查询录像状态 获取电池电量
     */
    public final static int CMD_GET_BATTERY = 0x36;
    /**
     * Sits under the same comment as CMD_GET_BATTERY (0x36) but has its own value.
     */
    public final static int CMD_GET_VIDEO = 0x30;

    /**
     * 设置开始跟停止录像时间
     */
    public final static int SET_RECORD_TIME = 0x46;

    /**
     * 通用锁解绑
     */
    public final static int UNBUNDLE_LOCK_COMMON = 0x44;


    /**
     * 通用锁绑定
     */
    public final static int PAIR_LOCK_COMMON = 0x43;


    /**
     * 查询SD卡状态
     */
    public final static int CMD_GET_SDCARD = 0x50;

    /**
     * 查询wifi 强度
     */
    public final static int CMD_WIFI_INTENSITY = 0x52;

    /**
     * 删除用户
     */
    public final static int DETELE_LOCK_USER = 0x52;


    /**
     * 锁用户
     */
    public final static Integer LOCK_USER = 0x17;

    /**
     * 视频码流切换
     */
    public final static int CMD_VIDEO_STREAM_SWITCH = 0x23;

    /**
     * 格式化SD卡
     */
    public final static int FORMAT_SD_CARD = 0x51;

    /**
     * 私有命令标识
     */
    public final static char NEW_COMMAND = 0x10;
    public final static int CMD_GET_SDCARD_TIMESLOT = 0x61;

    /**
     * 锁设置用户注册
     */
    public final static int LOCK_USER_REGISTER = 0x51;


    /**
     * 锁设置解绑
     */
    public final static int UNBUNDLE_LOCK = 0x92;

    /**
     * 锁设置绑定
     */
    public final static int PAIR_LOCK = 0x91;

    //获取时间同步
    public final static Integer TIME_SYNCHRONIZATION = 0x12;

    //获取锁配置
    public final static Integer LOCK_CONFIG = 0x13;

    /**
     * 远程锁
     */
    public final static Integer REMOTE_LOCK = 0x18;


    /**
     * 数据传输
     */
    public final static int CMD_DATA_TRANS = 0x60;

    /**
     * 检验设备密码
     */
    public final static int CMD_CHECK_EQUIPMENT_PASSWORD = 0x62;

    /**
     * 修改设备密码
     */
    public final static int CMD_UPDATE_EQUIPMENT_PASSWORD = 0x63;

    public final static int UNLOCKING_COMMON = 0x71;

    public final static int UNLOCKING_DEVTYPE3 = 0x33;

    public final static int UNLOCKING = 0x93;

    public final static int INIT_PUSH = 0x2e;

    /**
     * The third constant with value 0x25, after GET_LOCK_UPDATE_RECORD and GET_CHALLENGE_QIXIN.
     */
    public final static int UPLOAD_USER_ONLIN = 0x25;


    public final static int HAS433 = 0x90;

    /**
     * 语言
     */
    public final static int DEV_LANGUAGE = 0x56;

    /**
     * 码流
     */
    public final static int DEV_VIDEO_BITRATE = 0x57;

    /**
     * 首次在线时间
     */
    public final static int DEV_ONLINE_TIME = 0x58;


    /**
     * Ends the run 0x56 to 0x59 of language, bitrate, online time and snapshot count codes, whose
     * names match fields in DeviceConfig.
     */
    public final static int SNAP_COUNT = 0x59;


    /**
     * The three lamp switches take consecutive values: 0x53, 0x54 and 0x55.
     */
    public final static int SET_LAMP_ONOFF = 0x53;  //设置灯

    public final static int PILOTLAMP_ONOFF = 0x54;//设置指示灯

    public final static int WIFIPILOTLAMP_ONOFF = 0x55; //设置Wi-Fi指示灯


}
