/*
 * Adjusts the EaseUI conversation list once its activity exists by giving it a white title bar.
 * Its left area finishes the hosting activity, closing the whole screen.
 */
package cn.com.talsazo.im;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.easeui.ui.EaseConversationListFragment;

public class RecentChatFragment extends EaseConversationListFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
