/*
 * Reads a single advert from the response's data object into a new JdSmart, after SimpleParser has
 * filled errCode, msg and adClickId. The fields mirror one entry of AdListParser. thirdId and the
 * location are not read, and detailAdStyle defaults to 0 instead of 1.
 */
package com.talvonia.android.http;

import android.text.TextUtils;

import com.talvonia.android.JdSmart;
import com.talvonia.android.util.JSONUtils;

import org.json.JSONObject;

public class LiveAdParser extends SimpleParser {
    public JdSmart info;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // info is replaced on every call and is never null afterwards. On failure, or with no data
        // object, none of the fields below are set on it.
        info = new JdSmart();
        if (errCode == ERR_SUCCEED) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj != null) {
                info.setAdvertId(JSONUtils.getInt(dataObj, "id", 0));
                info.setGoodsId(JSONUtils.getInt(dataObj, "goodsId", 0));
                info.setVideoId(JSONUtils.getInt(dataObj, "videoId", 0));
                info.setTitle(JSONUtils.getString(dataObj, "name", ""));
                info.setSlogan(JSONUtils.getString(dataObj, "slogan", ""));
                info.setContent(JSONUtils.getString(dataObj, "content", ""));
                info.setDetailCardTime(JSONUtils.getInt(dataObj, "detailTime", 5));
                String pic = JSONUtils.getString(dataObj, "imagePath", "");
                // A path without an http prefix gets VolleyRequest.SERVER_URL in front, so
                // img/a.png becomes SERVER_URL followed by img/a.png.
                if (!pic.startsWith("http")) pic = VolleyRequest.SERVER_URL + pic;
                info.setPic(pic);
                info.setLink(JSONUtils.getString(dataObj, "link", ""));
                info.setDisplayType(JSONUtils.getInt(dataObj, "displayType", 0));
                info.setShowTimeInSecond(JSONUtils.getInt(dataObj, "showTime", 0));

                info.setLabelLogoPath(JSONUtils.getString(dataObj, "labelLogoPath", ""));
                // This reads pic after it has been prefixed, so an empty logo path falls back to
                // the full image URL.
                if (TextUtils.isEmpty(info.getLabelLogoPath())) {
                    info.setLabelLogoPath(info.getPic());
                } else {
                    String logoUrl = info.getLabelLogoPath();
                    if (!logoUrl.startsWith("http")) logoUrl = VolleyRequest.SERVER_URL + logoUrl;
                    info.setLabelLogoPath(logoUrl);
                }
                info.setLabelAdStyle(JSONUtils.getInt(dataObj, "labelAdStyle", 1)); //图片与logo部分样式
                info.setLabelAdOpacity(JSONUtils.getDouble(dataObj, "labelAdOpacity", 0.5));  // 标签广告背景透明度
                info.setLabelBgcolor(JSONUtils.getString(dataObj, "labelBgcolor", "000000"));  // 标签广告背景颜色
                info.setDetailAdStyle(JSONUtils.getInt(dataObj, "detailAdStyle", 0));  // 详情广告背景样式
                info.setDetailAdOpacity(JSONUtils.getDouble(dataObj, "detailAdOpacity", 1));  //  详情广告背景透明度
                info.setDetailBgcolor(JSONUtils.getString(dataObj, "detailBgcolor", "#eeeeee")); // 详情广告背景颜色

                info.setAdType(JSONUtils.getInt(dataObj, "adType", 1));
                info.setDetailBtnTitle(JSONUtils.getString(dataObj, "detailBtnTitle", "立即查看"));
            }
        }
    }
}
