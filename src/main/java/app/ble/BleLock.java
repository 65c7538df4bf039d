/*
 * Defines the result codes of Bluetooth lock operations: None means success, and each other value
 * names one kind of failure.
 */
package app.ble;

/**
 * 蓝牙车位锁
 */
public class BleLock {

	/**
	 * 蓝牙操作结果
	 */
	public enum BleStatus {
		None,				// 成功
		NoSignal,			// 未设置设备
		BLE_ERROR,			// 连接失败
		Connect_TimeOut,	// 连接超时
		Disconnected,		// 未连接或连接断开
		Operating,			// 上一个请求尚未完成
		Operate_TimeOut,	// 请求超时
		DataFormatError		// 应答数据格式错误
	}
}
