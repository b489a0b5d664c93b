package com.ucweb.net.callback;

/**
 * Marks a receiver of a URLFetcher's response body. The fetcher keeps it but declares no calls on
 * it in this build; callers read the body with getResponseString or getResponseBytes.
 */
public interface ResponseCallback
{
}
