// Stand-in for the Rong IM SDK's message storage: in-process replacement, not the vendor's code.
package io.rong.imlib;

import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The process-wide store: every user has an own copy of each conversation (a message sent from
 * A to B lands in A's conversation with B and in B's conversation with A), plus the messages that
 * reached the user while offline. Bodies are kept encoded, as they would travel.
 */
final class MessageStore {

    /** One message in one user's copy of a conversation. */
    static final class Record {
        final int id;
        final ConversationType type;
        final String targetId;
        final String senderUserId;
        final String objectName;
        final byte[] data;
        final long sentTime;

        Record(int id, ConversationType type, String targetId, String senderUserId, String objectName,
               byte[] data, long sentTime) {
            this.id = id;
            this.type = type;
            this.targetId = targetId;
            this.senderUserId = senderUserId;
            this.objectName = objectName;
            this.data = data;
            this.sentTime = sentTime;
        }
    }

    /** A message that reached its receiver offline; pushContent is null when no push was due. */
    static final class Offline {
        final Record record;
        final String pushContent;

        Offline(Record record, String pushContent) {
            this.record = record;
            this.pushContent = pushContent;
        }
    }

    /** A conversation as the list shows it: its last message and unread count. */
    static final class Summary {
        final Record last;
        final int unread;

        Summary(Record last, int unread) {
            this.last = last;
            this.unread = unread;
        }
    }

    /** One user's copy of a conversation; it is made with its first message, so never empty. */
    private static final class Conv {
        final List<Record> records = new ArrayList<>();
        int unread;
    }

    private final Map<String, Map<String, Conv>> owners = new HashMap<>();
    private final Map<String, List<Offline>> offline = new HashMap<>();
    private int nextId = 1;

    private static String key(ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    /** Appends to owner's conversation with targetId, creating it; unread counts it as unread. */
    synchronized Record add(String owner, ConversationType type, String targetId, String senderUserId,
                            String objectName, byte[] data, long sentTime, boolean unread) {
        Map<String, Conv> convs = owners.get(owner);
        if (convs == null) {
            convs = new LinkedHashMap<>();
            owners.put(owner, convs);
        }
        Conv conv = convs.get(key(type, targetId));
        if (conv == null) {
            conv = new Conv();
            convs.put(key(type, targetId), conv);
        }
        Record record = new Record(nextId++, type, targetId, senderUserId, objectName, data, sentTime);
        conv.records.add(record);
        if (unread) {
            conv.unread++;
        }
        return record;
    }

    synchronized void addOffline(String owner, Record record, String pushContent) {
        List<Offline> list = offline.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            offline.put(owner, list);
        }
        list.add(new Offline(record, pushContent));
    }

    /** Returns and forgets what reached owner while offline, oldest first. */
    synchronized List<Offline> takeOffline(String owner) {
        List<Offline> list = offline.remove(owner);
        return list == null ? Collections.<Offline>emptyList() : list;
    }

    /** Owner's conversations of the given types, latest message first. */
    synchronized List<Summary> summaries(String owner, Set<ConversationType> types) {
        List<Summary> result = new ArrayList<>();
        Map<String, Conv> convs = owners.get(owner);
        if (convs != null) {
            for (Conv conv : convs.values()) {
                Record last = conv.records.get(conv.records.size() - 1);
                if (types.contains(last.type)) {
                    result.add(new Summary(last, conv.unread));
                }
            }
        }
        Collections.sort(result, new Comparator<Summary>() {
            @Override
            public int compare(Summary a, Summary b) {
                if (a.last.sentTime != b.last.sentTime) {
                    return a.last.sentTime > b.last.sentTime ? -1 : 1;
                }
                return b.last.id - a.last.id;
            }
        });
        return result;
    }

    /** The last count messages of a conversation, in the order they were sent. */
    synchronized List<Record> latest(String owner, ConversationType type, String targetId, int count) {
        Conv conv = find(owner, type, targetId);
        if (conv == null) {
            return new ArrayList<>();
        }
        int from = Math.max(0, conv.records.size() - count);
        return new ArrayList<>(conv.records.subList(from, conv.records.size()));
    }

    /** Drops the conversation and its messages; false when there was none. */
    synchronized boolean remove(String owner, ConversationType type, String targetId) {
        Map<String, Conv> convs = owners.get(owner);
        return convs != null && convs.remove(key(type, targetId)) != null;
    }

    /** Marks the conversation read; true when it had unread messages. */
    synchronized boolean clearUnread(String owner, ConversationType type, String targetId) {
        Conv conv = find(owner, type, targetId);
        if (conv == null || conv.unread == 0) {
            return false;
        }
        conv.unread = 0;
        return true;
    }

    synchronized int unreadCount(String owner, Set<ConversationType> types) {
        int count = 0;
        Map<String, Conv> convs = owners.get(owner);
        if (convs != null) {
            for (Conv conv : convs.values()) {
                if (types.contains(conv.records.get(0).type)) {
                    count += conv.unread;
                }
            }
        }
        return count;
    }

    private Conv find(String owner, ConversationType type, String targetId) {
        Map<String, Conv> convs = owners.get(owner);
        return convs == null ? null : convs.get(key(type, targetId));
    }
}
