/*
 * Records each geolocation transaction in a per-transaction log file and metadata file in app
 * storage, closes them when the client reports success or failure, and uploads finished logs in
 * the background. startTransaction assigns a new random id, marks it active, turns on file logging
 * and writes a metadata file whose placeholder lines processLogs later overwrites; updateUrls
 * fills in the engine URL once it is known. Both result callbacks stop the client, go through
 * pushLogFiles to processLogs, and then forward to the wrapped listener. processLogs drops the id
 * from activeIds and submits a task that posts each complete, inactive log pair to logUrl and
 * deletes it. activeIds is shared by all these tasks so that logs of running transactions are
 * neither pruned nor uploaded.
 */
package com.velvetec.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.velvetec.async.AsyncTask2;
import com.velvetec.async.BackgroundExecutor;
import com.velvetec.core.ErrorMessages;
import com.velvetec.net.http.ServiceRequest;
import com.velvetec.util.AppContext;
import com.velvetec.util.FileUtil;
import com.velvetec.util.VelveTecLogger;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sits between a BaseVelveTecClient and the app's listener: it receives the client's result
 * callbacks, finishes the transaction log, and then passes the same callback on to listener.
 */
public class TransactionLogger implements VelveTecClientListener {

    /**
     * A File whose natural order is the time returned by FileUtil.lastModified for its name, used
     * to find the oldest logs.
     */
    private static class TimestampedFile extends File {
        public TimestampedFile(@NonNull String pathname) {
            super(pathname);
        }

        /**
         * Reads both modification times through FileUtil by file name on every comparison, so the
         * order reflects the files' state at the time of sorting.
         */
        @Override
        public int compareTo(File o) {
            long x = FileUtil.lastModified(AppContext.getContext(), getName());
            long y = FileUtil.lastModified(AppContext.getContext(), o.getName());
            // Ties on time fall back to name order. For example, times 100 and 200 give -1; equal
            // times compare the names, so a name sorting first gives a negative value.
            int result = (x < y) ? -1 : ((x == y) ? getName().compareTo(o.getName()) : 1);
            // Folds the result to -1, 0 or 1.
            if (result < 0)
                return -1;
            else if (result == 0)
                return 0;
            else
                return 1;
        }
    }

    /**
     * Upload endpoint for finished logs; set by startTransaction, which substitutes a default when
     * the caller passes an empty value.
     */
    private String logUrl;
    private String serverUrl;
    /**
     * Null until updateUrls runs; until then the metadata holds the placeholder "NA" in its place.
     */
    private String engineUrl;
    private VelveTecClientListener listener;
    /**
     * Random id of the current transaction. It is generated here, not taken from the caller, and
     * it names the log and metadata files.
     */
    private String transactionId;
    /**
     * Detail attached to the ErrorInfo of the next failure; cleared after each failure.
     */
    private ErrorCode lastError = ErrorCode.NONE;
    private String uuid;
    /**
     * Ids whose logs belong to transactions still in progress; the upload and pruning tasks skip
     * them.
     */
    List<String> activeIds;
    private BaseVelveTecClient velveTecClient;
    /**
     * -1 from startTransaction until processLogs runs, then 1. startTransaction reads it to tell
     * whether the previous transaction was closed.
     */
    int status = -1;
    public TransactionLogger(BaseVelveTecClient velveTecClient) {
        // Synchronized: the push and cleanup tasks read it while transactions start and end.
        activeIds = Collections.synchronizedList(new ArrayList<String>());
        this.velveTecClient = velveTecClient;
    }

    @SuppressLint("LongLogTag")
    private void pushLogFiles(ErrorInfo errorInfo) {
        try {
            File dir = AppContext.getContext().getFilesDir();
            // Takes a snapshot of the storage listing now; the upload task works on this array
            // rather than listing again later.
            File[] logFiles = dir.listFiles();
            processLogs(errorInfo, logFiles, transactionId);
        }
        catch (Exception ex) {
            // Failures are only logged, so a callback still reaches the app listener when pushing
            // fails.
            Log.w("VelveTecClientListenerWrapper", "Can not push log. Details: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    private void clearLogs(Context context, final String uuid) {
        // Log and metadata names share the id suffix; both are deleted together so no half pair is
        // left.
        String logFileName = "geocomplylog_" + uuid;
        String logMetaFileName = "geocomplymetadata_" + uuid;
        FileUtil.deleteFile(context, logFileName);
        FileUtil.deleteFile(context, logMetaFileName);
    }

    @SuppressLint("LongLogTag")
    private void pingServers(Context context, final String uuid) {
        // Two fixed public sites are probed to record in the log whether general connectivity
        // works when the own server was unreachable.
        String[] industryStandardPingServers = new String[] { "https://www.google.com", "https://www.bing.com" };
        BackgroundExecutor.getInstance()
                .submit(new AsyncTask2<String>(industryStandardPingServers) {
                    @Override
                    public TaskResult doInBackground() {
                        for (String server : params) {
                            if (server == null || server.length() <= 0) {
                                VelveTecLogger.info("Both config and engine server are null in " + uuid);
                            }
                            else {
                                VelveTecLogger.info("Pinging " + server + " uuid: " + uuid);
                                HttpURLConnection urlConnection = null;
                                try {
                                    URL url = new URL(server);
                                    urlConnection = (HttpURLConnection) url.openConnection();
                                    // HEAD is used because only the status code is logged.
                                    urlConnection.setRequestMethod("HEAD");
                                    // Each request may wait 30 s to connect and 30 s to read; the
                                    // whole task is also given a 30 s timeout below.
                                    urlConnection.setConnectTimeout(30000);
                                    urlConnection.setReadTimeout(30000);
                                    int statusCode = urlConnection.getResponseCode();
                                    // Writes the result under the transaction's tag, so it lands
                                    // in that transaction's log before the reset below.
                                    VelveTecLogger.infoWithTag(uuid, server + " - " + statusCode);
                                } catch (IOException ex) {
                                    VelveTecLogger.infoWithTag(uuid, server + " - " + ex.toString());
                                } finally {
                                    if (urlConnection != null) {
                                        try {
                                            urlConnection.disconnect();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        // Locks the same monitor as startTransaction, so the id check and the
                        // reset cannot interleave with a new transaction starting.
                        synchronized (TransactionLogger.this) {
                            // The reset is skipped if transactionId has moved on, so the new
                            // transaction's file logging is not ended by this late task.
                            if (TextUtils.equals(uuid, transactionId)) {
                                VelveTecLogger.info("End transaction " + transactionId);
                                VelveTecLogger.reset();
                            }
                        }

                        return null;
                    }
                }.setName("PingServer")
                .setTimeout(30000));
    }

    @SuppressLint("LongLogTag")
    private synchronized void processLogs(ErrorInfo errorInfo, final File[] logFiles, final String uuid) {
        // Set before anything else, so the next startTransaction knows this transaction was closed
        // here and leaves activeIds alone.
        status = 1;
        final Context context = AppContext.getContext();
        if (context == null)
            return;

        // A clean success without collectLog keeps nothing: the pair is deleted and never
        // uploaded. Any other result is written into the metadata and kept for upload.
        if (errorInfo.getError() == Error.NONE && !velveTecClient.collectLog) {
            clearLogs(context, uuid);
            VelveTecLogger.info("End transaction " + transactionId);
            VelveTecLogger.reset();
        }
        else {
            VelveTecLogger.info("Transaction error, add error code " + errorInfo.getError().getCode() + " to " + "geocomplymetadata_" + uuid);
            try {
                // The code placeholder written by startTransaction is swapped for the real error
                // code; for example, code 5 turns the "-1" line into "5".
                FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "-1", String.valueOf(errorInfo.getError().getCode()));
                // The message line takes the first source that exists: the detail's description,
                // then the first entry ErrorMessages holds for the code, then the error's own
                // message.
                if (errorInfo.getDetail() != null && errorInfo.getDetail() != ErrorCode.NONE) {
                    FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "ERROR_MSG_N_A", errorInfo.getDetail().getDescription());
                }
                else {

                    int code = errorInfo.getError().getCode();
                    if (ErrorMessages.messages.get(code) != null) {
                        FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "ERROR_MSG_N_A", ErrorMessages.messages.get(code)[0]);
                    }
                    else {
                        FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "ERROR_MSG_N_A", errorInfo.getError().getMessage());
                    }
                }
                // Records whether the error asks for a retry, as "true" or "false".
                FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "RETRY_N_A", String.valueOf(errorInfo.getError().isNeedRetry()));
                if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                    // A server-provided message fills the server-error line; without one it
                    // becomes "0".
                    FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "SERVER_ERR_N_A", errorInfo.getMessage());
                }
                else {
                    FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "SERVER_ERR_N_A", "0");
                }
                if (errorInfo.getDetail() != null) {
                    // The detail's name becomes the sub-category; with no detail the line is
                    // blanked.
                    FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "ERR_SUB_CAT_N_A", errorInfo.getDetail().getName());
                }
                else {
                    FileUtil.replaceLinesStartingWith(context, "geocomplymetadata_" + uuid, "ERR_SUB_CAT_N_A", "");
                }
            }
            catch (Exception e) {
                // A failed rewrite leaves the remaining placeholders in place; the transaction
                // still ends below and the files remain for upload.
                VelveTecLogger.logException(e, "An exception occurred while parsing error code to string. Details: {0}", e.getMessage());
            }
            // For server-communication errors, ending and resetting the log is left to the ping
            // task. The ping results are then written into this transaction's log first. Every
            // branch ends the transaction at most once; the ping task skips it once a newer
            // transaction has started.
            if (errorInfo.getError() == Error.SERVER_COMMUNICATION) {
                pingServers(context, uuid);
            }
            else {
                VelveTecLogger.info("End transaction " + transactionId);
                VelveTecLogger.reset();
            }
        }


        // Once the id leaves activeIds, this transaction's own files become eligible for the
        // upload task and for pruning.
        if (activeIds.contains(uuid)) {
            activeIds.remove(uuid);
        }

        if (AppContext.getContext() != null) {
            // The current transactionId becomes params[0] of the task.
            AsyncTask2<String> task = new AsyncTask2<String>(transactionId) {

                private File[] files;
                // Hands the storage snapshot into the anonymous task and returns it, so
                // construction and setup chain in one expression.
                AsyncTask2 setFiles(final File[] files) {
                    this.files = files;
                    return this;
                }

                @Override
                public TaskResult doInBackground() {
                    try {
                        Context context = AppContext.getContext();
                        System.currentTimeMillis();
                        if (this.files != null) {
                            for (File file : this.files) {
                                String fileName = file.getName();
                                if (fileName.contains(params[0])) {
                                    // result unused
                                    fileName.contains("velvetec");
                                }
                            }
                        }

                        for (File file : this.files) {
                            String fileName = file.getName();
                            // Only log files drive the loop; each one's metadata name is derived
                            // by swapping the prefix.
                            if (fileName.contains("geocomplylog_")) {
                                String metafileName = fileName.replace("geocomplylog_", "geocomplymetadata_");
                                // Names have the form prefix_id, and UUID strings contain hyphens,
                                // not underscores, so index 1 is the whole id.
                                String[] log = fileName.split("_");

                                String tag = log[1];

                                // A pair is uploaded only when both files exist and their
                                // transaction is no longer active.
                                if (FileUtil.fileExists(context, metafileName) && FileUtil.fileExists(context, fileName) && !activeIds.contains(tag)) {
                                    String[] lines = FileUtil.readLinesArray(context, fileName);
                                    // Transactions that ended without processLogs still hold the
                                    // placeholders; these calls give them defaults. Where
                                    // processLogs already wrote values, no line starts with the
                                    // placeholder and nothing changes.
                                    FileUtil.replaceLinesStartingWith(AppContext.getContext(), metafileName, "SERVER_ERR_N_A", "0");
                                    FileUtil.replaceLinesStartingWith(AppContext.getContext(), metafileName, "ERR_SUB_CAT_N_A", "");
                                    String[] meta = FileUtil.readLinesArray(context, metafileName);

                                    // With no upload URL (before any startTransaction), complete
                                    // or active pairs are kept for a later run and the rest are
                                    // deleted.
                                    if (logUrl == null || logUrl.length() <= 0) {
                                        if (meta != null && (meta.length >= 13 || activeIds.contains(meta[0]))) {
                                            continue;
                                        }

                                        FileUtil.deleteFile(context, fileName);
                                        FileUtil.deleteFile(context, metafileName);
                                        continue;
                                    }

                                    // startTransaction writes 13 metadata lines; fewer means the
                                    // file is incomplete and cannot fill the request, so the pair
                                    // is discarded.
                                    if (meta == null || meta.length < 13) {
                                        FileUtil.deleteFile(context, fileName);
                                        FileUtil.deleteFile(context, metafileName);
                                        continue;
                                    }

                                    ServiceRequest sr = new ServiceRequest(context, null);
                                    String loggerUrl = logUrl;
                                    // Arguments come from the metadata lines as written by
                                    // startTransaction (0 new id, 1 caller id, 2 device id, 3
                                    // client version, 4 start time, 5 server URL, 6 engine URL, 7
                                    // code, 8 message, 9 retry flag, 10 retry count, 11 server
                                    // error, 12 sub-category). Note that 11 and 12 are passed
                                    // before 8 to 10.
                                    Object response = sr.postErrorLog(
                                            loggerUrl,
                                            meta[0],
                                            meta[1],
                                            meta[2],
                                            meta[3],
                                            meta[4],
                                            meta[5],
                                            meta[6].equals("NA") ? "" : meta[6],
                                            meta[7],
                                            meta[11],
                                            meta[12],
                                            meta[8],
                                            meta[9],
                                            meta[10],
                                            lines);
                                    // A null response keeps the pair, so a later upload task tries
                                    // again.
                                    if (response != null) {
                                        try {
                                            try {
                                                JSONObject json = new JSONObject((String) response);
                                                int code = json.optInt("code", -1);
                                                // A network-connection error code in the reply also
                                                // keeps the pair for a later attempt. Any other
                                                // code, or a reply that is not JSON, counts as
                                                // delivered and the pair is deleted.
                                                if (code == Error.NETWORK_CONNECTION.getCode()) {
                                                    continue;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            FileUtil.deleteFile(context, fileName);
                                            FileUtil.deleteFile(context, metafileName);
                                        } catch (Exception ex) {
                                            VelveTecLogger.error(ex.toString());
                                        }
                                    }
                                }
                                else {
                                    if (!FileUtil.fileExists(context, metafileName)) {
                                        if (FileUtil.fileExists(context, fileName)) {
                                            FileUtil.deleteFile(context, fileName);
                                        }
                                    }
                                    else if (FileUtil.fileExists(context, metafileName) && !FileUtil.fileExists(context, fileName)) {
                                        FileUtil.deleteFile(context, metafileName);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            }.setFiles(logFiles);
            task.setName("PushLog@" + this.toString());
            // The upload of all pending logs may run for up to five minutes.
            task.setTimeout(5 * 60 * 1000);
            BackgroundExecutor.getInstance().submit(task);

        }

    }

    public void setListener(VelveTecClientListener listener) {
        this.listener = listener;
    }

    public VelveTecClientListener getListener() {
        return listener;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Supplies the uuid given to ErrorInfo on the next failure.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLastError(ErrorCode lastError) {
        this.lastError = lastError;
    }

    public ErrorCode getLastError() {
        return lastError;
    }

    @Override
    public void onGeolocationAvailable(final String data) {
        VelveTecLogger.info("AT_DID_GEOLOCATION_AVAILABLE");

        // Timeouts are removed first so a timeout cannot report a failure after this success.
        velveTecClient.removeTimeouts();

        velveTecClient.cleanup();
        velveTecClient.clearSignificantLocations();

        try {
            Error code = Error.NONE;
            // Omitted tags turn the success into an XML_OMITTED error for logging, so the log is
            // kept and uploaded instead of deleted.
            if (velveTecClient.hasOmittedTags)
                code = Error.XML_OMITTED;
            pushLogFiles(new ErrorInfo(code));
        }
        catch (Exception ex) {
            VelveTecLogger.error(ex.toString());
        }
        VelveTecClientListener listener1 = this.listener;
        if (listener1 != null) {
            // An indoor client forwards only when its request config enables callbacks or
            // scanInterval is 1; a missing config throws, is logged, and leaves callback at true.
            if (velveTecClient instanceof IndoorVelveTecClient) {
                boolean callback = true;
                try {
                    callback = velveTecClient.requestConfig.isCallbackEnabled();
                }
                catch (NullPointerException npe) {
                    VelveTecLogger.warn("Null config. Details: " + npe.getMessage());
                }

                if (callback || velveTecClient.scanInterval == 1) {
                    VelveTecLogger.info("AT_PERFORM_CALLBACK_WITH_DATA");
                    listener.onGeolocationAvailable(data);
                }
            }
            else {
                listener1.onGeolocationAvailable(data);
            }
        }
    }

    @Override
    public void onGeolocationFailed(final Error errorCode, final String message) {
        VelveTecLogger.info("AT_RETURN_ERROR=" + errorCode.getCode());
        VelveTecLogger.error(errorCode.getMessage());

        velveTecClient.removeTimeouts();

        // An indoor client that is scanning Wi-Fi is stopped with the failure reason before
        // cleanup.
        if (velveTecClient instanceof IndoorVelveTecClient) {
            if (velveTecClient.isWifiScanEnabled()) {
                ((IndoorVelveTecClient) velveTecClient).stopWithReason(errorCode, message);
            }
        }

        velveTecClient.cleanup();
        try {
            // Builds the error from the uuid and lastError set earlier by the client.
            pushLogFiles(new ErrorInfo(errorCode, uuid, lastError));
        }
        catch (Exception ex) {
            VelveTecLogger.error(ex.toString());
        }
        finally {
            // Cleared so a later failure does not reuse them. After this, getLastError returns
            // null rather than ErrorCode.NONE, which processLogs accepts.
            uuid = null;
            lastError = null;
        }
        VelveTecClientListener listener1 = this.listener;
        if (listener1 != null) {
            listener1.onGeolocationFailed(errorCode, message);
        }
    }

    @SuppressLint("LongLogTag")
    protected synchronized String startTransaction(final String transactionId, final String deviceId, final String engineUrl, final String logUrl, final String metatag, final int retry) {
        // If the previous transaction never reached processLogs, its id is dropped here so its
        // files can be uploaded or pruned.
        if (status != 1) {
            String previousId = this.transactionId;
            if (previousId != null && activeIds.contains(this.transactionId)) {
                activeIds.remove(this.transactionId);
            }
        }
        status = -1;
        this.transactionId = UUID.randomUUID().toString();
        this.serverUrl = engineUrl;
        this.engineUrl = null;
        this.logUrl = logUrl;
        // An empty or null logUrl falls back to a fixed default endpoint.
        if (TextUtils.isEmpty(this.logUrl)) {
            this.logUrl = "https://logger.telemetry.example/logs";
        }
        activeIds.add(this.transactionId);
        // From here on, log output goes to the log file tagged with the new id.
        VelveTecLogger.setFileLogging(true, this.transactionId);
        VelveTecLogger.info("Start transaction " + this.transactionId);
        // Start time in ISO form in UTC, regardless of the device's time zone.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        AsyncTask2<String> task = new AsyncTask2<String>(
                this.transactionId,
                transactionId == null ? "null" : transactionId,
                deviceId,
                "Android 2.5.0",
                isoFormat.format(System.currentTimeMillis()),
                this.serverUrl,
                this.engineUrl == null ? "NA" : this.engineUrl,
                "-1",
                "ERROR_MSG_N_A",
                "RETRY_N_A",
                retry + "",
                "SERVER_ERR_N_A",
                "ERR_SUB_CAT_N_A") {

            @Override
            public TaskResult doInBackground() {
                if (AppContext.getContext() != null) {
                    try {
                        // Writes the metadata file off the calling thread.
                        FileUtil.writeText(AppContext.getContext(), "geocomplymetadata_" + TransactionLogger.this.transactionId, params);
                    }
                    catch (Exception ignored) {}
                    // clean up log files

                    try {
                        File dir = AppContext.getContext().getFilesDir();
                        File[] logFiles = dir.listFiles();
                        // The TreeSet orders files by TimestampedFile.compareTo, i.e. by
                        // lastModified and then by name, so first() is the oldest. Files with
                        // equal times are ordered by name, so each of them is added.
                        TreeSet<TimestampedFile> inactiveLogs = new TreeSet<>();
                        for (File file : logFiles) {
                            String logFileName = file.getName();
                            if (logFileName.contains("geocomplylog_")) {
                                String[] nameParts = logFileName.split("_");
                                String logId = nameParts[1];
                                // Logs of active transactions, including the one just started, are
                                // never candidates for pruning.
                                if (!activeIds.contains(logId)) {
                                    inactiveLogs.add(new TimestampedFile(logFileName));
                                }
                            }
                        }

                        // Keeps at most 10 inactive logs. With 13 present, the three oldest are
                        // deleted together with their metadata files.
                        while (inactiveLogs.size() > 10) {
                            TimestampedFile oldest = inactiveLogs.first();
                            String name = oldest.getName();
                            FileUtil.deleteFile(AppContext.getContext(), name);
                            FileUtil.deleteFile(AppContext.getContext(), name.replace("geocomplylog_", "geocomplymetadata_"));
                            inactiveLogs.remove(oldest);
                        }
                    }
                    catch (Exception ignored) {}
                }
                return null;
            }
        };
        task.setName("storeMetadata@" + this.toString());
        BackgroundExecutor.getInstance().submit(task);
        return this.transactionId;
    }

    @SuppressLint("LongLogTag")
    protected synchronized void updateUrls(final String engineUrl) {
        VelveTecLogger.infoIf(false,"updateUrls(): " + engineUrl);
        // The URL is only recorded once the background task of startTransaction has written the
        // metadata file.
        if (FileUtil.fileExists(AppContext.getContext(), "geocomplymetadata_" + transactionId)) {
            this.engineUrl = engineUrl;
            if (AppContext.getContext() != null) {
                AsyncTask2<Void> task = new AsyncTask2<Void>() {
                    @Override
                    public TaskResult doInBackground() {
                        try {
                            // Replaces the "NA" engine placeholder in the file. The field is read
                            // when the task runs, so the latest value set by updateUrls is
                            // written.
                            FileUtil.replaceInFile(AppContext.getContext(),
                                    "geocomplymetadata_" + transactionId, "NA", TransactionLogger.this.engineUrl);
                        }
                        catch (Exception ignore) {}
                        return null;
                    }
                };
                task.setName("updateUrls@" + this.toString());
                BackgroundExecutor.getInstance().submit(task);
            }
        }
    }


}
