/*
 * Creates instances of plugin presenter classes from the newest downloaded plugin APK. On the
 * first load, the APK name from FileUtil.getLastApk is cached in a static field, so later loads
 * keep using it even if a newer file appears. load asks XbClassLoader for a loader for that APK,
 * loads the named class and calls its no-argument constructor. It returns null when no loader is
 * available or the class is missing or cannot be instantiated.
 */
package com.talvonia.android.util;

import android.content.Context;

public class LoadJar {
	
	public interface ClassName{
		String NAME_SMART = "proxy.xiaobai.dynamic.presenter.SmartPresenterImpl";
		String NAME_VIEW = "proxy.xiaobai.dynamic.presenter.ViewPresenterImpl";
		String NAME_LIST = "proxy.xiaobai.dynamic.presenter.SmartListPresenterImpl";
		String NAME_VIDEO = "proxy.xiaobai.dynamic.presenter.VideoSmartPresenterImpl";
	}
	
	public static String getApkUseing(){
		return apkUseing;
	}
	public static LoadJar getInstance(){
		return InstanceHolder.instance;
	}
    
    private static class InstanceHolder{
    	public static LoadJar instance = new LoadJar();
    }
    
    private static String apkUseing = null ;
    public Object load(Context context, String className){
    	Object newInstance = null ;
    	
    	if(apkUseing == null)
    		apkUseing = FileUtil.getLastApk(context);
        XbClassLoader dynaClassLoader = XbClassLoader.getLoader(apkUseing);
        if(dynaClassLoader != null){
		    try {
				Class<?> pluginClass = dynaClassLoader
						.loadClass(className);
				
				newInstance = pluginClass.newInstance();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
    	}
        
        return newInstance;
    }

    public static boolean exist(Context context) {
        context.getExternalFilesDir(null);
		return false;
    }
}
