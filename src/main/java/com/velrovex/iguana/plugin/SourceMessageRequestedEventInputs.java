package com.velrovex.iguana.plugin;

/*!

The SourceMessageRequestedEventInputs class provides an empty class that plugins can
use as containers for the inputs to the message requested event.

*/
public class SourceMessageRequestedEventInputs
{
//! Loads the igc_java libary
   static{System.loadLibrary("igc_java");};

/*!The standard constructor for the SourceMessageRequestedEventInputs class.*/
   public SourceMessageRequestedEventInputs() throws PluginException
   {
      SourceMessageRequestedEventInputsHandle = IGCsourceMessageRequestedEventInputsCreate();
      // No accessors are defined; this wrapper only manages the handle's reference count.
      IGCsourceMessageRequestedEventInputsAddRef(SourceMessageRequestedEventInputsHandle);
   }

/*! The SourceMessageRequestedEventInputs constructor is used internally for by the callback mechanism.
   Creating a new instance of SourceMessageRequestedEventInputs from a handle which is passed to
   the callback, increments to the SourceMessageRequestedEventInputs's reference count.
   \param[in] handle The IGC handle of the SourceMessageRequestedEventInputs object.
*/
   public SourceMessageRequestedEventInputs(long handle) throws PluginException
   {
      SourceMessageRequestedEventInputsHandle = handle;
      // Takes its own reference on the callback handle.
      IGCsourceMessageRequestedEventInputsAddRef(SourceMessageRequestedEventInputsHandle);
   }

/*! Relases the resources that were allocated.  When the number of references to a
   SourceMessageRequestedEventInputs object goes to zero, all associated resources (memory, buffers, etc.)
   are released.
*/
   public void release() throws PluginException
   {
      // The guard makes repeated release() calls harmless.
      if (0 != SourceMessageRequestedEventInputsHandle)
      {
         IGCsourceMessageRequestedEventInputsRelease(SourceMessageRequestedEventInputsHandle, 0);
         SourceMessageRequestedEventInputsHandle = 0;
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
      return SourceMessageRequestedEventInputsHandle;
   }

   private native long IGCsourceMessageRequestedEventInputsCreate() throws PluginException;
   private native void IGCsourceMessageRequestedEventInputsAddRef(long sourceMessageRequestedEventInputsHandle) throws PluginException;
   private native void IGCsourceMessageRequestedEventInputsRelease(long sourceMessageRequestedEventInputsHandle, long eventHandle) throws PluginException;

   private long SourceMessageRequestedEventInputsHandle;
}
