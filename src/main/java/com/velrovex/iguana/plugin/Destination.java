/*
 * Wraps a native destination object from the igc_java library in a Java class whose methods each
 * pass the stored handle to a matching native call. The no-argument constructor creates the native
 * object, registers for its events and keeps a list of DestinationListener objects, and the
 * private event methods pass each event to that list. Each constructor takes one native reference,
 * release gives it back once, and later calls then run with a zero handle.
 */
package com.velrovex.iguana.plugin;

import java.util.Vector;

public class Destination
{
    /**
     * Loading the native library when the class is initialized lets every native method below be
     * called before any instance exists.
     */
    static
    {
        System.loadLibrary("igc_java");
    }

    /**
     * Steps run in this order: create the native object, register for events to get EventHandle,
     * build the empty listener list, then take this wrapper's reference.
     */
    public Destination()
        throws PluginException
    {
        DestinationHandle = IGCdestinationCreate();
        EventHandle = IGCdestinationAddListener(DestinationHandle);
        ListenerVector = new Vector();
        IGCdestinationAddRef(DestinationHandle);
    }

    /**
     * Wraps a handle made elsewhere and takes its own reference to it. EventHandle stays 0 and
     * ListenerVector stays null, so release passes 0 as the event handle.
     */
    public Destination(long NewHandle)
        throws PluginException
    {
        DestinationHandle = NewHandle;
        IGCdestinationAddRef(DestinationHandle);
    }

    /**
     * Zeroing both handles makes a second call, including the one from finalize, do nothing.
     */
    public void release()
        throws PluginException
    {
        if(0L != DestinationHandle)
        {
            IGCdestinationRelease(DestinationHandle, EventHandle);
            DestinationHandle = 0L;
            EventHandle = 0L;
            // Instances wrapping an existing handle have no listener list
            if(ListenerVector != null)
                ListenerVector.clear();
        }
    }

    /**
     * Gives back the native reference when the object is collected, unless release already did.
     */
    protected void finalize()
        throws PluginException
    {
        release();
    }

    private long getHandle()
    {
        return DestinationHandle;
    }

    public DisconnectReason getDisconnectReason()
        throws PluginException
    {
        return IGCdestinationGetDisconnectReason(DestinationHandle);
    }

    public int getConnectTimeout()
        throws PluginException
    {
        return IGCdestinationGetConnectTimeout(DestinationHandle);
    }

    public void setConnectTimeout(int timeout)
        throws PluginException
    {
        IGCdestinationSetConnectTimeout(DestinationHandle, timeout);
    }

    public void enableDebugLogging(String logFile)
        throws PluginException
    {
        IGCdestinationEnableDebugLogging(DestinationHandle, logFile);
    }

    public void connect(String host, int port, String channelName)
        throws PluginException
    {
        IGCdestinationConnect(DestinationHandle, host, port, channelName);
    }

    public void disconnect()
        throws PluginException
    {
        IGCdestinationDisconnect(DestinationHandle);
    }

    public void waitForDisconnect()
        throws PluginException
    {
        IGCdestinationWaitForDisconnect(DestinationHandle);
    }

    public boolean waitForDisconnectWithTimeout(int timeout)
        throws PluginException
    {
        return IGCdestinationWaitForDisconnectWithTimeout(DestinationHandle, timeout);
    }

    /**
     * Calls each listener in the order added and passes all of them the same inputs and outputs
     * objects, so values one listener sets on outputs are on the native object the next one reads.
     * With no listeners, nothing happens.
     */
    private void messageReceived(DestinationMessageReceivedEventInputs inputs, DestinationMessageReceivedEventOutputs outputs)
    {
        for(int i = 0; i < ListenerVector.size(); i++)
            ((DestinationListener)ListenerVector.elementAt(i)).messageReceived(inputs, outputs);

    }

    private void resubmissionPreviewMessageReceived(DestinationMessageReceivedEventInputs inputs, DestinationMessageReceivedEventOutputs outputs)
    {
        for(int i = 0; i < ListenerVector.size(); i++)
            ((DestinationListener)ListenerVector.elementAt(i)).resubmissionPreviewMessageReceived(inputs, outputs);

    }

    /**
     * Notifies each listener of the disconnect, in the order they were added.
     */
    private void disconnected()
    {
        for(int i = 0; i < ListenerVector.size(); i++)
            ((DestinationListener)ListenerVector.elementAt(i)).disconnected();

    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per event, and removeListener
     * drops only the first match.
     */
    public void addListener(DestinationListener listener)
        throws PluginException
    {
        ListenerVector.add(listener);
    }

    public void removeListener(DestinationListener listener)
        throws PluginException
    {
        ListenerVector.remove(listener);
    }

    private native long IGCdestinationCreate()
        throws PluginException;

    private native long IGCdestinationAddListener(long handle)
        throws PluginException;

    private native void IGCdestinationAddRef(long handle)
        throws PluginException;

    private native void IGCdestinationRelease(long handle, long eventHandle)
        throws PluginException;

    private native DisconnectReason IGCdestinationGetDisconnectReason(long handle)
        throws PluginException;

    private native int IGCdestinationGetConnectTimeout(long handle)
        throws PluginException;

    private native void IGCdestinationSetConnectTimeout(long handle, int timeout)
        throws PluginException;

    private native void IGCdestinationEnableDebugLogging(long handle, String logFile)
        throws PluginException;

    private native void IGCdestinationConnect(long handle, String host, int port, String channelName)
        throws PluginException;

    private native void IGCdestinationDisconnect(long handle)
        throws PluginException;

    private native void IGCdestinationWaitForDisconnect(long handle)
        throws PluginException;

    private native boolean IGCdestinationWaitForDisconnectWithTimeout(long handle, int timeout)
        throws PluginException;

    /**
     * Zero once released. Every public method forwards this value unchanged.
     */
    private long DestinationHandle;
    private long EventHandle;
    private Vector ListenerVector;
}
