package backend;

import java.util.Map;

/**
 * One area of the envelope interface (users, geography, uploads ...). BackendServer asks each
 * area in its fixed list to put its endpoints into the dispatch table, keyed by interface and
 * data type, e.g. "IF2_30".
 */
public interface Area {
    void register(Map<String, Endpoint> table);
}
