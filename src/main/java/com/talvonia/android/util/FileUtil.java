/*
 * Builds local paths under an xbSDK folder on external storage for cached files, and manages
 * downloaded plugin APKs. A cached file sits in xbSDK/type under the name cut from the URL's last
 * slash, and it counts as present only when it is non-empty. The APK helpers scan a plugin
 * directory for names containing the plugin base name and "apk", and compare versions through
 * VersionUtil.getInt to prune old files or report the newest one.
 */
package com.talvonia.android.util;

import android.content.Context;
import android.os.Environment;

import com.talvonia.android.SmartManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件的加载、存储目录等工具
 */
public class FileUtil {
    public interface Type {
        String VIDEO = "video";
        String IMAGE = "images";
        String DYNA = "dyna";
    }
    public static final String NAME_APK_BASE = "com.xiaobai.plugin";

    /**
     * 获取文件存放的路径
     * @param  url 文件的下载地址，用于获取文件名
     * @param type 文件的存放目录 {@link Type}
     * @return 文件存放的路径
     */
    public static String getPath(String url, String type) {
        String path = null;
        try {
            String filename = getFileName(url);

            // Returns null when a non-empty copy already exists, and also when directory setup
            // throws; only a missing or empty file yields a path.
            boolean exist = exist(url, type);
            if(!exist) {
                File parentFile = new File(Environment.getExternalStorageDirectory() + File.separator + "xbSDK");
                File file = new File(parentFile, type);
                if(!parentFile.exists()){
                    parentFile.mkdir();//创建父目录
                }
                if (!file.exists()) {
                    file.mkdir();            //创建文件目录
                }
                path = file.getAbsoluteFile() + File.separator + filename;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 获取播放的路径，优先播放本地视频
     * @param url 视频的播放地址
     * @return 视频的播放地址
     */
    public static String getPlayPath(String url) {
        boolean exist = exist(url, Type.VIDEO);
        return exist ? getPath(Type.VIDEO) + File.separator + getFileName(url) : url;
    }

    private static boolean exist(String url, String type) {
        String filename = getFileName(url);
        File file = new File(getPath(type), filename);
        return file.exists() && file.length() > 0;
    }

    private static String getFileName(String url) {
        String filename = url;
        try {
            filename = url.substring(url.lastIndexOf("/"), url.length());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * 获取文件目录
     *
     * @param type 目录名称，一般为文件的存放类型
     * @return 文件的存放目录
     */
    public static String getPath(String type) {
        // Returns the xbSDK/type directory and also creates a subfolder of the same name inside
        // it.
        File parentFile = new File(Environment.getExternalStorageDirectory() + File.separator + "xbSDK" + File.separator + type);
        File file = new File(parentFile, type);
        if(!parentFile.exists()){
            parentFile.mkdir();//创建父目录
        }
        if (!file.exists()) {
            file.mkdir();            //创建文件目录
        }
        return parentFile.getAbsolutePath();
    }
    
    /**
     * Keeps at most two plugin APKs in dirPath: the highest-versioned one and the one in use are
     * never deleted, and other APKs are deleted together with their matching .dex files until two
     * remain.
     */
    public static void autoDel(String dirPath) {
    	File fileDyna = new File(dirPath);
		
	    if (fileDyna.exists()) {
	    	File[] files = fileDyna.listFiles();
	    	List<String> apkList = new ArrayList<String>();
	    	String maxApkName = "";
	    	String apkUsing = SmartManager.getApkUsing();
	    	for(File f : files){
	    		if(f.isFile()){
		    		String fName = f.getName() ;
		    		if(fName.contains(NAME_APK_BASE) && fName.contains("apk") ){
		    			apkList.add(fName);
		    			if(VersionUtil.getInt(maxApkName) < VersionUtil.getInt(fName))
		    				maxApkName = fName;
		    		}
	    		}
	    	}
	    	int index = 0;
	    	// index only moves past protected names, and at most two names are protected, so each
	    	// pass finds a removable entry. Example: with v1, v2 and v3, where v2 is in use and v3
	    	// is newest, only v1 is deleted; when the newest is also the one in use, the earliest
	    	// other name in listing order survives.
	    	while(apkList.size()>2){
	    		String apkName = apkList.get(index);
	    		if(apkName.equals(maxApkName) || apkName.equals(apkUsing)){
	    			index ++;
	    			continue;
	    		}
	    		apkList.remove(index);
	    		File f = new File(fileDyna,apkName);
	    		f.delete();
                apkName = apkName.replace(".apk", ".dex");
                File fDex = new File(fileDyna,apkName);
                fDex.delete();
	    	}
	    }
    }
    /**
     * Returns the empty string when the plugin directory is missing; otherwise it returns the
     * matching name with the highest VersionUtil.getInt value, keeping the first one seen on ties.
     */
    public static String getLastApk(Context context) {
    	String maxApkName = "";
    	File fileDyna = new File(SmartManager.getApkPath());
    	if (!fileDyna.exists()) {
    		return maxApkName;
    	}
	      	File[] files = fileDyna.listFiles();
	      	
	      	for(File f : files){
	      		if(f.isFile()){
		    		String fName = f.getName() ;
		    		if(fName.contains(NAME_APK_BASE) && fName.contains("apk") ){
		    			if(VersionUtil.getInt(maxApkName) < VersionUtil.getInt(fName))
		    				maxApkName = fName;
		    		}
		    	}
	    	}
	        return maxApkName;
    }
    /**
     * Returns the version string that VersionUtil derives from the APK name getLastApk picks.
     */
    public static String getLastApkVersion(Context context) {
    	String maxApkName = getLastApk(context);
    	return VersionUtil.getVersion(maxApkName);
    }
}
