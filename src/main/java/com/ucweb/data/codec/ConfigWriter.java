/*
 * Adds BufferedWriter's buffering to the Writer that a data file's text goes to.
 */
package com.ucweb.data.codec;

import java.io.BufferedWriter;
import java.io.Writer;

/**
 * Buffered writer for the text of a data file.
 */
public final class ConfigWriter extends BufferedWriter
{
	public ConfigWriter(Writer out)
	{
		super(out);
	}
}
