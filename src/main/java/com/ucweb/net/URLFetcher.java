/*
 * Builds an HTTP request through chained setters, then start() copies the settings into a Transfer
 * registered in a static map under a new numeric id and runs it on its own thread. The transfer
 * uses HttpURLConnection, keeps the response body (or writes it to a file), and posts the status
 * callback to the main thread. After the callback it removes itself and calls onNativeDestroyed,
 * which resets nativePtr to 0. Response getters read the transfer through nativePtr, so the body
 * can be read only inside the status callback. A URL and a status callback must be set before
 * start(), and a fetcher can be started again only after its previous transfer is destroyed.
 */
package com.ucweb.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ucweb.base.Assertions;
import com.ucweb.base.MainHandler;
import com.ucweb.net.callback.ProgressCallback;
import com.ucweb.net.callback.ResponseCallback;
import com.ucweb.net.callback.StatusCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.chromium.base.CalledByNative;

/**
 * Holds request settings in Java and copies them to a native fetcher when start() runs.
 */
public class URLFetcher {
    private final static String TAG = URLFetcher.class.getName();

    /**
     * 0 means there is no native object. start() sets it, and onNativeDestroyed() clears it.
     */
    private long nativePtr;


    private String url;
    private final HashMap<String, String> headers;
    private String referrer;
    private String uploadName;
    private byte[] uploadData;
    private String uploadFilePath;
    /**
     * The factories use 0 for GET and 1 for POST. start() also sends an upload body for type 4.
     */
    private int requestType = 0;
    /**
     * This flag is also used as the upload-compression switch. setUploadDataWithFlag overwrites
     * it, and start() passes it to nativeSetUploadData, so calling enableGzip after setting upload
     * data also gzips the body.
     */
    private boolean acceptGzip;

    private String saveFilePath;
    /**
     * Starts false; start() always forwards it to nativeSetConnection.
     */
    private boolean reuseConnection;


    private StatusCallback statusCallback;
    private ResponseCallback responseCallback;
    private ProgressCallback progressCallback;

    private URLFetcher(String url, int requestType,
                       StatusCallback statusCallback) {
        this.url = url;
        this.requestType = requestType;
        this.statusCallback = statusCallback;
        this.headers = new HashMap<String, String>();
    }

    private static URLFetcher newInstance(String url, int requestType,
                                          StatusCallback statusCallback) {
        return new URLFetcher(url, requestType, statusCallback);
    }

    public static URLFetcher create() {
        // Has neither URL nor callback. setUrl and setStatusCallback must be called before
        // start(), or its assertions fail.
        return newInstance(null , 0 , null);
    }

    /**
     * Has no status callback, so setStatusCallback must still be called before start().
     */
    public static URLFetcher createPost(String url) {
        return newInstance(url, 1, null);
    }

    public static URLFetcher createGet(String url,
                                       StatusCallback statusCallback) {
        return newInstance(url, 0, statusCallback);
    }

    public final URLFetcher setUrl(String url) {
        this.url = url;
        return this;
    }

    public final URLFetcher setPost() {
        this.requestType = 1;
        return this;
    }

    public final URLFetcher setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
        return this;
    }

    public final URLFetcher setUploadText(String name, String content) {
        return this.setUploadTextWithFlag(name, content, false);
    }

    public final URLFetcher setUploadTextWithFlag(String name,
                                                 String content,
                                                 boolean gzip) {
        // If the encoding lookup fails, data stays null and start() then sends no in-memory body.
        byte[] data = null;
        try {
            data = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // skip
        }
        return setUploadDataWithFlag(name, data, gzip);
    }

    public final URLFetcher setUploadData(String remoteName, byte[] uploadData) {
        return setUploadDataWithFlag(remoteName, uploadData, false);
    }

    private URLFetcher setUploadDataWithFlag(String remoteName,
                                             byte[] uploadData,
                                             boolean gzip) {
        if (requestType != 1) {
            // not a plain POST request
        }
        this.uploadName = remoteName;
        this.uploadData = uploadData;
        this.acceptGzip = gzip;

        return this;
    }

    /**
     * Turns off connection reuse (keep-alive) for this request.
     */
    public final URLFetcher disableKeepAlive() {
        this.reuseConnection = false;
        return this;
    }

    public final URLFetcher enableGzip() {
        this.acceptGzip = true;
        // The transfer decodes gzip and deflate reply bodies itself, based on the Content-Encoding
        // header.
        this.headers.put("Accept-Encoding", "gzip, deflate");
        return this;
    }

    public final void start() {
        // 1. check prerequisite.
        MainHandler.mustRunInMainThread();

        // A live transfer still holds a positive id here, so this assertion fails if start() runs
        // again before onNativeDestroyed has reset the id.
        Assertions.assertTrue(nativePtr <= 0, "Native ptr should be 0");
        Assertions.assertTrue(!TextUtils.isEmpty(url), "Setting a url before start() !");
        Assertions.assertTrue(statusCallback != null,
                "Setting a StatusCallback before start() !");

        // 2. create the native request.
        nativePtr = nativeCreate(url, requestType, statusCallback);

        // Returns early if no transfer is registered under the new id. In that case nothing is
        // sent and no callback ever fires.
        if (!nativeCreateURLFetcher(nativePtr)) {
            return;
        }

        if (progressCallback != null) {
            nativeSetProgressCallback(nativePtr, progressCallback);
        }
        if (responseCallback != null) {
            nativeSetResponseCallback(nativePtr, responseCallback);
        }

        // The referrer goes into the transfer's header map before the headers loop runs, so an
        // explicit "Referer" entry in headers replaces it.
        if (!TextUtils.isEmpty(referrer)) {
            nativeSetReferrer(nativePtr, referrer);
        }

        if (!headers.isEmpty()) {
            Set<Map.Entry<String, String>> headerSet = headers.entrySet();
            for (Map.Entry<String, String> header : headerSet) {
                nativeAddHeader(nativePtr, header.getKey(), header.getValue());
            }
        }

        // A body is sent only for types 1 and 4 with a non-empty uploadName. In-memory data wins
        // over a file path, and an empty array counts as no data.
        if ((requestType == 1
                || requestType == 4)
                && !TextUtils.isEmpty(uploadName)) {
            if (uploadData != null && uploadData.length > 0) {
                nativeSetUploadData(nativePtr, uploadName,
                        uploadData, acceptGzip);
            } else if (!TextUtils.isEmpty(uploadFilePath)) {
                nativeSetUploadFilePath(nativePtr, uploadName, uploadFilePath);
            }
        }

        if (!TextUtils.isEmpty(saveFilePath)) {
            if (responseCallback != null) {
                // a response callback takes precedence over saving to file
            } else {
                nativeSaveResponseToFile(nativePtr, saveFilePath);
            }
        }

        nativeSetConnection(nativePtr, reuseConnection);

        // 3. go!!
        nativeStart(nativePtr);
    }

    /**
     * Empty when no transfer is registered; once the status callback returns, the transfer is gone
     * and this also gives "".
     */
    public final String getResponseString() {
        return (nativePtr == 0) ? "" : nativeGetResponseAsString(nativePtr);
    }

    public final byte[] getResponseBytes() {
        return (nativePtr == 0) ? new byte[1]
                : nativeGetResponseAsByteArray(nativePtr);
    }

    /**
     * Runs on the main thread from the posted completion task, after the status callback. The id
     * must match the one start() stored.
     */
    @CalledByNative
    private void onNativeDestroyed(long nativePtr) {
        Assertions.assertTrue(nativePtr == this.nativePtr, "Invalid native ptr");
        this.nativePtr = 0;
    }

    /*
     * The fetcher's native half, done in Java: every started request is a Transfer kept under its
     * pointer. It runs on a background thread with HttpURLConnection, then the status callback
     * runs on the main thread, after which the transfer is destroyed.
     */

    private static final Map<Long, Transfer> transfers = new ConcurrentHashMap<Long, Transfer>();
    /**
     * incrementAndGet starts at 1, so an id is never 0, which is the value that means "no
     * transfer".
     */
    private static final AtomicLong lastPtr = new AtomicLong();
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    /** Error code passed to the status callback when no reply arrived. */
    private static final int ERROR_FAILED = -1;
    /**
     * Applied separately to connecting and to each read, so a slow transfer is not cut off at 30
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Per-request copy of the fetcher's settings plus the reply. It is filled on the main thread
     * before nativeStart, then read by the worker thread.
     */
    private static final class Transfer implements Runnable {
        final URLFetcher owner;
        final long ptr;
        final String url;
        final int requestType;
        final StatusCallback statusCallback;
        final HashMap<String, String> headers = new HashMap<String, String>();
        String uploadName;
        byte[] uploadData;
        boolean gzipUpload;
        String uploadFilePath;
        String saveFilePath;
        boolean keepAlive;
        ProgressCallback progressCallback;
        ResponseCallback responseCallback;
        /**
         * Written by the worker thread and read from the main thread in the callback. It stays an
         * empty array when the body is saved to a file.
         */
        volatile byte[] response = new byte[0];
        /**
         * Replaced by the charset named in the reply's Content-Type header.
         * nativeGetResponseAsString falls back to UTF-8 if that name is unsupported.
         */
        volatile String charset = "UTF-8";

        Transfer(URLFetcher owner, long ptr, String url, int requestType,
                 StatusCallback statusCallback) {
            this.owner = owner;
            this.ptr = ptr;
            this.url = url;
            this.requestType = requestType;
            this.statusCallback = statusCallback;
        }

        /**
         * error stays ERROR_FAILED unless fetch() returns. For example, a 404 reply gives success
         * false, status 404 and error 0, while a connection failure gives false, 0 and -1.
         */
        @Override
        public void run() {
            int status = 0;
            int error = ERROR_FAILED;
            try {
                status = fetch();
                error = 0;
            } catch (IOException e) {
                // no reply: status stays 0
            } catch (RuntimeException e) {
                // a malformed URL or header
            }
            final boolean success = error == 0 && status >= 200 && status < 300;
            final int httpStatus = status;
            final int httpError = error;
            // The finally block removes the transfer and resets the owner's id even if the
            // callback throws, so the fetcher can be started again.
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        statusCallback.onComplete(success, httpStatus, httpError);
                    } finally {
                        transfers.remove(ptr);
                        owner.onNativeDestroyed(ptr);
                    }
                }
            });
        }

        private int fetch() throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setUseCaches(false);
                // Only type 0 is sent as GET; every other type, including 4, is sent as POST.
                connection.setRequestMethod(requestType == 0 ? "GET" : "POST");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (!keepAlive) {
                    connection.setRequestProperty("Connection", "close");
                }

                // In-memory data takes precedence. A file upload is read fully into memory before
                // it is sent.
                byte[] body = uploadData;
                if (body == null && uploadFilePath != null) {
                    body = readAll(new FileInputStream(uploadFilePath));
                }
                if (body != null) {
                    if (gzipUpload) {
                        final ByteArrayOutputStream packed = new ByteArrayOutputStream();
                        final GZIPOutputStream gzip = new GZIPOutputStream(packed);
                        gzip.write(body);
                        gzip.close();
                        body = packed.toByteArray();
                        connection.setRequestProperty("Content-Encoding", "gzip");
                    }
                    // The name given with the upload data is sent as the Content-Type header
                    // value.
                    connection.setRequestProperty("Content-Type", uploadName);
                    connection.setDoOutput(true);
                    // This uses the final length, after any gzip compression, so the declared
                    // length matches the bytes written.
                    connection.setFixedLengthStreamingMode(body.length);
                    final OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }

                final int status = connection.getResponseCode();
                // Replies with status 400 or above are read from the error stream, so error bodies
                // are kept too.
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] reply = new byte[0];
                if (in != null) {
                    final String encoding = connection.getContentEncoding();
                    if ("gzip".equalsIgnoreCase(encoding)) {
                        in = new GZIPInputStream(in);
                    } else if ("deflate".equalsIgnoreCase(encoding)) {
                        in = new InflaterInputStream(in);
                    }
                    reply = readAll(in);
                }
                final String type = connection.getContentType();
                // The search is case-insensitive, but the value is cut from the original string.
                // "text/html; Charset=ISO-8859-1; x=y" yields "ISO-8859-1".
                final int at = type != null ? type.toLowerCase(Locale.ENGLISH).indexOf("charset=") : -1;
                if (at >= 0) {
                    charset = type.substring(at + 8).split(";")[0].trim();
                }
                if (saveFilePath != null) {
                    final FileOutputStream file = new FileOutputStream(saveFilePath);
                    try {
                        file.write(reply);
                    } finally {
                        file.close();
                    }
                } else {
                    response = reply;
                }
                return status;
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Copies in 8 KB chunks until end of stream and closes the stream even when a read fails.
         */
        private static byte[] readAll(InputStream in) throws IOException {
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
    }

    /**
     * Registers the transfer before any setter runs. The nativeSet methods below look it up with
     * transfers.get and depend on this order inside start().
     */
    private long nativeCreate(String url, int requestType,
                              StatusCallback statusCallback) {
        final long ptr = lastPtr.incrementAndGet();
        transfers.put(ptr, new Transfer(this, ptr, url, requestType, statusCallback));
        return ptr;
    }

    private boolean nativeCreateURLFetcher(long nativePtr) {
        return transfers.containsKey(nativePtr);
    }

    private void nativeAddHeader(long nativePtr, String header, String content) {
        transfers.get(nativePtr).headers.put(header, content);
    }

    private void nativeSetUploadData(long nativePtr, String name,
                                     byte[] data, boolean post_gzip_switch) {
        final Transfer transfer = transfers.get(nativePtr);
        transfer.uploadName = name;
        transfer.uploadData = data;
        transfer.gzipUpload = post_gzip_switch;
    }

    private void nativeSetUploadFilePath(long nativePtr,
                                         String name, String filepath) {
        final Transfer transfer = transfers.get(nativePtr);
        transfer.uploadName = name;
        transfer.uploadFilePath = filepath;
    }

    private void nativeSetProgressCallback(long nativePtr,
                                           ProgressCallback progressCallback) {
        transfers.get(nativePtr).progressCallback = progressCallback;
    }

    private void nativeSetResponseCallback(long nativePtr,
                                           ResponseCallback responseCallback) {
        transfers.get(nativePtr).responseCallback = responseCallback;
    }

    /**
     * The body is written to the file instead of being kept for getResponseString.
     */
    private void nativeSaveResponseToFile(long nativePtr,
                                          String saveFileName) {
        transfers.get(nativePtr).saveFilePath = saveFileName;
    }

    private void nativeSetReferrer(long nativePtr, String referrer) {
        transfers.get(nativePtr).headers.put("Referer", referrer);
    }

    /**
     * Without keep-alive the request asks the server to close the connection after the reply.
     */
    private void nativeSetConnection(long nativePtr, boolean isKeepAlive) {
        transfers.get(nativePtr).keepAlive = isKeepAlive;
    }

    /**
     * Each request gets a new thread; there is no pool or queue.
     */
    private void nativeStart(long nativePtr) {
        new Thread(transfers.get(nativePtr), "URLFetcher").start();
    }

    private String nativeGetResponseAsString(long nativePtr) {
        final Transfer transfer = transfers.get(nativePtr);
        if (transfer == null) {
            return "";
        }
        try {
            return new String(transfer.response, transfer.charset);
        } catch (UnsupportedEncodingException e) {
            return new String(transfer.response, Charset.forName("UTF-8"));
        }
    }

    /**
     * Returns the transfer's own array rather than a copy.
     */
    private byte[] nativeGetResponseAsByteArray(long nativePtr) {
        final Transfer transfer = transfers.get(nativePtr);
        return transfer != null ? transfer.response : new byte[0];
    }
}
