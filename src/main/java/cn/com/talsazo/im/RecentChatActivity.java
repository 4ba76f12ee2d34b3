/*
 * Shows the recent-conversation list. onCreate sets a light status bar and, on API 21 to 23, a
 * grey status bar colour. It then calls initView, which inflates the layout and reuses the
 * fragment restored into frame_content or creates a new one. Clicking a conversation opens
 * ChatActivity with the user name of that conversation's last message as the "userId" extra.
 */
package cn.com.talsazo.im;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.com.talsazo.R;
import cn.com.talsazo.StatusBarUtil;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

public class RecentChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#969696"));
        }
        initView();
    }

    /**
     * The list fragment is added once; after a recreation the restored one gets the click listener.
     */
    private void initView() {
        setContentView(R.layout.activity_recent_chat);
        RecentChatFragment restored = (RecentChatFragment) getSupportFragmentManager().findFragmentById(R.id.frame_content);
        RecentChatFragment recentChatFragment = restored != null ? restored : new RecentChatFragment();
        // The listener is attached on both paths, so a restored fragment also responds to clicks.
        recentChatFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                //创建一个跳转
                Intent intent = new Intent(RecentChatActivity.this, ChatActivity.class);
                String userName = conversation.getLastMessage().getUserName();
                // No "nickName" extra is added, so getStringExtra("nickName") in ChatActivity
                // returns null for chats opened from here.
                intent.putExtra("userId", userName);
                startActivity(intent);
            }
        });
        // Adding only when nothing was restored prevents a second list fragment being stacked in
        // the same container.
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, recentChatFragment).commit();
        }
    }
}
