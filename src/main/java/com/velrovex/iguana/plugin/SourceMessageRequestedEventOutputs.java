/*
 * Wraps a native object, reached through a long handle, that holds what a plugin returns when a
 * source message is requested: an outbound message, a plugin message id, two stop-channel flags
 * with a reason, and log messages at four levels. Every public accessor passes the stored handle
 * and its argument straight to a matching native method in the igc_java library, so the values
 * live on the native side, not in Java fields. Both constructors take a reference on the handle.
 * Release, called directly or from finalize, gives that reference back once and zeroes the field.
 */
package com.velrovex.iguana.plugin;

public class SourceMessageRequestedEventOutputs {
    /**
     * Native handle used by every method; zero marks a wrapper that has been released.
     */
    private long SourceMessageRequestedEventOutputsHandle;

    /**
     * Loads the native library when the class is initialized, before any constructor can call a
     * native method; if the library cannot be found, System.loadLibrary throws
     * UnsatisfiedLinkError here.
     */
    static
    {
        System.loadLibrary("igc_java");
    }
    /**
     * Creates a new native object and then adds a reference to it, so this wrapper holds a
     * reference in the same way as one built around an existing handle.
     */
    public SourceMessageRequestedEventOutputs() throws PluginException {
        SourceMessageRequestedEventOutputsHandle = IGCsourceMessageRequestedEventOutputsCreate();
        IGCsourceMessageRequestedEventOutputsAddRef(SourceMessageRequestedEventOutputsHandle);
    }

    /**
     * Wraps a handle obtained elsewhere and adds a reference to it, which the later release call
     * in this wrapper gives back.
     */
    public SourceMessageRequestedEventOutputs(long handle) throws PluginException {
        SourceMessageRequestedEventOutputsHandle = handle;
        IGCsourceMessageRequestedEventOutputsAddRef(SourceMessageRequestedEventOutputsHandle);
    }

    /**
     * Releases at most once: the zero check and the reset mean a repeated call does nothing,
     * including the call from finalize after an explicit release; zero is passed as the second
     * native argument.
     */
    public void release() throws PluginException {
        if (0 != SourceMessageRequestedEventOutputsHandle) {
            IGCsourceMessageRequestedEventOutputsRelease(SourceMessageRequestedEventOutputsHandle, 0);
            SourceMessageRequestedEventOutputsHandle = 0;
        }
    }

    /**
     * Runs when the garbage collector finalizes the object and releases the handle if the caller
     * never did; when that happens depends on the collector.
     */
    protected void finalize() throws PluginException {
        release();
    }

    private long getHandle() {
        return SourceMessageRequestedEventOutputsHandle;
    }


    /**
     * Reads the value from the native object on each call; after release, this and every accessor
     * below pass a zero handle to the native side.
     */
    public String getOutboundMessage() throws PluginException {
        return IGCsourceMessageRequestedEventOutputsGetOutboundMessage(SourceMessageRequestedEventOutputsHandle);
    }

    public void setOutboundMessage(String outboundMessage) throws PluginException {
        IGCsourceMessageRequestedEventOutputsSetOutboundMessage(SourceMessageRequestedEventOutputsHandle, outboundMessage);
    }

    public String getPluginMessageId() throws PluginException {
        return IGCsourceMessageRequestedEventOutputsGetPluginMessageId(SourceMessageRequestedEventOutputsHandle);
    }

    public void setPluginMessageId(String pluginMessageId) throws PluginException {
        IGCsourceMessageRequestedEventOutputsSetPluginMessageId(SourceMessageRequestedEventOutputsHandle, pluginMessageId);
    }

    /**
     * The two stop flags and the reason are separate native values, and setting one does not
     * change the others here.
     */
    public boolean getStopChannelFlag() throws PluginException {
        return IGCsourceMessageRequestedEventOutputsGetStopChannelFlag(SourceMessageRequestedEventOutputsHandle);
    }

    public void setStopChannelFlag(boolean flag) throws PluginException {
        IGCsourceMessageRequestedEventOutputsSetStopChannelFlag(SourceMessageRequestedEventOutputsHandle, flag);
    }

    public boolean getStopChannelErrorFlag() throws PluginException {
        return IGCsourceMessageRequestedEventOutputsGetStopChannelErrorFlag(SourceMessageRequestedEventOutputsHandle);
    }

    public void setStopChannelErrorFlag(boolean errorFlag) throws PluginException {
        IGCsourceMessageRequestedEventOutputsSetStopChannelErrorFlag(SourceMessageRequestedEventOutputsHandle, errorFlag);
    }

    public String getStopChannelReason() throws PluginException {
        return IGCsourceMessageRequestedEventOutputsGetStopChannelReason(SourceMessageRequestedEventOutputsHandle);
    }

    public void setStopChannelReason(String reason) throws PluginException {
        IGCsourceMessageRequestedEventOutputsSetStopChannelReason(SourceMessageRequestedEventOutputsHandle, reason);
    }

    /**
     * Each log method passes the message to its own native method, so the level is fixed by which
     * method is called.
     */
    public void addErrorLogMessage(String message) throws PluginException {
        IGCsourceMessageRequestedEventOutputsAddErrorLogMessage(SourceMessageRequestedEventOutputsHandle, message);
    }

    public void addWarningLogMessage(String message) throws PluginException {
        IGCsourceMessageRequestedEventOutputsAddWarningLogMessage(SourceMessageRequestedEventOutputsHandle, message);
    }

    public void addInfoLogMessage(String message) throws PluginException {
        IGCsourceMessageRequestedEventOutputsAddInfoLogMessage(SourceMessageRequestedEventOutputsHandle, message);
    }

    public void addDebugLogMessage(String message) throws PluginException {
        IGCsourceMessageRequestedEventOutputsAddDebugLogMessage(SourceMessageRequestedEventOutputsHandle, message);
    }

    /**
     * JNI binds these declarations to functions exported by igc_java, using names derived from
     * this package, class and method; renaming any of them breaks that binding at call time.
     */
    private native long IGCsourceMessageRequestedEventOutputsCreate() throws PluginException;
    private native void IGCsourceMessageRequestedEventOutputsAddRef(long handle) throws PluginException;
    private native void IGCsourceMessageRequestedEventOutputsRelease(long handle, long eventHandle) throws PluginException;

    private native String IGCsourceMessageRequestedEventOutputsGetOutboundMessage(long handle) throws PluginException;
    private native void IGCsourceMessageRequestedEventOutputsSetOutboundMessage(long handle, String outboundMessage) throws PluginException;

    private native String IGCsourceMessageRequestedEventOutputsGetPluginMessageId(long handle) throws PluginException;
    private native void IGCsourceMessageRequestedEventOutputsSetPluginMessageId(long handle, String pluginMessageId) throws PluginException;

    private native boolean IGCsourceMessageRequestedEventOutputsGetStopChannelFlag(long handle) throws PluginException;
    private native void IGCsourceMessageRequestedEventOutputsSetStopChannelFlag(long handle, boolean flag) throws PluginException;

    private native boolean IGCsourceMessageRequestedEventOutputsGetStopChannelErrorFlag(long handle) throws PluginException;
    private native void IGCsourceMessageRequestedEventOutputsSetStopChannelErrorFlag(long handle, boolean errorFlag) throws PluginException;

    private native String IGCsourceMessageRequestedEventOutputsGetStopChannelReason(long handle) throws PluginException;
    private native void IGCsourceMessageRequestedEventOutputsSetStopChannelReason(long handle, String reason) throws PluginException;

    private native void IGCsourceMessageRequestedEventOutputsAddErrorLogMessage(long handle, String message) throws PluginException;

    private native void IGCsourceMessageRequestedEventOutputsAddWarningLogMessage(long handle, String message) throws PluginException;

    private native void IGCsourceMessageRequestedEventOutputsAddInfoLogMessage(long handle, String message) throws PluginException;

    private native void IGCsourceMessageRequestedEventOutputsAddDebugLogMessage(long handle, String message) throws PluginException;
}
