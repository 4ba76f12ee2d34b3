/*
 * Shows text as a short toast using the context SmartManager supplies.
 */
package com.talvonia.android.util;

import android.widget.Toast;

import com.talvonia.android.SmartManager;

public class ToastUtil {
	
	public static void showToast(CharSequence text){
		Toast.makeText(SmartManager.getContext(), text, Toast.LENGTH_SHORT).show();
	}

}
