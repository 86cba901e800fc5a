// Stand-in for the Rong IM SDK's own message item views: in-process replacement, not the vendor's code.
package io.rong.imkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.Map;
import java.util.regex.Matcher;

/** How the kit shows its own message types; an app template for the same type replaces it. */
final class BuiltInProviders {

    private BuiltInProviders() {
    }

    static void register(Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> templates) {
        templates.put(TextMessage.class, new TextProvider());
        templates.put(ImageMessage.class, new ImageProvider());
    }

    static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Text; tapping a text with a link opens the link unless the app's listener takes it. */
    static final class TextProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            TextView view = new TextView(context);
            int pad = dp(context, 8);
            view.setPadding(pad, pad, pad, pad);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.rgb(0xe8, 0xe8, 0xe8));
            return view;
        }

        @Override
        public void bindView(View view, int position, TextMessage content, Message message) {
            ((TextView) view).setText(content.getContent());
        }

        @Override
        public void onItemClick(View view, int position, TextMessage content, Message message) {
            if (content.getContent() == null) {
                return;
            }
            Matcher matcher = Patterns.WEB_URL.matcher(content.getContent());
            if (!matcher.find()) {
                return;
            }
            String link = matcher.group();
            Context context = view.getContext();
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            if (listener != null && listener.onMessageLinkClick(context, link)) {
                return;
            }
            if (!link.contains("://")) {
                link = "http://" + link;
            }
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                // Nothing here opens links.
            }
        }
    }

    /** A picture: the thumbnail when there is one, else the uploaded picture. */
    static final class ImageProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            ImageView view = new ImageView(context);
            view.setAdjustViewBounds(true);
            view.setMaxWidth(dp(context, 160));
            view.setMaxHeight(dp(context, 160));
            view.setMinimumWidth(dp(context, 48));
            view.setMinimumHeight(dp(context, 48));
            view.setBackgroundColor(Color.rgb(0xe8, 0xe8, 0xe8));
            return view;
        }

        @Override
        public void bindView(View view, int position, ImageMessage content, Message message) {
            Uri uri = content.getThumUri() != null ? content.getThumUri() : content.getRemoteUri();
            ImageLoading.load((ImageView) view, uri);
        }

        @Override
        public void onItemClick(View view, int position, ImageMessage content, Message message) {
            // The app's listener opens its own picture viewer.
        }
    }
}
