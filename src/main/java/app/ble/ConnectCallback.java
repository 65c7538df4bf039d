/*
 * Delivers the outcome of a connection attempt as a success flag, a BleStatus and a reply Packet.
 */
package app.ble;

import app.ble.BleLock.BleStatus;
import app.ble.protocol.Packet;

/**
 * 连接结果回调
 */
public interface ConnectCallback {
	void onResult(boolean success, BleStatus err, Packet response);
}
