// Stands in for Adobe AIR's com.adobe.fre.FRENoSuchNameException (the AIR runtime can't be had
// here): an object read through a property it doesn't have.
package com.adobe.fre;

public class FRENoSuchNameException extends Exception {
	public FRENoSuchNameException(String name) {
		super(name);
	}
}
