package com.ucweb.net;

import android.text.TextUtils;

import com.ucweb.base.Assertions;
import com.ucweb.base.MainHandler;
import com.ucweb.net.callback.ProgressCallback;
import com.ucweb.net.callback.ResponseCallback;
import com.ucweb.net.callback.StatusCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.chromium.base.CalledByNative;

/**
 * Holds request settings in Java and copies them to a native fetcher when start2() runs.
 */
public class URLFetcher {
    private final static String TAG = URLFetcher.class.getName();

    /**
     * 0 means there is no native object. start2() sets it, and onNativeDestroyed() clears it.
     */
    private long nativePtr;


    private String url;
    private final HashMap<String, String> headers;
    private String referrer;
    private String uploadName;
    private byte[] uploadData;
    private String uploadFilePath;
    /**
     * The factories use 0 for GET and 1 for POST. start2() also sends an upload body for type 4.
     */
    private int requestType = 0;
    private boolean acceptGzip;

    private String saveFilePath;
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
        // start2(), or its assertions fail.
        return newInstance(null , 0 , null);
    }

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
        byte[] data = null;
        try {
            // UTF-8 is always supported, so the catch is not reached. A null content throws
            // NullPointerException.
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
        // This overwrites acceptGzip. Calling setUploadData after enableGzip sets it back to
        // false, but the Accept-Encoding header already added stays.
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
        this.headers.put("Accept-Encoding", "gzip, deflate");
        return this;
    }

    /**
     * Must be called on the main thread, at most once per native object.
     */
    public final void start2() {
        // 1. check prerequisite.
        MainHandler.mustRunInMainThread();

        // A fetcher whose native object still exists cannot be started again.
        Assertions.assertTrue(nativePtr <= 0, "Native ptr should be 0");
        Assertions.assertTrue(!TextUtils.isEmpty(url), "Setting a url before start() !");
        Assertions.assertTrue(statusCallback != null,
                "Setting a StatusCallback before start() !");

        // 2. create the native request.
        final String msg = "Native create URLFetcher fether[" + url
                + "], request[" + requestType + "]";

        nativePtr = nativeCreate(url, requestType, statusCallback);

        // If native setup fails, nothing below runs and the request is never started.
        if (!nativeCreateURLFetcher(nativePtr)) {
            return;
        }

        if (progressCallback != null) {
            nativeSetProgressCallback(nativePtr, progressCallback);
        }
        if (responseCallback != null) {
            nativeSetResponseCallback(nativePtr, responseCallback);
        }

        if (!TextUtils.isEmpty(referrer)) {
            nativeSetReferrer(nativePtr, referrer);
        }

        if (!headers.isEmpty()) {
            Set<Map.Entry<String, String>> headerSet = headers.entrySet();
            for (Map.Entry<String, String> header : headerSet) {
                nativeAddHeader(nativePtr, header.getKey(), header.getValue());
            }
        }

        // A body is sent only for types 1 and 4 and only when it has a name. In-memory data wins
        // over a file path, and an empty array falls back to the file.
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

        // When a response callback is set, the save path is ignored.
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

    public final String getResponseString() {
        // Before start or after native destruction this returns "" without touching native code.
        return (nativePtr == 0) ? "" : nativeGetResponseAsString(nativePtr);
    }

    public final byte[] getResponseBytes() {
        return (nativePtr == 0) ? new byte[1]
                : nativeGetResponseAsByteArray(nativePtr);
    }

    @CalledByNative
    private void onNativeDestroyed(long nativePtr) {
        // Native code passes back its own pointer, so a mismatch means the callback belongs to
        // another object.
        Assertions.assertTrue(nativePtr == this.nativePtr, "Invalid native ptr");
        this.nativePtr = 0;
    }

    private native long nativeCreate(String url, int requestType,
                                     StatusCallback statusCallback);

    private native boolean nativeCreateURLFetcher(long nativePtr);

    private native void nativeAddHeader(long nativePtr, String header, String content);

    private native void nativeSetUploadData(long nativePtr, String name,
                                            byte[] data, boolean post_gzip_switch);

    private native void nativeSetUploadFilePath(long nativePtr,
                                                String name, String filepath);

    private native void nativeSetProgressCallback(long nativePtr,
                                                  ProgressCallback progressCallback);

    private native void nativeSetResponseCallback(long nativePtr,
                                                  ResponseCallback responseCallback);

    private native void nativeSaveResponseToFile(long nativePtr,
                                                 String saveFileName);

    private native void nativeSetReferrer(long nativePtr, String referrer);

    private native void nativeSetConnection(long nativePtr, boolean isKeepAlive);

    private native void nativeStart(long nativePtr);

    private native String nativeGetResponseAsString(long nativePtr);

    private native byte[] nativeGetResponseAsByteArray(long nativePtr);
}
