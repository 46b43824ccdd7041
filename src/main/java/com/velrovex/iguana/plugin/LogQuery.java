package com.velrovex.iguana.plugin;

/*!

The log query structure is used to request messages for a source plugin.

*/
public class LogQuery
{
//! Loads the igc_java libary
   static{System.loadLibrary("igc_java");};

/*! The standard constructor for the LogQuery class creates a new instance of
   the logQuery structure.
*/
   public LogQuery() throws PluginException
   {
      // The handle from create is given one reference here, so this object owns one count that
      // release() gives back.
      LogQueryHandle = IGClogQueryCreate();
      // Without this AddRef the release() below would drop a count this object never took.
      IGClogQueryAddRef(LogQueryHandle);
   }

/*! The LogQuery constructor is used internally for by the callback mechanism.
   Creating a new instance of LogQuery from a handle which is passed to the callback,
   increments to the LogQuery's reference count.
   \param[in] handle The IGC handle of the LogQuery object.
*/
   public LogQuery(long handle) throws PluginException
   {
      // The handle is shared with the native side; this object holds its own count on it next.
      LogQueryHandle = handle;
      // Each wrapper built from a handle adds exactly one reference, matched by one release in
      // release().
      IGClogQueryAddRef(LogQueryHandle);
   }

/*! Relases the resources that were allocated.  When the number of references to a
   logQuery object goes to zero, all associated resources (memory, buffers, etc.)
   are released.
*/
   public void release() throws PluginException
   {
      // A zero handle means the reference was already given back, so calling release() twice does
      // nothing the second time.
      if (0 != LogQueryHandle)
      {
         // The second argument is passed as 0, so no event handle is supplied to the native
         // release.
         IGClogQueryRelease(LogQueryHandle, 0);
         // Zeroing the handle stops finalize() from releasing the same reference again; any later
         // getter or setter then passes 0 to native code.
         LogQueryHandle = 0;
      }
   }

   /**
    * Runs release() when the collector reclaims the object, so a query never released by hand
    * still gives back its count, at an unknown later time.
    */
   protected void finalize() throws PluginException
   {
      release();
   }

   /**
    * Private and not called from this class; kept alongside the handle field.
    */
   private long getHandle()
   {
      return LogQueryHandle;
   }

/*! Gets from the log query configuration the name of the host containing the Iguana
   Data Refinery that stores your message log files.

   \return The host that the messages should be requested from.
*/
   public String getHost() throws PluginException
   {
      // Every accessor below passes the stored handle straight through; after release() that
      // handle is 0.
      return IGClogQueryGetHost(LogQueryHandle);
   }

/*! Sets into the log query configuration the name of the host containing the Iguana
   Data Refinery that stores your message log files.

   \param[in] host The host that the messages should be requested from.

*/
   public void setHost(String host) throws PluginException
   {
      IGClogQuerySetHost(LogQueryHandle, host);
   }

/*! Gets from the log query configuration the port number on the host that the messages
   should be requested for.

   \return The port number on the host that the messages should be requested for.
*/
   public int getPort() throws PluginException
   {
      return IGClogQueryGetPort(LogQueryHandle);
   }

/*! Sets into the log query configuration the port number on the host that the messages
   should be requested for.

   \param[in] port The port number on the host that the messages
   should be requested for.
*/
   public void setPort(int port) throws PluginException
   {
      // The port is passed to native code as given, with no range check here.
      IGClogQuerySetPort(LogQueryHandle, port);
   }

/*! Gets from the log query configuration the username that must be used when requesting messages.

   \return The username that must be used when requesting messages.
*/
   public String getUsername() throws PluginException
   {
      return IGClogQueryGetUsername(LogQueryHandle);
   }

/*! Sets into the log query configuration the username that must be used when requesting messages.

   \param[in] username The username that must be used when requesting messages.
*/
   public void setUsername(String username) throws PluginException
   {
      IGClogQuerySetUsername(LogQueryHandle, username);
   }

/*! Gets from the log query configuration the password that must be used when requesting messages.

   \return The password that must be used when requesting messages.
*/
   public String getPassword() throws PluginException
   {
      return IGClogQueryGetPassword(LogQueryHandle);
   }

/*! Sets into the log query configuration the password that must be used when requesting messages.

   \param[in] password The password that must be used when requesting messages.
*/
   public void setPassword(String password) throws PluginException
   {
      // The password is handed to native code as a plain Java String.
      IGClogQuerySetPassword(LogQueryHandle, password);
   }

/*! Gets from the log query configuration flag that indicates if the connection to the Data Refinery must be made 
   via TCP (false) or SSL (true).

   \return The flag that indicates if the connection must be made via TCP (false) or SSL (true).
*/
   public boolean getEncrypt() throws PluginException
   {
      // True selects SSL and false selects plain TCP, as in the setter.
      return IGClogQueryGetEncrypt(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if the connection to the Data Refinery must be made 
   via TCP (false) or SSL (true).

   \param[in] encrypt The flag that indicates if the connection must be made via TCP (false) or SSL (true).
*/
   public void setEncrypt(boolean encrypt) throws PluginException
   {
      IGClogQuerySetEncrypt(LogQueryHandle, encrypt);
   }  

/*! Gets from the log query configuration a search filter that can be used to filter messages
   returned in the log query.

   This search defined by this filter can match input or output messages and searches are case-in-sensitive.  Searching is done over N
   segments of the message, depending on their size and on how much time is required to return the search
   results.  This means that for larger messages, results are returned based on the first segment of the message.

   \return The message search filter criteria
*/
   public String getFilter() throws PluginException
   {
      // The filter is case-insensitive and may only see the first segment of a large message, so a
      // match further in can be missed.
      return IGClogQueryGetFilter(LogQueryHandle);
   }

/*! Sets into the log query configuration a search filter that can be used to filter messages
   returned in the log query.

   This search defined by this filter can match input or output messages and searches are case-in-sensitive.  Searching is done over N
   segments of the message, depending on their size and on how much time is required to return the search
   results.  This means that for larger messages, results are returned based on the first segment of the message.

   \param[in] filter The message search filter criteria
*/
   public void setFilter(String filter) throws PluginException
   {
      // The filter string is passed through unchanged; matching happens on the native side.
      IGClogQuerySetFilter(LogQueryHandle, filter);
   }

/*! Gets from the log query configuration the name of the channel that must be used as a filter when requesting messages.

   \return The name of the channel that must be used as a filter when requesting messages.
*/
   public String getChannelName() throws PluginException
   {
      return IGClogQueryGetChannelName(LogQueryHandle);
   }

/*! Sets into the log query configuration the name of the channel that must be used as a filter when requesting messages.

   \param[in] channelName The name of the channel that must be used as a filter when requesting messages.
*/
   public void setChannelName(String channelName) throws PluginException
   {
      IGClogQuerySetChannelName(LogQueryHandle, channelName);
   }

/*! Gets from the log query configuration the MessageLogId that must be used as a filter when requesting a specific message.

   \return The MessageLogId that must be used as a filter when requesting a specific message.
*/
   public String getMessageLogId() throws PluginException
   {
      return IGClogQueryGetMessageLogId(LogQueryHandle);
   }

/*! Sets into the log query configuration the MessageLogId that must be used as a filter when requesting a specific message.

   \param[in] messageLogId The MessageLogId that must be used as a filter when requesting a specific message.
*/
   public void setMessageLogId(String messageLogId) throws PluginException
   {
      IGClogQuerySetMessageLogId(LogQueryHandle, messageLogId);
   }

/*! Gets from the log query configuration flag that indicates if message level types must be included in the search.

   This does not include any of the other types errors, debugs or information.

   \return Flag that indicates if message type message must be included in the search.
*/
   public boolean getIncludeMessageMessages() throws PluginException
   {
      // This flag covers only message-level entries; errors, debug and information entries have
      // their own flags.
      return IGClogQueryGetIncludeMessageMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if message level types must be included in the search.

   This does not include any of the other types errors, debugs or information.

   \param[in] includeMessageMessages Flag that indicates if message type message must be included in the search.
*/
   public void setIncludeMessageMessages(boolean includeMessageMessages) throws PluginException
   {
      IGClogQuerySetIncludeMessageMessages(LogQueryHandle, includeMessageMessages);
   }

/*! Gets from the log query configuration flag that indicates if acknowledgement message requests must be included in the search.

   This does not include any of the other types errors, debugs or information.

   \return Flag that indicates if acknowledgement message must be included in the search.
*/
   public boolean getIncludeAckMessages() throws PluginException
   {
      return IGClogQueryGetIncludeAckMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if acknowledgement message requests must be included in the search.

   This does not include any of the other types errors, debugs or information.

   \param[in] includeAckMessages Flag that indicates if acknowledgement message must be included in the search.
*/
   public void setIncludeAckMessages(boolean includeAckMessages) throws PluginException
   {
      IGClogQuerySetIncludeAckMessages(LogQueryHandle, includeAckMessages);
   }

/*! Gets from the log query configuration flag that indicates if the success messages must be included in the search.

   This does not include any of the other types errors, debugs or information.

   \return Flag that indicates if success messages must be included in the search.
*/
   public boolean getIncludeSuccessMessages() throws PluginException
   {
      return IGClogQueryGetIncludeSuccessMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if the success messages must be included in the search.

   This does not include any of the other types errors, debugs or information.

   \param[in] includeSuccessMessages Flag that indicates if success messages must be included in the search.
*/
   public void setIncludeSuccessMessages(boolean includeSuccessMessages) throws PluginException
   {
      IGClogQuerySetIncludeSuccessMessages(LogQueryHandle, includeSuccessMessages);
   }
   
   /*! Gets from the log query configuration flag that indicates if the warning messages must be included in the search.

   This does not include any of the other types errors, debugs or information.

   \return Flag that indicates if warning messages must be included in the search.
*/
   public boolean getIncludeWarningMessages() throws PluginException
   {
      return IGClogQueryGetIncludeWarningMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if the warning messages must be included in the search.

   This does not include any of the other types errors, debugs or information.

   \param[in] includeWarningMessages Flag that indicates if warning messages must be included in the search.
*/
   public void setIncludeWarningMessages(boolean includeWarningMessages) throws PluginException
   {
      IGClogQuerySetIncludeWarningMessages(LogQueryHandle, includeWarningMessages);
   }

/*! Gets from the log query configuration flag that indicates if an error associated with a message object must be included in the log query.

   \return Flag that indicates if the error actions messages must be included in the search.
*/
   public boolean getIncludeErrorMessages() throws PluginException
   {
      // This flag and the marked and unmarked error flags are stored as separate values.
      return IGClogQueryGetIncludeErrorMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if an error associated with a message object must be included in the log query.

   \param[in] includeErrorMessages Flag that indicates if the error actions messages must be included in the search.
*/
   public void setIncludeErrorMessages(boolean includeErrorMessages) throws PluginException
   {
      IGClogQuerySetIncludeErrorMessages(LogQueryHandle, includeErrorMessages);
   }

/*! Gets from the log query configuration flag that indicates if the marked error messages must be included in the search.

   \return Flag that indicates if the marked error messages must be included in the search.
*/
   public boolean getIncludeMarkedErrorMessages() throws PluginException
   {
      return IGClogQueryGetIncludeMarkedErrorMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if the marked error messages must be included in the search.

   \param[in] includeMarkedErrorMessages Flag that indicates if the marked error messages must be included in the search.
*/
   public void setIncludeMarkedErrorMessages(boolean includeMarkedErrorMessages) throws PluginException
   {
      IGClogQuerySetIncludeMarkedErrorMessages(LogQueryHandle, includeMarkedErrorMessages);
   }

/*! Gets from the log query configuration flag that indicates if the unmarked error messages must be included in the search.

   \return Flag that indicates if the unmarked error messages must be included in the search.
*/
   public boolean getIncludeUnmarkedErrorMessages() throws PluginException
   {
      return IGClogQueryGetIncludeUnmarkedErrorMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if the unmarked error messages must be included in the search.

   \param[in] includeUnmarkedErrorMessages Flag that indicates if the unmarked error messages must be included in the search.
*/
   public void setIncludeUnmarkedErrorMessages(boolean includeUnmarkedErrorMessages) throws PluginException
   {
      IGClogQuerySetIncludeUnmarkedErrorMessages(LogQueryHandle, includeUnmarkedErrorMessages);
   }

/*! Gets from the log query configuration flag that indicates if the information messages must be included in the search.

   \return Flag that indicates if the information messages must be included in the search.
*/
   public boolean getIncludeInfoMessages() throws PluginException
   {
      return IGClogQueryGetIncludeInfoMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if the information messages must be included in the search.

   \param[in] includeInfoMessages Flag that indicates if the information messages must be included in the search.
*/
   public void setIncludeInfoMessages(boolean includeInfoMessages) throws PluginException
   {
      IGClogQuerySetIncludeInfoMessages(LogQueryHandle, includeInfoMessages);
   }

/*! Gets from the log query configuration flag that indicates if the debugging messages must be included in the search.

   \return Flag that indicates if the debugging messages must be included in the search.
*/
   public boolean getIncludeDebugMessages() throws PluginException
   {
      return IGClogQueryGetIncludeDebugMessages(LogQueryHandle);
   }

/*! Sets into the log query configuration flag that indicates if the debugging messages must be included in the search.

   \param[in] includeDebugMessages Flag that indicates if the debugging messages must be included in the search.
*/
   public void setIncludeDebugMessages(boolean includeDebugMessages) throws PluginException
   {
      IGClogQuerySetIncludeDebugMessages(LogQueryHandle, includeDebugMessages);
   }

/*! Gets from log querry configuration flag that indicates if messages that have been deleted from Iguana
   must be included into the search results.

   \return Flag that indicates if messages that have been deleted from Iguana
   must be included into the search results.
*/
   public boolean getIncludeDeleted() throws PluginException
   {
      // Deleted and non-deleted are separate flags, so clearing both leaves neither group
      // selected.
      return IGClogQueryGetIncludeDeleted(LogQueryHandle);
   }

/*! Sets into log querry configuration flag that indicates if messages that have been deleted from Iguana
   must be included into the search results.

   \param[in] includeDeleted Flag that indicates if messages that have been deleted from Iguana
   must be included into the search results.
*/
   public void setIncludeDeleted(boolean includeDeleted) throws PluginException
   {
      IGClogQuerySetIncludeDeleted(LogQueryHandle, includeDeleted);
   }

/*! Gets from log querry configuration flag that indicates if messages that have not been deleted from Iguana
   must be included into the search results.

   \return Flag that indicates if messages that have not been deleted from Iguana
   must be included into the search results.
*/
   public boolean getIncludeNonDeleted() throws PluginException
   {
      return IGClogQueryGetIncludeNonDeleted(LogQueryHandle);
   }

/*! Sets into log querry configuration flag that indicates if messages that have not been deleted from Iguana
   must be included into the search results.

   \param[in] includeNonDeleted Flag that indicates if messages that have not been deleted from Iguana
   must be included into the search results.
*/
   public void setIncludeNonDeleted(boolean includeNonDeleted) throws PluginException
   {
      IGClogQuerySetIncludeNonDeleted(LogQueryHandle, includeNonDeleted);
   }

/*! Gets from log querry configuration flag that indicates if messages that have originated from replay sources
   must be included into the search results.

   \return Flag that indicates if messages that have originated from replay sources
   must be included into the search results.
*/
   public boolean getIncludeSourceLogs() throws PluginException
   {
      return IGClogQueryGetIncludeSourceLogs(LogQueryHandle);
   }

/*! Sets into log querry configuration flag that indicates if messages that have originated from replay sources
   must be included into the search results.

   \param[in] includeSourceLogs Flag that indicates if messages that have originated from replay sources
   must be included into the search results.
*/
   public void setIncludeSourceLogs(boolean includeSourceLogs) throws PluginException
   {
      IGClogQuerySetIncludeSourceLogs(LogQueryHandle, includeSourceLogs);
   }

/*! Gets from the log search definition the datetime that will be used to search for messages that must
   have a timestamp later than this value.  This search filter context can be used to request messages that have
   been newly added to the source Iguana Data Refinery.

   \return After Gets a the datetime value.  This value can be null.
*/
   public java.util.Date getAfter() throws PluginException
   {
      // May return null when no lower time bound is set.
      return IGClogQueryGetAfter(LogQueryHandle);
   }

/*! Sets into the configuration of the log search the datetime that will be used to search for messages that must
   have a timestamp later than this value.  This search filter context can be used to request messages that have
   been newly added to the source Iguana Data Refinery.

   \param[in] after The datetime that specifies what time messages must be after.
*/
   public void setAfter(java.util.Date after) throws PluginException
   {
      // Messages must be stamped later than this value to be returned.
      IGClogQuerySetAfter(LogQueryHandle, after);
   }

/*! Gets from the log search definition the datetime that will be used to search for messages that must
   have a timestamp before this value.

   \return Before Gets a the datetime value.  This value can be null.
*/
   public java.util.Date getBefore() throws PluginException
   {
      // May return null when no upper time bound is set.
      return IGClogQueryGetBefore(LogQueryHandle);
   }

/*! Sets into the configuration of the log search the datetime that will be used to search for messages that must
   have a timestamp before this value.

   \param[in] before The datetime that specifies what time messages must be before.
*/
   public void setBefore(java.util.Date before) throws PluginException
   {
      // Messages must be stamped earlier than this value to be returned.
      IGClogQuerySetBefore(LogQueryHandle, before);
   }

/*! Executes a log query and returns the results

   \return IGClogQueryResult The result of the log query execution
*/
   public LogQueryResult execute() throws PluginException
   {
      // The result is a separate reference-counted object; the caller releases it on its own,
      // apart from this query.
      return IGClogQueryExecute(LogQueryHandle);
   }

   private native long IGClogQueryCreate() throws PluginException;
   private native void IGClogQueryAddRef(long logQueryHandle) throws PluginException;
   private native void IGClogQueryRelease(long logQueryHandle, long eventHandle) throws PluginException;
   private native String IGClogQueryGetHost(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetHost(long logQueryHandle, String host) throws PluginException;
   private native int IGClogQueryGetPort(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetPort(long logQueryHandle, int port) throws PluginException;
   private native String IGClogQueryGetUsername(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetUsername(long logQueryHandle, String username) throws PluginException;
   private native String IGClogQueryGetPassword(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetPassword(long logQueryHandle, String password) throws PluginException;
   private native boolean IGClogQueryGetEncrypt(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetEncrypt(long logQueryHandle, boolean encrypt) throws PluginException;
   private native String IGClogQueryGetFilter(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetFilter(long logQueryHandle, String filter) throws PluginException;
   private native String IGClogQueryGetChannelName(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetChannelName(long logQueryHandle, String channelName) throws PluginException;
   private native String IGClogQueryGetMessageLogId(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetMessageLogId(long logQueryHandle, String messageLogId) throws PluginException;
   private native boolean IGClogQueryGetIncludeMessageMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeMessageMessages(long logQueryHandle, boolean includeMessageMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeAckMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeAckMessages(long logQueryHandle, boolean includeAckMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeSuccessMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeSuccessMessages(long logQueryHandle, boolean includeSuccessMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeWarningMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeWarningMessages(long logQueryHandle, boolean includeWarningMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeErrorMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeErrorMessages(long logQueryHandle, boolean includeErrorMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeMarkedErrorMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeMarkedErrorMessages(long logQueryHandle, boolean includeMarkedErrorMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeUnmarkedErrorMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeUnmarkedErrorMessages(long logQueryHandle, boolean includeUnmarkedErrorMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeInfoMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeInfoMessages(long logQueryHandle, boolean includeInfoMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeDebugMessages(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeDebugMessages(long logQueryHandle, boolean includeDebugMessages) throws PluginException;
   private native boolean IGClogQueryGetIncludeDeleted(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeDeleted(long logQueryHandle, boolean includeDeleted) throws PluginException;
   private native boolean IGClogQueryGetIncludeNonDeleted(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeNonDeleted(long logQueryHandle, boolean includeNonDeleted) throws PluginException;
   private native boolean IGClogQueryGetIncludeSourceLogs(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetIncludeSourceLogs(long logQueryHandle, boolean includeSourceLogs) throws PluginException;
   private native java.util.Date IGClogQueryGetAfter(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetAfter(long logQueryHandle, java.util.Date after) throws PluginException;
   private native java.util.Date IGClogQueryGetBefore(long logQueryHandle) throws PluginException;
   private native void IGClogQuerySetBefore(long logQueryHandle, java.util.Date before) throws PluginException;
   private native LogQueryResult IGClogQueryExecute(long logQueryHandle) throws PluginException;

   /**
    * Native handle; 0 after release().
    */
   private long LogQueryHandle;
}
