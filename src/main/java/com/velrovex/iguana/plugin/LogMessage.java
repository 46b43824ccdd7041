/*
 * Wraps a native log entry and exposes it read-only: channel, message type, content, two log ids,
 * a timestamp and a set of status flags. Every getter calls native code with the stored handle, so
 * nothing is cached and there are no setters. Each constructor calls AddRef once, and release
 * calls Release at most once.
 */
package com.velrovex.iguana.plugin;

import java.util.Date;

public class LogMessage
{
    static
    {
        System.loadLibrary("igc_java");
    }

    /**
     * Creates a native log entry. Because this class has no setters, its values can only be read.
     */
    public LogMessage()
        throws PluginException
    {
        LogMessageHandle = IGClogMessageCreate();
        IGClogMessageAddRef(LogMessageHandle);
    }

    /**
     * Wraps an existing handle and adds a reference to it. The handle is zeroed on release.
     */
    public LogMessage(long NewHandle)
        throws PluginException
    {
        LogMessageHandle = NewHandle;
        IGClogMessageAddRef(LogMessageHandle);
    }

    /**
     * The event handle is 0 because log entries have no listener. Zeroing the handle makes later
     * calls, including the one from finalize, skip the native release.
     */
    public void release()
        throws PluginException
    {
        if(0L != LogMessageHandle)
        {
            IGClogMessageRelease(LogMessageHandle, 0L);
            LogMessageHandle = 0L;
        }
    }

    protected void finalize()
        throws PluginException
    {
        release();
    }

    private long getHandle()
    {
        return LogMessageHandle;
    }

    public String getChannelName()
        throws PluginException
    {
        return IGClogMessageGetChannelName(LogMessageHandle);
    }

    public String getMessageType()
        throws PluginException
    {
        return IGClogMessageGetMessageType(LogMessageHandle);
    }

    public String getContent()
        throws PluginException
    {
        return IGClogMessageGetContent(LogMessageHandle);
    }

    /**
     * Each id getter makes its own native call, so the two ids are read independently.
     */
    public String getMessageLogId()
        throws PluginException
    {
        return IGClogMessageGetMessageLogId(LogMessageHandle);
    }

    public String getReferenceLogId()
        throws PluginException
    {
        return IGClogMessageGetReferenceLogId(LogMessageHandle);
    }

    /**
     * The native side builds the java.util.Date. Milliseconds are read by a separate call,
     * getMilliseconds, not taken from this Date.
     */
    public Date getTimeStamp()
        throws PluginException
    {
        return IGClogMessageGetTimeStamp(LogMessageHandle);
    }

    public int getMilliseconds()
        throws PluginException
    {
        return IGClogMessageGetMilliseconds(LogMessageHandle);
    }

    /**
     * The four status flags are independent native reads, and the Java code puts no rule on which
     * combinations occur.
     */
    public boolean getDeleted()
        throws PluginException
    {
        return IGClogMessageGetDeleted(LogMessageHandle);
    }

    public boolean getMarkedError()
        throws PluginException
    {
        return IGClogMessageGetMarkedError(LogMessageHandle);
    }

    public boolean getResubmitted()
        throws PluginException
    {
        return IGClogMessageGetResubmitted(LogMessageHandle);
    }

    public boolean getIsResubmission()
        throws PluginException
    {
        return IGClogMessageGetIsResubmission(LogMessageHandle);
    }

    private native long IGClogMessageCreate()
        throws PluginException;

    private native void IGClogMessageAddRef(long handle)
        throws PluginException;

    private native void IGClogMessageRelease(long handle, long eventHandle)
        throws PluginException;

    private native String IGClogMessageGetChannelName(long handle)
        throws PluginException;

    private native String IGClogMessageGetMessageType(long handle)
        throws PluginException;

    private native String IGClogMessageGetContent(long handle)
        throws PluginException;

    private native String IGClogMessageGetMessageLogId(long handle)
        throws PluginException;

    private native String IGClogMessageGetReferenceLogId(long handle)
        throws PluginException;

    private native Date IGClogMessageGetTimeStamp(long handle)
        throws PluginException;

    private native int IGClogMessageGetMilliseconds(long handle)
        throws PluginException;

    private native boolean IGClogMessageGetDeleted(long handle)
        throws PluginException;

    private native boolean IGClogMessageGetMarkedError(long handle)
        throws PluginException;

    private native boolean IGClogMessageGetResubmitted(long handle)
        throws PluginException;

    private native boolean IGClogMessageGetIsResubmission(long handle)
        throws PluginException;

    /**
     * Zero after release.
     */
    private long LogMessageHandle;
}
