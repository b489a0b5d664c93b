package com.ucweb.net.callback;

/**
 * Marks a receiver of a URLFetcher's transfer progress. The fetcher keeps it but declares no calls
 * on it in this build.
 */
public interface ProgressCallback
{
}
