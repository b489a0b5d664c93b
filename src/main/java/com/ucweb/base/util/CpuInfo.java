/*
 * Reads device identifiers from the system services, Build fields, the network interfaces and
 * /proc/cpuinfo. Each getter works on its own. Most turn null into "" through
 * StringUtils.sanitize, and the ones that can be refused also turn that into "" with a catch.
 * getCpuArch's first branch and getRamSize return the platform value directly.
 */
package com.ucweb.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ucweb.base.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device and hardware identifiers. Every getter returns "" rather than null when the value is
 * unavailable or not permitted, so callers can work on the result directly.
 */
public final class CpuInfo
{
	private CpuInfo()
	{
	}

	public static String getAndroidId()
	{
		// Only null is turned into ""; unlike the telephony getters, a call that throws is not
		// caught here.
		return StringUtils.sanitize(Settings.Secure.getString(AppContext.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	@SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
	public static String getImei()
	{
		try
		{
			return StringUtils.sanitize(telephony().getDeviceId());
		}
		catch (RuntimeException e)
		{
			// Denied without READ_PHONE_STATE, and for ordinary apps on newer systems.
			return "";
		}
	}

	@SuppressWarnings({"MissingPermission", "HardwareIds"})
	public static String getImsi()
	{
		try
		{
			// A denied permission surfaces as a SecurityException, which is a RuntimeException,
			// and gives "".
			return StringUtils.sanitize(telephony().getSubscriberId());
		}
		catch (RuntimeException e)
		{
			return "";
		}
	}

	/**
	 * The MAC address the Wi-Fi service reports, colon separated.
	 */
	@SuppressWarnings({"deprecation", "HardwareIds"})
	public static String getWifiMac()
	{
		try
		{
			// The service or its connection info may be missing; both cases give "".
			final WifiManager wifi = (WifiManager) AppContext.getAppContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
			return info != null ? StringUtils.sanitize(info.getMacAddress()) : "";
		}
		catch (RuntimeException e)
		{
			return "";
		}
	}

	/**
	 * The hardware address of the network interfaces, wlan0 first, colon separated.
	 */
	public static String getMacAddress()
	{
		try
		{
			String found = "";
			// Interfaces without a hardware address are skipped. wlan0 is returned at once
			// wherever it sits in the list; otherwise the first other interface with an address is
			// kept.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				final byte[] address = nif.getHardwareAddress();
				if (address == null || address.length == 0)
				{
					continue;
				}
				final StringBuilder text = new StringBuilder();
				for (byte b : address)
				{
					if (text.length() > 0)
					{
						text.append(':');
					}
					// Masking with 0xff gives 0 to 255, so each byte prints as two hex digits:
					// bytes 0x02 and -1 give "02:ff".
					text.append(String.format("%02x", b & 0xff));
				}
				if ("wlan0".equals(nif.getName()))
				{
					return text.toString();
				}
				if (found.length() == 0)
				{
					found = text.toString();
				}
			}
			return found;
		}
		catch (SocketException | RuntimeException e)
		{
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getSerial()
	{
		return StringUtils.sanitize(Build.SERIAL);
	}

	public static String getModel()
	{
		return StringUtils.sanitize(Build.MODEL);
	}

	/**
	 * The processor name from /proc/cpuinfo ("Hardware", else "model name" or "Processor").
	 */
	public static String getCpu()
	{
		String hardware = "";
		String model = "";
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				final int colon = line.indexOf(':');
				if (colon < 0)
				{
					continue;
				}
				final String key = line.substring(0, colon).trim();
				final String value = line.substring(colon + 1).trim();
				if ("Hardware".equals(key))
				{
					// A later Hardware line overwrites an earlier one, while model keeps the first
					// model name or Processor line.
					hardware = value;
				}
				else if (model.length() == 0 && ("model name".equals(key) || "Processor".equals(key)))
				{
					model = value;
				}
			}
		}
		catch (IOException e)
		{
			// unreadable: nothing found
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ignored)
				{
				}
			}
		}
		// Hardware wins when present: lines "Processor : X" and "Hardware : Y" give Y. A file with
		// neither line, or one that cannot be read, gives "".
		return hardware.length() > 0 ? hardware : model;
	}

	/**
	 * The preferred ABI, for example "arm64-v8a".
	 */
	@SuppressWarnings("deprecation")
	public static String getCpuArch()
	{
		// SUPPORTED_ABIS exists from API 21 and lists the most preferred ABI first; older systems
		// fall back to CPU_ABI.
		if (VersionCheck.isAtLeast(21) && Build.SUPPORTED_ABIS.length > 0)
		{
			return Build.SUPPORTED_ABIS[0];
		}
		return StringUtils.sanitize(Build.CPU_ABI);
	}

	public static String getBaseband()
	{
		return StringUtils.sanitize(Build.getRadioVersion());
	}

	/**
	 * Total RAM in bytes.
	 */
	public static long getRamSize()
	{
		final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills the object passed in, and totalMem is read from it after the call.
		AppContext.getActivityManager().getMemoryInfo(info);
		return info.totalMem;
	}

	private static TelephonyManager telephony()
	{
		return (TelephonyManager) AppContext.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
