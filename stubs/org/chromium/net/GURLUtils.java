package org.chromium.net;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Stand-in for the Chromium URL helpers (not usable from Maven Central): the parts of a URL by
 * which a caller tells whether two URLs point at the same server.
 */
public final class GURLUtils
{
	private GURLUtils()
	{
	}

	/**
	 * The URL's scheme in lower case, for example "https"; "" when the URL cannot be parsed.
	 */
	public static String a(String url)
	{
		final URI uri = parse(url);
		return uri != null && uri.getScheme() != null ? uri.getScheme().toLowerCase() : "";
	}

	/**
	 * The URL's host and port, for example "example.org:8080"; "" when the URL cannot be parsed.
	 */
	public static String b(String url)
	{
		final URI uri = parse(url);
		return uri != null && uri.getRawAuthority() != null ? uri.getRawAuthority().toLowerCase() : "";
	}

	private static URI parse(String url)
	{
		try
		{
			// java.net.URI rejects some input that Chromium's GURL parser accepts and
			// canonicalises, such as a URL containing a space, so such a URL gives "" here.
			return url != null ? new URI(url) : null;
		}
		catch (URISyntaxException e)
		{
			return null;
		}
	}
}
