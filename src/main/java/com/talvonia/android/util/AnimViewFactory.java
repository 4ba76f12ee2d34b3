/*
 * Maps an ad's type code to the card view that displays it and to a label. createView picks among
 * several AnimView implementations, createViewTV returns a TvIconLableView for every type, and
 * createList returns a TvListView. type turns a code into a Chinese label.
 */
package com.talvonia.android.util;

import android.content.Context;

import com.talvonia.android.JdSmart;
import com.talvonia.android.listener.AnimView;
import com.talvonia.android.view.tv.TvIconLableView;
import com.talvonia.android.view.tv.TvListView;
import com.talvonia.android.view.type.DefaultView;
import com.talvonia.android.view.type.HeadlineView;
import com.talvonia.android.view.type.IconLableView;
import com.talvonia.android.view.type.IconVideoView;
import com.talvonia.android.view.type.MovieCardView;
import com.talvonia.android.view.type.OnePicView;

/**
 * 卡片工厂
 *
 */
public class AnimViewFactory {
    /**
     * Codes 6, 9, 10 and 11 have labels in type() but no dedicated view in createView.
     */
    public static final int TYPE_NORMAL_1 = 1;
    public static final int TYPE_NORMAL_2 = 2;
    public static final int TYPE_NORMAL_3 = 3;
    public static final int TYPE_ENVELOPE = 4; //红包
    public static final int TYPE_VIDEO = 5;    //简单画中画
    public static final int TYPE_FILM_STAR = 6;  //影星百科
    public static final int TYPE_NEW_HEAD_LINE = 7;
    public static final int TYPE_ONE_PIC = 8;  //一张图
    public static final int TYPE_FILM_REDPKG = 9;  //影讯红包
    public static final int TYPE_FILM_VOTE = 10;  //影讯投票
    public static final int TYPE_FILM_VIDEO = 11;  //影讯画中画
    
    /**
     * Types 1 to 3 share IconLableView, and 8, 4, 5 and 7 each get their own class; 6, 9, 10, 11
     * and any unknown code fall back to DefaultView. Example: an ad of type 9 gets a DefaultView.
     */
    public static AnimView createView(Context context, JdSmart talvoniaAd) {
    	AnimView animView;
        switch (talvoniaAd.getAdType()) {
            case TYPE_NORMAL_1:
            case TYPE_NORMAL_2:
            case TYPE_NORMAL_3:
            	animView=new IconLableView(context);
            	break;
            case TYPE_ONE_PIC:
            	animView=new OnePicView(context);
            	break;
            case TYPE_ENVELOPE:
            	animView = new MovieCardView(context);
            	break;
            case TYPE_VIDEO:
            	animView=new IconVideoView(context);
            	break;
            case TYPE_NEW_HEAD_LINE:
            	animView=new HeadlineView(context);
            	break;
            default:
            	animView=new DefaultView(context);
            	break;
                
        }
        return animView;
    }
    /**
     * Never returns null, because the default branch also assigns a value. Codes 1 to 3, 7, 8 and
     * any unknown value all yield the generic label; for example, type(8) returns 普通样式.
     */
    public static String type(int type){
    	String type_s = null ;
    	switch (type) {
		case TYPE_FILM_REDPKG:
			type_s = "影讯红包";
			break;
		case TYPE_FILM_VIDEO:
			type_s = "影讯画中画";
			break;
		case TYPE_FILM_VOTE:
			type_s = "影讯投票";
			break;
		case TYPE_FILM_STAR:
			type_s = "影星百科";
			break;
		case TYPE_ENVELOPE:
			type_s = "红包";
			break;
		case TYPE_VIDEO:
			type_s = "简单画中画";
			break;
		case TYPE_NORMAL_1:
        case TYPE_NORMAL_2:
        case TYPE_NORMAL_3:
        	type_s = "普通样式";
        	break;
		default:
			type_s = "普通样式";
			break;
		}
    	return type_s;
    }
    /**
     * Both branches build the same class, so every ad type, known or unknown, yields a
     * TvIconLableView.
     */
    public static AnimView createViewTV(Context context, JdSmart talvoniaAd) {
    	TvIconLableView animView;
        switch (talvoniaAd.getAdType()) {
            case TYPE_NORMAL_1:
            case TYPE_NORMAL_2:
            case TYPE_NORMAL_3:
            	animView=new TvIconLableView(context);
            	break;
            default:
            	animView=new TvIconLableView(context);
            	break;
        }
        return animView;
    }
    
    public static AnimView createList(Context context) {
    	return new TvListView(context);
    }
}
