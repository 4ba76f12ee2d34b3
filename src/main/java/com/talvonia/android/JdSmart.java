/*
 * A plain bean for one ad record. xUtils @Table and @Column annotations map a subset of its fields
 * to the jd_smart table. The remaining private fields (slogan, several ad-detail fields, and the
 * film, poster and vote group) and four public location fields live only in memory. Every private
 * field has a getter/setter pair that stores or returns the value as is, with no validation or
 * defaults, so unset strings stay null and unset numbers stay zero. toString joins almost every
 * field into one line.
 */
package com.talvonia.android;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "jd_smart")
public class JdSmart {
    /**
     * isId marks this long as the row's primary key for xUtils.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "title")
    private String title;
    private String slogan;
    @Column(name = "advertId")
    private long advertId;
    @Column(name = "displayType")
    private int displayType;
    @Column(name = "thirdId")
    private long thirdId;
    @Column(name = "pic")
    private String pic;
    @Column(name = "content")
    private String content;
    @Column(name = "videoId")
    private long videoId;
    @Column(name = "goodsId")
    private long goodsId;
    /**
     * The column name is given explicitly. Renaming the Java field leaves the stored column
     * unchanged, while editing the name string changes which column is used.
     */
    @Column(name = "pic_v")
    private String pic_v;
    @Column(name = "showTimeInSecond")
    private int showTimeInSecond;
    @Column(name = "link")
    private String link;

    /**
     * These four public fields have no annotation and no accessors. Callers read and write them
     * directly, they are not persisted, and nothing here keeps the float pair and the int pair
     * consistent with each other.
     */
    public float locX;
    public float locY;
    public int locationX;
    public int locationY;

    // icon
    @Column(name = "labelLogoPath")
    private String labelLogoPath;
    @Column(name = "labelAdStyle")
    private int labelAdStyle;
    /**
     * The opacity is stored as a double exactly as given. No range check is made, so values
     * outside 0 to 1 are kept unchanged.
     */
    @Column(name = "labelAdOpacity")
    private double labelAdOpacity;
    @Column(name = "labelBgcolor")
    private String labelBgcolor;

    @Column(name = "detailAdStyle")
    private int detailAdStyle;
    @Column(name = "detailAdOpacity")
    private double detailAdOpacity;
    @Column(name = "detailBgcolor")
    private String detailBgcolor;
    //卡ad内
    private int adType;
    /**
     * This field is persisted, but it is the one field that toString leaves out of its output.
     */
    @Column(name = "detailCardTime")
    private int detailCardTime;
    private String detailBtnTitle;
    private String inType;
    private String outType;



    /************************电影和投票*****************************/
    private String film;

    private String titleImg;
    private String titleName;

    private String posterHead;
    private String posterBody;

    private String detailLink;
    private String releaseDate;
    private String landingLink;
    private String filmName;
    private int filmAward;

    private String voteQuestion;
    private String voteAnswer;
    /**
     * The list is kept by reference, not copied. It is null until setVoteSelects is called.
     */
    private List<String> voteSelects;


    public int getDetailCardTime() {

        return detailCardTime;
    }

    /**
     * Any int is accepted, including zero or a negative number.
     */
    public void setDetailCardTime(int detailCardTime) {
        this.detailCardTime = detailCardTime;
    }

    public String getDetailBtnTitle() {
        return detailBtnTitle;
    }

    public void setDetailBtnTitle(String detailBtnTitle) {
        this.detailBtnTitle = detailBtnTitle;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getLabelLogoPath() {
        return labelLogoPath;
    }

    public void setLabelLogoPath(String labelLogoPath) {
        this.labelLogoPath = labelLogoPath;
    }

    public int getLabelAdStyle() {
        return labelAdStyle;
    }

    public void setLabelAdStyle(int labelAdStyle) {
        this.labelAdStyle = labelAdStyle;
    }

    public double getLabelAdOpacity() {
        return labelAdOpacity;
    }

    public void setLabelAdOpacity(double labelAdOpacity) {
        this.labelAdOpacity = labelAdOpacity;
    }

    public String getLabelBgcolor() {
        return labelBgcolor;
    }

    public void setLabelBgcolor(String labelBgcolor) {
        this.labelBgcolor = labelBgcolor;
    }

    public int getDetailAdStyle() {
        return detailAdStyle;
    }

    public void setDetailAdStyle(int detailAdStyle) {
        this.detailAdStyle = detailAdStyle;
    }

    public double getDetailAdOpacity() {
        return detailAdOpacity;
    }

    public void setDetailAdOpacity(double detailAdOpacity) {
        this.detailAdOpacity = detailAdOpacity;
    }

    public String getDetailBgcolor() {
        return detailBgcolor;
    }

    public void setDetailBgcolor(String detailBgcolor) {
        this.detailBgcolor = detailBgcolor;
    }

    public String getInType() {
        return inType;
    }

    public void setInType(String inType) {
        this.inType = inType;
    }

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    /**
     * Returns 0 for an object whose id was never set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public long getAdvertId() {
        return advertId;
    }

    public void setAdvertId(long advertId) {
        this.advertId = advertId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public long getThirdId() {
        return thirdId;
    }

    public void setThirdId(long thirdId) {
        this.thirdId = thirdId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getPic_v() {
        return pic_v;
    }

    public void setPic_v(String pic_v) {
        this.pic_v = pic_v;
    }

    public int getShowTimeInSecond() {
        return showTimeInSecond;
    }

    public void setShowTimeInSecond(int showTimeInSecond) {
        this.showTimeInSecond = showTimeInSecond;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Strings are wrapped in single quotes and numbers are printed bare. A null string prints as
     * 'null' inside the quotes, and voteSelects prints through the list's own toString, or as
     * null.
     */
    @Override
    public String toString() {
        // The order does not follow the field declarations: locX and locY come first, and
        // locationX and locationY sit after link.
        return "JdSmart{" +
                "locX=" + locX +
                ", locY=" + locY +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", slogan='" + slogan + '\'' +
                ", advertId=" + advertId +
                ", displayType=" + displayType +
                ", thirdId=" + thirdId +
                ", pic='" + pic + '\'' +
                ", content='" + content + '\'' +
                ", videoId=" + videoId +
                ", goodsId=" + goodsId +
                ", pic_v='" + pic_v + '\'' +
                ", showTimeInSecond=" + showTimeInSecond +
                ", link='" + link + '\'' +
                ", locationX=" + locationX +
                ", locationY=" + locationY +
                ", labelLogoPath='" + labelLogoPath + '\'' +
                ", labelAdStyle=" + labelAdStyle +
                ", labelAdOpacity=" + labelAdOpacity +
                ", labelBgcolor='" + labelBgcolor + '\'' +
                ", detailAdStyle=" + detailAdStyle +
                ", detailAdOpacity=" + detailAdOpacity +
                ", detailBgcolor='" + detailBgcolor + '\'' +
                ", adType=" + adType +
                ", detailBtnTitle='" + detailBtnTitle + '\'' +
                ", inType='" + inType + '\'' +
                ", outType='" + outType + '\'' +
                ", film='" + film + '\'' +
                ", titleImg='" + titleImg + '\'' +
                ", titleName='" + titleName + '\'' +
                ", posterHead='" + posterHead + '\'' +
                ", posterBody='" + posterBody + '\'' +
                ", detailLink='" + detailLink + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", landingLink='" + landingLink + '\'' +
                ", filmName='" + filmName + '\'' +
                ", filmAward=" + filmAward +
                ", voteQuestion='" + voteQuestion + '\'' +
                ", voteAnswer='" + voteAnswer + '\'' +
                ", voteSelects=" + voteSelects +
                '}';
    }

    public String getFilm() {
        return film;
    }

    public void setFilm(String film) {
        this.film = film;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getPosterHead() {
        return posterHead;
    }

    public void setPosterHead(String posterHead) {
        this.posterHead = posterHead;
    }

    public String getPosterBody() {
        return posterBody;
    }

    public void setPosterBody(String posterBody) {
        this.posterBody = posterBody;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getLandingLink() {
        return landingLink;
    }

    public void setLandingLink(String landingLink) {
        this.landingLink = landingLink;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public int getFilmAward() {
        return filmAward;
    }

    /**
     * No range is enforced, so any int is stored.
     */
    public void setFilmAward(int filmAward) {
        this.filmAward = filmAward;
    }

    public String getVoteQuestion() {
        return voteQuestion;
    }

    public void setVoteQuestion(String voteQuestion) {
        this.voteQuestion = voteQuestion;
    }

    public String getVoteAnswer() {
        return voteAnswer;
    }

    public void setVoteAnswer(String voteAnswer) {
        this.voteAnswer = voteAnswer;
    }

    /**
     * Returns the same list object that was set. A caller that changes it changes this bean's
     * state too.
     */
    public List<String> getVoteSelects() {
        return voteSelects;
    }

    /**
     * Keeps the caller's list itself. Later changes to that list are visible through
     * getVoteSelects and toString.
     */
    public void setVoteSelects(List<String> voteSelects) {
        this.voteSelects = voteSelects;
    }
}
