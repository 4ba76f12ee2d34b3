/*
 * Dialog that shows an ad's title, text and picture, put together by the nested Builder. Callers
 * set values on the Builder in any order and then call build, which inflates the layout, fills the
 * text views and starts loading the picture. Showing the dialog is left to the caller.
 */
package com.talvonia.android.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonia.android.SmartManager;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.http.listener.LoadAdCallback;
import com.talvonia.android.util.AppUtil;
import com.volley.toolbox.NetworkImageView;

public class XbPopDialog extends Dialog {
	public XbPopDialog(Context context) {
		super(context);
	}

	public XbPopDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects values through chained setters; nothing is inflated or loaded until build is
	 * called.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String pic;
		private LoadAdCallback imageLoadCallback;
		private View.OnClickListener imageClickListener;
		private String title;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resolves a string resource through the builder's context.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setPic(String url) {
			this.pic = url;
			return this;
		}

		/**
		 * Receives the result of the picture load, because build passes it to the image view's
		 * setImageUrl.
		 */
		public Builder setImageLoadCallback(LoadAdCallback imageLoadCallback) {
			this.imageLoadCallback = imageLoadCallback;
			return this;
		}

		/**
		 * Set as the picture's click listener in build; the dialog's other views get no listener
		 * here.
		 */
		public Builder setImageClickListener(View.OnClickListener imageClickListener) {
			this.imageClickListener = imageClickListener;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Uses SmartManager's context for the inflater but looks up the layout, style and ids by
		 * name through the builder's context, so "xbPop", "talvonia_view_pop", "jd_title",
		 * "jd_content" and "talvonia_image" must exist there. Title and message replace the
		 * layout's text only when they are not empty. The picture starts loading here, before the
		 * dialog is shown.
		 */
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public XbPopDialog build() {
			LayoutInflater inflater = (LayoutInflater) SmartManager.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			final XbPopDialog dialog = new XbPopDialog(context, AppUtil.getResourceId("xbPop", "style", context));
			View layout = inflater.inflate(AppUtil.getResourceId("talvonia_view_pop", "layout", context), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (!TextUtils.isEmpty(title)) {
				((TextView) layout.findViewById(AppUtil.getResourceId("jd_title", "id", context))).setText(title);
			}
			if (!TextUtils.isEmpty(message)) {
				((TextView) layout.findViewById(AppUtil.getResourceId("jd_content", "id", context)))
						.setText(message);
			}
			NetworkImageView image = ((NetworkImageView) layout.findViewById(AppUtil.getResourceId("talvonia_image", "id",
					context)));
			// Loads pic through the shared Volley image loader and sends the result to
			// imageLoadCallback.
			image.setImageUrl(pic, VolleyQueue.getImageLoader(), imageLoadCallback);
			image.setOnClickListener(imageClickListener);
			dialog.setContentView(layout);
			return dialog;

		}
	}
}
