/*
 * Bridges an AIR ActionScript extension to a VelveTecClient geolocation object on Android.
 * getFunctions builds a map of named FREFunction objects. Each one casts the context it receives
 * back to this class, clears lastException, and forwards its arguments to geoClient or to this
 * context's own fields. It stores any caught exception in lastException instead of throwing, and
 * ActionScript reads that afterwards through geoClient.getLastException as a JSON string.
 * initNativeCode has to run before any function that touches geoClient, since geoClient starts out
 * null. The listener methods at the end turn client callbacks into asynchronous status events,
 * with one of the event-name constants as code and a plain or JSON payload as level.
 */
package com.velvetec.extension.java.ane;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvetec.client.VelveTecClient;
import com.velvetec.client.VelveTecClientDeviceConfigListener;
import com.velvetec.client.VelveTecClientException;
import com.velvetec.client.VelveTecClientListener;
import com.velvetec.client.VelveTecClientLogListener;
import com.velvetec.client.IVelveTecClient;
import com.velvetec.client.InvalidLicenseFormatException;
import com.velvetec.client.NetworkConnectionException;
import com.velvetec.client.PermissionNotGrantedException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * class: VelveTecClientExtensionContext
 * 
 * This class serves as the extension's FREContext.
 * 
 * It's functions method returns a Map that contains the set of functions the extension exports
 * to the AS3 world. In reality these functions are the interface between AS3 and Android and
 * act like JNI. The getFunctions uses inner classes to define these functions.
 * 
 */
public class VelveTecClientExtensionContext extends FREContext 
    implements
    VelveTecClientListener,
    VelveTecClientDeviceConfigListener,
    VelveTecClientLogListener
{
	
	/**
	 * Log tag for messages written by this class itself; the inner functions log under their own
	 * tag strings.
	 */
	public static final String TAG = "VelveTecClientExtensionContext";

    /**
     * Type names accepted from ActionScript by isLocationServiceEnabled, compared ignoring case;
     * the GPS constant is also the name written into the disabledServices array of
     * onLocationServicesDisabled.
     */
    private static final String LOCATION_SERVICE_TYPE_GPS = "GPS";
    private static final String LOCATION_SERVICE_TYPE_NETWORK = "Network";

	/**
	 * Event codes used as the code argument of dispatchStatusEventAsync, so each kind of callback
	 * reaches ActionScript under its own name.
	 */
	private static final String GEOLOCATION_AVAILABLE = "onGeolocationAvailable";
	private static final String GEOLOCATION_FAILED = "onGeolocationFailed";
	private static final String LOCATION_SERVICES_DISABLED = "onLocationServicesDisabled";
	
	/**
	 * Shared by onUpdateLog and onLogUpdated, so both kinds of log message reach ActionScript
	 * under the same event code.
	 */
	private static final String UPDATE_LOG = "onUpdateLog";


    /**
     * Public, unlike the other event codes, so code outside this class can refer to it.
     */
    public static final String REQUESTED_PERMISSIONS = "onRequestedPermissions";

    /**
     * Set by initNativeCode and cleared by dispose. Every geoClient.* function dereferences it
     * without a null check, so calling one outside that window raises a NullPointerException that
     * ends up in lastException and is reported as UNEXPECTED.
     */
    public VelveTecClient geoClient = null;

    /**
     * Holds the application context obtained from the current activity in initNativeCode, not the
     * activity itself; dispose sets it back to null.
     */
    public Context activityContext = null;
    /**
     * Error slot read by getLastException. Every exported function except logcat and
     * getLastException sets it to null on entry and fills it on failure, and the failure and
     * disabled-services callbacks may also write it. It is volatile so a write on one thread is
     * seen by a later read on another.
     */
    public volatile Exception lastException = null;
    /**
     * Defaults to ContinueTransaction, which matches initNativeCode registering this context as
     * the device-config listener, the same registration setLocationServicesDisabledAction makes
     * for that value.
     */
    public LocationServicesDisabledAction locationServicesDisabledAction = LocationServicesDisabledAction.ContinueTransaction;

    /**
     * Only logs; geoClient and activityContext stay null until initNativeCode runs.
     */
    public VelveTecClientExtensionContext() {
    	Log.d(TAG, this.getEnvironmentPrivate());
        Log.d(TAG, "constructor");
    }

    /**
     * Fixed environment label, logged once from the constructor.
     */
    private String getEnvironmentPrivate() {
        return "ane";
    }

    /**
     * Drops the references to the client and the application context; after this, geoClient.*
     * functions fail with a NullPointerException recorded in lastException until initNativeCode
     * creates a new client.
     */
    @Override
    public void dispose() {
        Log.d(TAG, "dispose");
        this.geoClient = null;
        this.activityContext = null;
    }

    /**
     * Called by the AIR runtime to learn the exported functions; the map keys are the names
     * ActionScript uses to invoke them. Each call builds a fresh map and fresh function objects.
     */
    @Override
    public Map<String, FREFunction> getFunctions() {
        // Resetting here means no exception stored before the function table was requested is
        // reported afterwards.
        this.lastException = null;
        Log.d(TAG, "getFunctions");

        // A plain HashMap keyed by function name; putting a second function under an existing key
        // would replace the first one.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        /*****************************************************************************************************
         * Function Definitions
         * 
         * Each function class is declared first and then registered in the map under the name
         * used from ActionScript.
         ******************************************************************************************************/

        // <<<INNER CLASS>>>CLASS: LogCat
        // DESCRIPTION: The ActionScript equivalent of this function is convenient for logging messages 
        // at AIR's debug console and adb LogCat.
        class LogCat implements FREFunction {
            /**
             * Expects two arguments, tag then message, both read as strings. A missing argument or
             * a failed conversion is logged under a fixed tag and swallowed; unlike the other
             * functions, this one neither clears nor sets lastException.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                try {
                    FREObject fro_tag = passedArgs[0];
                    String tag = fro_tag.getAsString();

                    FREObject fro_message = passedArgs[1];
                    String message = fro_message.getAsString();

                    Log.d(tag, message);
                } catch (Exception e) {
                    Log.e("GCLogCat", "Can not log from AS. Details: " + e.getMessage());
                }
                // Always returns null to ActionScript, whether or not the log line was written.
                return null;
            }
        }
        functionMap.put("logcat", new LogCat());


        // <<<INNER CLASS>>>CLASS: VelveTecClientRequestRuntimePermissionsFunction
        // DESCRIPTION: It starts the permissions activity when called
        class VelveTecClientRequestRuntimePermissionsFunction implements FREFunction  
        {
            /**
             * Opens PermissionActivity on top of the current AIR activity. It returns null in
             * every case, so any result of the permission request is not delivered through this
             * return value.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) 
            {
            	Log.d("VelveTecClientRequestRuntimePermissionFunction", "call");
            	// The cast sits outside any try block, so a context of another type would throw
            	// ClassCastException out of call instead of being stored in lastException.
            	VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
            	clientExtContext.lastException = null;

                //Request permissions from the user
                Activity activity = clientExtContext.getActivity();
                
                // Without an activity nothing is started and lastException stays null, so
                // ActionScript cannot tell this case from success except through the log.
                if (activity == null) {
                    Log.d("VelveTecClientRequestRuntimePermissionFunction", "Couldn't get a current activity");
                }
                else {
                    try {
                        // The static field is set before startActivity, so it already holds this
                        // context when the activity is launched.
                        PermissionActivity.sExtensionContext = clientExtContext;

                    	Intent intent = new Intent(activity, PermissionActivity.class);
                        activity.startActivity(intent);
                    }
                    catch(Exception e) {
                    	// A failure to start the activity is recorded; the static field keeps the
                    	// context assigned just above.
                    	clientExtContext.lastException = e;
                    }
                }

                return null;
            }
        }

        functionMap.put("requestRuntimePermissions", new VelveTecClientRequestRuntimePermissionsFunction());

        // <<<INNER CLASS>>>CLASS: VelveTecClientNativeCodeInitializerFunction
        // DESCRIPTION: Creates a new VelveTecClient instance and assigns this context object
        // as the Listener. Should be called before any function that acts on the Client object.
        class VelveTecClientNativeCodeInitializerFunction implements FREFunction {
            /**
             * Replaces any earlier client: calling it twice creates a second VelveTecClient, and
             * this code passes nothing set on the old instance, such as license, user fields or
             * custom fields, to the new one.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                Log.d("VelveTecClientNativeCodeInitializerFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                Activity current_activity = context.getActivity();
                // With no activity, geoClient keeps its previous value (null on first use) and
                // lastException stays null.
                if (current_activity == null) {
                    Log.d("VelveTecClientNativeCodeInitializerFunction", "Couldn't get a current activity");

                }
                else {

                    //print API level of the app
                    Log.d(TAG, "TargetSdkVersion: " + Helper.getTargetSdkVersion(current_activity));

                    try {
                        // The application context is both stored on the context and given to the
                        // client constructor.
                        clientExtContext.activityContext = current_activity.getApplicationContext();
                        // This assigns the geoClient field of the instance whose getFunctions
                        // created this function, while the other functions read geoClient through
                        // the context argument.
                        geoClient = new VelveTecClient(clientExtContext.activityContext);
                        // Registers this context for all three callback kinds.
                        // setLocationServicesDisabledAction later clears the device-config
                        // registration for DefaultUserPrompt and restores it for the other values.
                        geoClient.setEventListener(clientExtContext);
                        geoClient.setDeviceConfigEventListener(clientExtContext);
                        geoClient.setLogEventListener(clientExtContext);

                    } catch (Exception e) {
                        // If the constructor throws, geoClient keeps its previous value; if one of
                        // the setters throws, the new client stays assigned with only the
                        // listeners set before the failing call.
                        Log.d("VelveTecClientNativeCodeInitializerFunction", e.getMessage());
                        e.printStackTrace();
                        clientExtContext.lastException = e;
                    }
                }

                return null;
            }
        }

        functionMap.put("initNativeCode", new VelveTecClientNativeCodeInitializerFunction());

        // <<<INNER CLASS>>>CLASS: VelveTecClientIsSupportedFunction
        // DESCRIPTION: Always reports the extension as supported.
        class VelveTecClientIsSupportedFunction implements FREFunction {
            /**
             * Needs no client and ignores its arguments; only a failure to create the Boolean
             * FREObject makes it return null.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_is_supported = null;
                Log.d("VelveTecClientIsSupportedFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    fro_is_supported = FREObject.newObject(true);
                }
                catch(Exception e) {
                	clientExtContext.lastException = e;
                }

                return fro_is_supported;
            }
        }
        functionMap.put("isSupported", new VelveTecClientIsSupportedFunction());


        // <<<INNER CLASS>>>CLASS: VelveTecClientGetLocationServicesDisabledActionFunction
        // DESCRIPTION: Returns what would happen if location services are disabled for this device.
        class VelveTecClientGetLocationServicesDisabledActionFunction implements FREFunction  {
            /**
             * Returns the stored action's getValue string, the same spelling
             * setLocationServicesDisabledAction matches against. It reads the enclosing instance's
             * field directly, not through the context argument.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_lsd_action = null;
                Log.d("ClientGetLocationServicesDisabledActionFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    fro_lsd_action = FREObject.newObject(locationServicesDisabledAction.getValue());
                }
                catch(Exception e) {
                    Log.d("ClientGetLocationServicesDisabledActionFunction", e.getMessage());
                	clientExtContext.lastException = e;
                }

                return fro_lsd_action;
            }
        }
        functionMap.put("geoClient.getLocationServicesDisabledAction", new VelveTecClientGetLocationServicesDisabledActionFunction());


        // <<<INNER CLASS>>>CLASS: VelveTecClientSetLocationServicesDisabledActionFunction
        // DESCRIPTION: Sets what would happen if location services are disabled for this device.
        class VelveTecClientSetLocationServicesDisabledActionFunction implements FREFunction {
            /**
             * Compares the first argument with each action's getValue ignoring case, so a value
             * that differs from CancelTransaction.getValue() only in letter case still selects
             * CancelTransaction.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                Log.d("ClientSetLocationServicesDisabledActionFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    String passedValue = passedArgs[0].getAsString();

                    // In each branch the field is assigned before geoClient is touched. With no
                    // client, the stored action therefore changes even though the listener call
                    // throws and the NullPointerException lands in lastException.
                    if (LocationServicesDisabledAction.DefaultUserPrompt.getValue().equalsIgnoreCase(passedValue)) {
                        locationServicesDisabledAction = LocationServicesDisabledAction.DefaultUserPrompt;
                        // Passing null takes this context out of the device-config listener slot;
                        // the other three branches put it back.
                        clientExtContext.geoClient.setDeviceConfigEventListener(null);
                    }
                    else if (LocationServicesDisabledAction.ContinueTransaction.getValue().equalsIgnoreCase(passedValue))  {
                        locationServicesDisabledAction = LocationServicesDisabledAction.ContinueTransaction;
                        clientExtContext.geoClient.setDeviceConfigEventListener(clientExtContext);
                    }
                    else if (LocationServicesDisabledAction.CancelTransaction.getValue().equalsIgnoreCase(passedValue)) {
                        locationServicesDisabledAction = LocationServicesDisabledAction.CancelTransaction;
                        clientExtContext.geoClient.setDeviceConfigEventListener(clientExtContext);
                    }
                    else {
                        // Any other string stores ContinueTransaction and registers the listener,
                        // as ContinueTransaction does. This includes a null argument, since
                        // equalsIgnoreCase(null) is false.
                        locationServicesDisabledAction = LocationServicesDisabledAction.ContinueTransaction;
                        clientExtContext.geoClient.setDeviceConfigEventListener(clientExtContext);
                    }

	            }
	            catch(Exception e) {
                    Log.d("ClientSetLocationServicesDisabledActionFunction", e.getMessage());
	            	clientExtContext.lastException = e;
	            }

                return null;
            }
        }
        functionMap.put("geoClient.setLocationServicesDisabledAction", new VelveTecClientSetLocationServicesDisabledActionFunction());


        // <<<INNER CLASS>>>CLASS: ClientSetLicenseFunction
        // DESCRIPTION: Sets the license string. In case of an exception, lastException returned
        // to ActionScript contains the information.
        class ClientSetLicenseFunction implements FREFunction {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                Log.d("ClientSetLicenseFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    // A missing argument throws ArrayIndexOutOfBoundsException, which the general
                    // handler below records.
                    String license = passedArgs[0].getAsString();
                    clientExtContext.geoClient.setLicense(license);
                }

                catch(InvalidLicenseFormatException e) {
                    Log.d("ClientSetLicenseFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }
                catch(Exception e) {
                    Log.d("ClientSetLicenseFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return null;
            }
        }
        functionMap.put("geoClient.setLicense", new ClientSetLicenseFunction());


        // <<<INNER CLASS>>>CLASS: ClientGetUserIdFunction
        // DESCRIPTION: Returns the current value of the UserID property.
        class ClientGetUserIdFunction implements FREFunction {
            /**
             * Wraps whatever the client returns in a new FREObject; with no client the result is
             * null and the exception is in lastException.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_user_id = null;
                Log.d("ClientGetUserIdFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    fro_user_id = FREObject.newObject(clientExtContext.geoClient.getUserId());
                }
                catch(Exception e) {
                    Log.d("ClientGetUserIdFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return fro_user_id;
            }

        }
        functionMap.put("geoClient.getUserId", new ClientGetUserIdFunction());


        // <<<INNER CLASS>>>CLASS: ClientSetUserIdFunction
        // DESCRIPTION: Sets the current value of the UserID property.
        class ClientSetUserIdFunction implements FREFunction {
            /**
             * Like the other setters, it returns null on success and on failure alike, so
             * ActionScript has to check getLastException to know whether the value was taken.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                Log.d("ClientSetUserIdFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    String user_id = passedArgs[0].getAsString();
                    clientExtContext.geoClient.setUserId(user_id);
                }

                catch(Exception e) {
                    Log.d("ClientSetUserIdFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return null;
            }
        }
        functionMap.put("geoClient.setUserId", new ClientSetUserIdFunction());

        // <<<INNER CLASS>>>CLASS: ClientGetGeolocationReasonFunction
        // DESCRIPTION: Returns the value of the GeolocationReason property to AS.
        class ClientGetGeolocationReasonFunction implements FREFunction {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_geolocation_reason = null;
                Log.d("ClientGetGeolocationReasonFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    // The client value goes straight to FREObject.newObject; no default is
                    // substituted here.
                    fro_geolocation_reason = FREObject.newObject(clientExtContext.geoClient.getGeolocationReason());
                }
                catch(Exception e) {
                    Log.d("ClientGetGeolocationReasonFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return fro_geolocation_reason;
            }

        }
        functionMap.put("geoClient.getGeolocationReason", new ClientGetGeolocationReasonFunction());


        // <<<INNER CLASS>>>CLASS: ClientSetGeolocationReasonFunction
        // DESCRIPTION: Sets the value of the GeolocationReason property.
        class ClientSetGeolocationReasonFunction implements FREFunction {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                Log.d("ClientSetGeolocationReasonFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    // The argument is read with getAsString and passed on unchanged; no check of
                    // the value is made in this function.
                    String geolocation_reason = passedArgs[0].getAsString();
                    clientExtContext.geoClient.setGeolocationReason(geolocation_reason);

                }

                catch(Exception e) {
                    Log.d("ClientSetGeolocationReasonFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return null;
            }
        }
        functionMap.put("geoClient.setGeolocationReason", new ClientSetGeolocationReasonFunction());


        // <<<INNER CLASS>>>CLASS: ClientGetUserPhoneNumberFunction
        // DESCRIPTION: Returns the value of the UserPhoneNumber property to AS.
        class ClientGetUserPhoneNumberFunction implements FREFunction {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_user_phone_number = null;
                Log.d("ClientGetUserPhoneNumberFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    // Same pattern as the other getters: a failure leaves the result null and
                    // fills lastException.
                    fro_user_phone_number = FREObject.newObject(clientExtContext.geoClient.getUserPhoneNumber());
                }
                catch(Exception e) {
                    Log.d("ClientGetUserPhoneNumberFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return fro_user_phone_number;
            }

        }
        functionMap.put("geoClient.getUserPhoneNumber", new ClientGetUserPhoneNumberFunction());


        // <<<INNER CLASS>>>CLASS: ClientSetUserPhoneNumberFunction
        // DESCRIPTION: Sets the value of the UserPhoneNumber property.
        class ClientSetUserPhoneNumberFunction implements FREFunction  {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                Log.d("ClientSetUserPhoneNumberFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    // A missing or unconvertible argument stops here, before the client is called,
                    // and the exception is recorded.
                    String user_phone_number = passedArgs[0].getAsString();
                    clientExtContext.geoClient.setUserPhoneNumber(user_phone_number);
                }

                catch(Exception e) {
                    Log.d("ClientSetUserPhoneNumberFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return null;
            }
        }
        functionMap.put("geoClient.setUserPhoneNumber", new ClientSetUserPhoneNumberFunction());


        // <<<INNER CLASS>>>CLASS: ClientSetSafetyNetAPIKeyFunction
        // DESCRIPTION: Passes the SafetyNet API key to the client.
        class ClientSetSafetyNetAPIKeyFunction implements FREFunction  {
            /**
             * It logs nothing on entry, unlike its neighbours, and names its argument array args,
             * but otherwise behaves like the other setters.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
            	VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
            	clientExtContext.lastException = null;

                try {
                    FREObject freObject = args[0];
                    String safetyNetAPIKey = freObject.getAsString();
                    clientExtContext.geoClient.setSafetyNetApiKey(safetyNetAPIKey);
                }

                catch(Exception e) {
                    Log.d("ClientSetSafetyNetAPIKeyFunction", e.getMessage());
                	clientExtContext.lastException = e;
                }

                return null;
            }
        }
        functionMap.put("geoClient.setSafetyNetAPIKey", new ClientSetSafetyNetAPIKeyFunction());


        // <<<INNER CLASS>>>CLASS: ClientRequestGeolocationFunction
        // DESCRIPTION: Starts a geolocation request; the result is delivered through the listener events.
        class ClientRequestGeolocationFunction implements FREFunction {
            /**
             * Returns a Boolean FREObject: true when requestGeolocation returned without throwing,
             * false when it threw a network or license-format exception. The outcome of the
             * request itself is reported separately through the listener methods.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_is_successful = null;
                Log.d("ClientRequestGeolocationFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    // Starts false and becomes true only after the call returns, so either caught
                    // client exception yields false.
                    Boolean is_successful = false;
                    try {
                        clientExtContext.geoClient.requestGeolocation();
                        is_successful = true;
                    }
                    catch(NetworkConnectionException e) {
                        Log.d("ClientRequestGeolocationFunction", e.getMessage());
                        clientExtContext.lastException = e;
                    }
                    catch(InvalidLicenseFormatException e) {
                        Log.d("ClientRequestGeolocationFunction", e.getMessage());
                        clientExtContext.lastException = e;
                    }
                    // Created outside the inner try, so the Boolean is built for both success and
                    // the two caught client exceptions.
                    fro_is_successful = FREObject.newObject(is_successful);
                }
                catch(Exception e) {
                    // Any other exception, such as a NullPointerException from a missing client,
                    // skips creating the result, so null is returned instead of false.
                    Log.d("ClientRequestGeolocationFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return fro_is_successful;
            }
        }
        functionMap.put("geoClient.requestGeolocation", new ClientRequestGeolocationFunction());


        // <<<INNER CLASS>>>CLASS: ClientIsLocationServiceEnabledFunction
        // DESCRIPTION: This function should be used before calling requestGeolocation function to ensure
        // that the location service at the provided type is enabled.
        class ClientIsLocationServiceEnabledFunction implements FREFunction {
            /**
             * Returns a Boolean FREObject: false for an unknown type name, the client's answer
             * otherwise, or null if an exception occurs.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_is_location_services_enabled = null;
                Log.d("ClientIsLocationServiceEnabledFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    String location_service_type = passedArgs[0].getAsString();

                    // This initial value is always replaced or bypassed by the branches below.
                    IVelveTecClient.LocationServiceType locationServiceType = IVelveTecClient.LocationServiceType.GPS_LOCATION;

                    if (LOCATION_SERVICE_TYPE_GPS.equalsIgnoreCase(location_service_type)) {
                        locationServiceType = IVelveTecClient.LocationServiceType.GPS_LOCATION;
                    }
                    else if (LOCATION_SERVICE_TYPE_NETWORK.equalsIgnoreCase(location_service_type)) {
                        locationServiceType = IVelveTecClient.LocationServiceType.WIFI_AND_MOBILE_NETWORK_LOCATION;
                    }
                    else {
                        // An unrecognised name such as "WiFi" returns false right away, without
                        // asking the client and without recording an exception; a null argument
                        // also lands here because equalsIgnoreCase(null) is false.
                        return FREObject.newObject(false);
                    }
                    fro_is_location_services_enabled = FREObject.newObject(clientExtContext.geoClient.isLocationServicesEnabled(locationServiceType));
                }
                catch(Exception e) {
                    Log.d("ClientIsLocationServiceEnabledFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }
                return fro_is_location_services_enabled;
            }
        }
        functionMap.put("geoClient.isLocationServiceEnabled", new ClientIsLocationServiceEnabledFunction());


        // <<<INNER CLASS>>>CLASS: ClientCustomFieldsSetFunction
        // DESCRIPTION: Stores a custom field and returns the previous value.
        class ClientCustomFieldsSetFunction implements FREFunction {
            /**
             * Takes key then value, both as strings, and stores them in the client's custom-fields
             * collection.
             */
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_custom_fields_set_resp = null;
                Log.d("ClientCustomFieldsSetFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    FREObject fro_key = passedArgs[0];
                    String field_key = fro_key.getAsString();

                    FREObject fro_value = passedArgs[1];
                    String field_value = fro_value.getAsString();

                    // What put returns is wrapped and sent back; on a java.util.Map that is the
                    // value previously stored under the key, or null for a new key.
                    fro_custom_fields_set_resp = FREObject.newObject(clientExtContext.geoClient.getCustomFields().put(field_key, field_value));
                }
                catch(Exception e) {
                    Log.d("ClientCustomFieldsSetFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return fro_custom_fields_set_resp;
            }
        }
        functionMap.put("geoClient.customFields.set", new ClientCustomFieldsSetFunction());


        // <<<INNER CLASS>>>CLASS: ClientCustomFieldsGetFunction
        // DESCRIPTION: Returns the value of a custom field.
        class ClientCustomFieldsGetFunction implements FREFunction {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_custom_fields_get_value = null;
                Log.d("ClientCustomFieldsGetFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    FREObject fro_key = passedArgs[0];
                    String field_key = fro_key.getAsString();
                    // For a key that was never set, this wraps whatever get returns for an absent
                    // key, which on a java.util.Map is null.
                    fro_custom_fields_get_value = FREObject.newObject(clientExtContext.geoClient.getCustomFields().get(field_key));
                }

                catch(Exception e) {
                    Log.d("ClientCustomFieldsGetFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return fro_custom_fields_get_value;
            }
        }
        functionMap.put("geoClient.customFields.get", new ClientCustomFieldsGetFunction());


        // <<<INNER CLASS>>>CLASS: ClientCustomFieldsRemoveFunction
        // DESCRIPTION: Removes a custom field and returns its value.
        class ClientCustomFieldsRemoveFunction implements FREFunction {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_custom_fields_remove_value = null;
                Log.d("ClientCustomFieldsRemoveFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    FREObject fro_key = passedArgs[0];
                    String field_key = fro_key.getAsString();
                    // Deletes the entry and returns its old value, so removing the same key twice
                    // returns the absent-key result the second time.
                    fro_custom_fields_remove_value = FREObject.newObject(clientExtContext.geoClient.getCustomFields().remove(field_key));
                }

                catch(Exception e) {
                    Log.d("ClientCustomFieldsRemoveFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return fro_custom_fields_remove_value;
            }
        }
        functionMap.put("geoClient.customFields.remove", new ClientCustomFieldsRemoveFunction());


        // <<<INNER CLASS>>>CLASS: ClientCustomFieldsClearFunction
        // DESCRIPTION: Removes all custom fields.
        class ClientCustomFieldsClearFunction implements FREFunction {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                Log.d("ClientCustomFieldsClearFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    // Clears every entry in the client's custom-fields collection; the function
                    // returns null whether or not that succeeded.
                    clientExtContext.geoClient.getCustomFields().clear();
                }

                catch(Exception e) {
                    Log.d("ClientCustomFieldsClearFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return null;
            }
        }
        functionMap.put("geoClient.customFields.clear", new ClientCustomFieldsClearFunction());

        // Returns getRequestUUID from the client wrapped in an FREObject; with no client the
        // result is null and the exception is in lastException.
        class ClientGetCurrentRequestUUIDFunction implements FREFunction {
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_current_request_uuid = null;
                Log.d("ClientCurrentRequestUUIDFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;
                clientExtContext.lastException = null;

                try {
                    fro_current_request_uuid = FREObject.newObject(clientExtContext.geoClient.getRequestUUID());
                }
                catch(Exception e) {
                    Log.d("ClientCurrentRequestUUIDFunction", e.getMessage());
                    clientExtContext.lastException = e;
                }

                return fro_current_request_uuid;
            }
        }
        functionMap.put("geoClient.getCurrentRequestUUID", new ClientGetCurrentRequestUUIDFunction());


        // <<<INNER CLASS>>>CLASS: ClientGetLastExceptionFunction
        // DESCRIPTION: Returns the last exception as a JSON string with its error code and message.
        @SuppressLint("DefaultLocale")
        class ClientGetLastExceptionFunction implements FREFunction {
            /**
             * Leaves lastException untouched, so repeated calls return the same report until
             * another function resets the slot. It returns null when no exception is stored or
             * when building the result fails.
             */
            @SuppressLint("DefaultLocale")
            @Override
            public FREObject call(FREContext context, FREObject[] passedArgs) {
                FREObject fro_last_exception = null;
                Log.d("ClientGetLastExceptionFunction", "call");
                VelveTecClientExtensionContext clientExtContext = (VelveTecClientExtensionContext) context;

                if (clientExtContext.lastException == null) {
                    return null;
                }

                try {

                    // Defaults for an exception that is not a VelveTecClientException: code
                    // UNEXPECTED and an empty message.
                    com.velvetec.client.Error errorCode = com.velvetec.client.Error.UNEXPECTED;
                    String errorMessage = "";

                    // This test must stay ahead of the general VelveTecClientException branch.
                    // Otherwise this exception would report the client's own message, Base64
                    // encoded, instead of the fixed plain-text one.
                    if (clientExtContext.lastException instanceof PermissionNotGrantedException) {
                        // The code comes from the client exception, while the message is fixed
                        // text with no quotes or backslashes, so it can sit inside the hand-built
                        // JSON without encoding.
                        errorCode = ((VelveTecClientException)clientExtContext.lastException).getCode();
                        errorMessage = "The user has not granted the location permission, please request permissions from the user.";

                        // This message is returned as plain text, not Base64 encoded
                        fro_last_exception = FREObject.newObject(String.format("{ \"errorCode\":%d, \"errorMessage\":\"%s\" }", errorCode.getCode(), errorMessage));
                    }
                    else {
                        // Any exception outside VelveTecClientException is reported as UNEXPECTED
                        // with an empty, unencoded message. This covers a missing argument or a
                        // null geoClient.
                        if (clientExtContext.lastException instanceof VelveTecClientException) {
                            errorCode = ((VelveTecClientException)clientExtContext.lastException).getCode();
                            // A null message is replaced by an empty string so the length test
                            // below can run.
                            errorMessage = clientExtContext.lastException.getMessage();
                            if (errorMessage == null) {
                                errorMessage = "";
                            }
                        }

                        // Empty messages skip encoding and appear as "" in the JSON. Non-empty
                        // ones are Base64 encoded, for example "bad" becomes "YmFk", so quotes or
                        // backslashes in the text cannot break the JSON built with String.format.
                        if (errorMessage.length() > 0) {
                            try {
                                errorMessage = Base64.encodeToString(errorMessage.getBytes("UTF-8"), Base64.NO_WRAP);

                                // NO_WRAP output carries no line breaks, so this trim only guards
                                // against a trailing newline.
                                if (errorMessage.endsWith("\n")) {
                                    errorMessage = errorMessage.substring(0, errorMessage.length() - 1);
                                }
                            } catch (UnsupportedEncodingException e) {
                                //Do nothing
                            }
                        }

                        // Example: a client exception with code 5 and message "bad" gives {
                        // "errorCode":5, "errorMessage":"YmFk" }.
                        String errorMessageString = String.format("{ \"errorCode\":%d, \"errorMessage\":\"%s\" }", errorCode.getCode(), errorMessage);

                        fro_last_exception = FREObject.newObject(errorMessageString);
                    }
                } catch (Exception e) {
                }

                return fro_last_exception;
            }
        }
        functionMap.put("geoClient.getLastException", new ClientGetLastExceptionFunction());

        // The function objects declare no fields of their own; the state they act on lives on the
        // context.
        return functionMap;
    }

    /**
     * Forwards the geolocation result to ActionScript.
     */
    @Override
    public void onGeolocationAvailable(String data) {
        // Sends the client's data string unchanged as the event level, with GEOLOCATION_AVAILABLE
        // as the code; the dispatch is asynchronous, so this method returns before ActionScript
        // handles the event.
        Log.d(GEOLOCATION_AVAILABLE, data);
        dispatchStatusEventAsync(GEOLOCATION_AVAILABLE, data);
    }
	
	
    /**
     * Dispatches a log message to ActionScript.
     */
    public void onUpdateLog(String data) {
        // Carries no @Override, unlike the listener methods around it; it sends the string under
        // the same code as onLogUpdated.
        Log.d(UPDATE_LOG, data);
        dispatchStatusEventAsync(UPDATE_LOG, data);
    }
	
	
	
    /***
     * It will catch logging events of the API, and dispatch a message to ActionScript.
     */
	@Override
	public void onLogUpdated(VelveTecClientLogListener.LogLevel level, String data) {
		// The level argument is dropped: every level reaches ActionScript as the same UPDATE_LOG
		// event carrying only the text.
		Log.d("onLogUpdated", data);
        dispatchStatusEventAsync(UPDATE_LOG, data);
		
	}

    @Override
    public void onGeolocationFailed(com.velvetec.client.Error errorCode, String errorMessage)
    {
        // errorCode must not be null, since it is dereferenced here and again while building the
        // JSON payload.
        Log.d(GEOLOCATION_FAILED, String.format("%d:%s", errorCode.getCode(), errorMessage));

        // A null message becomes empty, which the length test below leaves unencoded.
        if (errorMessage == null) {
            errorMessage = "";
        }

        // A failure callback leaves an exception from an earlier synchronous call in place. It
        // records only an encoding or JSON error raised here.
        if (errorMessage.length() > 0) {
            // Same encoding as getLastException: a non-empty message such as "bad" becomes "YmFk",
            // so ActionScript receives failure messages in one form from both paths.
            try {
                errorMessage = Base64.encodeToString(errorMessage.getBytes("UTF-8"), Base64.NO_WRAP);
                if (errorMessage.endsWith("\n")) {
                    errorMessage = errorMessage.substring(0, errorMessage.length() - 1);
                }
            } catch (UnsupportedEncodingException e)
            {
                // If encoding fails, the plain message is kept and sent.
                this.lastException = e;
            }
        }

        // Example payload for code 5, message "bad" and a retryable code:
        // {"errorCode":5,"errorMessage":"YmFk","shouldRetry":true}.
        JSONObject eventDataObject = new JSONObject();
        try {
            eventDataObject.put("errorCode", errorCode.getCode());
            eventDataObject.put("errorMessage", errorMessage);
            eventDataObject.put("shouldRetry", errorCode.isNeedRetry());
        } catch (JSONException e) { this.lastException = e; }

        // Dispatched even if a put failed; the payload then lacks the keys from the failing one
        // onward.
        dispatchStatusEventAsync(GEOLOCATION_FAILED, eventDataObject.toString());
    }

    /**
     * Sends one event describing the disabled services and the stored action, and returns true
     * only when that action is CancelTransaction.
     */
    @Override
    public boolean onLocationServicesDisabled(Set<IVelveTecClient.LocationServiceType> disabledServices) {
        JSONArray eventDataArray = new JSONArray();
        // An empty set yields an empty disabledServices array, and the event is still sent.
        for (IVelveTecClient.LocationServiceType type : disabledServices)
        {
            switch(type)
            {
                case GPS_LOCATION :
                    eventDataArray.put(LOCATION_SERVICE_TYPE_GPS);
                    break;
                case WIFI_AND_MOBILE_NETWORK_LOCATION :
                    // Spelled "NETWORK" here while the input constant is "Network";
                    // isLocationServiceEnabled compares ignoring case, so ActionScript can pass
                    // this value back unchanged.
                    eventDataArray.put("NETWORK");
                    break;
                // Any other service type is left out of the array.
                default:
                    break;
            }
        }

        boolean shouldSuppressDefaultActionImpl = false;
        JSONObject eventDataObject = new JSONObject();
        try {
            eventDataObject.put("disabledServices", eventDataArray);

            // Reads the action at callback time, so a change made through
            // setLocationServicesDisabledAction applies to the next callback.
            switch (locationServicesDisabledAction) {
                case ContinueTransaction:
                    eventDataObject.put("lsdAction", LocationServicesDisabledAction.ContinueTransaction.getValue());
                    shouldSuppressDefaultActionImpl = false;
                    break;
                case CancelTransaction:
                    eventDataObject.put("lsdAction", LocationServicesDisabledAction.CancelTransaction.getValue());
                    // The only case that makes this method return true.
                    shouldSuppressDefaultActionImpl = true;
                    break;
                case DefaultUserPrompt:
                    // Reaching this case needs the listener to be registered, for example when the
                    // action was set to DefaultUserPrompt before initNativeCode registered this
                    // context.
                    eventDataObject.put("lsdAction", LocationServicesDisabledAction.DefaultUserPrompt.getValue());
                    shouldSuppressDefaultActionImpl = false;
                    break;
            }

        }
        catch(JSONException e) {
            // A JSON error is logged and recorded, and the event is still sent with whatever
            // entries were added before it.
            Log.d("onLocationServicesDisabled", e.getMessage());
            this.lastException = e;
        }

        dispatchStatusEventAsync(LOCATION_SERVICES_DISABLED, eventDataObject.toString());

        // The flag goes back to the client that invoked this callback.
        return shouldSuppressDefaultActionImpl;
    }

}
