/*
 * Answers six envelope data types about channel posts, each put into the dispatch table under its
 * interface key by register. Every handler reads its request class through Call.data, checks the
 * sign-in token with Call.signedIn, then reads or changes the Store's posts, comments and likes
 * and returns a response bean. Rows for posts and comments are built by castInfo and commentInfo,
 * which the list, detail and reply answers share, and Call.page cuts any row list into pages. The
 * writing handlers validate before they store anything, so a request rejected with BadRequest
 * leaves no partial post, comment or like behind.
 */
package backend;

import com.torratra.http.common.CastInfo;
import com.torratra.http.common.CommentInfo;
import com.torratra.http.request.IF2_11PublishCastRequest;
import com.torratra.http.request.IF2_12GetCastRequest;
import com.torratra.http.request.IF2_13GetCommentListRequest;
import com.torratra.http.request.IF2_14CommentFlagRequest;
import com.torratra.http.request.IF2_16CommentReplyRequest;
import com.torratra.http.request.IF2_61GetChannelCastsRequest;
import com.torratra.http.response.IF2_11PublishCastResponse;
import com.torratra.http.response.IF2_12GetCastResponse;
import com.torratra.http.response.IF2_13GetCommentListResponse;
import com.torratra.http.response.IF2_14CommentFlagResponse;
import com.torratra.http.response.IF2_16CommentReplyResponse;
import com.torratra.http.response.IF2_61GetChannelCastsResponse;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Posts ("casts") in channels: publishing one, one post with its counts, its comments, likes,
 * replies, and a channel's posts.
 */
public class CastEndpoints implements Area {

    /** Cast types the editors send: 0 text, 1 pictures, 2 text and pictures, 3 video, 5 help. */
    static final int[] CAST_TYPES = {0, 1, 2, 3, 5};

    /** What the detail screen sends as commentType. */
    static final int COMMENT_ON_POST = 0;
    static final int REPLY_TO_COMMENT = 1;

    /** replyType of a channel message (Store.CastMessage). */
    static final int MESSAGE_REPLY = 1;
    /**
     * Only these two replyType values are passed to addCastMessage in this class.
     */
    static final int MESSAGE_LIKE = 2;

    @Override
    public void register(Map<String, Endpoint> table) {
        // Map.put replaces an earlier entry with the same key, so each of these six keys must stay
        // distinct.
        table.put("IF2_11", this::publish);
        table.put("IF2_12", this::post);
        table.put("IF2_13", this::comments);
        table.put("IF2_14", this::like);
        table.put("IF2_16", this::reply);
        table.put("IF2_61", this::channelPosts);
    }

    /**
     * IF2_11: a new post in a channel, with the picture and video addresses the app uploaded;
     * the channel's other subscribers get one more unread post.
     */
    private Object publish(Call call) {
        IF2_11PublishCastRequest req = call.data(IF2_11PublishCastRequest.class);
        Store store = call.store;
        // The token is checked before the channel lookup, so an expired token reports 99998 even
        // when the channel id is wrong.
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Channel channel = ChannelEndpoints.channel(store, req.getChannelId());
        // A refusal is a BadRequest, answered with HTTP 400 and not a Failure code, so the app
        // sees a failed connection.
        if (!store.canSee(user, channel)) {
            throw new BadRequest("channel " + channel.id + " is not open to user " + user.id);
        }
        // Linear match against CAST_TYPES: castType 4 matches none of 0, 1, 2, 3 and 5 and is
        // rejected.
        boolean known = false;
        for (int type : CAST_TYPES) {
            known |= type == req.getCastType();
        }
        if (!known) {
            throw new BadRequest("unknown castType " + req.getCastType());
        }
        Store.Post post = new Store.Post();
        // The id comes from Store.nextId over the ids already in posts, and it is taken before the
        // put, so the post is stored under its own id.
        post.id = Store.nextId(store.posts.keySet());
        post.userId = user.id;
        post.channelId = channel.id;
        post.castType = req.getCastType();
        post.classCode = req.getClassCode();
        post.className = req.getClassName();
        post.content = req.getCastContent();
        // Blank slots give null from address and are skipped, so pics stays dense: pictures sent
        // in slots 1 and 3 become pics entries 0 and 1 and are shown as castPic1 and castPic2.
        String[] pics = {req.getCastPic1(), req.getCastPic2(), req.getCastPic3(), req.getCastPic4(),
                req.getCastPic5(), req.getCastPic6(), req.getCastPic7(), req.getCastPic8(), req.getCastPic9()};
        for (String pic : pics) {
            if (address(store, pic) != null) {
                post.pics.add(address(store, pic));
            }
        }
        // The video fields follow the same address rule, so a blank one is stored as null.
        post.videoUrl = address(store, req.getVedioUrl());
        post.videoPic = address(store, req.getVedioPic());
        post.createTime = Store.now();
        store.posts.put(post.id, post);
        // Called after the put, so the post is already in posts when postPublished runs.
        store.postPublished(post);
        return new IF2_11PublishCastResponse();
    }

    /** IF2_12: one post with its counts, the asking user's like and its first comments. */
    private Object post(Call call) {
        IF2_12GetCastRequest req = call.data(IF2_12GetCastRequest.class);
        Store store = call.store;
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Post post = existingPost(store, req.getCastId());
        // Each post's userId must name a user in users; the author is read here without a null
        // check.
        Store.User author = store.users.get(post.userId);
        // The list row's fields (all but castId), with the author's village and the comments.
        IF2_12GetCastResponse resp = Call.copy(castInfo(store, post, user), IF2_12GetCastResponse.class);
        resp.setvId(author.villageId);
        resp.setvCode(store.villageOf(author).code);
        // Page 1 of size 10 gives from 0 and to min(10, count), so a post with 3 comments embeds
        // all 3 and one with 23 embeds the first 10.
        resp.setCastCommentList(commentInfos(store, Call.page(store.commentsOf(post), 1, 10)));
        return resp;
    }

    /** IF2_13: one page of a post's comments, oldest first. */
    private Object comments(Call call) {
        IF2_13GetCommentListRequest req = call.data(IF2_13GetCommentListRequest.class);
        // Only the token is checked; the comment rows do not depend on who asks.
        call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Post post = existingPost(call.store, req.getCastId());
        IF2_13GetCommentListResponse resp = new IF2_13GetCommentListResponse();
        // pageBegin and pageSize are required and must be 1 or more; a page past the end is empty,
        // e.g. page 3 of size 10 over 15 comments gives from 15, to 15.
        resp.setCastCommentList(commentInfos(call.store,
                Call.page(call.store.commentsOf(post), req.getPageBegin(), req.getPageSize())));
        return resp;
    }

    /**
     * IF2_14: opFlag 1 likes the post, 0 takes the like back; liking twice or taking back a
     * like never given changes nothing. A new like is a message for the post's author.
     */
    private Object like(Call call) {
        IF2_14CommentFlagRequest req = call.data(IF2_14CommentFlagRequest.class);
        Store store = call.store;
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Post post = existingPost(store, req.getCastId());
        // Presence is checked before any change; the value itself is checked by the branches
        // below.
        int opFlag = Call.required(req.getOpFlag(), "opFlag");
        // A null result is treated as no like by this user.
        Store.Like like = store.likeOf(user.id, post);
        if (opFlag == 1) {
            if (like == null) {
                like = new Store.Like();
                like.postId = post.id;
                like.userId = user.id;
                store.likes.add(like);
                // Only a new like adds a message, so liking again does not notify the author a
                // second time.
                store.addCastMessage(post.userId, post, user, MESSAGE_LIKE, null);
            }
        } else if (opFlag == 0) {
            store.likes.remove(like);
        } else {
            // Any other value, e.g. 2, is rejected before the likes are touched.
            throw new BadRequest("opFlag must be 0 or 1");
        }
        return new IF2_14CommentFlagResponse();
    }

    /**
     * IF2_16: a comment on the post (commentType 0) or a reply to one of its comments
     * (commentType 1, srcCastId naming the comment). The post's author, and the author of the
     * comment replied to, get a message.
     */
    private Object reply(Call call) {
        IF2_16CommentReplyRequest req = call.data(IF2_16CommentReplyRequest.class);
        Store store = call.store;
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Post post = existingPost(store, req.getCastId());
        // Presence is checked here; the value is checked only after the comment is filled.
        int type = Call.required(req.getCommentType(), "commentType");
        // Only null is rejected, so an empty commentContent is stored as it is.
        if (req.getCommentContent() == null) {
            throw new BadRequest("commentContent is missing");
        }
        Store.Comment comment = new Store.Comment();
        // The id is taken before srcCastId is checked, but nothing is stored until the put below.
        comment.id = Store.nextId(store.comments.keySet());
        comment.postId = post.id;
        comment.userId = user.id;
        comment.commentType = type;
        comment.content = req.getCommentContent();
        comment.time = Store.now();
        Store.Comment src = null;
        if (type == REPLY_TO_COMMENT) {
            // srcCastId must name a comment of this same post: comment 7 belonging to post 2 is
            // rejected when castId is 3.
            src = store.comments.get(Call.required(req.getSrcCastId(), "srcCastId"));
            if (src == null || src.postId != post.id) {
                throw new BadRequest("post " + post.id + " has no comment " + req.getSrcCastId());
            }
            // Keeping both the comment and its author lets commentInfo fill the srcUser fields
            // later.
            comment.srcCommentId = src.id;
            comment.srcUserId = src.userId;
        } else if (type != COMMENT_ON_POST) {
            throw new BadRequest("commentType must be 0 or 1");
        }
        // Stored only after commentType and srcCastId have passed.
        store.comments.put(comment.id, comment);
        // Sent for every accepted comment or reply, whoever writes it.
        store.addCastMessage(post.userId, post, user, MESSAGE_REPLY, comment.content);
        // The replied-to author gets a second message only when they are not the post's author, so
        // one reply never sends them two.
        if (src != null && src.userId != post.userId) {
            store.addCastMessage(src.userId, post, user, MESSAGE_REPLY, comment.content);
        }
        // The answer is the new comment as a row built exactly as in the comment list.
        return Call.copy(commentInfo(store, comment), IF2_16CommentReplyResponse.class);
    }

    /** IF2_61: one page of a channel's posts, newest first, with the asking user's likes. */
    private Object channelPosts(Call call) {
        IF2_61GetChannelCastsRequest req = call.data(IF2_61GetChannelCastsRequest.class);
        Store store = call.store;
        Store.User user = call.signedIn(req.getUserId(), req.getAuthToken());
        Store.Channel channel = ChannelEndpoints.channel(store, req.getChannelId());
        // All posts are scanned; a channel with none gives an empty page, not an error.
        List<Store.Post> found = new ArrayList<Store.Post>();
        for (Store.Post post : store.posts.values()) {
            if (post.channelId == channel.id) {
                found.add(post);
            }
        }
        // Sorting before paging keeps pages in newest-first order across the whole channel.
        newestFirst(found);
        List<CastInfo> list = new ArrayList<CastInfo>();
        for (Store.Post post : Call.page(found, req.getPageBegin(), req.getPageSize())) {
            list.add(castInfo(store, post, user));
        }
        IF2_61GetChannelCastsResponse resp = new IF2_61GetChannelCastsResponse();
        resp.setCastList(list);
        return resp;
    }

    /**
     * Builds one list row for a viewer; the author and channel must exist. focusNum, storeNum,
     * isFocus and isStore are fixed at 0, while replyNum, praiseNum and isPraise come from the
     * store.
     */
    static CastInfo castInfo(Store store, Store.Post post, Store.User viewer) {
        Store.User author = store.users.get(post.userId);
        Store.Channel channel = store.channels.get(post.channelId);
        CastInfo info = new CastInfo();
        info.setCastId(post.id);
        info.setUserId(author.id);
        info.setuCode(author.code());
        info.setuName(author.name);
        info.setuSex(author.sex);
        info.setHeadPic(author.headPic);
        info.setCastCode(castCode(post));
        info.setChannelId(post.channelId);
        info.setChannelName(channel.name);
        info.setCastContent(post.content);
        info.setClassCode(post.classCode);
        info.setClassName(post.className);
        info.setCastType(post.castType);
        setPictures(info, post);
        info.setVedioUrl(post.videoUrl);
        info.setVedioPic(post.videoPic);
        info.setFocusNum(0);
        info.setReplyNum(store.commentsOf(post).size());
        info.setPraiseNum(store.likeCount(post));
        info.setStoreNum(0);
        info.setIsFocus(0);
        // 1 when the viewer has a like on this post, otherwise 0.
        info.setIsPraise(store.likeOf(viewer.id, post) == null ? 0 : 1);
        info.setIsStore(0);
        info.setCreateTime(post.createTime);
        return info;
    }

    static List<CommentInfo> commentInfos(Store store, List<Store.Comment> comments) {
        List<CommentInfo> list = new ArrayList<CommentInfo>();
        for (Store.Comment c : comments) {
            list.add(commentInfo(store, c));
        }
        return list;
    }

    static CommentInfo commentInfo(Store store, Store.Comment c) {
        Store.User author = store.users.get(c.userId);
        Store.User src = store.users.get(c.srcUserId);
        CommentInfo info = new CommentInfo();
        info.setCommentId(c.id);
        info.setCastId(c.postId);
        info.setUserId(c.userId);
        info.setCommentType(c.commentType);
        // A plain comment has no source, so both source ids are sent as 0.
        info.setSrcCommentId(c.srcCommentId == null ? 0 : c.srcCommentId);
        info.setSrcUserId(c.srcUserId == null ? 0 : c.srcUserId);
        info.setCommentContent(c.content);
        info.setCommentTime(c.time);
        info.setuName(author.name);
        info.setuCode(author.code());
        // uSex goes out as text, while srcUserSex below is a number with 0 for unknown.
        info.setuSex(author.sex == null ? null : String.valueOf(author.sex));
        info.setHeadPic(author.headPic);
        info.setVzLevel(author.vzLevel);
        // The srcUser fields are set only when the replied-to user is found; otherwise they keep
        // the bean's defaults.
        if (src != null) {
            info.setSrcUserName(src.name);
            info.setSrcUserSex(src.sex == null ? 0 : src.sex);
            info.setSrcHeadPic(src.headPic);
        }
        return info;
    }

    /**
     * Fills the nine numbered picture pairs (castPicN, castMinPicN) of a post bean; there is
     * no smaller copy, so both get the same address.
     */
    static void setPictures(Object bean, Store.Post post) {
        try {
            // At most nine, matching the setter names; a tenth picture is not sent.
            for (int i = 0; i < post.pics.size() && i < 9; i++) {
                // Setters are found by name, so the bean needs public setCastPicN and
                // setCastMinPicN taking a String for each N used; a missing one ends as
                // IllegalStateException.
                bean.getClass().getMethod("setCastPic" + (i + 1), String.class).invoke(bean, post.pics.get(i));
                bean.getClass().getMethod("setCastMinPic" + (i + 1), String.class).invoke(bean, post.pics.get(i));
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    static String castCode(Store.Post post) {
        // Zero-padded to six digits: post 42 gives C000042, while an id above 999999 just grows
        // longer, e.g. C1234567.
        return String.format("C%06d", post.id);
    }

    /** Newest first; posts of the same second by id. */
    static void newestFirst(List<Store.Post> posts) {
        Collections.sort(posts, new Comparator<Store.Post>() {
            @Override
            public int compare(Store.Post a, Store.Post b) {
                // Comparing b to a sorts descending; equal times fall back to the higher id first,
                // so ids 5 and 8 in the same second give 8, then 5.
                int byTime = b.createTime.compareTo(a.createTime);
                return byTime != 0 ? byTime : Integer.compare(b.id, a.id);
            }
        });
    }

    static Store.Post existingPost(Store store, Integer castId) {
        // A missing castId and an id naming no post are both BadRequest.
        Store.Post post = store.posts.get(Call.required(castId, "castId"));
        if (post == null) {
            throw new BadRequest("no post " + castId);
        }
        return post;
    }

    /** The app sends uploaded files as addresses; a bare key is made one. */
    private static String address(Store store, String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // A value containing a scheme separator is kept as an address, trimmed; any other value is
        // treated as a file key and turned into an address by fileUrl.
        return value.contains("://") ? value.trim() : store.fileUrl(value.trim());
    }
}
