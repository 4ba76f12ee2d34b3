/*
 * Reports ad events. Each method tells the optional OnVideoAdListener about the event, passing the
 * ad's goods id, and posts a counting request through VolleyRequest, only logging the outcome.
 * analyzeCpm also stores the ad in the local database on a new thread, unless a row with the same
 * advertId exists. None of the methods returns a result or retries, and request outcomes arrive
 * later through the parse or error callbacks.
 */
package com.talvonia.android.util;

import com.talvonia.android.JdSmart;
import com.talvonia.android.http.AdClickCountRequest;
import com.talvonia.android.http.AdShowCountRequest;
import com.talvonia.android.http.AdTrafficCountRequest;
import com.talvonia.android.http.JsonParser;
import com.talvonia.android.http.ParseListener;
import com.talvonia.android.http.SimpleParser;
import com.talvonia.android.http.VolleyRequest;
import com.talvonia.android.listener.OnBaseErrorCallbak;
import com.talvonia.android.listener.OnVideoAdListener;

import org.xutils.db.DbUtils;

public class AnalysisUtils {
	 public static void analyzeCpm(final JdSmart adInfo, long programId, OnVideoAdListener listener){
       
        // The database lookup and save run off the calling thread; any exception there is logged
        // and the ad is then not stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A count of zero means no row holds this advertId yet, so repeated shows of
                    // the same ad do not add duplicate rows.
                    if(DbUtils.getDb().selector(JdSmart.class).where("advertId", "=", adInfo.getAdvertId()).count() == 0) {
                        DbUtils.getDb().save(adInfo);
                    }
                } catch (Exception e) {
                	LogUtils.e(e.toString(), e);
                }
            }
        }).start();
        if(listener != null)
			listener.onAdShow(adInfo.getGoodsId());
        // 拉完广告，立即返回cpm统计
        VolleyRequest.post(new AdShowCountRequest(programId, adInfo.getVideoId(), 
        		String.valueOf(adInfo.getAdvertId())).make(), new ParseListener(new SimpleParser()) {
            @Override
            public void onParse(JsonParser jsonParser) {
            	// Only ERR_SUCCEED counts as success; any other code is logged as a failure, while
            	// network errors reach onLoadError instead.
            	if(jsonParser.errCode == JsonParser.ERR_SUCCEED){
            		LogUtils.i("cpm count succeed");
            	}else{
            		LogUtils.i("cpm count failed");
            	}
            }
        }, new OnBaseErrorCallbak() {
            @Override
            public void onLoadError() {
                LogUtils.e("cpm count exception");
            }
        });

	}

	 /**
	  * Called for a buy tap in SlideFromLeftPopup: it notifies onShowDetail, then posts an
	  * AdTrafficCountRequest, passing the advert id as is rather than as a String.
	  */
	 public static void analyzeCpc(JdSmart adInfo, long programId, OnVideoAdListener listener){
		 if(listener != null)
			 listener.onShowDetail(adInfo.getGoodsId());
	        VolleyRequest.post(new AdTrafficCountRequest(programId, adInfo.getVideoId(), 
					adInfo.getAdvertId()).make(), new ParseListener(new SimpleParser()) {
	            @Override
	            public void onParse(JsonParser jsonParser) {
	            	if(jsonParser.errCode == JsonParser.ERR_SUCCEED){
	            		LogUtils.i("cpc count succeed");
	            	}else{
	            		LogUtils.i("cpc count failed");
	            	}
	            }
	        }, new OnBaseErrorCallbak() {
	            @Override
	            public void onLoadError() {
	            	LogUtils.e("cpc count exception");
				}
	        });			
		}

	 /**
	  * Notifies onAdClick and posts an AdClickCountRequest; a failed request leaves no log,
	  * because the error callback is empty.
	  */
	 public static void analyzeCpz(JdSmart adInfo, long programId, OnVideoAdListener listener){
		 if(listener != null)
			 listener.onAdClick(adInfo.getGoodsId());
	        VolleyRequest.post(new AdClickCountRequest(programId, adInfo.getVideoId(), 
					String.valueOf(adInfo.getAdvertId())).make(), new ParseListener(new SimpleParser()) {
	            @Override
	            public void onParse(JsonParser jsonParser) {
	            	if(jsonParser.errCode == JsonParser.ERR_SUCCEED){
	            		LogUtils.i("cpz count succeed");
	            	}else{
	            		LogUtils.i("cpz count failed");
	            	}
	            }
	        }, new OnBaseErrorCallbak() {
	            @Override
	            public void onLoadError() {
				}
	        });	
	 }
}
