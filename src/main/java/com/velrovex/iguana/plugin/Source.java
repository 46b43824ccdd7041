package com.velrovex.iguana.plugin;

import java.util.Vector;

/*!

The Source class is used to connect the plugin as
the source of raw messages to downstream recipients.

The connect() method returns immediately after establishing
connectivity with the Iguana application.  The plugin must be prepared to receive
requests for messages after connect() returns.

*/
public class Source
{
//! Loads the igc_java libary
   static{System.loadLibrary("igc_java");};

/*! The standard constructor for the Source class.  This creates a new
   instance of source configuration object and manages the connection to
   the Iguana application server, configures the various logging
   options, and manages the flow of incoming messages as well as sending outgoing outputs.
*/
   public Source() throws PluginException
   {
      // The handle is created first because registering the listener needs it.
      SourceHandle = IGCsourceCreate();
      // Only this constructor registers a native listener; the handle constructor leaves
      // EventHandle at 0.
      EventHandle = IGCsourceAddListener(SourceHandle);
      // The list is built before AddRef, so it exists if events start arriving.
      ListenerVector = new Vector();
      IGCsourceAddRef(SourceHandle);
   }

/*! The Source constructor is used internally for by the callback mechanism.
   Creating a new instance of Source from a handle which is passed to the callback,
   increments to the Source's reference count.
   \param[in] handle The IGC handle of the Source object.
*/
   public Source(long handle) throws PluginException
   {
      SourceHandle = handle;
      // No native listener is registered here, so events are not forwarded through this wrapper.
      ListenerVector = new Vector();
      IGCsourceAddRef(SourceHandle);
   }

/*! Relases the resources that were allocated.  When the number of references to a
   Source object goes to zero, all associated resources (memory, buffers, etc.)
   are released.
*/
   public void release() throws PluginException
   {
      if (0 != SourceHandle)
      {
         // The event handle goes with the release so the native listener is removed together with
         // the source reference.
         IGCsourceRelease(SourceHandle, EventHandle);
         SourceHandle = 0;
         EventHandle = 0;
         // Listeners are dropped, so no more events reach them through this object.
         ListenerVector.clear();
      }
   }

   /**
    * Releases the source and its listener when collected if release() was never called.
    */
   protected void finalize() throws PluginException
   {
      release();
   }

   private long getHandle()
   {
      return SourceHandle;
   }

/*! If the Source thread is shutting down (for debug or any other reason), you can identify
   the cause by testing the returned DisconnectReason value.

   \return The identification code indicating the reason the source thread has shut down.
*/
   public DisconnectReason getDisconnectReason() throws PluginException
   {
      return IGCsourceGetDisconnectReason(SourceHandle);
   }

/*!	Gets the duration of time that the Framework will wait for the initial connection.

   \return The duration of time, in milliseconds, that the Framework will wait for the initial connection.
*/
   public int getConnectTimeout() throws PluginException
   {
      return IGCsourceGetConnectTimeout(SourceHandle);
   }

/*!	Sets the duration of time that the Framework will wait for the initial connection.

   \param[in] connectTimeout The duration of time, in milliseconds, that the Framework will wait for the initial connection.
*/
   public void setConnectTimeout(int connectTimeout) throws PluginException
   {
      // The value is in milliseconds.
      IGCsourceSetConnectTimeout(SourceHandle, connectTimeout);
   }

/*! Logs the connection state and all messages exchanged between plugin and Iguana application.

   \param[in] logFile The debug log file.
*/
   public void enableDebugLogging(String logFile) throws PluginException
   {
      IGCsourceEnableDebugLogging(SourceHandle, logFile);
   }

/*!  Connect to the Iguana application and startup the source of raw messages
   asynchronously.

   This call returns quickly.  The plugin must be ready to handle other incoming
   requests after connect() returns.

   \param[in] host Iguana application server host name.
   \param[in] port Iguana application server port number.  Your Iguana Plugin configuration settings specifies the port.
   \param[in] nodeName The Iguana node containing the channel using this plugin.
*/
   public void connect(String host, int port, String nodeName) throws PluginException
   {
      // Returns quickly; listeners must be added before this call, because requests can arrive as
      // soon as it returns.
      IGCsourceConnect(SourceHandle, host, port, nodeName);
   }

/*! Shuts down the connection to the Iguana application by disconnecting the source.
   This means that no new message requests will be received.

   You must call this method from a second thread of your plugin source.
   This method does not immediately disconnect your source.  Your source continues
   waiting for any outstanding messages, then disconnects.
*/
   public void disconnect() throws PluginException
   {
      // Call from a thread other than the one blocked waiting; the source finishes outstanding
      // messages before disconnecting.
      IGCsourceDisconnect(SourceHandle);
   }

/*! Makes an infinite wait for the connection to the Iguana application to be lost.

   Unlike disconnect(), waitForDisconnect() does not close the Iguana connection,
   it just waits for the disconnection to occur from another place.
*/
   public void waitForDisconnect() throws PluginException
   {
      // Blocks with no time limit until the connection is lost by some other means.
      IGCsourceWaitForDisconnect(SourceHandle);
   }

/*! Makes a finite wait (you set the value in milliseconds) for the connection to the Iguana
   application to be lost.

   Unlike disconnect(), this method does not close the Iguana connection,
   it just waits for the disconnection to occur from another place.

   \param[in] timeout Number of milliseconds to wait.

   \return A bool that verifies the disconnection.
*/
   public boolean waitForDisconnectWithTimeout(int timeout) throws PluginException
   {
      // Returns whether the disconnection was seen within the timeout, given in milliseconds.
      return IGCsourceWaitForDisconnectWithTimeout(SourceHandle, timeout);
   }

  /**
   * Not called from Java here; listeners are called in the order they were added, one after
   * another.
   */
  private void messageRequested(SourceMessageRequestedEventInputs inputs, SourceMessageRequestedEventOutputs outputs)
  {
      // The list is read by index as the loop runs, so adding or removing a listener during
      // dispatch changes which ones are called.
      for(int i = 0; i < this.ListenerVector.size(); i++)
      {
         ((SourceListener)this.ListenerVector.elementAt(i)).messageRequested(inputs, outputs);
      }
   }

   private void messageRequestCompleted(SourceMessageRequestCompletedEventInputs inputs, SourceMessageRequestCompletedEventOutputs outputs)
   {
      for(int i = 0; i < this.ListenerVector.size(); i++)
      {
         ((SourceListener)this.ListenerVector.elementAt(i)).messageRequestCompleted(inputs, outputs);
      }
   }

   private void disconnected()
   {
      for(int i = 0; i < this.ListenerVector.size(); i++)
      {
         ((SourceListener)this.ListenerVector.elementAt(i)).disconnected();
      }
   }

  /**
   * Vector allows duplicates, so adding the same listener twice makes it get each event twice.
   */
  public void addListener(SourceListener listener) throws PluginException
  {
     this.ListenerVector.add(listener);
  }

  public void removeListener(SourceListener listener) throws PluginException
  {
     // Removes only the first matching entry.
     this.ListenerVector.remove(listener);
  }

   private native long IGCsourceCreate() throws PluginException;
   private native long IGCsourceAddListener(long sourceHandle) throws PluginException;
   private native void IGCsourceAddRef(long sourceHandle) throws PluginException;
   private native void IGCsourceRelease(long sourceHandle, long eventHandle) throws PluginException;
   private native DisconnectReason IGCsourceGetDisconnectReason(long sourceHandle) throws PluginException;
   private native int IGCsourceGetConnectTimeout(long sourceHandle) throws PluginException;
   private native void IGCsourceSetConnectTimeout(long sourceHandle, int connectTimeout) throws PluginException;
   private native void IGCsourceEnableDebugLogging(long sourceHandle, String logFile) throws PluginException;
   private native void IGCsourceConnect(long sourceHandle, String host, int port, String nodeName) throws PluginException;
   private native void IGCsourceDisconnect(long sourceHandle) throws PluginException;
   private native void IGCsourceWaitForDisconnect(long sourceHandle) throws PluginException;
   private native boolean IGCsourceWaitForDisconnectWithTimeout(long sourceHandle, int timeout) throws PluginException;

   private long SourceHandle;
   private long EventHandle;
   private Vector ListenerVector;
}
