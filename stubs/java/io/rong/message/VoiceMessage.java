// Stand-in for the Rong IM SDK's voice message: in-process replacement, not the vendor's code.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A voice clip. Nothing here records or sends voice, so no voice message is ever made: the app
 * only names the type, to show a voice message in the conversation list.
 */
public abstract class VoiceMessage extends MessageContent {

    private static final long serialVersionUID = 1L;
}
