/*
 * Adapts a StatsHost to the SDK's StatsConfig. File reads and writes, collector URLs, upload
 * fields and the three stamps are all supplied here, and most values come from the host. setup
 * registers the app key, the identity and field keys, and a provider that resolves each key to its
 * value.
 */
package com.ucweb.stats;

import com.milevio.sdk.api.FieldProvider;
import com.milevio.sdk.api.StatsSdk;
import com.milevio.sdk.api.config.StatsConfig;
import com.milevio.sdk.api.config.UploadResult;
import com.ucweb.base.app.App;
import com.ucweb.base.util.Pair;
import com.ucweb.base.util.FileChecks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class StatsUploader extends StatsConfig {

    private static final String[] endpoints = {
        "http://collector.example:80/collect?param_str=",
        "http://collector.example:9081/collect?param_str=",
    };

    final StatsHost host;

    public StatsUploader(StatsHost statsHost) {
        host = statsHost;
    }

    @Override
    public final byte[] readFile (File file) {
        FileInputStream stream = null;
        byte[] bytes = null;
        try {
            // File.length() is 0 for a missing file, so in that case an empty array is returned.
            bytes = new byte[(int) file.length()];
            stream = new FileInputStream(file);
            stream.read(bytes);

        } catch (FileNotFoundException e) {
            // NOP
        } catch (IOException e) {
            // NOP
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // NOP
                }
            }
        } return bytes;
    }

    @Override
    public final boolean writeFile (byte[] data, File file) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(data);

        } catch (IOException e) {
            // Only an open or write failure gives false, and errors on close are ignored.
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // NOP
                }
            }
        } return true;
    }

    @Override
    public final byte[] transform(final byte[] inContent) {
        // Content is passed through unchanged.
        return inContent;
    }

    @Override
    public final String getDeviceId() {
        return null;
    }

    @Override
    public final String getAppKey() {
        // Gives FileChecks.appDir as the app key.
        return FileChecks.appDir;
    }

    @Override
    public final String getToken() {
        return host.getToken();
    }

    @Override
    public final String[] getUrls() {
        // The system property (comma-separated URLs) points uploads at other collectors.
        final String urls = System.getProperty("uclean.collector.urls");
        // The property overrides the built-in list: "a,b" gives two URLs, and without it the two
        // endpoints are used.
        return urls != null ? urls.split(",") : endpoints;
    }

    @Override
    public final boolean isUploadEnabled() {
        return host.isUploadEnabled();
    }

    @Override
    public final boolean isDebugMode() {
        return host.isDebugMode();
    }

    @Override
    public final void setup() {
        // 初始化SDK
        StatsSdk.setAppKey("YOUR_APP_KEY");

        // 标记IDENTITY字段
        StatsSdk.setIdentityKeys(new String[] {
           "ver"
        }, new String[] {
            "tm"  // 上传数据的时间
        });

        // 注册协议字段值
        StatsSdk.setFieldProvider(new FieldProvider() {
            @Override
            public final void addIdentityKeys(final HashMap<String, Integer> keys) {
                // The integer beside each key is passed to the SDK as given.
                keys.put("ver", 1);
            }
            @Override
            public final void addFieldKeys(final HashMap<String, Integer> keys) {
                keys.put("tm", 1);
                keys.put("token", 0);
                keys.put("hash", 1);
                keys.put("publish", 1);
                keys.put("channel", 0);
                keys.put("pkg_publish", 1);
            }
            @Override
            public final String getFieldValue(String key) {
                // Keys not handled below resolve to null.
                String value = null;
                if ("ver".equals(key)) {
                    value = App.getAppVersionName();
                } else if ("tm".equals(key)) {
                    final long time = System.currentTimeMillis();
                    final Date date = new Date(time);
                    // The current local time is formatted as year-month-day hours:minutes:seconds
                    // in 24-hour form.
                    value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
                } else if ("token".equals(key)) {
                    // This goes through getToken here, which reads the host token.
                    value = getToken();
                } else if ("hash".equals(key)) {
                    value = host.getChannelKey();
                } else if ("publish".equals(key)) {
                    value = host.getPublish();
                } else if ("channel".equals(key)) {
                    value = host.getChannel();
                } else if ("pkg_publish".equals(key)) {
                    value = "GP";
                }
                return value;
            }
        });
    }

    @Override
    public final UploadResult upload(String url, byte[] data) {
        UploadResult response = new UploadResult();
        try {
            // 尝试提交数据至服务端
            final Pair<Integer, byte[]> pair2 = host.upload(url, data);

            // On success the length is the full size of the posted payload. The status code and
            // body come from the host's pair.
            response.length = data.length;
            response.statusCode = pair2.first;
            response.body = pair2.second;

        } catch (Exception e) {
            // Any exception from the host becomes a result with length 0 and the error attached.
            response.length = 0;
            response.error = e;
        } return response;
    }

    @Override
    public final long getFirstStamp () {
        // Stamps 1 to 3 belong to the SDK, and stamp 0 is the forced-upload time used by
        // CheckTask.
        return host.getStamp(1);
    }

    @Override
    public final void setFirstStamp(final long timestamp) {
        host.setStamp(1, timestamp);
    }

    @Override
    public final long getSecondStamp() {
        return host.getStamp(2);
    }

    @Override
    public final void setSecondStamp(final long timestamp) {
        host.setStamp(2, timestamp);
    }

    @Override
    public final long getThirdStamp() {
        return host.getStamp(3);
    }

    @Override
    public final void setThirdStamp(final long timestamp) {
        host.setStamp(3, timestamp);
    }

    @Override
    public final HashMap<String, String> getHeaders() {
        return null;
    }

    @Override
    public final void throwError(String what) {
        // Throws an Error rather than an exception, so catch (Exception) blocks do not catch it.
        throw new Error(what);
    }
}
