/*
 * Drives one BLE exchange with an access box: scan for devices advertising SERVICE_UUID, connect,
 * enable indications, write a payload in chunks and hand the reply to a BluetoothListener.
 * startScan registers LeScanListener and posts StopScanTask. connect splits the payload, opens
 * GATT with GattCallbackHandler and starts ConnectionTimeoutThread. Those helpers read and write
 * this object's package-private fields, such as connecting, chunks, pendingChunks and notified, so
 * they share its state across threads.
 */
package ro.gallabex.accessbox.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ro.gallabex.accessbox.sdk.util.LocationTracker;

public class BluetoothConnection {
    /**
     * The service that scan results must advertise; it holds the characteristic used both for
     * writing chunks and for receiving the box's indication.
     */
    static final UUID SERVICE_UUID = UUID.fromString("079593bb-1785-41c9-ae9c-3214c30428dc");
    static final UUID CHARACTERISTIC_UUID = UUID.fromString("c9003789-b61c-47f0-b22b-a526d06c1a74");
    /**
     * Client characteristic configuration descriptor, written to turn on indications before any
     * chunk is sent.
     */
    static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter bluetoothAdapter;
    private Handler handler;
    private Context context;
    private LocationTracker permissionHelper;
    private boolean scanning = false;
    // Cleared by the timeout thread and the GATT callbacks, read on the main thread.
    volatile boolean connecting = false;
    String payload;
    ArrayList<String> chunks = new ArrayList<>();
    /**
     * Count of chunks not yet written; GattCallbackHandler picks the next chunk at index
     * chunks.size() - pendingChunks.
     */
    int pendingChunks = 0;
    boolean notified = false;
    /**
     * When true, the handler disconnects 300 ms after each reply instead of leaving the link open.
     */
    boolean autoReconnect = false;

    Thread connectionTimer;

    private Runnable stopScanTask;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BluetoothGattCallback gattCallback;

    ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    BluetoothListener listener;

    /**
     * new Handler() binds to the constructing thread's Looper, so this must be built on a thread
     * that has one; the scan stop task runs there. A null autoReconnect throws
     * NullPointerException on unboxing.
     */
    public BluetoothConnection(Context context, BluetoothListener listener, Boolean autoReconnect) {
        this.context = context;
        permissionHelper = new LocationTracker(context, null);
        bluetoothAdapter = resolveAdapter(context);
        this.listener = listener;
        handler = new Handler();
        stopScanTask = createStopScanTask();
        scanCallback = createScanCallback();
        gattCallback = createGattCallback();
        this.autoReconnect = autoReconnect;
    }

    private BluetoothAdapter resolveAdapter(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return manager.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    // Splits the payload into pieces small enough for a single characteristic write
    private ArrayList<String> splitPayload(String payload) {
        // With MTU 40 and 2 held back, each chunk has up to 38 characters, so an 80-character
        // payload gives chunks of 38, 38 and 4.
        int MTU = 40;
        int length = MTU - 2;
        ArrayList<String> chunks = new ArrayList<>();
        for (int i = 0; i < payload.length(); i += length) {
            chunks.add(payload.substring(i, Math.min(i + length, payload.length())));
        }
        return chunks;
    }

    // Reads the advertised 16-bit and 128-bit service UUIDs from a BLE scan record
    static List<UUID> parseUuids(byte[] scanRecord) {
        List<UUID> uuids = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        // Each advertising structure is a length byte, a type byte and length - 1 data bytes. The
        // loop stops on a zero length or on one that runs past the end of the record.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0 || length > buffer.remaining()) {
                break;
            }
            int dataLength = length - 1;
            switch (buffer.get()) {
                // Types 0x02 and 0x03 carry 16-bit UUIDs, expanded onto the Bluetooth base UUID:
                // little-endian bytes 02 29 become 00002902-0000-1000-8000-00805f9b34fb. A
                // negative short still formats as four hex digits, because the formatter adds
                // 2^16.
                case 0x02:
                case 0x03:
                    while (dataLength >= 2) {
                        uuids.add(UUID
                                .fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        dataLength -= 2;
                    }
                    break;
                // Types 0x06 and 0x07 carry 128-bit UUIDs stored least significant byte first, so
                // the first long read is the low half.
                case 0x06:
                case 0x07:
                    while (dataLength >= 16) {
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb));
                        dataLength -= 16;
                    }
                    break;
                // Other types are skipped whole. After the switch, the position moves past any
                // data bytes the cases did not consume.
                default:
                    break;
            }
            ((Buffer) buffer).position(buffer.position() + dataLength);
        }
        return uuids;
    }

    public boolean isBluetoothEnabled() {
        return (bluetoothAdapter != null && bluetoothAdapter.isEnabled());
    }

    private boolean hasPermissions() {
        // Before API 23 this is always true; from API 23 on it defers to
        // LocationTracker.isGpsAndNetworkEnabled.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionHelper.isGpsAndNetworkEnabled());
    }

    private Runnable createStopScanTask() {
        return new StopScanTask(this);
    }

    private BluetoothAdapter.LeScanCallback createScanCallback() {
        return new LeScanListener(this);
    }

    private BluetoothGattCallback createGattCallback() {
        return new GattCallbackHandler(this);
    }

    /**
     * Ignored while an attempt is running. autoConnect is false, so GATT connects directly.
     * ConnectionTimeoutThread gives the exchange 10 seconds unless a reply or a disconnect
     * interrupts it.
     */
    public void connect(BluetoothDevice device, String payload) {
        if (!connecting) {
            connecting = true;
            notified = false;
            this.payload = payload;
            chunks = splitPayload(payload);
            pendingChunks = chunks.size();
            BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
            connectionTimer = new ConnectionTimeoutThread(this, gatt);
            connectionTimer.start();
        }
    }

    public boolean isReady() {
        return isBluetoothEnabled() && hasPermissions();
    }

    /**
     * The context must be an Activity for the enable prompt, which uses request code 1. The
     * settings dialog is checked separately, so both can appear in one call.
     */
    public void requestEnable() {
        if (!isBluetoothEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) context).startActivityForResult(enableBtIntent, 1);
        }

        if (!hasPermissions()) {
            permissionHelper.showSettingsDialog();
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * True while a connection attempt runs, when connect is ignored. A running scan does not count:
     * a device found during the scan is connected to straight away, after stopScan.
     */
    public boolean isConnecting() {
        return connecting;
    }

    public void startScan() {
        if (!scanning) {
            scanning = true;
            foundDevices.clear();
            int SCAN_PERIOD = 4000;
            // Stops the scan after 4000 ms. stopScan removes this task, so an early stop cannot
            // leave it behind to cut short a later scan.
            handler.postDelayed(stopScanTask, SCAN_PERIOD);
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    /**
     * Does nothing unless a scan is running, so onScanStopped is reported once per scan whether
     * the timer or the caller ends it.
     */
    public void stopScan() {
        if (scanning) {
            scanning = false;
            handler.removeCallbacks(stopScanTask);
            bluetoothAdapter.stopLeScan(scanCallback);
            listener.onScanStopped();
        }
    }

    /**
     * True once the box has answered over the current connection, so a disconnect that follows is
     * the normal end of the exchange rather than a failure.
     */
    public boolean hasNotified() {
        return notified;
    }
}
