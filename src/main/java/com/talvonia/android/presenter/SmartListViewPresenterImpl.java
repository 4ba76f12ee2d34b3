/*
 * Shows a pull-up list of ads inside a caller's container. The ads come from the network (all ads,
 * or those for one video) or from a local history table. init inflates the layout and binds the
 * adapter to adList, and must run before any request method, because each load ends in
 * loadCompleted, which uses the adapter. Each request resets the offset to 0, and each pull-up
 * fetches the next page from the current list size. Every non-empty batch is merged into adList
 * and reported in one show-count request, and a row click reports a traffic count and opens the
 * ad's link.
 */
package com.talvonia.android.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvonia.android.JdSmart;
import com.talvonia.android.SmartManager;
import com.talvonia.android.http.AdShowCountRequest;
import com.talvonia.android.http.AdTrafficCountRequest;
import com.talvonia.android.http.JsonParser;
import com.talvonia.android.http.ParseListener;
import com.talvonia.android.http.SimpleParser;
import com.talvonia.android.http.VolleyQueue;
import com.talvonia.android.http.VolleyRequest;
import com.talvonia.android.http.listener.OnSucceedListener;
import com.talvonia.android.listener.OnBaseErrorCallbak;
import com.talvonia.android.presenter.proxy.SmartListViewPresenter;
import com.talvonia.android.ui.TalvoniaDetail;
import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.LogUtils;
import com.talvonia.android.util.ViewHolder;
import com.talvonia.android.view.PullUpListView;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.DbUtils;

public class SmartListViewPresenterImpl implements SmartListViewPresenter, PullUpListView.ILoadListener {

    /**
     * Same list object the adapter wraps, so it is only cleared and refilled, never reassigned.
     */
    private List<JdSmart> adList = new ArrayList<>();
    private AdListAdapter adapter;
    private Context mContext;
    private PullUpListView pListView;
    private int requestType;
    /**
     * Set by loadData and read by loadCompleted to choose between replacing and appending.
     */
    private boolean loadMore;
    /**
     * Page size for the history query only; the network requests pass just the offset.
     */
    private int count = 10;
    /**
     * 0 for platform and history requests; only the video request sends it.
     */
    private long mVideoId;

    @Override
    public void requestAllAds() {
        requestAd(TYPE_PLATFORM, 0);
    }

    @Override
    public void requestHistoryAd() {
        requestAd(TYPE_HISTORY, 0);
    }

    @Override
    public void requestVideoAd(long videoId) {
        // Non-positive ids are ignored, leaving the current type, id and list as they were.
        if (videoId > 0) {
            requestAd(TYPE_VIDEO, videoId);
        }
    }

    @Override
    public void init(ViewGroup container) {

        // Clears earlier content so a repeated init does not stack a second list layout.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        mContext = container.getContext();
        if (mContext == null) return;

        // With attachToRoot true the layout is added to the container, so the container's
        // findViewById can reach the list.
        LayoutInflater.from(mContext)
                .inflate(AppUtil.getResourceId("talvonia_list", "layout", mContext), container, true);
        pListView = (PullUpListView) container.findViewById(AppUtil.getResourceId("list", "id", mContext));
        // Lets a pull-up on the list reach onLoad.
        pListView.setInterface(this);

        adapter = new AdListAdapter(mContext, adList);
        pListView.setAdapter(adapter);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter reports a row's position as its id, so the id indexes adList
                // directly.
                JdSmart info = adList.get((int) id);
                AdTrafficCountRequest request = new AdTrafficCountRequest(0, 0, info.getAdvertId());
                // The traffic count is not awaited; its outcome is only logged and navigation goes
                // ahead at once.
                VolleyRequest.post(request.make(), new ParseListener(new SimpleParser()) {
                    @Override
                    public void onParse(JsonParser parser) {
                        LogUtils.i(parser.errCode == JsonParser.ERR_SUCCEED ? "流量统计成功" : "流量统计失败");
                    }
                }, new OnBaseErrorCallbak() {
                    @Override
                    public void onLoadError() {
                        LogUtils.e("流量统计异常");
                    }
                });

                Intent web = new Intent(SmartManager.getContext(), TalvoniaDetail.class);
                web.putExtra("title", info.getTitle());
                web.putExtra("url", info.getLink());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that need not be an
                // Activity.
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SmartManager.getContext().startActivity(web);

            }
        });
    }

    @Override
    public void onLoad() {
        // The Handler posts to the calling thread's looper; loadCompleted on the list runs right
        // after the next page is requested, not after it arrives.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore();
                pListView.loadCompleted();
            }
        }, 100);
    }

    /**
     * Type and video id are stored first because loadData, and later getView, read them from the
     * fields.
     */
    private void requestAd(int requestType, long videoId) {
        this.requestType = requestType;
        mVideoId = videoId;
        loadData(0);
    }

    private void onLoadMore() {
        // Offset equals the rows already shown: with 10 rows, the next page starts at 10.
        loadData(adList.size());
    }

    private void loadData(int first) {
        // With fewer than 10 rows shown, a pull-up counts as a fresh load, so the result replaces
        // the list instead of appending to it.
        if (first == 0 || first < 10) { //不是加载更多
            loadMore = false;
        } else loadMore = true;

        if (requestType == TYPE_PLATFORM) {
            // Types 1 and 3 pass the offset through; type 3 together with mVideoId.
            VolleyRequest.getAdList(false, 0, first, null, new OnSucceedListener<JdSmart>() {
                @Override
                public void onSucceed(SparseArray<JdSmart> advertList) {
                    // valueAt walks the SparseArray in ascending key order, so the list keeps that
                    // order.
                    ArrayList<JdSmart> adlist = new ArrayList<JdSmart>();
                    for (int index = 0; index < advertList.size(); index++) {
                        adlist.add(advertList.valueAt(index));
                    }

                    loadCompleted(adlist);
                }
            });
        } else if (requestType == TYPE_HISTORY) {
            try {
                // Synchronous paged query on the calling thread. A thrown exception is only logged
                // and leaves the list as it was.
                loadCompleted(DbUtils.getDb().selector(JdSmart.class).offset(first).limit(count).findAll());
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }
        } else if (requestType == TYPE_VIDEO) {
            VolleyRequest.getAdList(false, mVideoId, first, null, new OnSucceedListener<JdSmart>() {
                @Override
                public void onSucceed(SparseArray<JdSmart> advertList) {
                    ArrayList<JdSmart> adlist = new ArrayList<JdSmart>();
                    for (int index = 0; index < advertList.size(); index++) {
                        adlist.add(advertList.valueAt(index));
                    }

                    loadCompleted(adlist);
                }
            });
        }
    }

    /**
     * A first load replaces the ads the adapter wraps and a load of more appends to them, so
     * notifyDataSetChanged alone refreshes the view.
     */
    private void loadCompleted(List<JdSmart> adList) {

        // An empty batch leaves the list untouched, even on a fresh load, and skips the show
        // count. That also keeps the substring below from reaching length -1.
        if (adList.size() == 0) {
            return;
        }

        if (!loadMore) {
            this.adList.clear();
        }
        // The parameter shadows the field, so this. selects the shared list.
        this.adList.addAll(adList);
        adapter.notifyDataSetChanged();

        // Only the new batch is counted, not the whole list. Ids 5 and 8 build "5,8,", and the
        // substring drops the last comma to give "5,8".
        StringBuilder adsBuilder = new StringBuilder(50);
        for (JdSmart advert : adList) {
            adsBuilder.append(advert.getAdvertId()).append(",");
        }

        String ads = adsBuilder.substring(0, adsBuilder.length() - 1);

        AdShowCountRequest request = new AdShowCountRequest(0, 0, ads);
        VolleyRequest.post(request.make(), new ParseListener(new SimpleParser()) {
            @Override
            public void onParse(JsonParser parser) {
                LogUtils.i(parser.errCode == JsonParser.ERR_SUCCEED ? "cpm batch count succeed" : "cpm batch count failed");
            }
        }, new OnBaseErrorCallbak() {
            @Override
            public void onLoadError() {
                LogUtils.e("cpm batch count exception");
            }
        });
    }


    /**
     * Inner class, so getView can read the presenter's requestType.
     */
    class AdListAdapter extends ArrayAdapter<JdSmart> {

        LayoutInflater inflater;
        public AdListAdapter(Context context, List<JdSmart> objects) {
            // Resource 0 is never used, since getView inflates its own row layout.
            super(context, 0, objects);
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null) {
                // A recycled row is reused as it is; a new row is inflated only when none is
                // passed in.
                view = inflater.inflate(AppUtil.getResourceId("talvonia_item", "layout", getContext()), null);
            }

            TextView tvTitle = (TextView) ViewHolder.get(view, AppUtil.getResourceId("jd_tv_title", "id", getContext()));
            TextView tvTime = (TextView) ViewHolder.get(view, AppUtil.getResourceId("jd_tv_time", "id", getContext()));
            TextView tvContent = (TextView) ViewHolder.get(view, AppUtil.getResourceId("jd_tv_content", "id", getContext()));

            NetworkImageView pic = (NetworkImageView) ViewHolder.get(view, AppUtil.getResourceId("jd_pic", "id", getContext()));

            tvContent.setText(getItem(position).getContent());
            tvTitle.setText(getItem(position).getTitle());
            pic.setImageUrl(getItem(position).getPic(), VolleyQueue.getImageLoader());
            // Shows the show time only for video ads and not on TV. INVISIBLE keeps the row's
            // space, unlike GONE.
            if (requestType == TYPE_VIDEO && !(SmartManager.isTV())) {
                tvTime.setVisibility(View.VISIBLE);
                // 3725 seconds gives hh 1, mm 2, ss 5, shown as "01:02:05"; 125 seconds gives hh
                // 0, so "02:05".
                int hh = getItem(position).getShowTimeInSecond() / 3600;
                int mm = (getItem(position).getShowTimeInSecond() % 3600) / 60;
                int ss = (getItem(position).getShowTimeInSecond()) % 60;
                String strTemp;
                if (hh != 0) {
                    strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
                } else {
                    strTemp = String.format("%02d:%02d", mm, ss);
                }
                tvTime.setText(strTemp);
            } else tvTime.setVisibility(View.INVISIBLE);

            return view;
        }
    }
}
