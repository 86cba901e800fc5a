// Stand-in for the Rong IM SDK's message body base class: in-process replacement, not the vendor's code.
package io.rong.imlib.model;

import java.io.Serializable;

/**
 * Body of a message. A message is stored as the bytes of encode() and read back through the
 * type's public (byte[]) constructor, so each type has both and an io.rong.imlib.MessageTag.
 */
public abstract class MessageContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract byte[] encode();
}
