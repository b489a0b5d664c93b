package com.milevio.sdk.api.config;

import android.content.Context;

import com.milevio.sdk.api.StatsSdk;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for the stats SDK's configuration (the SDK is not on Maven Central). The app subclasses
 * it to give StatsSdk its file I/O, upload transport, settings and stored timestamps.
 */
public abstract class StatsConfig
{
	/**
	 * Makes the config current: StatsSdk reloads its saved events through it and calls setup().
	 */
	public static void init(Context context, StatsConfig config)
	{
		StatsSdk.attach(context, config);
	}

	public abstract byte[] readFile(File file);

	public abstract boolean writeFile(byte[] data, File file);

	/** Applied to each upload body before it is sent. */
	public abstract byte[] transform(byte[] content);

	/** Sent as "device" when not null. */
	public abstract String getDeviceId();

	public abstract String getAppKey();

	public abstract String getToken();

	/** Collector URLs, tried in order; the SDK's app key is appended to each. */
	public abstract String[] getUrls();

	public abstract boolean isUploadEnabled();

	/** In debug mode a required field without a value is reported through throwError. */
	public abstract boolean isDebugMode();

	/** Registers the app key, identity keys and field provider. */
	public abstract void setup();

	public abstract UploadResult upload(String url, byte[] data);

	/** When the SDK was first initialised. */
	public abstract long getFirstStamp();

	public abstract void setFirstStamp(long timestamp);

	/** When the last event was recorded. */
	public abstract long getSecondStamp();

	public abstract void setSecondStamp(long timestamp);

	/** When the last upload succeeded. */
	public abstract long getThirdStamp();

	public abstract void setThirdStamp(long timestamp);

	public abstract HashMap<String, String> getHeaders();

	public abstract void throwError(String what);
}
