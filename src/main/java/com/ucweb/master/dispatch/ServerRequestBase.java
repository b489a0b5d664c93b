/*
 * Keeps a base URL of the form host/version/service/ plus a lazily created event dispatcher for
 * subclasses that send requests.
 */
package com.ucweb.master.dispatch;

import android.text.TextUtils;

import com.ucweb.base.event.core.EventDispatcher;

import org.chromium.net.GURLUtils;

public abstract class ServerRequestBase
{
    private String requestUrl;
    public EventDispatcher dispatcher;

    protected abstract String getServiceName();

    protected abstract String getVersion();

    public final void updateUrl(String hostName)
    {
        if (
            requestUrl == null
         || !TextUtils.equals(GURLUtils.a(requestUrl), GURLUtils.a(hostName))
         || !TextUtils.equals(GURLUtils.b(requestUrl), GURLUtils.b(hostName))
        ) {
            requestUrl = hostName + "/" + getVersion() + "/" + getServiceName() + "/";
        }
    }

    public final String getUrl()
    {
        return requestUrl;
    }

    public final EventDispatcher getDispatcher()
    {
        if (dispatcher == null) {
            dispatcher = new EventDispatcher();
        }
        return dispatcher;
    }
}
