package backend;

import com.google.gson.Gson;
import com.torratra.http.common.SysConfigInfo;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
        public String lhInfo;
        public String fhInfo;
        public String birthProvince;
        public String birthCity;
        public String birthPlace;
        public String university;
        public String industryCode;
        public String industryName;
        public String workInfo;
        /** 0 until the resident fills it in (as the app reads it: 0 not filled in). */
        public Integer marryFlag = 0;
        public Integer childFlag = 0;
        public String childInfo;
        public String userMood;
        public String desc;
        public String regTime;
        public String joinTime;
        public String authTime;
        /** When the name, sex, head picture, level or mood last changed (ms); 0 for never. */
        public long changedAt;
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
            return "village_" + villageId;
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
        /** 1: created by a user, 0: preset. */
        public int channelType;
        /** 0: whole country, 1: same city, 2: this village. */
        public int aclMode;
        public Integer villageId;
        public String cityCode;
        public Integer creatorId;
        public String createTime;
        /** All labels of the channel. */
        public List<String> keys = new ArrayList<String>();
    }

    public static class Subscription {
        public int userId;
        public int channelId;
        public boolean hidden;
        public String time;
        /** Posts of others published since the user last read the channel (IF2_42 clears). */
        public int noReadNum;
        /** New replies and likes on the user's posts here (IF2_53 clears). */
        public int msgNum;
    }

    /** A reply or like on a user's post, listed in the channel's messages (IF2_55). */
    public static class CastMessage {
        public int id;
        /** Who the message is for: the post's (or the comment's) author. */
        public int userId;
        public int channelId;
        public int postId;
        /** 1: reply, 2: like. */
        public int replyType;
        public int fromUserId;
        public String content;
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
        /** As the detail screen sends it: 0 comment on the post, 1 reply to a comment. */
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
    }

    public static class Gift {
        public int fromUserId;
        public int toUserId;
        public int giveType;
        public String time;
    }

    public static class SysMessage {
        public int userId;
        public int serviceType;
        public String title;
        public String content;
        public String extInfo;
        public String time;
        /** Milliseconds, rising with every message (IF2_66 gives what came after a time). */
        public long at;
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
    public final List<CastMessage> castMessages = new ArrayList<CastMessage>();
    /** Tokens handed out by IF2_26; only these may upload. */
    public final Set<String> uploadTokens = new HashSet<String>();
    public final Map<String, Upload> uploads = new HashMap<String, Upload>();
    public AppVersion appVersion;
    public Contact contact;
    /** The system config of IF2_50 (type, name, value), e.g. the gift contest's give.repeat. */
    public List<SysConfigInfo> sysConfigs;

    /** Where GET /files/ serves uploads, ending with "/". */
    public final String filesUrl;

    private final SecureRandom random = new SecureRandom();

    /** The shape of seed.json. */
    static class Seed {
        AppVersion version;
        Contact contact;
        List<SysConfigInfo> sysConfigs;
        List<SeedProvince> provinces;
        List<SeedVillage> villages;
        List<Industry> industries;
        Map<String, List<String>> keys;
        Map<String, String> pictures;
        List<Game> games;
        List<SeedUser> users;
        List<SeedChannel> channels;
        List<SysMessage> sysMessages;
        List<SeedPost> posts;
        List<SeedGift> gifts;
    }

    /** A seed post with its comments and the ids of the users who like it. */
    static class SeedPost {
        int id;
        int userId;
        int channelId;
        int castType;
        String content;
        List<String> pics = new ArrayList<String>();
        /** How long ago it was published. */
        int minutesAgo;
        List<SeedComment> comments = new ArrayList<SeedComment>();
        List<Integer> likedBy = new ArrayList<Integer>();
    }

    static class SeedComment {
        int userId;
        String content;
        /** Index of the earlier comment of the same post this one replies to, or null. */
        Integer replyTo;
    }

    static class SeedGift {
        int fromUserId;
        int toUserId;
        int giveType;
        int minutesAgo;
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
        /** Preset channels: 0 (default) or 2, the neighbours' help channel. */
        int channelType;
    }

    public Store(String filesUrl) {
        this.filesUrl = filesUrl;
    }

    /** Reads seed.json from the class path. */
    public static Store load(String filesUrl) throws IOException {
        Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"),
                StandardCharsets.UTF_8);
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
        sysConfigs = seed.sysConfigs;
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
            Village village = new Village();
            village.id = v.id;
            village.code = v.code;
            village.name = v.name;
            village.rowCode = row.code;
            village.cityCode = row.cityCode;
            village.provinceCode = cities.get(row.cityCode).provinceCode;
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
            user.keys.addAll(s.keys);
            users.put(user.id, user);
        }
        for (SeedChannel s : seed.channels) {
            Channel channel = new Channel();
            channel.id = s.id;
            channel.name = s.name;
            channel.pic = fileUrl(s.pic);
            channel.desc = s.desc;
            channel.keys.add(s.label);
            channel.channelType = s.channelType;
            channel.aclMode = s.aclMode;
            channel.villageId = s.villageId;
            channel.cityCode = s.villageId == null ? null : villages.get(s.villageId).cityCode;
            channel.createTime = now;
            channels.put(channel.id, channel);
        }
        for (SysMessage m : seed.sysMessages) {
            addSysMessage(m.userId, m.serviceType, m.title, m.content, m.extInfo);
        }
        fillPosts(seed);
    }

    /** Seed posts with their comments and likes, and seed gifts; times count back from now. */
    private void fillPosts(Seed seed) {
        long start = System.currentTimeMillis();
        for (SeedPost s : seed.posts) {
            Post post = new Post();
            post.id = s.id;
            post.userId = s.userId;
            post.channelId = s.channelId;
            post.castType = s.castType;
            post.content = s.content;
            for (String key : s.pics) {
                post.pics.add(fileUrl(key));
            }
            post.createTime = timeAt(start - s.minutesAgo * 60000L);
            posts.put(post.id, post);
            List<Comment> made = new ArrayList<Comment>();
            for (SeedComment c : s.comments) {
                Comment comment = new Comment();
                comment.id = nextId(comments.keySet());
                comment.postId = post.id;
                comment.userId = c.userId;
                comment.content = c.content;
                if (c.replyTo != null) {
                    Comment src = made.get(c.replyTo);
                    comment.commentType = 1;
                    comment.srcCommentId = src.id;
                    comment.srcUserId = src.userId;
                }
                // A minute apart, after the post.
                comment.time = timeAt(start - (s.minutesAgo - made.size() - 1) * 60000L);
                comments.put(comment.id, comment);
                made.add(comment);
            }
            for (int userId : s.likedBy) {
                Like like = new Like();
                like.postId = post.id;
                like.userId = userId;
                likes.add(like);
            }
        }
        for (SeedGift g : seed.gifts) {
            Gift gift = new Gift();
            gift.fromUserId = g.fromUserId;
            gift.toUserId = g.toUserId;
            gift.giveType = g.giveType;
            gift.time = timeAt(start - g.minutesAgo * 60000L);
            gifts.add(gift);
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

    /** A user who finished registering, by id; null also for a null id. */
    public User registeredUser(Integer id) {
        User user = users.get(id);
        return user != null && user.registered ? user : null;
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

    // ---- channels, subscriptions and what the channel lists count

    /** The village of a registered user (registering names it). */
    public Village villageOf(User user) {
        return villages.get(user.villageId);
    }

    /** The city of a registered user's village. */
    public String cityOf(User user) {
        return villageOf(user).cityCode;
    }

    /** Whether the user sees the channel: aclMode 0 everyone, 1 its city, 2 its village. */
    public boolean canSee(User user, Channel channel) {
        if (channel.aclMode == 2) {
            return channel.villageId.equals(user.villageId);
        }
        if (channel.aclMode == 1) {
            return channel.cityCode.equals(cityOf(user));
        }
        return true;
    }

    /**
     * The user's subscription to the channel, or null. Preset channels (channelType other
     * than 1) the user can see are subscribed from the start and cannot be left: their row is
     * made when first asked for.
     */
    public Subscription subscription(User user, Channel channel) {
        for (Subscription s : subscriptions) {
            if (s.userId == user.id && s.channelId == channel.id) {
                return s;
            }
        }
        if (channel.channelType != 1 && user.registered && canSee(user, channel)) {
            return addSubscription(user, channel);
        }
        return null;
    }

    /** Subscribes the user; a hidden subscription comes back into the message list. */
    public Subscription subscribe(User user, Channel channel) {
        Subscription s = subscription(user, channel);
        if (s == null) {
            s = addSubscription(user, channel);
        }
        s.hidden = false;
        return s;
    }

    /** Ends a subscription; preset channels stay subscribed. */
    public void unsubscribe(User user, Channel channel) {
        if (channel.channelType == 1) {
            Subscription s = subscription(user, channel);
            subscriptions.remove(s);
        }
    }

    private Subscription addSubscription(User user, Channel channel) {
        Subscription s = new Subscription();
        s.userId = user.id;
        s.channelId = channel.id;
        s.time = now();
        subscriptions.add(s);
        return s;
    }

    /** Every registered user subscribed to the channel. */
    public List<User> subscribers(Channel channel) {
        List<User> list = new ArrayList<User>();
        for (User user : users.values()) {
            if (user.registered && subscription(user, channel) != null) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * A post went into its channel: every other subscriber has one more unread post there, and
     * a channel hidden from the message list comes back.
     */
    public void postPublished(Post post) {
        Channel channel = channels.get(post.channelId);
        for (User user : subscribers(channel)) {
            if (user.id != post.userId) {
                Subscription s = subscription(user, channel);
                s.noReadNum++;
                s.hidden = false;
            }
        }
    }

    /**
     * A reply (replyType 1) or like (2) on a post, for the user it concerns (the post's author,
     * or the author of the comment replied to): listed in that user's channel messages (IF2_55)
     * and counted as new there (a channel hidden from the message list comes back). Nothing is
     * made when users act on their own posts.
     */
    public void addCastMessage(int toUserId, Post post, User from, int replyType, String content) {
        if (toUserId == from.id) {
            return;
        }
        CastMessage m = new CastMessage();
        m.id = castMessages.isEmpty() ? 1 : castMessages.get(castMessages.size() - 1).id + 1;
        m.userId = toUserId;
        m.channelId = post.channelId;
        m.postId = post.id;
        m.replyType = replyType;
        m.fromUserId = from.id;
        m.content = content;
        m.time = now();
        castMessages.add(m);
        Subscription s = subscription(users.get(toUserId), channels.get(post.channelId));
        if (s != null) {
            s.msgNum++;
            s.hidden = false;
        }
    }

    /** A system message for the user (IF2_66 hands it out). */
    public void addSysMessage(int userId, int serviceType, String title, String content, String extInfo) {
        SysMessage m = new SysMessage();
        m.userId = userId;
        m.serviceType = serviceType;
        m.title = title;
        m.content = content;
        m.extInfo = extInfo;
        m.time = now();
        long last = sysMessages.isEmpty() ? 0 : sysMessages.get(sysMessages.size() - 1).at;
        m.at = Math.max(System.currentTimeMillis(), last + 1);
        sysMessages.add(m);
    }

    // ---- posts, comments, likes and gifts

    /** The post's comments, oldest first. */
    public List<Comment> commentsOf(Post post) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            if (c.postId == post.id) {
                list.add(c);
            }
        }
        return list;
    }

    public int likeCount(Post post) {
        int n = 0;
        for (Like like : likes) {
            if (like.postId == post.id) {
                n++;
            }
        }
        return n;
    }

    /** The user's like of the post, or null. */
    public Like likeOf(int userId, Post post) {
        for (Like like : likes) {
            if (like.postId == post.id && like.userId == userId) {
                return like;
            }
        }
        return null;
    }

    /** Whether the giver has given the receiver a gift of this type (any type when null). */
    public boolean gave(int fromUserId, int toUserId, Integer giveType) {
        for (Gift g : gifts) {
            if (g.fromUserId == fromUserId && g.toUserId == toUserId
                    && (giveType == null || g.giveType == giveType)) {
                return true;
            }
        }
        return false;
    }

    /** The value of a system config entry, or null when there is none. */
    public String sysConfig(String type, String configName) {
        for (SysConfigInfo config : sysConfigs) {
            if (type.equals(config.getType()) && configName.equals(config.getConfigName())) {
                return config.getConfigValue();
            }
        }
        return null;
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
        return timeAt(System.currentTimeMillis());
    }

    /** A time in milliseconds written as now() writes it. */
    public static String timeAt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A time written by now() in milliseconds; 0 for null or unreadable text. */
    public static long millis(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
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
