package com.velrovex.iguana.plugin;

/*!

The LogQueryResult object represents the results of executing
a log query.

This object is returned by a call to LogQuery.execute()
and contains the messages that match the criteria specified in the log
query.

*/
public class LogQueryResult
{
//! Loads the igc_java libary
   static{System.loadLibrary("igc_java");};

/*!The standard constructor for the LogQueryResult class.*/
   public LogQueryResult() throws PluginException
   {
      // Same ownership rule as LogQuery: create, then one AddRef owned by this object.
      LogQueryResultHandle = IGClogQueryResultCreate();
      IGClogQueryResultAddRef(LogQueryResultHandle);
   }

/*! The LogQueryResult constructor is used internally for by the callback mechanism.
   Creating a new instance of LogQueryResult from a handle which is passed to the callback,
   increments to the LogQueryResult's reference count.
   \param[in] handle The IGC handle of the LogQueryResult object.
*/
   public LogQueryResult(long handle) throws PluginException
   {
      LogQueryResultHandle = handle;
      // A wrapper built from a handle takes its own reference, so releasing it leaves other
      // holders intact.
      IGClogQueryResultAddRef(LogQueryResultHandle);
   }

/*! Relases the resources that were allocated.  When the number of references to a
   LogQueryResult object goes to zero, all associated resources (memory, buffers,
   the LogMessage contained in the result, etc.) are released.
*/
   public void release() throws PluginException
   {
      // Guards against a double release, whether from a direct call or from finalize().
      if (0 != LogQueryResultHandle)
      {
         // Dropping the last reference also frees the messages in the result, so LogMessage
         // objects taken from it may be left pointing at freed data.
         IGClogQueryResultRelease(LogQueryResultHandle, 0);
         LogQueryResultHandle = 0;
      }
   }

   /**
    * Gives back the reference on collection if release() was never called.
    */
   protected void finalize() throws PluginException
   {
      release();
   }

   private long getHandle()
   {
      return LogQueryResultHandle;
   }

/*! Determines if the LogQueries call was successful or not.

   \return Success Flag that indicates if the query was successful or not.
*/
   public boolean getSuccess() throws PluginException
   {
      return IGClogQueryResultGetSuccess(LogQueryResultHandle);
   }

/*! If the "success" property returns false, an error happened when the
   plugin attempted to execute the querry.  A description of the error will be found here.

   \return The description of the error.
*/
   public String getErrorDescription() throws PluginException
   {
      // Meaningful only when getSuccess() returns false.
      return IGClogQueryResultGetErrorDescription(LogQueryResultHandle);
   }

/*! Gets the message at the specified index from the log query result.

   The index specified must be between 0 and "CountOfMessages" - 1.

   \param[in] index The index of the message you want to get from the query.

   \return An instance of the object containing information about the message.
*/
   public LogMessage getMessage(int index) throws PluginException
   {
      // The index must be between 0 and countMessages() - 1; any range check happens in native
      // code.
      return IGClogQueryResultGetMessage(LogQueryResultHandle, index);
   }

/*! Returns the number of messages contained in a results set for a log query.

   \return CountOfMessage Returns the number of messages contained in a results set for a log query.
*/
   public int countMessages() throws PluginException
   {
      // Use this as the upper bound for getMessage(), for example 3 messages means indexes 0 to 2.
      return IGClogQueryResultCountOfMessage(LogQueryResultHandle);
   }

   private native long IGClogQueryResultCreate() throws PluginException;
   private native void IGClogQueryResultAddRef(long logQueryResultHandle) throws PluginException;
   private native void IGClogQueryResultRelease(long logQueryResultHandle, long eventHandle) throws PluginException;
   private native boolean IGClogQueryResultGetSuccess(long logQueryResultHandle) throws PluginException;
   private native String IGClogQueryResultGetErrorDescription(long logQueryResultHandle) throws PluginException;
   private native LogMessage IGClogQueryResultGetMessage(long logQueryResultHandle, int index) throws PluginException;
   private native int IGClogQueryResultCountOfMessage(long logQueryResultHandle) throws PluginException;

   private long LogQueryResultHandle;
}
