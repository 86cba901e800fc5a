// Stand-in for the JPush SDK's tag/alias callback: plain stand-in, not the vendor's code.
package cn.jpush.android.api;

import java.util.Set;

/** Told how setting the alias and tags went; code 0 is success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
