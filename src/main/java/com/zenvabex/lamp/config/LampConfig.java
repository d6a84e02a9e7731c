/*
 * Holds compile-time constants only: broadcast op codes for lamp and fan commands, fixed byte
 * sequences, preference and intent keys, dialog request and result codes, numeric status codes,
 * user types and millisecond durations. No state lives here, since every member is public static
 * final.
 */
package com.zenvabex.lamp.config;

/**
 * APP常量配置类
 */
public class LampConfig {
    public static final String FanTag = "fantag";
    //开始搜索蓝牙的广播码(长按)
    public static final int OP_CODE_REQUEST_INFO = 0x81;
    //开始搜索蓝牙的广播码(短按)
    public static final int OP_CODE_RECEIVER_INFO = 0x82;
    //关灯的广播码
    public static final int OP_CODE_LAMP_OFF = 0x11;
    //开灯的广播码
    public static final int OP_CODE_LAMP_ON = 0x10;
    //风扇档位的广播码
    public static final int OP_CODE_FAN_GEAR = 0x32;
    //风速的广播码(待定)
    public static final int OP_CODE_FAN_LEVEL = 0x31;
    //风扇模式的广播码
    public static final int OP_CODE_FAN_MODEL = 0x33;
    //关闭手指组网的广播码
    public static final int OP_CODE_SETUP = 0x28;
    //风向定时关机
    public static final int OP_CODE_WIND_DIRECTION = 0x15;
    //定时关机
    public static final int OP_CODE_TIMER = 0x51;

    public static final int OP_CODE_CLEAR_CODE = 0x45;


    /**
     * The final modifier fixes only the array reference, so any code holding it can still
     * overwrite these three bytes for every other reader.
     */
    public static final byte[] PREAMBLE = new byte[]{0X71, 0X0F, 0X55};

    /**
     * The value 0x83 is above 127, so narrowing it to a Java byte gives a negative value (-125).
     */
    public static final int UNK1 = 0x83;

    /**
     * Five bytes; the entries above 0x7F need the (byte) cast because Java bytes are signed, while
     * the smaller values fit without one.
     */
    public static final byte[] DEVICE_ADDRESS = {(byte) 0x98, 0x43, (byte) 0xAF, 0X0B, 0X46};

    /**
     * Key strings are matched by exact value, so a reader and a writer must both use these
     * constants.
     */
    public static final String LOGIN_REQUEST_INFO = "login_request_info";
    public static final String LOGIN_STATE_INFO = "login_state_info";
    //弹窗请求
    public static final int DIALOG_REQUEST_CODE = 1;
    //弹窗返回
    public static final int DIALOG_RESULT_CODE = 8;

    //登陆回调
    public static final String LOGIN_RESULT = "loginResult";
    //登陆超时
    public static final int LOGIN_TIMEOUT = 1000;
    //登陆失败达到一定数量，弹出网络不稳定提示
    public static final int LOGIN_FAIL_COUNT = 10;

    //设备类型
    public static final int DEVICE_TYPE_ANDROID = 1;
    //产品类型
    public static final int PRODUCT_TYPE = 2;
    //app类型，可扩展的
    public static final int TYPE_APP_EXTENSIBLE = 1;
    //app类型,不可扩展的
    public static final int TYPE_APP_UNEXTENSIBLE = 0;

    //灯亮度登记调节
    public static final int OPCODE_LAMP_DIMMING = 0x21;
    //开启爱达拉灯光
    public static final int OPCODE_AIDA_OPEN = 0x12;
    //关闭爱达拉灯光
    public static final int OPCODE_AIDA_CLOSE = 0x13;

    //夜灯模式
    public static final int OPCODE_NIGHT_LIGHT = 0x23;
    //打开蓝牙提示
    public static final int OPEN_BLUETOOTH = 66;

    /**
     * This 1010 continues the 1001–1009 sequence declared below, so a new status code there must
     * not reuse it.
     */
    public static final int BLE_BIND_FAIL = 1010;

    /**
     * In hex the three test types are 0x101, 0x102 and 0x103, while the common type is 0x1, so
     * only the test values need more than one byte.
     */
    public static final int USER_TYPE_COMMON_TEST = 257;
    public static final int USER_TYPE_SPECIEL_TEST_A = 258;
    public static final int USER_TYPE_SPECIEL_TEST_B = 259;
    public static final int USER_TYPE_COMMON = 0X1;



    //分享数据库类型有问题
    public static final int DB_NO_TYPE = 1001;

    //分享CN不存在或者不合法
    public static final int CN_NO_EXISTENCE_ILLEGAL = 1002;

    //分享CN未激活
    public static final int CN_NO_ACTIVE = 1003;

    //uuid不一致
    public static final int UUID_INCONSISTENT = 1004;

    //有效期接近
    public static final int EXPIRY_NEAR_DATE = 1005;

    //有效期已过
    public static final int EXPIRY_OVER_DATE = 1006;

    //SF - 设备上线小于7天
    public static final int SF_ONLINE_LESS_WEEK = 1007;

    //SF - 设备上线大于等于7天
    public static final int SF_ONLINE_THAN_WEEK = 1008;

    //升级版本未知
    public static final int SF_VERSION_UNKNOWN = 1009;

    /**
     * The product is computed in int before widening to long; 3,600,000 fits easily.
     */
    public static final long HOUR_MILLIS_COUNT = 1*60*60*1000;
    /**
     * 24*60*60*1000 = 86,400,000, still below the int limit, so no overflow happens before
     * widening.
     */
    public static final long DAY_MILLIS_COUNT = 24*60*60*1000;


    //SP
    public static final String SP_CURRENT_UUID = "current_uuid";
    /**
     * Preference keys under the SP heading; a stored value is lost if one of these strings
     * changes.
     */
    public static final String SP_LANGUAGE = "language";
    public static final String SP_GROUP_INFO = "groups_info";


    /**
     * Key for an Intent extra, so the sender and the receiver must use this same constant.
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
}
