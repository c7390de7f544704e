/*
 * Defines three named actions for when location services are disabled, and each one carries its
 * own constant name as a string value.
 */
package com.velvetec.extension.java.ane;

public enum LocationServicesDisabledAction 
{
	DefaultUserPrompt("DefaultUserPrompt"), 
    ContinueTransaction("ContinueTransaction"),
    CancelTransaction("CancelTransaction");

    private final String value;

    LocationServicesDisabledAction(String value) 
    {
        this.value = value;
    }

    /**
     * Returns text identical to name(), because every constant passes its own name to the
     * constructor.
     */
    public final String getValue() 
    {
        return this.value;
    }
}
