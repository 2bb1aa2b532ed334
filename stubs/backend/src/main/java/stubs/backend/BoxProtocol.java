// Stand-in for the radio protocol of the parking boxes: the frames the backend issues as commands
// and reads back as box answers, shared by BackendStub and the box stand-in (stubs.box.BoxStub).
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A plain, unencrypted frame protocol. On the wire (backend JSON, app, BLE characteristic) every
 * frame is uppercase hex text, two characters a byte.
 *
 * <pre>
 * Command (app -> box), written in chunks; the box answers once it has the whole frame:
 *   [0] opcode   [1] N = number of bytes after this one   [2 .. N] body   [N + 1] checksum
 * Answer (box -> app), one indication:
 *   [0] opcode of the command   [1] N = number of bytes after this one   [2] module id of the box
 *   [3] status, signed: 0 = done, negative = error code   [4 .. N] data   [N + 1] checksum
 * checksum = sum of all bytes before it, modulo 256. Module ids are 1..255. Numbers are big-endian,
 * times are Unix seconds (4 bytes, unsigned).
 *
 * Opcode  Command body                                        Answer data
 * 10 ACCESS     key id(4) parking id(4) start(4) end(4)       -
 *               directions(1: 1 = in, 2 = out) count(1) module ids(count)
 * 20 BATTERY    -                                             level(1, percent)
 * 21 TIME       -                                             box time(4) offset(2, signed minutes)
 * 22 SET_TIME   time(4) offset(2, signed minutes)             box time(4) offset(2) after setting
 * 23 SET_F_KEY  key(8)                                        -
 * 24 SET_MODULE_INFO  module id(1) start offset(2) end offset(2) flags(1: 1 = allow in,
 *               2 = allow out) btx power(1) name length(1) name(ASCII, at most 17)   -
 * </pre>
 *
 * The backend hands out the access command without its opcode (it starts at the length byte): the
 * app puts "10" in front of it (DeviceKey). Every other command is handed out whole.
 *
 * The box refuses an access command with: -88 bad frame or checksum, -82 other parking, -83 empty
 * module list, -84 its module id not listed, -81 key blocked on the box, -87 box time before
 * start - start_time_offset or after end + end_time_offset (offsets in seconds, from the module
 * info), -85 / -86 key may not pass in / out through this box. -89 answers an unknown opcode and a
 * set-module-info command for another module id gets -84.
 */
public final class BoxProtocol {

    public static final int ACCESS = 0x10;
    public static final int BATTERY = 0x20;
    public static final int TIME = 0x21;
    public static final int SET_TIME = 0x22;
    public static final int SET_F_KEY = 0x23;
    public static final int SET_MODULE_INFO = 0x24;

    public static final int OK = 0;
    public static final int USER_NOT_ALLOWED = -81;
    public static final int WRONG_PARKING = -82;
    public static final int BARRIER_LIST_NULL = -83;
    public static final int NO_BARRIER_MATCH = -84;
    public static final int IN_NOT_ALLOWED = -85;
    public static final int OUT_NOT_ALLOWED = -86;
    public static final int TIME_OUT_OF_BOUNDS = -87;
    public static final int BAD_FRAME = -88;
    public static final int UNKNOWN_COMMAND = -89;

    public static final int DIRECTION_IN = 1;
    public static final int DIRECTION_OUT = 2;

    public static final int MAX_MODULE_NAME = 17;

    private BoxProtocol() {
    }

    /**
     * A decoded frame: a command (moduleId and status unused) or an answer.
     */
    public static final class Frame {
        public int opcode;
        public int moduleId;
        public int status;
        /** Command body, or answer data after the status byte. */
        public byte[] data;
    }

    // ---- hex text

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Returns null for text that is not an even number of hex digits.
     */
    public static byte[] unhex(String text) {
        if (text == null || text.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    // ---- frames

    static int checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    /**
     * [opcode, N, prefix..., body..., checksum].
     */
    private static byte[] frame(int opcode, byte[] prefix, byte[] body) {
        byte[] frame = new byte[3 + prefix.length + body.length];
        frame[0] = (byte) opcode;
        frame[1] = (byte) (frame.length - 2);
        System.arraycopy(prefix, 0, frame, 2, prefix.length);
        System.arraycopy(body, 0, frame, 2 + prefix.length, body.length);
        frame[frame.length - 1] = (byte) checksum(frame, frame.length - 1);
        return frame;
    }

    /**
     * Total frame length once the first two bytes are known, else -1.
     */
    public static int frameLength(byte[] received, int count) {
        return count < 2 ? -1 : 2 + (received[1] & 0xFF);
    }

    private static Frame parse(byte[] bytes, boolean answer) {
        if (bytes == null || bytes.length < (answer ? 5 : 3) || bytes.length != 2 + (bytes[1] & 0xFF)
                || checksum(bytes, bytes.length - 1) != (bytes[bytes.length - 1] & 0xFF)) {
            return null;
        }
        Frame frame = new Frame();
        frame.opcode = bytes[0] & 0xFF;
        int from = 2;
        if (answer) {
            frame.moduleId = bytes[2] & 0xFF;
            frame.status = bytes[3];
            from = 4;
        }
        frame.data = Arrays.copyOfRange(bytes, from, bytes.length - 1);
        return frame;
    }

    /** Null when the bytes are not one whole command frame with a right checksum. */
    public static Frame parseCommand(byte[] bytes) {
        return parse(bytes, false);
    }

    /** Null when the text is not one whole answer frame with a right checksum. */
    public static Frame parseAnswer(String hexText) {
        return parse(unhex(hexText), true);
    }

    public static byte[] answer(int opcode, int moduleId, int status, byte[] data) {
        return frame(opcode, new byte[]{(byte) moduleId, (byte) status}, data);
    }

    // ---- numbers

    static void put(byte[] to, int at, long value, int size) {
        for (int i = size - 1; i >= 0; i--) {
            to[at + i] = (byte) value;
            value >>= 8;
        }
    }

    /** Unsigned big-endian number of size bytes. */
    public static long get(byte[] from, int at, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (from[at + i] & 0xFF);
        }
        return value;
    }

    /** Signed two-byte number. */
    public static int getShort(byte[] from, int at) {
        return (short) get(from, at, 2);
    }

    /** Time(4) and offset minutes(2), as in TIME and SET_TIME. */
    public static byte[] clock(long seconds, int offsetMinutes) {
        byte[] data = new byte[6];
        put(data, 0, seconds, 4);
        put(data, 4, offsetMinutes, 2);
        return data;
    }

    // ---- commands the backend issues

    /**
     * The access command without its opcode, as the backend hands it out.
     */
    public static String accessCommand(int keyId, int parkingId, long startSeconds, long endSeconds,
                                       int directions, int[] moduleIds) {
        byte[] body = new byte[18 + moduleIds.length];
        put(body, 0, keyId, 4);
        put(body, 4, parkingId, 4);
        put(body, 8, startSeconds, 4);
        put(body, 12, endSeconds, 4);
        body[16] = (byte) directions;
        body[17] = (byte) moduleIds.length;
        for (int i = 0; i < moduleIds.length; i++) {
            body[18 + i] = (byte) moduleIds[i];
        }
        return hex(frame(ACCESS, new byte[0], body)).substring(2);
    }

    public static String batteryCommand() {
        return hex(frame(BATTERY, new byte[0], new byte[0]));
    }

    public static String timeCommand() {
        return hex(frame(TIME, new byte[0], new byte[0]));
    }

    public static String setTimeCommand(long seconds, int offsetMinutes) {
        return hex(frame(SET_TIME, new byte[0], clock(seconds, offsetMinutes)));
    }

    public static String setFKeyCommand(byte[] key) {
        return hex(frame(SET_F_KEY, new byte[0], key));
    }

    public static String setModuleInfoCommand(int moduleId, String name, int startOffset, int endOffset,
                                              boolean allowIn, boolean allowOut, int btxPower) {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] body = new byte[8 + nameBytes.length];
        body[0] = (byte) moduleId;
        put(body, 1, startOffset, 2);
        put(body, 3, endOffset, 2);
        body[5] = (byte) ((allowIn ? DIRECTION_IN : 0) | (allowOut ? DIRECTION_OUT : 0));
        body[6] = (byte) btxPower;
        body[7] = (byte) nameBytes.length;
        System.arraycopy(nameBytes, 0, body, 8, nameBytes.length);
        return hex(frame(SET_MODULE_INFO, new byte[0], body));
    }
}
