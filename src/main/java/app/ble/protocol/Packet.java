/*
 * Parses one lock frame into its command byte and its data bytes, and accepts the frame only when
 * its length byte matches the frame size.
 */
package app.ble.protocol;

/**
 * 车位锁数据包: [命令][数据长度 n][数据 n 字节][2 字节尾],共 n+4 字节
 */
public class Packet {
	public final int command;
	public final byte[] data;

	private Packet(int command, byte[] data) {
		this.command = command;
		this.data = data;
	}

	/**
	 * 解析数据包,长度不对时返回 null
	 */
	public static Packet parse(byte[] frame) {
		if (frame == null || frame.length < 4)
			return null;
		// The mask reads the byte as unsigned, so lengths 128 to 255 do not turn negative.
		int len = frame[1] & 0xff;
		// For example, a length byte of 3 needs a 7-byte frame and any other size yields null; the
		// two tail bytes are never read.
		if (frame.length != len + 4)
			return null;
		byte[] data = new byte[len];
		System.arraycopy(frame, 2, data, 0, len);
		return new Packet(frame[0] & 0xff, data);
	}
}
