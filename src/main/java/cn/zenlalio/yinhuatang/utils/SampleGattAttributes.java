/*
 * String constants in the canonical UUID text form, ready for UUID.fromString; the two SKIN
 * characteristics differ from SKIN_SERIVCE only in their first group.
 */
package cn.zenlalio.yinhuatang.utils;

/**
 * 蓝牙 GATT 的 UUID：心率与描述符为蓝牙联盟标准值，SKIN_* 为皮肤测试仪的服务与特征
 */
public class SampleGattAttributes {
	public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	public static final String SKIN_SERIVCE = "0000fff0-0000-1000-8000-00805f9b34fb";
	public static final String SKIN_READ_CHARAC = "0000fff1-0000-1000-8000-00805f9b34fb";
	public static final String SKIN_WRITE_CHARAC = "0000fff2-0000-1000-8000-00805f9b34fb";
}
