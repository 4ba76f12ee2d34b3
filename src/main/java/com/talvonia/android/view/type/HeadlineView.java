/*
 * Headline ad built from an inflated layout. It slides in from the right, widens a title box to
 * the title's natural width, and drops the title in. After 4 or 6 seconds the handler receives
 * MSG_ANIM_FOLD: the title box shrinks away and the content line scrolls across like a ticker. Two
 * seconds after the fold starts, MSG_ANIM_UNFOLD fades in the ad image and the close button and
 * makes them clickable. The handler messages and the scroll animator are the shared state that
 * animOut cancels, so nothing keeps running after exit.
 */
package com.talvonia.android.view.type;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.R;
import com.talvonia.android.animator.AbsAnimator;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.util.WeakHandler;
import com.talvonia.android.view.AbsAnimView;
import com.talvonia.android.view.custom.RoundImageView;

public class HeadlineView extends AbsAnimView {

    public HeadlineView(Context context) {
        super(context);
    }
    /**
     * Handler message codes: one starts the fold-and-scroll step, the other reveals the image and
     * the close button.
     */
    private static final int MSG_ANIM_FOLD = 1;
    private static final int MSG_ANIM_UNFOLD = 2;

    private ViewGroup rlContainer;
    private ViewGroup llContainer;
    private RoundImageView ivAdImg;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivFigure;
    private View close;
    /**
     * Kept so animOut can cancel the content scroll.
     */
    private AbsAnimator animator;

    /**
     * The handler runs on the main looper, so every animation and layout change it starts runs on
     * the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIM_FOLD:
                    // Natural width of the title, measured without limits. The fold shrinks from
                    // this value.
                    final int titleWidth = measureViewWidth(tvTitle);
                    ViewAnimator.animate(rlContainer).custom(new AnimationListener.Update() {
                                @Override
                                public void update(View view, float value) {
                                    ViewGroup.LayoutParams params = rlContainer.getLayoutParams();
                                    // The value runs from 1 to 0, so the container and the title
                                    // narrow together to zero width.
                                    params.width = (int) (titleWidth * value);
                                    rlContainer.setLayoutParams(params);

                                    ViewGroup.LayoutParams tParams = tvTitle.getLayoutParams();
                                    tParams.width = (int) (titleWidth * value);
                                    tvTitle.setLayoutParams(tParams);
                                }
                            }, 1f, 0f).duration(480)
                            .onStop(new AnimationListener.Stop() {
                                @Override
                                public void onStop() {
                                    rlContainer.setVisibility(GONE);
                                    // Pixel width of the full content text, drawn with tvContent's
                                    // paint. It drives both the scroll range and the duration.
                                    final float width = tvContent.getPaint().measureText(adInfo.getContent(), 0, adInfo.getContent().length());
                                    llContainer.setVisibility(VISIBLE);
                                    ViewAnimator.animate(tvContent).alpha(0f, 1f)
                                            .duration(200).start();

                                    animator = ViewAnimator.animate(tvContent).custom(new AnimationListener.Update() {
                                                @Override
                                                public void update(View view, float value) {
                                                    int w = tvContent.getMeasuredWidth();
                                                    // Example: for width 600 and w 300, x starts at
                                                    // -300, with the text just off the right edge. It
                                                    // ends at 600×1.1-300 = 360.
                                                    int x = (int) (width * value - w);
                                                    tvContent.scrollTo(x, 0);
                                                }
                                            }, 0f, 1.1f)
                                            .interpolator(new LinearInterpolator())
                                            .duration((long) (12 * width))
                                            .onStop(new AnimationListener.Stop() {
                                                @Override
                                                public void onStop() {
                                                    // isHide is cleared by a close click. Otherwise the
                                                    // ad hides once the scroll ends.
                                                    if (isHide) {
                                                        mPresenter.hide();
                                                    }
                                                }
                                            }).build();
                                    animator.start();
                            }
                        }).start();
                    // Posted right after the fold starts, so the unfold step fires 2000ms into the
                    // sequence, after the 480ms fold and during the scroll.
                    handler.sendEmptyMessageDelayed(MSG_ANIM_UNFOLD, 2000);
                    break;
                case MSG_ANIM_UNFOLD:
                    // These listeners are attached only here, so the image and the close button
                    // take clicks only once they fade in.
                    ivAdImg.setOnClickListener(HeadlineView.this);
                    close.setOnClickListener(HeadlineView.this);
                    ViewAnimator.animate(ivAdImg).alpha(0f, 1f).duration(400)
                            .andAnimate(close).alpha(0f, 1f).duration(400).start();
                    break;
            }
            return false;
        }
    });
    private boolean isHide = true;

    @Override
    protected View thisView() {
        return this;
    }

    @Override
    protected void init() {
        LayoutInflater.from(mContext).inflate(R.layout.talvonia_headline, this);
        rlContainer = (ViewGroup) findViewById(R.id.talvonia_rl_title);
        llContainer = (ViewGroup) findViewById(R.id.talvonia_rl_content);
        ivAdImg = (RoundImageView) findViewById(R.id.talvonia_riv_ad);
        tvTitle = (TextView) findViewById(R.id.talvonia_tv_title);
        tvContent = (TextView) findViewById(R.id.talvonia_tv_content);
        ivFigure = (ImageView) findViewById(R.id.talvonia_iv_figure);
        close = findViewById(R.id.talvonia_v_close);

        ivAdImg.setShape(new float[]{4, 4, 4, 4});
    }

    /**
     * The steps are chained through onStop callbacks: a 360ms slide-in, then the title box widens
     * over 480ms with the title invisible, then the title drops in from -30. Only then is the fold
     * message scheduled.
     */
    @Override
    public void animIn(ViewPresenter presenter, final JdSmart adInfo) {
        super.animIn(presenter, adInfo);

        ViewAnimator.animate(this).slideInRight().duration(360).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        rlContainer.setVisibility(VISIBLE);
                        tvTitle.setVisibility(INVISIBLE);
                        final int titleWidth = measureViewWidth(tvTitle);
                        ViewAnimator.animate(rlContainer).custom(new AnimationListener.Update() {
                                    @Override
                                    public void update(View view, float value) {
                                        ViewGroup.LayoutParams params = rlContainer.getLayoutParams();
                                        params.width = (int) (titleWidth * value);
                                        rlContainer.setLayoutParams(params);
                                    }
                                }, 0f, 1f).duration(480)
                                .onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        tvTitle.setVisibility(VISIBLE);
                                        ViewAnimator.animate(tvTitle).translationY(-30, 0).duration(480).start();
                                        // Longer titles stay up longer. For example, a title of 8
                                        // characters waits 4000ms, and one of 12 characters waits
                                        // 6000ms.
                                        long delayed = tvTitle.getText().length() < 10 ? 4000 : 6000;
                                        handler.sendEmptyMessageDelayed(MSG_ANIM_FOLD, delayed);
                                    }
                                }).start();
                    }
                })
                .start();
    }

    @Override
    protected void setListener() {
        // Only the figure is wired here. The image and the close button are wired in
        // MSG_ANIM_UNFOLD.
        ivFigure.setOnClickListener(this);
    }

    @Override
    protected void setParams(JdSmart adInfo) {
        tvTitle.setText(adInfo.getTitle());
        ivAdImg.setImageUrl(adInfo.getPic(), VolleyQueue.getImageLoader());
        tvContent.setText(adInfo.getContent());
    }

    @Override
    public void animOut(int i) {
        super.animOut(i);
        // Pending messages are removed so the fold or unfold steps cannot run after the view has
        // left.
        handler.removeMessages(MSG_ANIM_UNFOLD);
        handler.removeMessages(MSG_ANIM_FOLD);
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close runs animOut(0) and then clears isHide, so a scroll end reported after this does
        // not hide the presenter.
        if (id == R.id.talvonia_v_close) {
            animOut(0);
            isHide = false;
        } else if (id == R.id.talvonia_riv_ad || id == R.id.talvonia_iv_figure) {
            // A click on the ad image or the figure hides the presenter and then opens the detail.
            mPresenter.hide();
            showDetail();
        }
    }
    /**
     * 测量view的宽度
     */
    private int measureViewWidth(View view) {
        // Unspecified specs let the view report its full natural width, whatever its current
        // layout params are.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }
}
