/*
 * Helpers that pull a version and a file name out of a URL or file name.
 */
package com.talvonia.android.util;

public class VersionUtil {
	
	/**
	 * Keeps the text after the last 'v', minus the final four characters and all underscores, so
	 * "a_v1_2.apk" gives 12; any failure returns 0.
	 */
	public static int getInt(String name) {
		int result = 0;
		try {
			int start = name.lastIndexOf("v");
			result = Integer.parseInt(name.substring(start + 1,
					name.length() - 4).replace("_", ""));
		}
		catch (Exception e) {
		}
		return result;
	}
	
	public static String getName(String url) {
		int index = url.lastIndexOf("/");
		return index != -1 ? url.substring(index + 1) : url;
	}

	public static String getVersion(String name) {
		String result = name;
		try {
			int start = name.lastIndexOf("v");
			result = name.substring(start, name.length() - 4);
		}
		catch (Exception e) {
		}
		return result;
	}
	
	public static String createName(String url) {
		return FileUtil.NAME_APK_BASE + "_" + getName(url);
	}
}
