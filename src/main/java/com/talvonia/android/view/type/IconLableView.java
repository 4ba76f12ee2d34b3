/*
 * Icon-and-label ad: an icon animates in first, then the label is shown and animates, and removal
 * is scheduled through the presenter. A tap on either one cancels the scheduled removal and counts
 * the click. It then takes both views away, pauses playback and animates in the card view.
 */
package com.talvonia.android.view.type;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvonia.android.JdSmart;
import com.talvonia.android.listener.OnAnimEndListener;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.view.AbsAnimView;
import com.talvonia.android.view.custom.CardView;
import com.talvonia.android.view.custom.CustomImageView;
import com.talvonia.android.view.custom.CustomTextView;

public class IconLableView extends AbsAnimView {
    public IconLableView(Context context) {
        this(context, null);
    }

    public IconLableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconLableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init() builds the child views. The listeners set in setListener need them to exist.
        init();
    }

    @Override
    protected View thisView() {
        return this;
    }

    private CustomImageView mIcon;
    private CustomTextView mTitle;

    @Override
    protected void init() {
        mIcon = new CustomImageView(getContext());
        mTitle = new CustomTextView(getContext());
        // The label stays invisible until the icon's animation ends.
        mTitle.setVisibility(View.INVISIBLE);

        mIcon.updateLayoutParams();
        mTitle.updateLayoutParams();
        // The label is added before the icon, so the icon draws on top of it.
        addView(mTitle);
        addView(mIcon);

        // The card is added last, so it draws above the icon and the label when it animates in.
        mCardView = new CardView(getContext());
        addView(mCardView);
    }

    @Override
    public void animIn(ViewPresenter presenter, JdSmart adInfo) {
        super.animIn(presenter, adInfo);
        // When the icon's animation ends, the label appears and animates, the icon becomes
        // clickable, and removal is scheduled 5000ms later.
        mIcon.setEndListener(new OnAnimEndListener() {
            @Override
            public void onStop() {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.startAnim();
                mIcon.setClickable(true);
                mPresenter.hide(5000, remove);
            }
        });
        mIcon.animIn();
    }

    @Override
    protected void setParams(JdSmart jdSmart) {
        mIcon.setAdInfo(adInfo);
        mTitle.setAdInfo(adInfo);
    }

    @Override
    protected void setListener() {
        mTitle.setOnClickListener(this);
        mIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The scheduled removal is cancelled first, so it cannot remove the ad while the card is
        // showing.
        removeRunnable();
        adClickCount();
        removeView(mIcon);
        removeView(mTitle);
        mPresenter.playPause(false);
        mCardView.animIn();
    }
}
