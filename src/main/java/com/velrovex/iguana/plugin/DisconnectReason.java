/*
 * Wraps a native record of why a destination disconnected: three boolean cause getters and a text
 * description, each read directly from native code. Destination.getDisconnectReason returns one of
 * these. Each constructor takes one native reference, and release gives it back once and leaves
 * the handle at zero.
 */
package com.velrovex.iguana.plugin;

public class DisconnectReason
{
    static
    {
        System.loadLibrary("igc_java");
    }

    public DisconnectReason()
        throws PluginException
    {
        DisconnectReasonHandle = IGCdisconnectReasonCreate();
        IGCdisconnectReasonAddRef(DisconnectReasonHandle);
    }

    /**
     * Wraps an existing handle and adds a reference, which release later returns.
     */
    public DisconnectReason(long NewHandle)
        throws PluginException
    {
        DisconnectReasonHandle = NewHandle;
        IGCdisconnectReasonAddRef(DisconnectReasonHandle);
    }

    /**
     * Passes 0 as the event handle since no listener is registered. The zeroed handle makes repeat
     * calls, such as the one from finalize, do nothing.
     */
    public void release()
        throws PluginException
    {
        if(0L != DisconnectReasonHandle)
        {
            IGCdisconnectReasonRelease(DisconnectReasonHandle, 0L);
            DisconnectReasonHandle = 0L;
        }
    }

    protected void finalize()
        throws PluginException
    {
        release();
    }

    private long getHandle()
    {
        return DisconnectReasonHandle;
    }

    /**
     * The three cause flags are separate native reads, and the Java code does not force exactly
     * one of them to be true.
     */
    public boolean getDueToIguana()
        throws PluginException
    {
        return IGCdisconnectReasonGetDueToIguana(DisconnectReasonHandle);
    }

    public boolean getDueToPlugin()
        throws PluginException
    {
        return IGCdisconnectReasonGetDueToPlugin(DisconnectReasonHandle);
    }

    public boolean getDueToError()
        throws PluginException
    {
        return IGCdisconnectReasonGetDueToError(DisconnectReasonHandle);
    }

    public String getDescription()
        throws PluginException
    {
        return IGCdisconnectReasonGetDescription(DisconnectReasonHandle);
    }

    private native long IGCdisconnectReasonCreate()
        throws PluginException;

    private native void IGCdisconnectReasonAddRef(long handle)
        throws PluginException;

    private native void IGCdisconnectReasonRelease(long handle, long eventHandle)
        throws PluginException;

    private native boolean IGCdisconnectReasonGetDueToIguana(long handle)
        throws PluginException;

    private native boolean IGCdisconnectReasonGetDueToPlugin(long handle)
        throws PluginException;

    private native boolean IGCdisconnectReasonGetDueToError(long handle)
        throws PluginException;

    private native String IGCdisconnectReasonGetDescription(long handle)
        throws PluginException;

    private long DisconnectReasonHandle;
}
