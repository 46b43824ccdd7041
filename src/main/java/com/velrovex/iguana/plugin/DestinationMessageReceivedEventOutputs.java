/*
 * Wraps the native object that a listener fills in for a received message: a processed flag, a
 * resend flag and delay, stop-channel flags with a reason, and log lines at four levels.
 * Destination hands the same instance to every listener for one event, so all of them read and
 * write one native object. Each constructor calls AddRef once, and release calls Release at most
 * once before zeroing the handle.
 */
package com.velrovex.iguana.plugin;

public class DestinationMessageReceivedEventOutputs
{
    static
    {
        System.loadLibrary("igc_java");
    }

    /**
     * Creates a standalone native outputs object and takes this wrapper's reference to it.
     */
    public DestinationMessageReceivedEventOutputs()
        throws PluginException
    {
        DestinationMessageReceivedEventOutputsHandle = IGCdestinationMessageReceivedEventOutputsCreate();
        IGCdestinationMessageReceivedEventOutputsAddRef(DestinationMessageReceivedEventOutputsHandle);
    }

    /**
     * Wraps an existing handle and adds this wrapper's reference to it.
     */
    public DestinationMessageReceivedEventOutputs(long NewHandle)
        throws PluginException
    {
        DestinationMessageReceivedEventOutputsHandle = NewHandle;
        IGCdestinationMessageReceivedEventOutputsAddRef(DestinationMessageReceivedEventOutputsHandle);
    }

    /**
     * The second argument is 0 here. In the shown code, only Destination passes a real event
     * handle.
     */
    public void release()
        throws PluginException
    {
        if(0L != DestinationMessageReceivedEventOutputsHandle)
        {
            IGCdestinationMessageReceivedEventOutputsRelease(DestinationMessageReceivedEventOutputsHandle, 0L);
            DestinationMessageReceivedEventOutputsHandle = 0L;
        }
    }

    protected void finalize()
        throws PluginException
    {
        release();
    }

    private long getHandle()
    {
        return DestinationMessageReceivedEventOutputsHandle;
    }

    /**
     * Each get/set pair reads or writes one value on the native object. Nothing is cached in Java,
     * so a get always goes to the native side and sees whatever was last set there.
     */
    public boolean getMessageProcessedFlag()
        throws PluginException
    {
        return IGCdestinationMessageReceivedEventOutputsGetMessageProcessedFlag(DestinationMessageReceivedEventOutputsHandle);
    }

    public void setMessageProcessedFlag(boolean value)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsSetMessageProcessedFlag(DestinationMessageReceivedEventOutputsHandle, value);
    }

    public boolean getResendMessageFlag()
        throws PluginException
    {
        return IGCdestinationMessageReceivedEventOutputsGetResendMessageFlag(DestinationMessageReceivedEventOutputsHandle);
    }

    public void setResendMessageFlag(boolean value)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsSetResendMessageFlag(DestinationMessageReceivedEventOutputsHandle, value);
    }

    /**
     * The delay is an int passed through unchanged, and no range check happens in Java.
     */
    public int getResendMessageDelay()
        throws PluginException
    {
        return IGCdestinationMessageReceivedEventOutputsGetResendMessageDelay(DestinationMessageReceivedEventOutputsHandle);
    }

    public void setResendMessageDelay(int delay)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsSetResendMessageDelay(DestinationMessageReceivedEventOutputsHandle, delay);
    }

    /**
     * Stopping the channel is described by three values, the flag, the error flag and the reason
     * text. Each one is read and written by its own native call.
     */
    public boolean getStopChannelFlag()
        throws PluginException
    {
        return IGCdestinationMessageReceivedEventOutputsGetStopChannelFlag(DestinationMessageReceivedEventOutputsHandle);
    }

    public void setStopChannelFlag(boolean value)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsSetStopChannelFlag(DestinationMessageReceivedEventOutputsHandle, value);
    }

    public boolean getStopChannelErrorFlag()
        throws PluginException
    {
        return IGCdestinationMessageReceivedEventOutputsGetStopChannelErrorFlag(DestinationMessageReceivedEventOutputsHandle);
    }

    public void setStopChannelErrorFlag(boolean value)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsSetStopChannelErrorFlag(DestinationMessageReceivedEventOutputsHandle, value);
    }

    public String getStopChannelReason()
        throws PluginException
    {
        return IGCdestinationMessageReceivedEventOutputsGetStopChannelReason(DestinationMessageReceivedEventOutputsHandle);
    }

    /**
     * The reason string goes to native code as given, with no null or empty check in Java.
     */
    public void setStopChannelReason(String reason)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsSetStopChannelReason(DestinationMessageReceivedEventOutputsHandle, reason);
    }

    /**
     * There is no getter for log lines. The four add methods only send a message at their level to
     * the native object.
     */
    public void addErrorLogMessage(String message)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsAddErrorLogMessage(DestinationMessageReceivedEventOutputsHandle, message);
    }

    public void addWarningLogMessage(String message)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsAddWarningLogMessage(DestinationMessageReceivedEventOutputsHandle, message);
    }

    public void addInfoLogMessage(String message)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsAddInfoLogMessage(DestinationMessageReceivedEventOutputsHandle, message);
    }

    public void addDebugLogMessage(String message)
        throws PluginException
    {
        IGCdestinationMessageReceivedEventOutputsAddDebugLogMessage(DestinationMessageReceivedEventOutputsHandle, message);
    }

    /**
     * Each native method takes the handle as its first argument, except Create, which returns a
     * new one.
     */
    private native long IGCdestinationMessageReceivedEventOutputsCreate()
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsAddRef(long handle)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsRelease(long handle, long eventHandle)
        throws PluginException;

    private native boolean IGCdestinationMessageReceivedEventOutputsGetMessageProcessedFlag(long handle)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsSetMessageProcessedFlag(long handle, boolean value)
        throws PluginException;

    private native boolean IGCdestinationMessageReceivedEventOutputsGetResendMessageFlag(long handle)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsSetResendMessageFlag(long handle, boolean value)
        throws PluginException;

    private native int IGCdestinationMessageReceivedEventOutputsGetResendMessageDelay(long handle)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsSetResendMessageDelay(long handle, int delay)
        throws PluginException;

    private native boolean IGCdestinationMessageReceivedEventOutputsGetStopChannelFlag(long handle)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsSetStopChannelFlag(long handle, boolean value)
        throws PluginException;

    private native boolean IGCdestinationMessageReceivedEventOutputsGetStopChannelErrorFlag(long handle)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsSetStopChannelErrorFlag(long handle, boolean value)
        throws PluginException;

    private native String IGCdestinationMessageReceivedEventOutputsGetStopChannelReason(long handle)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsSetStopChannelReason(long handle, String reason)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsAddErrorLogMessage(long handle, String message)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsAddWarningLogMessage(long handle, String message)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsAddInfoLogMessage(long handle, String message)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventOutputsAddDebugLogMessage(long handle, String message)
        throws PluginException;

    /**
     * Zero after release. Every method passes it to native code as it is.
     */
    private long DestinationMessageReceivedEventOutputsHandle;
}
