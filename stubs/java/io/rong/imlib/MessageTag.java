// Stand-in for the Rong IM SDK's message type tag: in-process replacement, not the vendor's code.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a MessageContent type. The name travels with the encoded bytes, and the receiving side
 * finds the class to decode them with through it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
