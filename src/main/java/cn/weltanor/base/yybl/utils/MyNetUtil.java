/*
 * Answers whether a network is available by delegating to NetUtils.
 */
package cn.weltanor.base.yybl.utils;

import android.content.Context;

import com.easemob.util.NetUtils;

public class MyNetUtil {

	public static boolean hasNetwork(Context context){
		return NetUtils.hasNetwork(context);
	}
	
}
