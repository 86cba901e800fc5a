// Stand-in for the Rong IM SDK's input provider: in-process replacement, not the vendor's code.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

/**
 * Something added to the conversation screen's input. The screen that shows it attaches itself
 * when it comes to the front, so one provider object serves every conversation.
 */
public abstract class InputProvider {

    /** Request codes of a provider are kept below this; the screen adds the provider's slot above. */
    public static final int REQUEST_CODE_LIMIT = 256;

    private Activity host;
    private int slot;
    private Conversation currentConversation;

    /** context: the kit's shared state; nothing of it is needed here. */
    public InputProvider(RongContext context) {
    }

    /** The conversation on screen; null before a screen attached. */
    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    /** Starts an activity whose result comes back to onActivityResult; requestCode is 0..255. */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, (slot + 1) * REQUEST_CODE_LIMIT + requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Stand-in plumbing: the conversation screen showing this provider, in its slot. */
    public void attach(Activity host, int slot, Conversation conversation) {
        this.host = host;
        this.slot = slot;
        this.currentConversation = conversation;
    }

    /** A button in the panel under the input. */
    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
