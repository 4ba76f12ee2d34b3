/*
 * Contract for popups that expose their content view and the view to animate.
 */
package com.talvonia.android.ui.basepopup;

import android.view.View;

public interface BasePopup {

	View getPopupView();

	View getAnimaView();
}
