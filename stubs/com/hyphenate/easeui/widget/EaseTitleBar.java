// Stand-in for the chat UI kit's title bar (com.hyphenate.easeui.widget.EaseTitleBar): back on the left,
// a title, and a right-hand slot.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talsazo.R;

public class EaseTitleBar extends LinearLayout {
    private final TextView leftLayout;
    private final TextView titleView;
    private final FrameLayout rightLayout;

    public EaseTitleBar(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.chat_title_bar));
        leftLayout = text(context, R.id.title_bar_left, 15);
        // The kit's left slot shows a back image; this stub shows text from chat_back instead.
        leftLayout.setText(R.string.chat_back);
        addView(leftLayout, new LayoutParams(height * 2, height));
        titleView = text(context, R.id.title_bar_title, 18);
        addView(titleView, new LayoutParams(0, height, 1));
        rightLayout = new FrameLayout(context);
        rightLayout.setId(R.id.title_bar_right);
        addView(rightLayout, new LayoutParams(height * 2, height));
    }

    private static TextView text(Context context, int id, int sp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        return view;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }
}
