/*
 * Turns beans into text and back through one serializer shared by every subclass, stamping the
 * current format version on each write.
 */
package com.ucweb.data;

import com.ucweb.data.serial.BeanSerializer;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Base of the beans kept in data files. A bean is written as JSON by the serializer set through
 * {@link #setSerializer(BeanSerializer)}, together with its format version.
 */
public abstract class ConfigBase
{
	private static BeanSerializer serializer = BeanSerializer.INSTANCE;

	/** Format version of the stored data; set from {@link #version()} when the bean is written. */
	protected int version;

	public static void setSerializer(BeanSerializer beanSerializer)
	{
		// The change affects every later call for every bean class.
		serializer = beanSerializer;
	}

	/** Reads a bean of the given type from reader. */
	public static <T extends ConfigBase> T deserialize(Reader reader, Type type)
	{
		return serializer.deserialize(reader, type);
	}

	/** This bean as text for its data file. */
	public final String serialize()
	{
		// Set just before serializing, so written text always carries version(). A bean read back
		// holds the stored version, which may be older.
		version = version();
		return serializer.serialize(this);
	}

	/** Format version of this bean class. */
	protected abstract int version();
}
