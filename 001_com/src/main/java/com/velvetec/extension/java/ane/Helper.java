/*
 * Reads the app's target SDK version from its ApplicationInfo, and returns -1 when that lookup
 * throws.
 */
package com.velvetec.extension.java.ane;

import android.content.Context;

public class Helper
{
	public static int getTargetSdkVersion(Context context)
	{
		int targetSdkVersion = -1;
		try
		{
			targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
		}
		catch (Exception e)
		{
		}
		return targetSdkVersion;
	}
}
