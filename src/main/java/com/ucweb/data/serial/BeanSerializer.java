/*
 * Converts beans to and from JSON text through the shared Gson in JsonUtils. INSTANCE is a ready
 * instance, and the class is left open to subclassing.
 */
package com.ucweb.data.serial;

import com.ucweb.data.json.JsonUtils;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Turns data beans into JSON text and back.
 */
public class BeanSerializer
{
	public static final BeanSerializer INSTANCE = new BeanSerializer();

	public String serialize(Object bean)
	{
		return JsonUtils.GSON.toJson(bean);
	}

	public <T> T deserialize(Reader reader, Type type)
	{
		return JsonUtils.GSON.fromJson(reader, type);
	}
}
