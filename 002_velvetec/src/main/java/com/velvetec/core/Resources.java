/*
 * Constant strings for the SDK version and platform tags, plus a preferences file name and key.
 */
package com.velvetec.core;

public interface Resources {

    /** Library version */
    String LIBRARY_SDK_VERSION = "2.5.0";
    String SDK_OWN = "android";
    String PLATFORM = "android";

    String MOCK_PREFERENCES = "mock_preferences";
    String MOCK_KEY_INDOOR = "indoor";

}
