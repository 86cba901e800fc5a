package com.torratra.rong.msgshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torratra.R;
import com.torratra.rong.message.MogicMessage;
import com.torratra.util.DdGivenUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 砸玻璃消息的显示
 * Shows a MogicMessage in the chat as the broken-glass picture. Tapping it plays the
 * glass-breaking animation again.
 */
@ProviderTag(messageContent = MogicMessage.class)
public class MogicMessageItemProvider extends IContainerItemProvider.MessageProvider<MogicMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.jlrong_mogic_message, group, false);
    }

    @Override
    public void bindView(View view, int position, MogicMessage content, Message message) {
        ImageView iv_mogicicon = (ImageView) view.findViewById(R.id.iv_mogicicon);
        iv_mogicicon.setImageResource(R.drawable.jlglassmsg);
        // The picture has no text of its own, so the message's text describes it.
        iv_mogicicon.setContentDescription(content.getContent());
    }

    @Override
    public void onItemClick(View view, int position, MogicMessage content, Message message) {
        DdGivenUtil.getInstance().playDdGiven();
    }
}
