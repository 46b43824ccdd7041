package com.velrovex.iguana.plugin;

/*!

The SourceMessageRequestCompletedEventInputs provides information that the plugin should use to ACK or
NACK the message.

*/
public class SourceMessageRequestCompletedEventInputs
{
//! Loads the igc_java libary
   static{System.loadLibrary("igc_java");};

/*!The standard constructor for the SourceMessageRequestCompletedEventInputs class.*/
   public SourceMessageRequestCompletedEventInputs() throws PluginException
   {
      // Creates the native object and takes the one reference this wrapper owns.
      SourceMessageRequestCompletedEventInputsHandle = IGCsourceMessageRequestCompletedEventInputsCreate();
      IGCsourceMessageRequestCompletedEventInputsAddRef(SourceMessageRequestCompletedEventInputsHandle);
   }

/*! The SourceMessageRequestCompletedEventInputs constructor is used internally for by the callback mechanism.
   Creating a new instance of SourceMessageRequestCompletedEventInputs from a handle which is passed to
   the callback, increments to the SourceMessageRequestCompletedEventInputs's reference count.
   \param[in] handle The IGC handle of the SourceMessageRequestCompletedEventInputs object.
*/
   public SourceMessageRequestCompletedEventInputs(long handle) throws PluginException
   {
      SourceMessageRequestCompletedEventInputsHandle = handle;
      // A wrapper made from a callback handle takes its own reference, leaving the caller's count
      // untouched.
      IGCsourceMessageRequestCompletedEventInputsAddRef(SourceMessageRequestCompletedEventInputsHandle);
   }

/*! Relases the resources that were allocated.  When the number of references to a
   SourceMessageRequestCompletedEventInputs object goes to zero, all associated resources (memory, buffers, etc.)
   are released.
*/
   public void release() throws PluginException
   {
      // A zero handle marks the reference as already released.
      if (0 != SourceMessageRequestCompletedEventInputsHandle)
      {
         IGCsourceMessageRequestCompletedEventInputsRelease(SourceMessageRequestCompletedEventInputsHandle, 0);
         // Zeroed so finalize() does not release the same reference again.
         SourceMessageRequestCompletedEventInputsHandle = 0;
      }
   }

   /**
    * Gives back the reference on collection if release() was not called.
    */
   protected void finalize() throws PluginException
   {
      release();
   }

   private long getHandle()
   {
      return SourceMessageRequestCompletedEventInputsHandle;
   }

/*! Gets the GUID that the plugin uses to reference the messages internally.

   \return The PluginMessageId that is used to reference the messages internally.
*/
   public String getPluginMessageId() throws PluginException
   {
      // Identifies the message in the plugin's own records, used to match it to what was sent.
      return IGCsourceMessageRequestCompletedEventInputsGetPluginMessageId(SourceMessageRequestCompletedEventInputsHandle);
   }

/*! Gets the Unique identifier of the message in the imported log.

   \return The Unique identifier of the message in the imported log.
*/
   public String getMessageLogId() throws PluginException
   {
      return IGCsourceMessageRequestCompletedEventInputsGetMessageLogId(SourceMessageRequestCompletedEventInputsHandle);
   }

/*! Gets the flag that indicates if the message was processed.

   \return True if the message was processed, otherwise false.
*/
   public boolean getMessageProcessed() throws PluginException
   {
      // Decides whether the plugin treats the message as acknowledged or not.
      return IGCsourceMessageRequestCompletedEventInputsGetMessageProcessed(SourceMessageRequestCompletedEventInputsHandle);
   }

   private native long IGCsourceMessageRequestCompletedEventInputsCreate() throws PluginException;
   private native void IGCsourceMessageRequestCompletedEventInputsAddRef(long sourceMessageRequestCompletedEventInputsHandle) throws PluginException;
   private native void IGCsourceMessageRequestCompletedEventInputsRelease(long sourceMessageRequestCompletedEventInputsHandle, long eventHandle) throws PluginException;
   private native String IGCsourceMessageRequestCompletedEventInputsGetPluginMessageId(long sourceMessageRequestCompletedEventInputsHandle) throws PluginException;
   private native String IGCsourceMessageRequestCompletedEventInputsGetMessageLogId(long sourceMessageRequestCompletedEventInputsHandle) throws PluginException;
   private native boolean IGCsourceMessageRequestCompletedEventInputsGetMessageProcessed(long sourceMessageRequestCompletedEventInputsHandle) throws PluginException;
   
   private long SourceMessageRequestCompletedEventInputsHandle;
}
