// Stand-in for a parking box (the BLE gate module the app talks to), built on Robolectric's
// Bluetooth shadows: it advertises, accepts GATT connections and answers commands (BoxProtocol).
package stubs.box;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import stubs.backend.BoxProtocol;
import stubs.backend.Data;

/**
 * One box at a MAC address. While installed and in range it advertises the app's service UUID
 * every ADVERTISE_INTERVAL_MS (main looper time) to every LeScanCallback and ScanCallback the
 * Bluetooth adapter holds. A GATT connection to its device connects CONNECT_DELAY_MS later and
 * offers the service with one write/indicate characteristic and its CCCD. The box gathers the
 * written chunks into one command frame and, if indications were enabled, answers
 * ANSWER_DELAY_MS later with one indication. It drops the link LINK_TIMEOUT_MS after an answer if
 * the app has not. Out of range it neither advertises nor connects (the app times out).
 *
 * Use from a Robolectric test on the main thread, after the app's classes are loaded:
 * <pre>
 *   BoxStub box = BoxStub.install("AA:BB:CC:00:01:01");   // settings from the backend seed
 *   ... run the app, idle the main looper ...
 *   box.commandsReceived(); box.answersSent(); box.openCount();
 * </pre>
 * install also switches the phone's Bluetooth adapter on.
 */
public class BoxStub {
    public static final UUID SERVICE_UUID = UUID.fromString("079593bb-1785-41c9-ae9c-3214c30428dc");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("c9003789-b61c-47f0-b22b-a526d06c1a74");
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final long ADVERTISE_INTERVAL_MS = 100;
    public static final long CONNECT_DELAY_MS = 20;
    public static final long ANSWER_DELAY_MS = 20;
    public static final long LINK_TIMEOUT_MS = 2000;
    public static final int RSSI = -60;

    public final String macAddress;
    public final int parkingId;
    public final int moduleId;

    // Module info, as set_module_info sets it. Read at every command.
    public volatile String moduleName;
    /** Seconds a key is let in before its start / after its end. */
    public volatile int startTimeOffset = 300;
    public volatile int endTimeOffset = 0;
    public volatile boolean allowIn = true;
    public volatile boolean allowOut = true;
    public volatile int btxPower = 4;

    private int battery = 87;
    /** Box clock minus the real clock, and the zone offset the box shows its time in. */
    private long clockSkewMillis;
    private int zoneOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    private byte[] fKey = new byte[8];
    private final Set<Integer> blockedKeys = new HashSet<>();
    private boolean inRange = true;
    private boolean installed = true;
    private int openCount;
    private final List<String> commandsReceived = new ArrayList<>();
    private final List<String> answersSent = new ArrayList<>();

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic characteristic;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Link link;

    private BoxStub(String macAddress, int parkingId, int moduleId, String moduleName) {
        this.macAddress = macAddress;
        this.parkingId = parkingId;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(macAddress);
        service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
    }

    /** A box the backend's seed knows (module id, parking and module info from Data). */
    public static BoxStub install(String macAddress) {
        return install(new Data(), macAddress);
    }

    /** A box as recorded in data (e.g. a running BackendStub's data). */
    public static BoxStub install(Data data, String macAddress) {
        Data.Box b = data.box(macAddress);
        if (b == null) {
            throw new IllegalArgumentException("no box " + macAddress + " in the data");
        }
        BoxStub box = new BoxStub(b.macAddress, b.parkingId, b.moduleId, b.moduleName);
        box.startTimeOffset = b.startTimeOffset;
        box.endTimeOffset = b.endTimeOffset;
        box.allowIn = b.allowIn;
        box.allowOut = b.allowOut;
        box.btxPower = b.btxPower;
        Data.Parking p = data.parking(b.parkingId);
        if (p != null && p.fKey != null) {
            box.fKey = BoxProtocol.unhex(p.fKey);
        }
        return box.start();
    }

    /** A box of any parking, with default module info (in and out allowed). */
    public static BoxStub install(String macAddress, int parkingId, int moduleId) {
        return new BoxStub(macAddress, parkingId, moduleId, "Box " + moduleId).start();
    }

    private BoxStub start() {
        shadowOf(adapter).setEnabled(true);
        shadowOf(device).setName(moduleName);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        handler.post(this::advertiseTick);
        return this;
    }

    /** Stops advertising and accepting connections. */
    public void uninstall() {
        synchronized (this) {
            installed = false;
        }
        shadowOf(device).setGattConnectionInterceptor(null);
        disconnect();
    }

    // ---- test API

    public BluetoothDevice device() {
        return device;
    }

    /** Every whole command frame received, as hex text, oldest first. */
    public synchronized List<String> commandsReceived() {
        return new ArrayList<>(commandsReceived);
    }

    /** Every answer indicated, as hex text, oldest first. */
    public synchronized List<String> answersSent() {
        return new ArrayList<>(answersSent);
    }

    /** Access commands the box accepted (gate opened). */
    public synchronized int openCount() {
        return openCount;
    }

    public synchronized int battery() {
        return battery;
    }

    public synchronized void setBattery(int percent) {
        battery = percent;
    }

    /** The box clock. */
    public synchronized Date clock() {
        return new Date(System.currentTimeMillis() + clockSkewMillis);
    }

    /** Sets the box clock (it keeps running from there). */
    public synchronized void setClock(Date time) {
        clockSkewMillis = time.getTime() - System.currentTimeMillis();
    }

    public synchronized int zoneOffsetMinutes() {
        return zoneOffsetMinutes;
    }

    public synchronized void setZoneOffsetMinutes(int minutes) {
        zoneOffsetMinutes = minutes;
    }

    /** The F-key last set (hex). */
    public synchronized String fKey() {
        return BoxProtocol.hex(fKey);
    }

    /** Access commands of this key are refused with -81 (user not allowed). */
    public synchronized void blockKey(int smartKeyId) {
        blockedKeys.add(smartKeyId);
    }

    /** Out of range: no advertising, connections never complete; the current link drops. */
    public void setInRange(boolean inRange) {
        synchronized (this) {
            this.inRange = inRange;
        }
        if (!inRange) {
            disconnect();
        }
    }

    /** Delivers one advertisement now to every scan callback. */
    public void advertise() {
        if (!isAdvertising()) {
            return;
        }
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, RSSI, record);
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), RSSI,
                SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan.scanFilters(), result)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** The box drops the current link, if any. */
    public void disconnect() {
        Link current;
        synchronized (this) {
            current = link;
        }
        if (current != null) {
            current.drop();
        }
    }

    // ---- advertising

    private synchronized boolean isAdvertising() {
        return installed && inRange;
    }

    private void advertiseTick() {
        synchronized (this) {
            if (!installed) {
                return;
            }
        }
        advertise();
        handler.postDelayed(this::advertiseTick, ADVERTISE_INTERVAL_MS);
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advertising data (flags, complete list of 128-bit service UUIDs) followed by the scan
     * response (local name), 62 bytes as the legacy scan callback gets them.
     */
    private byte[] scanRecord() {
        ByteBuffer record = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[]{2, 0x01, 0x06});
        record.put((byte) 17).put((byte) 0x07);
        record.putLong(SERVICE_UUID.getLeastSignificantBits()).putLong(SERVICE_UUID.getMostSignificantBits());
        byte[] name = moduleName.getBytes(StandardCharsets.US_ASCII);
        boolean complete = name.length <= 29;
        name = Arrays.copyOf(name, Math.min(name.length, 29));
        record.put((byte) (name.length + 1)).put((byte) (complete ? 0x09 : 0x08)).put(name);
        return record.array();
    }

    // ---- GATT

    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        Link newLink = new Link(gatt, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(newLink);
        synchronized (this) {
            if (!installed || !inRange) {
                return;
            }
            link = newLink;
        }
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(characteristic);
        handler.postDelayed(newLink::connect, CONNECT_DELAY_MS);
    }

    /**
     * One GATT link: passes every callback on to the app's callback, and watches the CCCD write
     * and the characteristic writes on the way.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        boolean connected;
        boolean indications;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        void connect() {
            synchronized (BoxStub.this) {
                if (link != this || !installed || !inRange) {
                    return;
                }
            }
            shadowOf(gatt).notifyConnection(macAddress);
        }

        void drop() {
            if (shadowOf(gatt).isConnected()) {
                shadowOf(gatt).notifyDisconnection(macAddress);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (BoxStub.this) {
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                if (!connected) {
                    indications = false;
                    received.reset();
                    if (link == this) {
                        link = null;
                    }
                }
            }
            if (app != null) {
                app.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (app != null) {
                app.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(DESCRIPTOR_UUID)) {
                synchronized (BoxStub.this) {
                    indications = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
                            || Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            }
            if (app != null) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        /**
         * The chunk is taken before the app hears of the write, because the app writes its next
         * chunk from that callback.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            byte[] frame = null;
            if (written.getUuid().equals(CHARACTERISTIC_UUID) && written.getValue() != null) {
                synchronized (BoxStub.this) {
                    received.write(written.getValue(), 0, written.getValue().length);
                    byte[] bytes = received.toByteArray();
                    int length = BoxProtocol.frameLength(bytes, bytes.length);
                    if (length >= 0 && bytes.length >= length) {
                        // Whatever follows a whole frame in the same exchange is dropped.
                        frame = Arrays.copyOf(bytes, length);
                        received.reset();
                        commandsReceived.add(BoxProtocol.hex(frame));
                    }
                }
            }
            if (app != null) {
                app.onCharacteristicWrite(gatt, written, status);
            }
            if (frame != null) {
                final byte[] answer = process(frame);
                handler.postDelayed(() -> indicate(answer), ANSWER_DELAY_MS);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic changed) {
            if (app != null) {
                app.onCharacteristicChanged(gatt, changed);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic read, int status) {
            if (app != null) {
                app.onCharacteristicRead(gatt, read, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (app != null) {
                app.onMtuChanged(gatt, mtu, status);
            }
        }

        void indicate(byte[] answer) {
            synchronized (BoxStub.this) {
                if (!connected || !indications || link != this || app == null) {
                    return;
                }
                answersSent.add(BoxProtocol.hex(answer));
            }
            characteristic.setValue(answer);
            if (Build.VERSION.SDK_INT >= 33) {
                app.onCharacteristicChanged(gatt, characteristic, answer);
            } else {
                app.onCharacteristicChanged(gatt, characteristic);
            }
            handler.postDelayed(this::drop, LINK_TIMEOUT_MS);
        }
    }

    // ---- commands

    private synchronized long nowSeconds() {
        return (System.currentTimeMillis() + clockSkewMillis) / 1000;
    }

    /** The answer to one whole frame. */
    synchronized byte[] process(byte[] bytes) {
        int opcode = bytes[0] & 0xFF;
        BoxProtocol.Frame command = BoxProtocol.parseCommand(bytes);
        if (command == null) {
            return BoxProtocol.answer(opcode, moduleId, BoxProtocol.BAD_FRAME, new byte[0]);
        }
        byte[] d = command.data;
        byte[] none = new byte[0];
        switch (command.opcode) {
            case BoxProtocol.ACCESS: {
                int status = checkAccess(d);
                if (status == BoxProtocol.OK) {
                    openCount++;
                }
                return BoxProtocol.answer(opcode, moduleId, status, none);
            }
            case BoxProtocol.BATTERY:
                return BoxProtocol.answer(opcode, moduleId, BoxProtocol.OK, new byte[]{(byte) battery});
            case BoxProtocol.TIME:
                return BoxProtocol.answer(opcode, moduleId, BoxProtocol.OK, BoxProtocol.clock(nowSeconds(), zoneOffsetMinutes));
            case BoxProtocol.SET_TIME:
                if (d.length != 6) {
                    return BoxProtocol.answer(opcode, moduleId, BoxProtocol.BAD_FRAME, none);
                }
                clockSkewMillis = BoxProtocol.get(d, 0, 4) * 1000 - System.currentTimeMillis();
                zoneOffsetMinutes = BoxProtocol.getShort(d, 4);
                return BoxProtocol.answer(opcode, moduleId, BoxProtocol.OK, BoxProtocol.clock(nowSeconds(), zoneOffsetMinutes));
            case BoxProtocol.SET_F_KEY:
                if (d.length != 8) {
                    return BoxProtocol.answer(opcode, moduleId, BoxProtocol.BAD_FRAME, none);
                }
                fKey = d;
                return BoxProtocol.answer(opcode, moduleId, BoxProtocol.OK, none);
            case BoxProtocol.SET_MODULE_INFO: {
                if (d.length < 8 || d.length != 8 + (d[7] & 0xFF)) {
                    return BoxProtocol.answer(opcode, moduleId, BoxProtocol.BAD_FRAME, none);
                }
                if ((d[0] & 0xFF) != moduleId) {
                    return BoxProtocol.answer(opcode, moduleId, BoxProtocol.NO_BARRIER_MATCH, none);
                }
                startTimeOffset = (int) BoxProtocol.get(d, 1, 2);
                endTimeOffset = (int) BoxProtocol.get(d, 3, 2);
                allowIn = (d[5] & BoxProtocol.DIRECTION_IN) != 0;
                allowOut = (d[5] & BoxProtocol.DIRECTION_OUT) != 0;
                btxPower = d[6] & 0xFF;
                moduleName = new String(d, 8, d[7] & 0xFF, StandardCharsets.US_ASCII);
                shadowOf(device).setName(moduleName);
                return BoxProtocol.answer(opcode, moduleId, BoxProtocol.OK, none);
            }
            default:
                return BoxProtocol.answer(opcode, moduleId, BoxProtocol.UNKNOWN_COMMAND, none);
        }
    }

    /** Status for an access command body (see BoxProtocol). */
    private int checkAccess(byte[] d) {
        if (d.length < 18 || d.length != 18 + (d[17] & 0xFF)) {
            return BoxProtocol.BAD_FRAME;
        }
        int keyId = (int) BoxProtocol.get(d, 0, 4);
        long start = BoxProtocol.get(d, 8, 4);
        long end = BoxProtocol.get(d, 12, 4);
        int directions = d[16];
        if (BoxProtocol.get(d, 4, 4) != parkingId) {
            return BoxProtocol.WRONG_PARKING;
        }
        if (d[17] == 0) {
            return BoxProtocol.BARRIER_LIST_NULL;
        }
        boolean listed = false;
        for (int i = 18; i < d.length; i++) {
            listed |= (d[i] & 0xFF) == moduleId;
        }
        if (!listed) {
            return BoxProtocol.NO_BARRIER_MATCH;
        }
        if (blockedKeys.contains(keyId)) {
            return BoxProtocol.USER_NOT_ALLOWED;
        }
        long now = nowSeconds();
        if (now < start - startTimeOffset || now > end + endTimeOffset) {
            return BoxProtocol.TIME_OUT_OF_BOUNDS;
        }
        boolean in = allowIn && (directions & BoxProtocol.DIRECTION_IN) != 0;
        boolean out = allowOut && (directions & BoxProtocol.DIRECTION_OUT) != 0;
        if (!in && !out) {
            return allowIn ? BoxProtocol.IN_NOT_ALLOWED : BoxProtocol.OUT_NOT_ALLOWED;
        }
        return BoxProtocol.OK;
    }
}
