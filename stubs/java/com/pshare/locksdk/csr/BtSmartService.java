package com.pshare.locksdk.csr;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/*
 * Stand-in for the PShare lock SDK's BtSmartService, the vendor's Bluetooth LE service that links the
 * phone to a parking lock (no registry serves it). There is no radio: this service plays the lock.
 * It connects when Bluetooth is on and collects the request frame written to it
 * ([command][length n][n bytes][2 trailing bytes]; a 0x22 start frame on the control characteristic
 * begins a new one; a write of more than 20 bytes is lost, as at the default MTU), then answers by
 * sending the frame back in 20-byte notifications on the characteristic the client subscribed to.
 * Values arrive as message 3 (Bundle "CVALUE", "CHARUUID"); every request completes with message 9
 * carrying its "CLIENTREQUESTID".
 */
public class BtSmartService extends Service {
    private static final UUID CONTROL_CHAR = UUID.fromString("BB8A27E3-C37C-11E3-B954-0228AC012A70");

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
        void onConnectFailed();
    }

    public class ServiceBinder extends Binder {
        public BtSmartService getService() {
            return BtSmartService.this;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private ConnectionListener listener;
    private Handler notifyHandler;
    private UUID notifyChar;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    public void connect(BluetoothDevice device, final ConnectionListener listener) {
        this.listener = listener;
        final boolean radioOn = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter().isEnabled();
        mainHandler.post(() -> {
            if (radioOn)
                listener.onConnected();
            else
                listener.onConnectFailed();
        });
    }

    public void disconnect() {
        final ConnectionListener old = listener;
        listener = null;
        notifyHandler = null;
        request.reset();
        if (old != null)
            mainHandler.post(old::onDisconnected);
    }

    public void requestCharacteristicNotification(int requestId, UUID service, UUID characteristic, Handler handler) {
        notifyHandler = handler;
        notifyChar = characteristic;
        complete(handler, requestId);
    }

    public void requestCharacteristicValue(int requestId, UUID service, UUID characteristic, Handler handler) {
        sendValue(handler, characteristic, new byte[5]);    // status 0, error 0
        complete(handler, requestId);
    }

    public void writeCharacteristicValue(int requestId, UUID service, UUID characteristic, byte[] value, Handler handler) {
        if (value.length > 20)
            return;     // more than one write holds at the default MTU: lost
        complete(handler, requestId);
        if (CONTROL_CHAR.equals(characteristic)) {
            if (value.length == 5 && value[2] == 0x22)
                request.reset();
            return;
        }
        request.write(value, 0, value.length);
        byte[] frame = request.toByteArray();
        if (frame.length < 2 || frame.length < (frame[1] & 0xff) + 4)
            return;
        request.reset();
        if (notifyHandler != null)
            for (int offset = 0; offset < frame.length; offset += 20)
                sendValue(notifyHandler, notifyChar, Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + 20)));
    }

    private static void sendValue(Handler handler, UUID characteristic, byte[] value) {
        Bundle data = new Bundle();
        data.putByteArray("CVALUE", value);
        data.putParcelable("CHARUUID", new ParcelUuid(characteristic));
        send(handler, 3, data);
    }

    private static void complete(Handler handler, int requestId) {
        Bundle data = new Bundle();
        data.putInt("CLIENTREQUESTID", requestId);
        send(handler, 9, data);
    }

    private static void send(Handler handler, int what, Bundle data) {
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        msg.sendToTarget();
    }
}
