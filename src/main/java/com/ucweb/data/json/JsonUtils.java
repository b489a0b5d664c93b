package com.ucweb.data.json;

import com.google.gson.Gson;

/**
 * The app's shared Gson instance.
 */
public final class JsonUtils
{
	public static final Gson GSON = new Gson();

	private JsonUtils()
	{
	}
}
