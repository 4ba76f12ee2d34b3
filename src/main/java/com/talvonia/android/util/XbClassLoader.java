package com.talvonia.android.util;

import com.talvonia.android.SmartManager;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads classes from a plugin file in SmartManager's plugin folder.
 */
public class XbClassLoader extends DexClassLoader {

    private static XbClassLoader loader;
    private static String loaderName;

    public XbClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
        super(dexPath, optimizedDirectory, null, parent);
    }

    /** The loader of the named plugin file, or null when there is none or it cannot be read. */
    public static synchronized XbClassLoader getLoader(String apkName) {
        if (apkName == null || apkName.length() == 0 || SmartManager.getApkPath() == null) {
            return null;
        }
        if (apkName.equals(loaderName)) {
            return loader;
        }
        File apk = new File(SmartManager.getApkPath(), apkName);
        if (!apk.isFile()) {
            return null;
        }
        try {
            loader = new XbClassLoader(apk.getAbsolutePath(), SmartManager.getApkPath(),
                    XbClassLoader.class.getClassLoader());
            loaderName = apkName;
        } catch (Throwable e) {
            LogUtils.e("plugin not loadable: " + apkName, e);
            return null;
        }
        return loader;
    }
}
