/*
 * Shares one Gson across the app. fromJsonOrNull turns any runtime failure from Gson, such as
 * malformed text, into a null result instead of an exception.
 */
package com.ucweb.data.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's shared Gson instance.
 */
public final class JsonUtils
{
	public static final Gson GSON = new Gson();

	/** The parsed reply, or null for an empty one or one that is not the expected JSON. */
	public static <T> T fromJsonOrNull(String json, Type type)
	{
		try
		{
			return GSON.fromJson(json, type);
		} catch (RuntimeException e)
		{
			return null;
		}
	}

	private JsonUtils()
	{
	}
}
