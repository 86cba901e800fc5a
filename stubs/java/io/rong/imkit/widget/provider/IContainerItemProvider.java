// Stand-in for the Rong IM SDK's item provider: in-process replacement, not the vendor's code.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** Makes and fills the view of one item of a list. */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    /**
     * Shows one message type in the conversation screen; the type is named by an
     * io.rong.imkit.model.ProviderTag on the subclass.
     */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<Message> {

        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View view, int position, Message message) {
            bindView(view, position, (K) message.getContent(), message);
        }

        public abstract void bindView(View view, int position, K content, Message message);

        /** Tapped, after the behaviour listener left it alone. */
        public abstract void onItemClick(View view, int position, K content, Message message);

        @SuppressWarnings("unchecked")
        public final void onItemClick(View view, int position, Message message) {
            onItemClick(view, position, (K) message.getContent(), message);
        }
    }
}
