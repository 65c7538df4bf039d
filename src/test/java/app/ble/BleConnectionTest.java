/*
 * Drives BleConnection through Robolectric's main looper, with BtSmartService bound as the service
 * it talks to, and checks connecting, request and response round trips, and the cases it refuses.
 * Every callback outcome is appended to results, and assertResult pops the newest one, so each
 * check looks only at the latest outcome. Time moves only when idle advances the looper clock.
 * That lets a test halt a request between its steps and disconnect there.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.pshare.locksdk.csr.BtSmartService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ble.BleLock.BleStatus;
import app.ble.protocol.Packet;

/**
 * BleConnection against the BtSmartService stand-in, which plays a lock answering each request frame.
 */
@RunWith(RobolectricTestRunner.class)
public class BleConnectionTest {
	/**
	 * Robolectric's application for this test; setUp rewires its service binding before
	 * BleConnection is built from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each entry is {ok, err, packet} in callback order; assertResult takes them from the end.
	 */
	private final List<Object[]> results = new ArrayList<>();
	/**
	 * A single recorder for both sendData and connect; connect receives it as a method reference,
	 * record::onResult.
	 */
	private final BleConnection.ResultCallback record = (ok, err, packet) -> results.add(new Object[]{ok, err, packet});
	private BleConnection link;

	@Before
	public void setUp() {
		// Both settings must be in place before the BleConnection is constructed, since its bind
		// request is answered from them.
		ShadowApplication shadowApp = shadowOf(app);
		// With this off, unbinding does not call onServiceDisconnected. The
		// disconnect-then-connect sequences below therefore depend only on BleConnection's own
		// handling.
		shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
		// Any bindService for BtSmartService gets the binder of a service that setupService has
		// already created.
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, BtSmartService.class),
				Robolectric.setupService(BtSmartService.class).onBind(null));
		link = new BleConnection(app);
	}

	@Test
	public void connectsToLockAndGetsParsedResponse() {
		// Twelve hex characters are accepted; the ten-character address in the next test is
		// refused.
		assertTrue(link.setDeviceAddress("6472D8A1B2C3"));
		// The outcome arrives only after the looper runs, which is why idle follows before the
		// check.
		link.connect(record::onResult);
		idle(1000);
		assertResult(true, BleStatus.None);
		assertTrue(link.isConnected());

		byte[] payload = new byte[30];    // 34-byte frame: two chunks out, two notifications back
		for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 7);
		// The third argument is passed through unchanged; the tests always use 1.
		link.sendData(frame(0x11, payload), record, 1);
		idle(100);
		// The recorded packet is the parsed response. Its command and data must match the request,
		// byte for byte, for the 30-byte pattern i*7.
		Packet response = (Packet) assertResult(true, BleStatus.None)[2];
		assertEquals(0x11, response.command);
		assertArrayEquals(payload, response.data);
	}

	@Test
	public void refusesBadAddressBusyLinkBadFrameAndNoConnection() {
		// A refused address leaves the link with none. connect then fails at once with NoSignal,
		// and sendData fails at once with Disconnected, both without idling.
		assertFalse(link.setDeviceAddress("6472D8A1B2"));
		link.connect(record::onResult);
		assertResult(false, BleStatus.NoSignal);
		link.sendData(frame(1, new byte[]{1}), record, 1);
		assertResult(false, BleStatus.Disconnected);

		assertTrue(link.setDeviceAddress("AABBCCDDEEFF"));
		link.connect(record::onResult);
		idle(1000);
		assertResult(true, BleStatus.None);
		// The first request is still in flight, so the second is refused synchronously with
		// Operating.
		link.sendData(frame(2, new byte[]{2}), record, 1);
		link.sendData(frame(3, new byte[]{3}), record, 1);
		assertResult(false, BleStatus.Operating);
		// With a null callback nothing is recorded, whatever the link does with this call. The
		// next recorded result can therefore only belong to command 2.
		link.sendData(frame(3, new byte[]{3}), null, 1);
		idle(100);
		assertEquals(2, ((Packet) assertResult(true, BleStatus.None)[2]).command);

		byte[] corrupt = frame(4, new byte[]{4});
		// The length byte now says 0 while the frame still carries one data byte. The request then
		// ends with DataFormatError instead of a packet.
		corrupt[1] = 0;
		link.sendData(corrupt, record, 1);
		idle(100);
		assertResult(false, BleStatus.DataFormatError);
	}

	@Test
	public void endedRequestDropsLateAndPartResponses() {
		assertTrue(link.setDeviceAddress("6472D8A1B2C3"));
		link.connect(record::onResult);
		idle(1000);
		// Sets up the first case: a response has arrived but has not yet been handed over when the
		// link is dropped.
		link.sendData(frame(5, new byte[]{5}), record, 1);
		idle(10);     // the packet is in, its 50 ms hand-over not yet
		// Disconnecting at this point must end the pending request with Disconnected and must not
		// deliver the packet late.
		link.disconnect();
		idle(100);
		assertResult(false, BleStatus.Disconnected);

		link.connect(record::onResult);
		idle(1000);
		// A 24-byte frame, so that only part of the response has arrived after the four steps
		// below.
		link.sendData(frame(6, new byte[20]), record, 1);
		for (int i = 0; i < 4; i++)    // three write completions, then the first 20-byte notification
			shadowOf(Looper.getMainLooper()).runOneTask();
		link.disconnect();
		idle(100);
		link.connect(record::onResult);
		idle(1000);
		// If the partial notification from command 6 were kept, it would corrupt this response.
		// Getting command 7 back shows that the leftover was dropped.
		link.sendData(frame(7, new byte[]{7}), record, 1);
		idle(100);
		assertEquals(7, ((Packet) assertResult(true, BleStatus.None)[2]).command);
	}

	private Object[] assertResult(boolean ok, BleStatus err) {
		// Removes the newest entry and leaves older ones in place; it throws if nothing was
		// recorded.
		Object[] last = results.remove(results.size() - 1);
		assertEquals(ok, last[0]);
		assertEquals(err, last[1]);
		return last;
	}

	private static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** [command][n][n bytes][2 trailing bytes] */
	private static byte[] frame(int command, byte[] data) {
		// Holds four bytes beyond the data; the two trailing bytes stay zero.
		byte[] f = new byte[data.length + 4];
		f[0] = (byte) command;
		// The length is stored in one byte, so data longer than 255 bytes would wrap around.
		f[1] = (byte) data.length;
		System.arraycopy(data, 0, f, 2, data.length);
		return f;
	}
}
