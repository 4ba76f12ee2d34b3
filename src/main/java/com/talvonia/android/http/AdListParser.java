/*
 * Turns an advert-list response into a SparseArray of JdSmart entries keyed by each advert's
 * showTime. parse reads errCode and msg first. It fills the list only when errCode is ERR_SUCCEED
 * and data.advert is a non-empty array; otherwise adList stays empty but not null. Relative image
 * and logo paths get VolleyRequest.SERVER_URL in front, and an empty logo falls back to the image.
 */
package com.talvonia.android.http;

import android.text.TextUtils;
import android.util.SparseArray;

import com.talvonia.android.JdSmart;
import com.talvonia.android.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListParser extends JsonParser {

    /**
     * Replaced with a new empty array at the start of every parse call.
     */
    SparseArray<JdSmart> adList;

    /**
     * Copied into every parsed entry as its third id.
     */
    private long thirdId;

    public AdListParser(long thirdId) {
        this.thirdId = thirdId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        adList = new SparseArray<JdSmart>();
        // A missing errCode counts as ERR_FAILED, so no advert data is read.
        errCode = JSONUtils.getInt(jsonObject, "errCode", ERR_FAILED);
        errMsg = JSONUtils.getString(jsonObject, "msg", "");
        if (errCode == ERR_SUCCEED) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj != null) {
                JSONArray arr = JSONUtils.getJSONArray(dataObj, "advert", null);
                if (arr != null && arr.length() > 0) {
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = arr.optJSONObject(i);
                        JdSmart info = new JdSmart();
                        info.setAdvertId(JSONUtils.getInt(obj, "id", 0));
                        info.setGoodsId(JSONUtils.getInt(obj, "goodsId", 0));
                        info.setVideoId(JSONUtils.getInt(obj, "videoId", 0));
                        info.setTitle(JSONUtils.getString(obj, "name", ""));
                        info.setSlogan(JSONUtils.getString(obj, "slogan", ""));
                        info.setContent(JSONUtils.getString(obj, "content", ""));
                        info.setDetailCardTime(JSONUtils.getInt(obj, "detailTime", 5));

                        info.setLabelLogoPath(JSONUtils.getString(obj, "labelLogoPath", ""));
                        info.setLabelAdStyle(JSONUtils.getInt(obj, "labelAdStyle", 1)); //图片与logo部分样式
                        info.setLabelAdOpacity(JSONUtils.getDouble(obj, "labelAdOpacity", 0.5));  // 标签广告背景透明度
                        info.setLabelBgcolor(JSONUtils.getString(obj, "labelBgcolor", "000000"));  // 标签广告背景颜色
                        info.setDetailAdStyle(JSONUtils.getInt(obj, "detailAdStyle", 1));  // 详情广告背景样式
                        info.setDetailAdOpacity(JSONUtils.getDouble(obj, "detailAdOpacity", 1));  //  详情广告背景透明度
                        info.setDetailBgcolor(JSONUtils.getString(obj, "detailBgcolor", "#eeeeee")); // 详情广告背景颜色

                        String pic = JSONUtils.getString(obj, "imagePath", "");
                        // A path that doesn't start with http gets the server URL in front; an
                        // empty imagePath becomes the bare server URL.
                        if (!pic.startsWith("http")) pic = VolleyRequest.SERVER_URL + pic;
                        info.setPic(pic);
                        // This runs after pic is set, so an empty logo path can fall back to the
                        // already-prefixed image URL.
                        if (TextUtils.isEmpty(info.getLabelLogoPath())) {
                            info.setLabelLogoPath(info.getPic());
                        } else {
                            String logoUrl = info.getLabelLogoPath();
                            if (!logoUrl.startsWith("http")) logoUrl = VolleyRequest.SERVER_URL + logoUrl;
                            info.setLabelLogoPath(logoUrl);
                        }
                        info.setThirdId(thirdId);
                        info.setLink(JSONUtils.getString(obj, "link", ""));
                        info.setDisplayType(JSONUtils.getInt(obj, "displayType", 0));
                        info.setShowTimeInSecond(JSONUtils.getInt(obj, "showTime", 0));
                        info.setAdType(JSONUtils.getInt(obj, "adType", 1));
                        // optDouble gives NaN for a missing key, and casting NaN to int gives 0,
                        // so missing coordinates become 0. Fractions are cut off, so 12.7 becomes
                        // 12.
                        info.locationX = (int) obj.optDouble("locationX");
                        info.locationY = (int) obj.optDouble("locationY");
                        info.setDetailBtnTitle(JSONUtils.getString(obj, "detailBtnTitle", "立即查看"));
                        // When two adverts share a showTime, the later one replaces the earlier. A
                        // missing showTime puts the entry at key 0.
                        adList.put(info.getShowTimeInSecond(), info);
                    }
                }
            }
        }
    }
}
