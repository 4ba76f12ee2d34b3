// Stand-in for the chat UI kit's message list (com.hyphenate.easeui.widget.EaseChatMessageList): one bubble
// per message, sent ones on the right, received ones on the left.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talsazo.R;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {
    private final List<EMMessage> messages = new ArrayList<>();

    public EaseChatMessageList(Context context) {
        super(context);
        setId(R.id.chat_message_list);
        setDivider(null);
        setBackgroundColor(getResources().getColor(R.color.chat_background));
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every row is built fresh and convertView is ignored; each row holds only the
                // text digest, where the kit's rows add avatars and a layout for each message
                // type.
                return bubble(messages.get(position));
            }
        });
    }

    private View bubble(EMMessage message) {
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        TextView text = new TextView(getContext());
        text.setText(EaseCommonUtils.getMessageDigest(message, getContext()));
        text.setTextSize(16);
        text.setTextColor(getResources().getColor(R.color.chat_text));
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(getResources().getColor(sent ? R.color.chat_bubble_sent : R.color.chat_bubble_received));
        FrameLayout row = new FrameLayout(getContext());
        row.setPadding(pad, pad, pad, 0);
        row.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, sent ? Gravity.END : Gravity.START));
        return row;
    }

    /** Shows these messages, scrolled to the newest. */
    public void refresh(List<EMMessage> all) {
        // The kit's refresh takes no list and reloads the conversation itself; this stub shows
        // only the list passed in.
        messages.clear();
        messages.addAll(all);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        setSelection(messages.size() - 1);
    }
}
