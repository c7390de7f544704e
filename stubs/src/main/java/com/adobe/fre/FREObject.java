// Stands in for Adobe AIR's com.adobe.fre.FREObject (the AIR runtime can't be had here): an
// ActionScript value (a String, Number or Boolean) or an object holding named properties.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject {

	private final Object value;
	private final Map<String, FREObject> properties = new HashMap<String, FREObject>();

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public static FREObject newObject(double value) {
		return new FREObject(value);
	}

	/** An ActionScript Object with the given properties (the host's part). */
	public static FREObject newObject(Map<String, FREObject> properties) {
		FREObject object = new FREObject(null);
		object.properties.putAll(properties);
		return object;
	}

	public String getAsString() throws FRETypeMismatchException {
		if (value != null && !(value instanceof String)) {
			throw new FRETypeMismatchException();
		}
		return (String) value;
	}

	public double getAsDouble() throws FRETypeMismatchException {
		if (!(value instanceof Double)) {
			throw new FRETypeMismatchException();
		}
		return (Double) value;
	}

	public boolean getAsBool() throws FRETypeMismatchException {
		if (!(value instanceof Boolean)) {
			throw new FRETypeMismatchException();
		}
		return (Boolean) value;
	}

	public FREObject getProperty(String name) throws FRENoSuchNameException {
		if (!properties.containsKey(name)) {
			throw new FRENoSuchNameException(name);
		}
		return properties.get(name);
	}
}
