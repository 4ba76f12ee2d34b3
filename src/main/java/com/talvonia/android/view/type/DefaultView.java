/*
 * Ad view with no content of its own: it runs the base class's animIn step and then at once asks
 * the presenter to hide, so the ad display ends as soon as it starts. Its setup, parameter,
 * listener and click hooks do nothing.
 */
package com.talvonia.android.view.type;

import android.content.Context;
import android.view.View;

import com.talvonia.android.JdSmart;
import com.talvonia.android.presenter.proxy.ViewPresenter;
import com.talvonia.android.view.AbsAnimView;

public class DefaultView extends AbsAnimView {

    public DefaultView(Context context) {
        super(context);
    }

    @Override
    protected View thisView() {
        return this;
    }

    @Override
    protected void init() {
    }

    @Override
    public void animIn(ViewPresenter presenter, JdSmart adInfo) {
        super.animIn(presenter, adInfo);
        // The hide call follows super.animIn, so whatever the base step sets up is ended right
        // away.
        presenter.hide();
    }

    @Override
    protected void setParams(JdSmart adInfo) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
