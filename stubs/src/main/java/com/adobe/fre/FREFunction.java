// Stands in for Adobe AIR's com.adobe.fre.FREFunction (the AIR runtime can't be had here).
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
