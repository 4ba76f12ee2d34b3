/*
 * Passes an ad load result on to statistics and to a view listener. A successful load records a
 * CPM event for the stored ad and program and then forwards the success; a failed load is only
 * forwarded.
 */
package com.talvonia.android.util;

import com.talvonia.android.JdSmart;
import com.talvonia.android.http.listener.LoadAdCallback;
import com.talvonia.android.listener.OnAdViewListener;
import com.talvonia.android.listener.OnVideoAdListener;

public class CpmLoadcallback implements LoadAdCallback {
	
	OnVideoAdListener listener;
	private long programId;

	private JdSmart adInfo;

	private OnAdViewListener mOnAdViewListener;

	public void setProgramId(long programId) {
		this.programId = programId;
	}

	public void setAdInfo(final JdSmart adInfo) {
		this.adInfo = adInfo;
	}
	
	public void setOnAdViewListener(OnAdViewListener listener){
		this.mOnAdViewListener = listener;
	}

	@Override
	public void onLoadSucceed() {
		// setAdInfo must be called first, because analyzeCpm reads the ad's fields.
		AnalysisUtils.analyzeCpm(adInfo, programId, listener);
		if(mOnAdViewListener != null){
			mOnAdViewListener.onLoadSucceed();
		}
	}

	@Override
	public void onLoadFailed() {
		if(mOnAdViewListener != null){
			mOnAdViewListener.onLoadFailed();
		}
		
	}
	
}
