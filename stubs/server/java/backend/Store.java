package backend;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The replacement's whole state, in memory: users, sign-in tokens, SMS codes, the geography,
 * channels, posts and what hangs off them, and uploaded files. It is filled from seed.json at
 * start. Callers hold the Store's lock (synchronized on it) while they read or change it.
 */
public class Store {

    /** Codes older than this are treated as never sent. */
    static final long SMS_CODE_LIFE_MS = 30L * 60 * 1000;

    public static class Province {
        public String code;
        public String name;
    }

    public static class City {
        public String code;
        public String name;
        public String provinceCode;
    }

    /** An area of a city ("row" in the app). */
    public static class Row {
        public String code;
        public String name;
        public String cityCode;
    }

    public static class Village {
        public int id;
        public String code;
        public String name;
        public String provinceCode;
        public String cityCode;
        public String rowCode;
        public String address;
        public double lat;
        public double lng;
    }

    public static class Industry {
        public String code;
        public String name;
    }

    public static class User {
        public int id;
        public String phone;
        public String passwordMd5;
        /** False between register step 1 (account) and step 2 (profile). */
        public boolean registered;
        public String name;
        public Integer sex;
        public String headPic;
        public Integer villageId;
        public int vzLevel;
        public int status = 1;
        public String lhInfo;
        public String fhInfo;
        public String birthProvince;
        public String birthCity;
        public String birthPlace;
        public String university;
        public String industryCode;
        public String industryName;
        public String workInfo;
        public Integer marryFlag;
        public Integer childFlag;
        public String childInfo;
        public String userMood;
        public String desc;
        public String regTime;
        public String joinTime;
        public String authTime;
        public String imToken;
        public List<String> keys = new ArrayList<String>();

        /** The user code shown beside the name. */
        public String code() {
            return String.format("U%06d", id);
        }

        /** Push alias of this user. */
        public String pushName() {
            return "user_" + id;
        }

        /** Push tag: everyone of one village. */
        public String pushGroupName() {
            return villageId == null ? "" : "village_" + villageId;
        }
    }

    public static class SmsCode {
        public String code;
        public int verifyType;
        public long madeAt;
        /** Set by a successful IF2_29 check. */
        public boolean checked;
    }

    public static class Channel {
        public int id;
        public String name;
        public String pic;
        public String desc;
        public String label;
        /** 1: created by a user, 0: preset. */
        public int channelType;
        /** 0: whole country, 1: same city, 2: this village. */
        public int aclMode;
        public Integer villageId;
        public String cityCode;
        public Integer creatorId;
        public String createTime;
    }

    public static class Subscription {
        public int userId;
        public int channelId;
        public boolean hidden;
        public String time;
    }

    public static class Post {
        public int id;
        public int userId;
        public int channelId;
        public int castType;
        public String classCode;
        public String className;
        public String content;
        public List<String> pics = new ArrayList<String>();
        public String videoUrl;
        public String videoPic;
        public String createTime;
    }

    public static class Comment {
        public int id;
        public int postId;
        public int userId;
        /** 1: comment on the post, 2: reply to a comment. */
        public int commentType;
        public Integer srcCommentId;
        public Integer srcUserId;
        public String content;
        public String time;
    }

    /** A like of a post. */
    public static class Like {
        public int postId;
        public int userId;
        public String time;
    }

    public static class Gift {
        public int id;
        public int fromUserId;
        public int toUserId;
        public int giveType;
        public String time;
    }

    public static class SysMessage {
        public int id;
        public int userId;
        public int serviceType;
        public String title;
        public String content;
        public String extInfo;
        public String time;
    }

    /** A banner of the message page. */
    public static class Game {
        public int gameId;
        public String gameTitle;
        public int status;
        public String appGamePic;
        public String appGameUrl;
        public String gameBeginTime;
        public String gameEndTime;
        public int gameType;
        public int userNum;
        public String note;
    }

    /** One recorded use of an app function (IF2_58). */
    public static class AppUse {
        public int userId;
        public String functionCode;
        public String versionCode;
        public String time;
    }

    public static class Upload {
        public byte[] bytes;
        public String contentType;
    }

    /** The newest app release the server offers (IF2_28). */
    public static class AppVersion {
        public int versionCode;
        public String versionName;
        public String versionSize;
        public String updateDesc;
        public String downloadPath;
    }

    /** Customer service contacts (IF2_33). */
    public static class Contact {
        public String telInfo;
        public String emailInfo;
        public String qqInfo;
        public String wxInfo;
    }

    public final Map<String, Province> provinces = new LinkedHashMap<String, Province>();
    public final Map<String, City> cities = new LinkedHashMap<String, City>();
    public final Map<String, Row> rows = new LinkedHashMap<String, Row>();
    public final Map<Integer, Village> villages = new LinkedHashMap<Integer, Village>();
    public final List<Industry> industries = new ArrayList<Industry>();
    /** Labels by key type: 0 interests, 1 channel tags. */
    public final Map<Integer, List<String>> keys = new HashMap<Integer, List<String>>();
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** Sign-in token to user id. */
    public final Map<String, Integer> authTokens = new HashMap<String, Integer>();
    /** Latest SMS code per phone. */
    public final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    public final Map<Integer, Channel> channels = new LinkedHashMap<Integer, Channel>();
    public final List<Subscription> subscriptions = new ArrayList<Subscription>();
    public final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<Integer, Comment>();
    public final List<Like> likes = new ArrayList<Like>();
    public final List<Gift> gifts = new ArrayList<Gift>();
    public final List<SysMessage> sysMessages = new ArrayList<SysMessage>();
    public final List<Game> games = new ArrayList<Game>();
    public final List<AppUse> appUses = new ArrayList<AppUse>();
    /** Tokens handed out by IF2_26; only these may upload. */
    public final Set<String> uploadTokens = new HashSet<String>();
    public final Map<String, Upload> uploads = new HashMap<String, Upload>();
    public AppVersion appVersion;
    public Contact contact;

    /** Where GET /files/ serves uploads, ending with "/". */
    public final String filesUrl;

    private final SecureRandom random = new SecureRandom();

    /** The shape of seed.json. */
    static class Seed {
        AppVersion version;
        Contact contact;
        List<SeedProvince> provinces;
        List<SeedVillage> villages;
        List<Industry> industries;
        Map<String, List<String>> keys;
        Map<String, String> pictures;
        List<Game> games;
        List<SeedUser> users;
        List<SeedChannel> channels;
    }

    static class SeedProvince {
        String code;
        String name;
        List<SeedCity> cities;
    }

    static class SeedCity {
        String code;
        String name;
        List<Row> rows;
    }

    static class SeedVillage {
        int id;
        String code;
        String name;
        String rowCode;
        String address;
        double lat;
        double lng;
    }

    static class SeedUser {
        int id;
        String phone;
        String password;
        String name;
        Integer sex;
        String headPic;
        int villageId;
        int vzLevel;
        String lhInfo;
        String fhInfo;
        String birthProvince;
        String birthCity;
        String university;
        String industryCode;
        String workInfo;
        String userMood;
        String desc;
        List<String> keys;
    }

    static class SeedChannel {
        int id;
        String name;
        String pic;
        String desc;
        String label;
        int aclMode;
        Integer villageId;
    }

    public Store(String filesUrl) {
        this.filesUrl = filesUrl;
    }

    /** Reads seed.json from the class path. */
    public static Store load(String filesUrl) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IOException("backend/seed.json is not on the class path");
        }
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            Store store = new Store(filesUrl);
            store.fill(seed);
            return store;
        } finally {
            reader.close();
        }
    }

    private void fill(Seed seed) throws IOException {
        appVersion = seed.version;
        contact = seed.contact;
        for (SeedProvince p : seed.provinces) {
            Province province = new Province();
            province.code = p.code;
            province.name = p.name;
            provinces.put(p.code, province);
            for (SeedCity c : p.cities) {
                City city = new City();
                city.code = c.code;
                city.name = c.name;
                city.provinceCode = p.code;
                cities.put(c.code, city);
                for (Row row : c.rows) {
                    row.cityCode = c.code;
                    rows.put(row.code, row);
                }
            }
        }
        for (SeedVillage v : seed.villages) {
            Row row = rows.get(v.rowCode);
            if (row == null) {
                throw new IOException("seed village " + v.id + " names an unknown area " + v.rowCode);
            }
            Village village = new Village();
            village.id = v.id;
            village.code = v.code;
            village.name = v.name;
            village.rowCode = row.code;
            village.cityCode = row.cityCode;
            village.provinceCode = cities.get(row.cityCode).provinceCode;
            village.address = v.address;
            village.lat = v.lat;
            village.lng = v.lng;
            villages.put(village.id, village);
        }
        industries.addAll(seed.industries);
        for (Map.Entry<String, List<String>> e : seed.keys.entrySet()) {
            keys.put(Integer.valueOf(e.getKey()), new ArrayList<String>(e.getValue()));
        }
        for (Map.Entry<String, String> e : seed.pictures.entrySet()) {
            Upload picture = new Upload();
            picture.bytes = plainPicture(Color.decode(e.getValue()));
            picture.contentType = "image/png";
            uploads.put(e.getKey(), picture);
        }
        for (Game game : seed.games) {
            game.appGamePic = fileUrl(game.appGamePic);
            games.add(game);
        }
        String now = now();
        for (SeedUser s : seed.users) {
            if (!villages.containsKey(s.villageId)) {
                throw new IOException("seed user " + s.id + " names an unknown village " + s.villageId);
            }
            User user = new User();
            user.id = s.id;
            user.phone = s.phone;
            user.passwordMd5 = md5(s.password);
            user.registered = true;
            user.name = s.name;
            user.sex = s.sex;
            user.headPic = fileUrl(s.headPic);
            user.villageId = s.villageId;
            user.vzLevel = s.vzLevel;
            user.lhInfo = s.lhInfo;
            user.fhInfo = s.fhInfo;
            user.birthProvince = s.birthProvince;
            user.birthCity = s.birthCity;
            user.university = s.university;
            user.industryCode = s.industryCode;
            user.industryName = industryName(s.industryCode);
            user.workInfo = s.workInfo;
            user.userMood = s.userMood;
            user.desc = s.desc;
            user.regTime = now;
            user.joinTime = now;
            user.authTime = s.vzLevel > 0 ? now : null;
            if (s.keys != null) {
                user.keys.addAll(s.keys);
            }
            users.put(user.id, user);
        }
        for (SeedChannel s : seed.channels) {
            Channel channel = new Channel();
            channel.id = s.id;
            channel.name = s.name;
            channel.pic = fileUrl(s.pic);
            channel.desc = s.desc;
            channel.label = s.label;
            channel.channelType = 0;
            channel.aclMode = s.aclMode;
            channel.villageId = s.villageId;
            channel.cityCode = s.villageId == null ? null : villages.get(s.villageId).cityCode;
            channel.createTime = now;
            channels.put(channel.id, channel);
        }
    }

    /** A small one-colour PNG standing in for a seed picture. */
    private static byte[] plainPicture(Color color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The address of a stored file; null and "" stay as they are. */
    public String fileUrl(String key) {
        return key == null || key.isEmpty() ? key : filesUrl + key;
    }

    // ---- users and tokens

    /** A user who finished registering, by phone number. */
    public User registeredUser(String phone) {
        for (User user : users.values()) {
            if (user.registered && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** A user by phone, registered or half-way through registering. */
    public User anyUser(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User addUser(String phone, String passwordMd5) {
        User user = new User();
        user.id = nextId(users.keySet());
        user.phone = phone;
        user.passwordMd5 = passwordMd5;
        user.regTime = now();
        users.put(user.id, user);
        return user;
    }

    public boolean passwordMatches(User user, String passwordMd5) {
        return passwordMd5 != null && passwordMd5.equalsIgnoreCase(user.passwordMd5);
    }

    public String newAuthToken(User user) {
        String token = randomHex(16);
        authTokens.put(token, user.id);
        return token;
    }

    /** The signed-in user the token belongs to, or null. */
    public User userOfToken(String token) {
        Integer id = token == null ? null : authTokens.get(token);
        return id == null ? null : users.get(id);
    }

    public void dropTokens(User user) {
        Iterator<Integer> ids = authTokens.values().iterator();
        while (ids.hasNext()) {
            if (ids.next() == user.id) {
                ids.remove();
            }
        }
    }

    public String industryName(String code) {
        for (Industry industry : industries) {
            if (industry.code.equals(code)) {
                return industry.name;
            }
        }
        return null;
    }

    // ---- SMS codes

    /** Makes a new 4-digit code for the phone, replacing any earlier one. */
    public SmsCode newSmsCode(String phone, int verifyType) {
        SmsCode sms = new SmsCode();
        sms.code = String.format("%04d", random.nextInt(10000));
        sms.verifyType = verifyType;
        sms.madeAt = System.currentTimeMillis();
        smsCodes.put(phone, sms);
        return sms;
    }

    /** The phone's live code of this verify type, or null when none was sent (or it expired). */
    public SmsCode smsCode(String phone, int verifyType) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || sms.verifyType != verifyType
                || System.currentTimeMillis() - sms.madeAt > SMS_CODE_LIFE_MS) {
            return null;
        }
        return sms;
    }

    // ---- helpers

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    public static int nextId(Set<Integer> ids) {
        int max = 0;
        for (int id : ids) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app hashes passwords. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Distance in metres between two points on the earth. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
