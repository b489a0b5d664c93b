package com.milevio.sdk.api.config;

/**
 * Stand-in for the stats SDK's upload result (the SDK is not on Maven Central): what one upload
 * attempt returned.
 */
public class UploadResult
{
	/** Bytes sent. */
	public int length;

	/** HTTP status of the reply. */
	public int statusCode;

	/** Reply body. */
	public byte[] body;

	/** Why the upload failed, or null. */
	public Exception error;
}
