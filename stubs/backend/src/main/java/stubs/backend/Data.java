// Stand-in for the backend's database: the records BackendStub serves and changes.
package stubs.backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Everything BackendStub knows. Tests may read and change it; BackendStub serves each request
 * while holding this object's lock, so do the same (synchronized (stub.data)) while the app runs.
 * Times in the seed are relative to the moment it was built, cut to whole seconds.
 */
public class Data {

    public static class User {
        public int id;
        public String firstName;
        public String lastName;
        public String email;
        public String password;
        public String phone;
        public Date birthdate;
        public String gender;
        public boolean newsletter;
        public String imageUrl;
    }

    public static class Parking {
        public int id;
        public String name;
        /** "SecuredParking" or "ParkingLot". */
        public String type;
        public String address;
        public String shortAddress;
        public double latitude;
        public double longitude;
        /** Users who manage the parking and its boxes. */
        public List<Integer> adminIds = new ArrayList<>();
        public int allSpaces;
        public int freeSpaces;
        public int occupiedSpaces;
        public int unknownSpaces;
        /** F-key the boxes of this parking confirmed last (hex), and one sent but not confirmed. */
        public String fKey;
        public String pendingFKey;
    }

    /** A box (access point / module) at a parking. */
    public static class Box {
        public String macAddress;
        public int moduleId;
        public int parkingId;
        public String moduleName;
        /** Seconds the box lets a key in before its start / after its end. */
        public int startTimeOffset;
        public int endTimeOffset;
        public boolean allowIn;
        public boolean allowOut;
        public int btxPower;
        /** Last battery level the box reported, -1 before any. */
        public int batteryLevel = -1;
        /** Box clock and zone offset (minutes) as last reported. */
        public Date lastTime;
        public int lastOffsetMinutes;
        /** Openings reported through box logs. */
        public int openCount;
    }

    public static class SmartKey {
        public int id;
        public int parkingId;
        /** Holder; the key is listed for the user with this email. */
        public String email;
        public String description;
        /** short_access, permanent_access, owner_access, admin_access. */
        public String type;
        public Date startTime;
        public Date endTime;
        /** False while its request waits for an answer or after a deny. */
        public boolean active = true;
        /** Online keys get their command fetched each time the app opens with them. */
        public boolean online;
        /** BoxProtocol.DIRECTION_IN | DIRECTION_OUT bits. */
        public int directions = BoxProtocol.DIRECTION_IN | BoxProtocol.DIRECTION_OUT;
    }

    /** An access request by a driver, answered by an admin of the parking. */
    public static class AccessRequest {
        public int id;
        public int parkingId;
        public int userId;
        public String email;
        public String description;
        public Date startTime;
        public Date endTime;
        /** pending, approved, denied. */
        public String status = "pending";
        /** The inactive key made for it; approving activates it. */
        public int smartKeyId;
    }

    public static class SupportType {
        public int id;
        public String name;

        SupportType(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public List<User> users = new ArrayList<>();
    public List<Parking> parkings = new ArrayList<>();
    public List<Box> boxes = new ArrayList<>();
    public List<SmartKey> smartKeys = new ArrayList<>();
    public List<AccessRequest> requests = new ArrayList<>();
    public List<SupportType> supportTypes = new ArrayList<>();
    /** Support entries and box logs as they were posted (with an added id). */
    public List<JsonObject> supportEntries = new ArrayList<>();
    public List<JsonObject> boxLogs = new ArrayList<>();
    /** Bearer token -> user id. */
    public Map<String, Integer> tokens = new HashMap<>();
    public String minSaboxAndroidVersion = "1";
    public int nextId = 1000;

    public final Date seededAt = new Date(System.currentTimeMillis() / 1000 * 1000);

    public static final String DRIVER_EMAIL = "driver@example.com";
    public static final String DRIVER_PASSWORD = "secret123";

    /** The seeded data (see BackendStub's header for the list). */
    public Data() {
        User driver = user(1, "Dana", "Driver", DRIVER_EMAIL, DRIVER_PASSWORD, "+40712345678");
        driver.birthdate = new Date(643204800000L); // 1990-05-20 12:00 UTC
        driver.gender = "Female";
        driver.newsletter = true;
        user(2, "Paul", "Guest", "guest@example.com", "guest123", "+40722000111");
        user(3, "Olga", "Owner", "owner@example.com", "owner123", null);

        parking(101, "Central Plaza Garage", "SecuredParking", "12 Victory Avenue, 010061 Bucharest, Romania",
                "12 Victory Ave", 44.4355, 26.1025, 3);
        parking(102, "Riverside Residence", "SecuredParking", "3 River Street, 050081 Bucharest, Romania",
                "3 River St", 44.4268, 26.0873, 1);
        parking(103, "North Station Lot", "SecuredParking", "40 Station Road, 010873 Bucharest, Romania",
                "40 Station Rd", 44.4479, 26.0736, 1);
        parking(104, "Airport Long Stay", "SecuredParking", "1 Airport Road, 075150 Otopeni, Romania",
                "1 Airport Rd", 44.5711, 26.0850, 3);
        parking(105, "Old Town Parking Lot", "ParkingLot", "5 Market Square, 030167 Bucharest, Romania",
                "5 Market Sq", 44.4320, 26.1000, 3);

        box("AA:BB:CC:00:01:01", 1, 101, "Central In", true, false);
        box("AA:BB:CC:00:01:02", 2, 101, "Central Out", false, true);
        box("AA:BB:CC:00:02:01", 3, 102, "Riverside Gate", true, true);
        box("AA:BB:CC:00:03:01", 4, 103, "North Gate", true, true);
        box("AA:BB:CC:00:04:01", 5, 104, "Airport Gate", true, true);

        long day = 24L * 3600 * 1000;
        key(201, 101, DRIVER_EMAIL, "permanent_access", "Monthly subscription", -30 * day, 365 * day, false);
        key(202, 102, DRIVER_EMAIL, "admin_access", "Administrator key", -30 * day, 365 * day, false);
        key(203, 103, DRIVER_EMAIL, "short_access", "Weekend visit", -3600 * 1000L, 2 * day, true);
        key(204, 104, DRIVER_EMAIL, "short_access", "Past trip", -3 * day, -day, false);
        key(205, 101, "guest@example.com", "short_access", "Guest pass", -day, 7 * day, false);

        request(301, 102, 2, "Visiting on Friday", day, day + 8 * 3600 * 1000L);
        request(302, 102, 3, null, 2 * day, 3 * day);
        request(303, 103, 2, "Delivery", day, day + 3600 * 1000L);

        supportTypes.add(new SupportType(1, "Technical problem"));
        supportTypes.add(new SupportType(2, "Access problem"));
        supportTypes.add(new SupportType(3, "Billing"));
        supportTypes.add(new SupportType(4, "Other"));
    }

    private User user(int id, String first, String last, String email, String password, String phone) {
        User u = new User();
        u.id = id;
        u.firstName = first;
        u.lastName = last;
        u.email = email;
        u.password = password;
        u.phone = phone;
        users.add(u);
        return u;
    }

    private void parking(int id, String name, String type, String address, String shortAddress, double lat,
                         double lng, int adminId) {
        Parking p = new Parking();
        p.id = id;
        p.name = name;
        p.type = type;
        p.address = address;
        p.shortAddress = shortAddress;
        p.latitude = lat;
        p.longitude = lng;
        p.adminIds.add(adminId);
        p.allSpaces = 40 + id % 10 * 10;
        p.occupiedSpaces = p.allSpaces / 2;
        p.unknownSpaces = 2;
        p.freeSpaces = p.allSpaces - p.occupiedSpaces - p.unknownSpaces;
        p.fKey = BoxProtocol.hex(new byte[]{1, 2, 3, 4, 5, 6, 7, (byte) id});
        parkings.add(p);
    }

    private void box(String mac, int moduleId, int parkingId, String name, boolean in, boolean out) {
        Box b = new Box();
        b.macAddress = mac;
        b.moduleId = moduleId;
        b.parkingId = parkingId;
        b.moduleName = name;
        b.startTimeOffset = 300;
        b.endTimeOffset = 0;
        b.allowIn = in;
        b.allowOut = out;
        b.btxPower = 4;
        boxes.add(b);
    }

    private SmartKey key(int id, int parkingId, String email, String type, String description, long startFromNow,
                         long endFromNow, boolean online) {
        SmartKey k = new SmartKey();
        k.id = id;
        k.parkingId = parkingId;
        k.email = email;
        k.type = type;
        k.description = description;
        k.startTime = new Date(seededAt.getTime() + startFromNow);
        k.endTime = new Date(seededAt.getTime() + endFromNow);
        k.online = online;
        smartKeys.add(k);
        return k;
    }

    /** A pending request with its inactive key. */
    AccessRequest request(int id, int parkingId, int userId, String description, long startFromNow,
                          long endFromNow) {
        AccessRequest r = new AccessRequest();
        r.id = id;
        r.parkingId = parkingId;
        r.userId = userId;
        r.email = user(userId).email;
        r.description = description;
        r.startTime = new Date(seededAt.getTime() + startFromNow);
        r.endTime = new Date(seededAt.getTime() + endFromNow);
        SmartKey k = key(nextId++, parkingId, r.email, "short_access", description, startFromNow, endFromNow, false);
        k.active = false;
        k.startTime = r.startTime;
        k.endTime = r.endTime;
        r.smartKeyId = k.id;
        requests.add(r);
        return r;
    }

    // ---- look-ups (null when absent)

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public Parking parking(int id) {
        for (Parking p : parkings) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public Box box(String macAddress) {
        for (Box b : boxes) {
            if (b.macAddress.equalsIgnoreCase(macAddress)) {
                return b;
            }
        }
        return null;
    }

    public Box box(int parkingId, int moduleId) {
        for (Box b : boxes) {
            if (b.parkingId == parkingId && b.moduleId == moduleId) {
                return b;
            }
        }
        return null;
    }

    public List<Box> boxesOf(int parkingId) {
        List<Box> list = new ArrayList<>();
        for (Box b : boxes) {
            if (b.parkingId == parkingId) {
                list.add(b);
            }
        }
        return list;
    }

    public SmartKey smartKey(int id) {
        for (SmartKey k : smartKeys) {
            if (k.id == id) {
                return k;
            }
        }
        return null;
    }

    public AccessRequest request(int id) {
        for (AccessRequest r : requests) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    public SupportType supportType(int id) {
        for (SupportType t : supportTypes) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** A new bearer token for the user with this email (null when there is none). */
    public String issueToken(String email) {
        User u = userByEmail(email);
        if (u == null) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }
}
