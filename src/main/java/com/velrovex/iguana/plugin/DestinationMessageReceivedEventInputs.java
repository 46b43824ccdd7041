/*
 * Wraps a native object that holds one received message's text and log id, which Destination
 * passes to each listener together with the outputs object. Each constructor takes one native
 * reference, and release returns it once and leaves the handle at zero.
 */
package com.velrovex.iguana.plugin;

public class DestinationMessageReceivedEventInputs
{
    static
    {
        System.loadLibrary("igc_java");
    }

    public DestinationMessageReceivedEventInputs()
        throws PluginException
    {
        DestinationMessageReceivedEventInputsHandle = IGCdestinationMessageReceivedEventInputsCreate();
        IGCdestinationMessageReceivedEventInputsAddRef(DestinationMessageReceivedEventInputsHandle);
    }

    /**
     * Wraps an existing handle without creating a native object, and adds this wrapper's own
     * reference so that release has one to drop.
     */
    public DestinationMessageReceivedEventInputs(long NewHandle)
        throws PluginException
    {
        DestinationMessageReceivedEventInputsHandle = NewHandle;
        IGCdestinationMessageReceivedEventInputsAddRef(DestinationMessageReceivedEventInputsHandle);
    }

    /**
     * Passes 0 as the event handle because this type never registers a listener. Zeroing
     * afterwards makes repeat calls, and the one from finalize, do nothing.
     */
    public void release()
        throws PluginException
    {
        if(0L != DestinationMessageReceivedEventInputsHandle)
        {
            IGCdestinationMessageReceivedEventInputsRelease(DestinationMessageReceivedEventInputsHandle, 0L);
            DestinationMessageReceivedEventInputsHandle = 0L;
        }
    }

    protected void finalize()
        throws PluginException
    {
        release();
    }

    private long getHandle()
    {
        return DestinationMessageReceivedEventInputsHandle;
    }

    /**
     * Both getters query the native object on every call, and nothing is cached on the Java side.
     */
    public String getMessage()
        throws PluginException
    {
        return IGCdestinationMessageReceivedEventInputsGetMessage(DestinationMessageReceivedEventInputsHandle);
    }

    public String getMessageLogId()
        throws PluginException
    {
        return IGCdestinationMessageReceivedEventInputsGetMessageLogId(DestinationMessageReceivedEventInputsHandle);
    }

    private native long IGCdestinationMessageReceivedEventInputsCreate()
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventInputsAddRef(long handle)
        throws PluginException;

    private native void IGCdestinationMessageReceivedEventInputsRelease(long handle, long eventHandle)
        throws PluginException;

    private native String IGCdestinationMessageReceivedEventInputsGetMessage(long handle)
        throws PluginException;

    private native String IGCdestinationMessageReceivedEventInputsGetMessageLogId(long handle)
        throws PluginException;

    private long DestinationMessageReceivedEventInputsHandle;
}
