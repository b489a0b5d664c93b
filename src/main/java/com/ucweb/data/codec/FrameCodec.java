/*
 * Framing step for the streams of the data files. Both wrap methods hand back the very stream they
 * get, and init reads nothing from config, so wrapping and init can come in any order.
 */
package com.ucweb.data.codec;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Framing layer of the data files. Its parameters come from the native configuration, which this build
 * does not have; while none is given, data passes through unchanged.
 */
public final class FrameCodec
{
	private FrameCodec()
	{
	}

	/** Takes this layer's parameters from config; no configuration is read in this build. */
	public static void init(DataInputStream config)
	{
	}

	public static InputStream wrapInput(InputStream input)
	{
		return input;
	}

	public static OutputStream wrapOutput(OutputStream output)
	{
		return output;
	}
}
