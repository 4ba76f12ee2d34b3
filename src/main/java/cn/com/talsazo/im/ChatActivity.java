/*
 * Hosts a one-to-one chat screen. onCreate styles the status bar, reads the "userId" and
 * "nickName" extras and passes them to initViewWithFragment. That method inflates the layout and
 * adds a ChatFragment set up for a single chat. When the activity is destroyed, it sends an
 * "updateServiceCount" event with an empty payload through RTModule.instance. Permission results
 * are only forwarded to the superclass.
 */
package cn.com.talsazo.im;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import cn.com.talsazo.R;
import cn.com.talsazo.StatusBarUtil;
import cn.com.talsazo.share.RTModule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableNativeMap;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.HashMap;

public class ChatActivity extends AppCompatActivity {
    private EaseTitleBar titleBar;
    private EaseChatMessageList msgListView;
    private EaseChatInputMenu inputMenu;
    public static final String EXTRA_CHAT_TARGET = "chat_target";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        getWindow().getDecorView().setFitsSystemWindows(true);
        // The grey status bar colour is applied only from API 21 through API 23 inclusive; other
        // versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#969696"));
        }
        String userId = getIntent().getStringExtra("userId");
        String nickName = getIntent().getStringExtra("nickName");
        initViewWithFragment(userId,nickName);
    }

    private void initViewWithFragment(String userId, String nickName) {
        setContentView(R.layout.activity_chat_with_fragment);
        // After a recreation the restored fragment is already in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.view_content) != null) {
            return;
        }
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        // 单聊
        bundle.putInt("chatType", 1);
        // Only userId goes into the fragment arguments; nickName is not passed on.
        bundle.putString("userId", userId);
        chatFragment.setArguments(bundle);
        // commit() schedules the transaction, so the fragment attaches after this method returns
        // rather than during it.
        getSupportFragmentManager().beginTransaction().add(R.id.view_content, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This dereferences the static RTModule.instance, so that instance has to exist whenever
        // the activity is destroyed.
        WritableNativeMap writableNativeMap = Arguments.makeNativeMap(new HashMap());
        RTModule.instance.sentMessage("updateServiceCount",writableNativeMap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
