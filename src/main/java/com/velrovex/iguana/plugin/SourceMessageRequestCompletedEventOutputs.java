package com.velrovex.iguana.plugin;

/*!

The SourceMessageRequestCompletedEventOutputs class provides an empty class that plugins sources
can use to pass back any further information to the
Framework thread when processing is complete for a message request.

*/
public class SourceMessageRequestCompletedEventOutputs
{
//! Loads the igc_java libary
   static{System.loadLibrary("igc_java");};

/*!The standard constructor for the SourceMessageRequestCompletedEventOutputs class.*/
   public SourceMessageRequestCompletedEventOutputs() throws PluginException
   {
      SourceMessageRequestCompletedEventOutputsHandle = IGCsourceMessageRequestCompletedEventOutputsCreate();
      // This class carries no data; the handle exists only to hold and give back one native
      // reference.
      IGCsourceMessageRequestCompletedEventOutputsAddRef(SourceMessageRequestCompletedEventOutputsHandle);
   }

/*! The SourceMessageRequestCompletedEventOutputs constructor is used internally for by the callback mechanism.
   Creating a new instance of SourceMessageRequestCompletedEventOutputs from a handle which is passed to
   the callback, increments to the SourceMessageRequestCompletedEventOutputs's reference count.
   \param[in] handle The IGC handle of the SourceMessageRequestCompletedEventOutputs object.
*/
   public SourceMessageRequestCompletedEventOutputs(long handle) throws PluginException
   {
      SourceMessageRequestCompletedEventOutputsHandle = handle;
      // Takes its own reference on the callback handle.
      IGCsourceMessageRequestCompletedEventOutputsAddRef(SourceMessageRequestCompletedEventOutputsHandle);
   }

/*! Relases the resources that were allocated.  When the number of references to a
   SourceMessageRequestCompletedEventOutputs object goes to zero, all associated resources (memory, buffers, etc.)
   are released.
*/
   public void release() throws PluginException
   {
      // A zero handle means release() already ran.
      if (0 != SourceMessageRequestCompletedEventOutputsHandle)
      {
         IGCsourceMessageRequestCompletedEventOutputsRelease(SourceMessageRequestCompletedEventOutputsHandle, 0);
         SourceMessageRequestCompletedEventOutputsHandle = 0;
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
      return SourceMessageRequestCompletedEventOutputsHandle;
   }

   private native long IGCsourceMessageRequestCompletedEventOutputsCreate() throws PluginException;
   private native void IGCsourceMessageRequestCompletedEventOutputsAddRef(long sourceMessageRequestCompletedEventOutputsHandle) throws PluginException;
   private native void IGCsourceMessageRequestCompletedEventOutputsRelease(long sourceMessageRequestCompletedEventOutputsHandle, long eventHandle) throws PluginException;

   private long SourceMessageRequestCompletedEventOutputsHandle;
}
