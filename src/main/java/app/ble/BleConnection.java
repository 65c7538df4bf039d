/*
 * Drives one BLE link to a device through BtSmartService: it scans, resolves an address, binds the
 * service to connect, subscribes to notifications, writes payloads in slices and rebuilds response
 * packets from notifications. Only one request runs at a time. It is held in callback, and
 * timeoutTask ends it if it is still open after timeoutMs. Service events reach responseHandler,
 * which feeds assemblePacket or moves the connect sequence forward. Results are posted to handler
 * and leave through finishRequest. setDeviceAddress must run before connect, and sendData only
 * works once responseHandler has set state to STATE_CONNECTED.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.pshare.locksdk.csr.BtSmartService;

import java.util.UUID;

import app.ble.BleLock.BleStatus;
import app.ble.protocol.Packet;

public class BleConnection {
	protected static final String TAG = "BLELink";
	/**
	 * Writes are cut into slices of at most this many bytes, so a 45-byte payload goes out as 20,
	 * 20 and 5.
	 */
	private static final int MAX_CHUNK_SIZE = 20;
	protected static final int STATE_IDLE = 1;
	protected static final int STATE_CONNECTING = 2;
	protected static final int STATE_CONNECTED = 3;

	/**
	 * Type byte of the marker written on the control characteristic before the payload slices;
	 * FRAME_END marks the one written after them.
	 */
	protected static final byte FRAME_START = 0x22;
  protected static final byte FRAME_END = 0x33;

	private static final int NOTIFY_CMD = 4;
	private static final int WRITE_CMD = 5;
	private static final int READ_CMD = 6;
	private static final int SEND_CMD = 7;

	private static final UUID SERVICE_UUID = UUID.fromString("A08F7710-C37C-11E3-99CC-0228AC012A70");
	private static final UUID NOTIFY_CHAR_UUID = UUID.fromString("B34AE89E-C37C-11E3-940E-0228AC012A70");
	private static final UUID WRITE_CHAR_UUID = UUID.fromString("BB8A27E0-C37C-11E3-B953-0228AC012A70");
	private static final UUID STATUS_CHAR_UUID = UUID.fromString("BB8A27E2-C37C-11E3-B954-0228AC012A70");
	private static final UUID CONTROL_CHAR_UUID = UUID.fromString("BB8A27E3-C37C-11E3-B954-0228AC012A70");

	private static final UUID SERVICE_UUID_ALT = UUID.fromString("00005500-D102-11E1-9B23-00025B00A5A6");
	private static final UUID NOTIFY_CHAR_UUID_ALT = UUID.fromString("00005502-D102-11E1-9B23-00025B00A5A6");
	private static final UUID WRITE_CHAR_UUID_ALT = UUID.fromString("00005501-D102-11E1-9B23-00025B00A5A6");

	ScanListener scanListener;

	public interface ScanListener {
		void onDeviceFound(String address);
	}

	public interface ResultCallback {
		void onResult(boolean success, BleStatus err, Packet response);
	}

	private ResultCallback callback;
	/**
	 * Response packets still expected by the current request. sendData sets it and each parsed
	 * packet lowers it by one.
	 */
	private int pendingResponses;
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothDevice remoteDevice = null;
	private BtSmartService service = null;
	private int state = STATE_IDLE;
	/**
	 * Holds a packet spread over several notifications; rxOffset counts the bytes filled so far.
	 */
	private byte[] rxBuffer;
	private int rxOffset;
	/**
	 * Sequence number carried in both markers of one send. Only its low 16 bits are written, and
	 * it advances after each send on deviceType 1.
	 */
	private int frameSeq = 1;
	/**
	 * 1 selects the first UUID set and wraps sends in markers; any other value selects the _ALT
	 * set with no markers. setDeviceAddress picks the value.
	 */
	private int deviceType = 1;
	private Context context;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * results and timeouts run on that thread.
	 */
	private Handler handler = new Handler();

	protected long timeoutMs = 12000;

	public BleConnection(Context context) {
		this.context = context;
		BluetoothManager btmanager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = btmanager.getAdapter();
		enableBluetooth();
	}

	/**
	 * 启用蓝牙
	 */
	public void enableBluetooth() {
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}
	}

	/**
	 * 开始或者停止扫描蓝牙
	 */
	protected void startScan(boolean enable, ScanListener listener) {
		if (enable) {	//启动扫描
			scanListener = listener;
			// Starting a scan replaces any earlier listener; stopping it leaves the listener in
			// place.
			bluetoothAdapter.startLeScan(scanCallback);
		} else {	//停止扫描
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	/**
	 * BLE蓝牙扫描接口
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			if (scanListener != null) {
				// Only addresses beginning with "64" are reported, with colons stripped so they
				// match the 12-character form setDeviceAddress accepts.
				if (device.getAddress().startsWith("64"))
					scanListener.onDeviceFound(device.getAddress().replace(":", ""));
			}

		}
	};

	/**
	 * 连接BLE服务对象
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// remoteDevice must already be set by setDeviceAddress, because connecting starts as
			// soon as the binder arrives.
			service = ((BtSmartService.ServiceBinder)binder).getService();
			if (service != null) {
				//建立连接
				service.connect(remoteDevice, serviceListener);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			disconnect();
		}

	};

	/**
	 * 连接监听对象
	 */
	private BtSmartService.ConnectionListener serviceListener = new BtSmartService.ConnectionListener() {

		@Override
		public void onConnected() {
			// 连接成功事件
      if (service != null) {
        // The reply to this subscription comes back to responseHandler, which continues the
        // connect sequence.
        if (deviceType == 1)
          service.requestCharacteristicNotification(NOTIFY_CMD, SERVICE_UUID, NOTIFY_CHAR_UUID, responseHandler);
        else {
          service.requestCharacteristicNotification(NOTIFY_CMD, SERVICE_UUID_ALT, NOTIFY_CHAR_UUID_ALT, responseHandler);
        }
      }
		}

		// 连接断开事件
		@Override
		public void onDisconnected() {
			Log.e("PshareLib", "蓝牙断开连接");
			// Drops during STATE_CONNECTING are not handled here; onConnectFailed or timeoutTask
			// ends that attempt.
			if (state == STATE_CONNECTED) {
				handler.post(
						new Runnable() {
							@Override
							public void run() {
								disconnect();
							}
						}
				);
			}
		}

		@Override
		public void onConnectFailed() {
			Log.e("PshareLib", "连接失败");
			// 连接失败事件
			handler.post(
					new Runnable() {
						@Override
						public void run() {
							finishRequest(false, BleStatus.BLE_ERROR, null);
							disconnect();
						}
					}
			);
		}

	};

	/**
	 * 发送数据包
	 */
	protected void sendData(final byte[] data, final ResultCallback resultCallback, int maxPendingJobs) {
		if (state == STATE_CONNECTED) {
			// A second request while one is open is refused, and its callback receives Operating.
			if (!beginRequest(resultCallback)) return;
			// With 2, the first parsed packet reaches the callback and keeps the request open, and
			// the second one finishes it.
			pendingResponses = maxPendingJobs;

      int totalLen = data.length;
      if (deviceType == 1) {
        // Both markers carry the same seq and total length, so one payload is bracketed as start,
        // slices, end.
        sendHeader(frameSeq, totalLen, FRAME_START);
      }
			for (int offset = 0 ; totalLen > offset; ) {
				int sliceLen = totalLen - offset;
				if (sliceLen > MAX_CHUNK_SIZE)
					sliceLen = MAX_CHUNK_SIZE;

				byte[] fragment = new byte[sliceLen];
				System.arraycopy(data, offset, fragment, 0, sliceLen);
        if (deviceType == 1)
          service.writeCharacteristicValue(WRITE_CMD, SERVICE_UUID, WRITE_CHAR_UUID, fragment, responseHandler);
        else
          service.writeCharacteristicValue(WRITE_CMD, SERVICE_UUID_ALT, WRITE_CHAR_UUID_ALT, fragment, responseHandler);

        offset += sliceLen;
			}

      if (deviceType == 1) {
        sendHeader(frameSeq, totalLen, FRAME_END);
        frameSeq++;
      }
		} else if (resultCallback != null)
			resultCallback.onResult(false, BleStatus.Disconnected, null);
	}

	/**
	 * 设置帧头帧尾
	 */
	private void sendHeader(int seq, int payloadLen, byte type) {
    // Marker layout is seq low byte, seq high byte, type, length low byte, length high byte. For
    // seq 258 and 45 bytes this gives 02 01 22 2D 00.
    byte[] frameHeader = new byte[5];
    frameHeader[0] = (byte) (seq & 0x00ff);
    frameHeader[1] = (byte) ((seq>>8) & 0x00ff);
    frameHeader[2] = type;
    frameHeader[3] = (byte) (payloadLen & 0xff);
    frameHeader[4] = (byte) ((payloadLen>>8) & 0xff);
		// Markers always use the first UUID set, which matches the deviceType 1 check in sendData.
		if (service != null)
			service.writeCharacteristicValue(SEND_CMD, SERVICE_UUID, CONTROL_CHAR_UUID, frameHeader, responseHandler);
  }

	/**
	 * 开始事件
	 */
	private boolean beginRequest(ResultCallback callback) {
		if (this.callback != null) {
			if (callback != null)
				callback.onResult(false, BleStatus.Operating, null);
			return false;
		}
		this.callback = callback;
		// Removing the task before posting it again restarts the timer instead of stacking two
		// timeouts.
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, timeoutMs);

		return true;
	}

	/**
	 * 处理接收到的数据
	 */
	private void assemblePacket(byte[] data) {
		// Notifications that arrive with no open request are discarded, so data from a finished
		// request never starts a buffer.
		if (callback == null)
			return;

		Log.i(TAG, "接受到信息..........");
		if (data == null)
			return;
		if (rxBuffer == null) {
			// Byte 1 gives the body length, and the whole packet is that value plus 4. If data[1]
			// is 30, 34 bytes are expected, so a 20-byte first chunk is buffered. Because the byte
			// is signed, values above 127 yield a negative length and the chunk is parsed as it
			// is.
			int expectLen = data.length > 1 ? data[1]+4 : 0;
			if (expectLen > data.length) {
				rxBuffer = new byte[expectLen];
				System.arraycopy(data, 0, rxBuffer, 0, data.length);
				rxOffset = data.length;
				return;
			}

		} else {
			// The copy is capped at the space left. With 20 of 34 bytes filled, a further 20-byte
			// chunk copies 14 and the rest is dropped.
			int copyLen = Math.min(data.length, rxBuffer.length - rxOffset);
			System.arraycopy(data, 0, rxBuffer, rxOffset, copyLen);
			rxOffset += copyLen;
			if (rxOffset < rxBuffer.length)
				return;

			// The completed buffer is parsed in place of the last chunk and then cleared, so the
			// next notification starts a new packet.
			data = rxBuffer;
			rxBuffer = null;
		}

		final Packet packet = Packet.parse(data);
    // Each parsed packet counts down pendingResponses. The one reaching zero ends the request;
    // earlier ones reach the callback and keep it open. An unparseable packet ends the request
    // with DataFormatError. A packet whose request has ended by then is dropped.
    final ResultCallback owner = callback;
    handler.postDelayed(
    		new Runnable() {
					@Override
					public void run() {
						if (callback != owner)
							return;
						if (packet != null) {
							pendingResponses--;
							if (pendingResponses == 0)
								finishRequest(true, BleStatus.None, packet);
							else
								callback.onResult(true, BleStatus.None, packet);
						} else
							finishRequest(false, BleStatus.DataFormatError, null);
					}
				}, 50
    );
	}

	private void onStatus(int status, int errCode, byte debug) {

	}

	/**
	 * 设置蓝牙地址
	 */
	public boolean setDeviceAddress(String address) {
		// Only the 12-character colon-free form is accepted. "6472D8AABBCC" becomes
		// "64:72:D8:AA:BB:CC" with deviceType 1, and any other prefix sets deviceType 2.
		if (address != null && address.length() == 12) {
			if (address.startsWith("6472D8"))
				deviceType = 1;
			else
				deviceType = 2;
			String str = address.substring(0, 2);
			for (int i = 1; i < 6; i++) {
				str += ":";
				str += address.subSequence(i * 2, i * 2 + 2);
			}
			remoteDevice = bluetoothAdapter.getRemoteDevice(str);
			return true;
		} else
			return false;
	}


	/**
	 * 连接设备
	 */
	public void connect(final ConnectCallback callback) {
		// Any earlier link is torn down first, and its open request ends with Disconnected.
		disconnect();
		if (remoteDevice == null) {
			callback.onResult(false, BleStatus.NoSignal, null);
			return;
		}

		Log.i("PshareLib", "开始连接...");

		// The wrapper hides packets from the caller. Success arrives only when responseHandler
		// finishes this request after marking the link connected.
		if (beginRequest(new ResultCallback() {
			@Override
			public void onResult(boolean success, BleStatus err, Packet resp) {
				if (success)
					callback.onResult(true, BleStatus.None, null);
				else
					callback.onResult(false, err, null);
			}

		})) {
			context.bindService(new Intent(context, BtSmartService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			// The state is set only when beginRequest accepted the request, so a refused connect
			// leaves the state as disconnect set it.
			state = STATE_CONNECTING;
		}
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		state = STATE_IDLE;
		// The service is unbound only if onServiceConnected delivered it. A connect that is still
		// binding leaves the binding in place.
		if (service != null) {
			service.disconnect();
			context.unbindService(serviceConnection);
			service = null;
		}
		finishRequest(false, BleStatus.Disconnected, null);
	}


	public void finishRequest(boolean ok, BleStatus err, Packet response) {
		// The callback and any part-received packet are cleared before it runs, so it may start
		// a new request.
		ResultCallback cb = callback;
		pendingResponses = 0;
		callback = null;
		rxBuffer = null;
		handler.removeCallbacks(timeoutTask);
		if (cb != null)
			cb.onResult(ok, err, response);
	}


	/**
	 * Once connected, only the request fails with Operate_TimeOut. Before that, the connect
	 * attempt gets Connect_TimeOut and the link is torn down.
	 */
	Runnable timeoutTask =  new Runnable() {

		@Override
		public void run() {
			if (isConnected())
				finishRequest(false, BleStatus.Operate_TimeOut, null);
			else {
				finishRequest(false, BleStatus.Connect_TimeOut, null);
				disconnect();
			}
		}

	};

	/**
	 * 事件处理回调
	 */
	private final ResponseHandler responseHandler = new ResponseHandler();
	private class ResponseHandler extends Handler {

		public void handleMessage(Message msg)  {
			switch (msg.what) {
				// Notification values go to packet reassembly. A 5-byte status value is read
				// little-endian: status from bytes 0 and 1, errCode from bytes 3 and 4, and byte 2
				// passed as debug.
				case 3:	//Characteristic value received
					Bundle data  = msg.getData();
					byte[] value = data.getByteArray("CVALUE");
					UUID charUUID = ((ParcelUuid) data.getParcelable("CHARUUID")).getUuid();
					if (charUUID.compareTo(BleConnection.NOTIFY_CHAR_UUID) == 0 || charUUID.compareTo(BleConnection.NOTIFY_CHAR_UUID_ALT) == 0) {
						assemblePacket(value);
					}  else if (charUUID.compareTo(BleConnection.STATUS_CHAR_UUID) == 0 && 5 == value.length) {
						//状态通道
						int status = (value[1]&0x00ff) << 8 | (value[0] & 0x00ff);
						int errCode = (value[4]&0x00ff)<<8 | (value[3] & 0x00ff);
            onStatus(status, errCode, value[2]);
					}
					break;

				case 5: //Re-issue the request that belongs to the request id
					if (service == null) return;
					data = msg.getData();
					int cmdid = data.getInt("CLIENTREQUESTID");
					// A matching id retries the notification subscription for the current
					// deviceType. Any other id repeats the status read on the first UUID set.
					if (cmdid == NOTIFY_CMD) {
            if (deviceType == 1)
              service.requestCharacteristicNotification(NOTIFY_CMD, SERVICE_UUID, NOTIFY_CHAR_UUID, responseHandler);
            else
              service.requestCharacteristicNotification(NOTIFY_CMD, SERVICE_UUID_ALT, NOTIFY_CHAR_UUID_ALT, responseHandler);
          } else
						service.requestCharacteristicValue(READ_CMD, SERVICE_UUID, STATUS_CHAR_UUID, responseHandler);

					break;

				case 9:
					if (service == null) return;
					data = msg.getData();
					// On deviceType 1 the subscription reply triggers a status read. The next
					// reply while CONNECTING marks the link connected and finishes the connect
					// request 500 ms later. Later replies change nothing.
					if (data.getInt("CLIENTREQUESTID") == NOTIFY_CMD && deviceType == 1)
						service.requestCharacteristicValue(READ_CMD, SERVICE_UUID, STATUS_CHAR_UUID, responseHandler);
					else if (state == STATE_CONNECTING) {
						Log.e("PshareLib", "蓝牙服务连接上");
						state = STATE_CONNECTED;
						handler.postDelayed(
								new Runnable() {
									@Override
									public void run() {
										finishRequest(true, BleStatus.None, null);
									}
								}, 500
						);
					}
					break;
			}
		}
	}


	public String getAddress() {
		// Requires setDeviceAddress to have run, and returns the same 12-character form it
		// accepted.
		return remoteDevice.getAddress().replace(":", "");
	}

	public boolean isConnected() {
		return state == STATE_CONNECTED;
	}

	/**
	 * True while sendData is still waiting for response packets; finishRequest resets the count to
	 * zero.
	 */
	public boolean hasPendingResponses() {
		return pendingResponses > 0;
	}
}
