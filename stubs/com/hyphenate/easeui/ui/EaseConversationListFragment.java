// Stand-in for the chat UI kit's conversation list (com.hyphenate.easeui.ui.EaseConversationListFragment):
// a support-library fragment listing the conversations that hold messages, newest first; a click is
// handed to the conversation click listener.
package com.hyphenate.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talsazo.R;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows are built in code and show only name, unread count and last text, with no search bar,
 * avatar or time, unlike the kit's list.
 */
public class EaseConversationListFragment extends Fragment implements EMMessageListener {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    protected EaseTitleBar titleBar;
    protected ListView conversationListView;
    protected final List<EMConversation> conversationList = new ArrayList<>();
    private EaseConversationListItemClickListener listItemClickListener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            return conversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is never reused, unlike the kit's
            // adapter, which reuses it.
            return row(conversationList.get(position));
        }
    };

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleBar = new EaseTitleBar(getActivity());
        root.addView(titleBar);
        conversationListView = new ListView(getActivity());
        conversationListView.setId(R.id.conversation_list);
        root.addView(conversationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setTitle(getString(R.string.chat_conversations));
        conversationListView.setAdapter(adapter);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversationList.get(position));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        refresh();
    }

    /**
     * Runs at once on the caller's thread, whereas the kit posts the refresh to a main-thread
     * handler.
     */
    public void refresh() {
        conversationList.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                conversationList.add(conversation);
            }
        }
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private View row(EMConversation conversation) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(getActivity());
        int unread = conversation.getUnreadMsgCount();
        String nickname = EaseUI.getInstance().getNickname(conversation.conversationId());
        // The unread count is appended to the name, where the kit shows it in a separate badge.
        name.setText(unread > 0 ? nickname + "  (" + unread + ")" : nickname);
        name.setTextSize(17);
        name.setTextColor(getResources().getColor(unread > 0 ? R.color.chat_unread : R.color.chat_text));
        row.addView(name);
        TextView digest = new TextView(getActivity());
        digest.setText(EaseCommonUtils.getMessageDigest(conversation.getLastMessage(), getActivity()));
        digest.setTextColor(getResources().getColor(R.color.chat_hint));
        row.addView(digest);
        return row;
    }
}
