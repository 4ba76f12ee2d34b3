/*
 * Shows an ad as a vertical pair of labels beside an animated white line. The ad's location sets
 * where the view sits. startFold then draws the line progressively: an animator writes mPercent
 * and onDraw turns it into a moving slice of a fixed path. When the line finishes, the top label
 * flips down, then the title label flips down. After that the view becomes clickable and a removal
 * is scheduled through the presenter. animIn must run first, because mPresenter is set there and
 * every later callback, removal and click uses it.
 */
package com.talvonia.android.view.type;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.animator.AnimationListener;
import com.talvonia.android.animator.ViewAnimator;
import com.talvonia.android.listener.AnimView;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.util.AppUtil;

public class FoldDownView extends LinearLayout implements AnimView<JdSmart>, View.OnClickListener {
    private ViewPresenter mPresenter;
    private JdSmart adInfo;

    /**
     * Used as the left padding, in dp. The line is drawn at x 10–25dp, so the labels stay to the
     * right of it.
     */
    private static final int DP_TITLE_HEIGHT = 30;
    private Paint mLinePaint;
    private Path mPath = new Path();
    private Path mSegmentPath = new Path();
    private PathMeasure mMeasure;
    /**
     * Drawing progress along mPath. onDraw draws only while it is at most 1.
     */
    private float mPercent = 1.0f;
    private TextView mTopTV;
    private TextView mTitle;
    /**
     * The ad's label colour, always stored with a leading '#' so Color.parseColor accepts it.
     */
    private StringBuilder mLabelBgcolor;
    private LinearLayout.LayoutParams mTitleParams;
    private LinearLayout.LayoutParams mTopTVParams;

    public FoldDownView(Context context) {
        this(context, null);
    }
    /**
     * Scheduled by anim() through mPresenter.hide(5000, remove) to drop the view after its display
     * time. removeRunnable, animOut and onClick cancel it with removeRun.
     */
    private Runnable remove = new Runnable() {
        @Override
        public void run() {
            mPresenter.removeView(FoldDownView.this);
            mPresenter.hide();
        }
    };

    public FoldDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initTitle(context);
        initTop(context);
        initSelf();
        initPath();
        initPaint();
        // setOnClickListener makes the view clickable, so it comes first: taps wait for the fold.
        setOnClickListener(this);
        setClickable(false);
    }

    private void initSelf() {
        // The left padding leaves room for the drawn line.
        setPadding(dp2px(DP_TITLE_HEIGHT), 0, 0, 0);
        setOrientation(VERTICAL);
        addView(mTopTV, mTopTVParams);
        addView(mTitle, mTitleParams);
        // Default placement until setAdInfo supplies a location. The view stays GONE until fold()
        // shows it.
        updateLayotParams(0, 0);
        setVisibility(GONE);
        setBackgroundColor(Color.TRANSPARENT);
    }
    private void initTop(Context context) {
        mTopTV = new TextView(context);
        mTopTV.setBackgroundColor(Color.parseColor("#bbffffff"));
        mTopTVParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mTopTV.setText("商品名");
        mTopTV.setTextSize(15);
        mTopTV.setPadding(dp2px(3), 0, 0, 0);
        mTopTV.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initTitle(Context context) {
        mTitle = new TextView(context);
        mTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mTitleParams.setMargins(0, dp2px(5), 0, 0);
        mTitle.setPadding(dp2px(2), 0, 0, dp2px(2));
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setSingleLine();
        mTitle.setMaxEms(13);
        mTitle.setTextSize(10);
        mTitle.setBackgroundColor(Color.parseColor("#ffdbb816"));
    }

    /**
     * A two-segment polyline, in dp: from (10,70) up-right to (25,50), then straight up to (25,0).
     * It is not closed, so its length is 25dp + 50dp = 75dp.
     */
    private void initPath() {
        mPath.moveTo(dp2px(10), dp2px(70));
        mPath.lineTo(dp2px(25), dp2px(50));
        mPath.lineTo(dp2px(25), dp2px(0));
        mMeasure = new PathMeasure(mPath, false);
    }

    private void initPaint() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // fold() animates mPercent up to 1.01, so once the animation ends nothing is drawn.
        if (1f >= mPercent) {
            mSegmentPath.reset();
            // A slice of at most 10% of the length trails the head. Example: at mPercent 0.5 the
            // slice runs from 0.4 to 0.5 of 75dp, that is 30dp to 37.5dp. At or below 0.2 it grows
            // from the path start.
            float startFraction = mPercent > 0.2 ? mPercent - 0.1f : 0;
            mMeasure.getSegment(mMeasure.getLength() * startFraction, mMeasure.getLength() * mPercent, mSegmentPath, true);
            canvas.drawPath(mSegmentPath, mLinePaint);
        }
    }

    private int dp2px(float dp) {
        return AppUtil.dip2px(getContext(), dp);
    }

    /**
     * Builds a 110×120dp box, so these params take effect only under a RelativeLayout parent.
     */
    public void updateLayotParams(float x, float y) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dp2px(110), dp2px(120));
        // Both coordinates must be non-zero to be used. Otherwise the box sits at the parent's
        // left edge, 250dp from the top.
        if (x != 0 && y != 0) {
            // Subtracting 60dp, half the box height, centres the box vertically on y.
            params.setMargins((int) (x), (int) y - dp2px(60), 0, 0);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, dp2px(250), 0, 0);
        }
        setLayoutParams(params);
    }

    /**
     * adInfo.getLabelBgcolor() must be non-null, since it is both copied and checked with
     * startsWith.
     */
    public void setAdInfo(JdSmart adInfo) {
        mTitle.setText(adInfo.getTitle());
        mLabelBgcolor = new StringBuilder(adInfo.getLabelBgcolor());
        // Example: "ffdbb816" becomes "#ffdbb816". A value that already starts with '#' is kept as
        // it is.
        if (!adInfo.getLabelBgcolor().startsWith("#")) {
            mLabelBgcolor.insert(0, "#");
        }
        // locX and locY are multiplied by AppUtil.getScreenPx(true) and getScreenPx(false) to get
        // pixel positions for updateLayotParams.
        updateLayotParams(adInfo.locX * AppUtil.getScreenPx(true), adInfo.locY * AppUtil.getScreenPx(false));
        setVisibility(GONE);
    }

    private void setUpdrawable(double opacity) {
        GradientDrawable background = (GradientDrawable) mTitle.getBackground().mutate();
        background.setColor(Color.parseColor(mLabelBgcolor.toString()));
        background.setAlpha((int) (255 * opacity));
    }

    public void startFold() {
        fold();
        drop();
    }

    private void drop() {
    }

    /**
     * The steps are chained through onStop callbacks. First the line is drawn over 700ms, then
     * mTopTV flips down from its top edge over 700ms, then anim(mTitle) runs.
     */
    private void fold() {
        setVisibility(VISIBLE);
        mTopTV.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        // Both labels are hidden first, so only the line shows while it draws.
        ViewAnimator.animate(this).duration(700)
                .interpolator(new AccelerateDecelerateInterpolator())
                .custom(new AnimationListener.Update() {
                    @Override
                    public void update(View view, float value) {
                        mPercent = value;
                        invalidate();
                    }
                }, 0, 1.01f).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                mTopTV.setVisibility(VISIBLE);
                ViewAnimator.animate(mTopTV).rotationX(90, 0)
                        .pivotY(0).interpolator(new BounceInterpolator())
                        .duration(700).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        anim(mTitle, true);
                    }
                }).start();

            }
        }).start();
    }

    /**
     * Flips the target down from its top edge over 800ms. When the flip ends, the whole view
     * accepts taps and removal is scheduled 5000ms later.
     */
    private void anim(View taget, boolean onStop) {
        taget.setVisibility(VISIBLE);
        ViewAnimator.animate(taget).rotationX(90, 0)
                .pivotY(0).interpolator(new BounceInterpolator())
                .duration(800).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                FoldDownView.this.setClickable(true);
                mPresenter.hide(5000, remove);
            }
        }).start();
    }

    /**
     * The presenter is stored before the view is added and animated, because the animation
     * callbacks and the removal runnable use it.
     */
    @Override
    public void animIn(ViewPresenter presenter, JdSmart adInfo) {
        this.mPresenter = presenter;
        setAdInfo(adInfo);
        mPresenter.addView(this);
        startFold();
    }

    @Override
    public void removeRunnable() {
        mPresenter.removeRun(remove);
    }

    /**
     * The duration is ignored: the view is removed and hidden at once, and any pending removal is
     * cancelled.
     */
    @Override
    public void animOut(int duration) {
        mPresenter.removeView(FoldDownView.this);
        mPresenter.removeRun(remove);
        mPresenter.hide();
    }

    @Override
    public int getVisible() {
        return getVisibility();
    }

    /**
     * Forwards the click, removes the view and cancels the scheduled removal. Unlike the removal
     * runnable, it does not call hide.
     */
    @Override
    public void onClick(View v) {
        mPresenter.onClick(v);
        mPresenter.removeView(this);
        mPresenter.removeRun(remove);
    }
}
