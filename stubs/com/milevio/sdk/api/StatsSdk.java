package com.milevio.sdk.api;

import android.content.Context;

import com.milevio.sdk.api.config.StatsConfig;
import com.milevio.sdk.api.config.UploadResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Stand-in for the stats SDK (not on Maven Central). It records lifecycle events, keeps them in a
 * file through the config's readFile/writeFile, and on flush sends them with the registered field
 * values through the config's upload to its collector URLs.
 */
public final class StatsSdk
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Object lock = new Object();
	private static final ArrayList<String> events = new ArrayList<String>();
	private static final HashMap<String, Integer> keyFlags = new HashMap<String, Integer>();

	private static StatsConfig config;
	private static File store;
	private static String appKey = "";
	private static String[] identityKeys = new String[0];
	private static String[] uploadKeys = new String[0];
	private static FieldProvider fieldProvider;

	private StatsSdk()
	{
	}

	/**
	 * Called by StatsConfig.init.
	 */
	public static void attach(Context context, StatsConfig statsConfig)
	{
		synchronized (lock)
		{
			config = statsConfig;
			store = new File(context.getFilesDir(), "stats_events");
			final byte[] saved = statsConfig.readFile(store);
			if (saved != null && saved.length > 0)
			{
				for (String line : new String(saved, UTF8).split("\n"))
				{
					if (line.length() > 0)
					{
						events.add(line);
					}
				}
			}
			if (statsConfig.getFirstStamp() <= 0)
			{
				statsConfig.setFirstStamp(System.currentTimeMillis());
			}
		}
		statsConfig.setup();
	}

	public static void setAppKey(String key)
	{
		appKey = key;
	}

	/**
	 * identity: keys naming the sender; perUpload: keys read afresh for every upload. Both go with
	 * every upload.
	 */
	public static void setIdentityKeys(String[] identity, String[] perUpload)
	{
		identityKeys = identity;
		uploadKeys = perUpload;
	}

	public static void setFieldProvider(FieldProvider provider)
	{
		final HashMap<String, Integer> flags = new HashMap<String, Integer>();
		provider.addIdentityKeys(flags);
		provider.addFieldKeys(flags);
		synchronized (lock)
		{
			keyFlags.clear();
			keyFlags.putAll(flags);
			fieldProvider = provider;
		}
	}

	/**
	 * Records the event with the current time.
	 */
	public static void dispatchEvent(int event)
	{
		final long now = System.currentTimeMillis();
		synchronized (lock)
		{
			events.add(event + ":" + now);
			if (config != null)
			{
				config.setSecondStamp(now);
				save();
			}
		}
	}

	/**
	 * Sends the recorded events, the identity and per-upload fields and the named fields to the
	 * first collector URL that accepts them (2xx). Blocks while uploading; does nothing before
	 * StatsConfig.init or while uploads are disabled. Sent events are forgotten.
	 */
	public static void flush(String reason, String... fieldKeys)
	{
		final StatsConfig current;
		final FieldProvider provider;
		final ArrayList<String> batch;
		synchronized (lock)
		{
			current = config;
			provider = fieldProvider;
			batch = new ArrayList<String>(events);
		}
		if (current == null || !current.isUploadEnabled())
		{
			return;
		}

		final LinkedHashSet<String> keys = new LinkedHashSet<String>();
		addAll(keys, identityKeys);
		addAll(keys, uploadKeys);
		addAll(keys, fieldKeys);
		final StringBuilder body = new StringBuilder();
		append(body, "reason", reason);
		for (String key : keys)
		{
			final String value = provider != null ? provider.getFieldValue(key) : null;
			final Integer flag = keyFlags.get(key);
			if (value == null && flag != null && flag == 1 && current.isDebugMode())
			{
				current.throwError("no value for required field " + key);
			}
			append(body, key, value);
		}
		append(body, "device", current.getDeviceId());
		append(body, "events", join(batch, ','));
		final byte[] data = current.transform(body.toString().getBytes(UTF8));

		for (String url : current.getUrls())
		{
			final UploadResult result = current.upload(url + encode(appKey), data);
			if (result != null && result.error == null && result.statusCode >= 200 && result.statusCode < 300)
			{
				synchronized (lock)
				{
					events.subList(0, Math.min(batch.size(), events.size())).clear();
					save();
				}
				current.setThirdStamp(System.currentTimeMillis());
				return;
			}
		}
	}

	private static void save()
	{
		config.writeFile(join(events, '\n').getBytes(UTF8), store);
	}

	private static void addAll(LinkedHashSet<String> set, String[] keys)
	{
		if (keys != null)
		{
			for (String key : keys)
			{
				set.add(key);
			}
		}
	}

	private static void append(StringBuilder body, String key, String value)
	{
		if (value != null)
		{
			if (body.length() > 0)
			{
				body.append('&');
			}
			body.append(encode(key)).append('=').append(encode(value));
		}
	}

	private static String join(ArrayList<String> items, char separator)
	{
		final StringBuilder text = new StringBuilder();
		for (String item : items)
		{
			if (text.length() > 0)
			{
				text.append(separator);
			}
			text.append(item);
		}
		return text.toString();
	}

	private static String encode(String text)
	{
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new AssertionError(e);
		}
	}
}
