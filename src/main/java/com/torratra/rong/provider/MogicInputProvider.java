package com.torratra.rong.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torratra.R;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.MemoryCache;
import com.torratra.util.DdGivenUtil;
import com.torratra.util.ToastUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

/**
 * 砸玻璃
 * Chat input button that breaks the other user's glass: the logged-in user gives the gift to
 * the user of the open conversation (DdGivenUtil checks the once-only rule, sends the message
 * and records the gift).
 */
public class MogicInputProvider extends InputProvider.ExtendProvider {

    public MogicInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.imglassing);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "砸玻璃";
    }

    @Override
    public void onPluginClick(View view) {
        Context context = view.getContext();
        UserInfo loginUser = MemoryCache.getUserInfo(context);
        Conversation conversation = getCurrentConversation();
        if (loginUser == null || loginUser.getUserId() == null) {
            ToastUtil.showShotToast(context, "当前登录用户已过期，请重新登录");
            return;
        }
        // Chat user ids are the users' numeric ids
        DdGivenUtil.getInstance().brokenGlass(context, loginUser.getUserId(),
                Integer.valueOf(conversation.getTargetId()));
    }
}
