/*
 * Checks the JSON request builders, the response parsers' defaults and error codes, and the plugin
 * version and file-name helpers, without any server. setUp sets platform id 7, so built requests
 * can be checked for it. The assertions compare boxed values, so they also pin each key's type,
 * for example long 5L against int 1.
 */
package com.talvonia.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talvonia.android.JdSmart;
import com.talvonia.android.SmartManager;
import com.talvonia.android.util.AppUtil;
import com.talvonia.android.util.VersionUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request builders, and the parsers' and version rules the ads rest on. */
@RunWith(RobolectricTestRunner.class)
public class RequestParserTest {

    @Before
    public void setUp() {
        SmartManager.getInstance(RuntimeEnvironment.getApplication());
        // PhoneRequest is expected to carry this id 7.
        AppUtil.setPlatformId(7);
    }

    @Test
    public void buildersPutTheirKeys() throws Exception {
        JSONObject built = new RequestBuilder().extend("k", "v").build();
        assertEquals("1", built.get("client"));
        assertEquals("1.0", built.get("version"));
        assertEquals("v", built.get("k"));
        // 32 characters is the length of a hex MD5 digest.
        assertEquals(32, built.getString("sign").length());
        assertEquals("2.0", new RequestBuilder().version("2.0").build().get("version"));

        JSONObject phone = new PhoneRequest("13800000000", 3, 4, 5).make();
        assertEquals("sendMsg", phone.get("method"));
        assertEquals("13800000000", phone.get("phoneNum"));
        assertEquals(5L, phone.get("adClickId"));
        // Here client is the int 1, whereas RequestBuilder puts the string "1".
        assertEquals(1, phone.get("client"));
        assertEquals(7, phone.get("platformId"));

        JSONObject tcp = new TcpRegistRequest("key", 9).make();
        assertEquals(4, tcp.length());
        assertEquals(9L, tcp.get("channelId"));

        JSONObject play = new VideoPlayCountRequest(0, 0).make();
        assertEquals(0L, play.get("programId"));
        JSONObject show = new AdShowCountRequest(0, 0, "1,2").make();
        // A show count with programId and videoId both 0 is expected to leave those keys out,
        // while the play count above keeps programId 0.
        assertFalse(show.has("programId") || show.has("videoId"));
        JSONObject click = new AdClickCountRequest(5, 6, "3").make();
        assertEquals(6L, click.get("videoId"));
        assertEquals("3", click.get("advertId"));
    }

    @Test
    public void parsersDefaultsAndErrorCodes() throws Exception {
        SimpleParser simple = new SimpleParser();
        simple.parse(new JSONObject("{}"));
        // An empty reply is expected to give errCode 1 and adClickId 0.
        assertEquals(1, simple.errCode);
        assertEquals(0, simple.adClickId);

        FileParser file = new FileParser();
        file.parse(new JSONObject("{\"errCode\":0,\"hasNew\":1}"));
        // A reply with hasNew 1 but no fileLink is expected to end with errCode 1 even though it
        // says 0.
        assertEquals(1, file.errCode);

        AdListParser list = new AdListParser(1001);
        list.parse(new JSONObject("{\"errCode\":0,\"data\":{\"advert\":["
                + "{\"id\":1,\"showTime\":4,\"imagePath\":\"a.png\"},{\"id\":2,\"showTime\":4,\"imagePath\":\"http://h/b.png\"}]}}"));
        assertEquals(0, list.errCode);
        // Both ads share showTime 4, and adList is read by showTime, so one entry remains: ad 2,
        // whose image path is absolute.
        assertEquals(1, list.adList.size());
        JdSmart kept = list.adList.get(4);
        assertEquals(2, kept.getAdvertId());
        // With no button title or style in the reply, the expected defaults are the title shown
        // and style 1.
        assertEquals("立即查看", kept.getDetailBtnTitle());
        assertEquals(1, kept.getDetailAdStyle());
        // A reply with no errCode is expected to give 1 and to leave the list empty.
        list.parse(new JSONObject("{\"data\":{\"advert\":[{\"id\":1}]}}"));
        assertEquals(1, list.errCode);
        assertEquals(0, list.adList.size());
        LiveAdParser live = new LiveAdParser();
        live.parse(new JSONObject("{\"errCode\":0,\"data\":{\"id\":8,\"imagePath\":\"http://h/c.png\"}}"));
        assertEquals(8, live.info.getAdvertId());
        assertEquals("http://h/c.png", live.info.getLabelLogoPath());
        assertEquals(0, live.info.getDetailAdStyle());
        assertEquals(5, live.info.getDetailCardTime());
        live.parse(new JSONObject("{\"errCode\":2,\"data\":{\"id\":8}}"));
        // A non-zero errCode is expected to reset info, so its advertId reads 0.
        assertEquals(0, live.info.getAdvertId());

        PlatformIdParser platform = new PlatformIdParser();
        platform.parse(new JSONObject("{\"errCode\":0,\"data\":{\"platformId\":12}}"));
        assertEquals(12, AppUtil.getPlatformId());
        platform.parse(new JSONObject("{\"errCode\":1}"));
        // A failed reply keeps the id stored by the earlier success.
        assertEquals(12, AppUtil.getPlatformId());
    }

    @Test
    public void pluginVersionAndNameRules() {
        // The digits 1, 2, 0 of the version give 120, and a name with no digits gives 0.
        // createName takes the last part of the link and adds the com.xiaobai.plugin_ prefix.
        assertEquals(120, VersionUtil.getInt("com.xiaobai.plugin_v_1_2_0.apk"));
        assertEquals(0, VersionUtil.getInt("plugin.apk"));
        assertEquals("v_1_2_0", VersionUtil.getVersion("com.xiaobai.plugin_v_1_2_0.apk"));
        assertEquals("com.xiaobai.plugin_v_1_2_0.apk", VersionUtil.createName("http://h/plugin/v_1_2_0.apk"));
    }
}
