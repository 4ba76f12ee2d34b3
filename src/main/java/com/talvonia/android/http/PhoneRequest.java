/*
 * Builds a sendMsg request body with the phone number, the advert, goods and advert-click ids, and
 * the API version.
 */
package com.talvonia.android.http;

public class PhoneRequest extends JsonRequest {
    String phone;
    long adId;
    long goodsId;
    long adClickId;

    public PhoneRequest(String phone, long adId,long goodsId, long adClickId) {
        this.phone = phone;
        this.adId = adId;
        this.goodsId = goodsId;
        this.adClickId = adClickId;
    }

    @Override
    public void addRequestParam() {
        add("phoneNum", phone);
        add("adId", adId);
        add("method", "sendMsg");
        add("version", version);
        add("goodsId",goodsId);
        add("adClickId",adClickId);
    }
}
