package com.velrovex.iguana.plugin;

/*!

An instance of this class is thrown when a call to the Plugin API Client fails.

*/
public class PluginException extends Exception
{
//! Loads the igc_java libary
   static {System.loadLibrary("igc_java");};

/*! The constructor is used internally by the callback mechanism.
   \param[in] exceptionHandle The handle to the exception that occured.
*/
   public PluginException(long exceptionHandle) throws PluginException
   {
      super("");

      // The reference is taken before the handle is stored, so a failure here leaves m_Handle at 0
      // and finalize() releases nothing.
      PluginExceptionAddRef(exceptionHandle);

      m_Handle = exceptionHandle;
      // The message is read once and cached, so getMessage() makes no native call.
      m_Message = PluginExceptionGetMessage(exceptionHandle);
   }

/*! Creates a new instance of the PluginException class
*/
   public PluginException(String message) throws PluginException
   {
      // The Java message is set as well as the native one, so both report the same text.
      super(message);

      // A new native exception object is created, then given the one reference that release()
      // gives back.
      m_Handle = PluginExceptionCreate(message);
      PluginExceptionAddRef(m_Handle);

      m_Message = message;
   }

   protected void finalize() throws PluginException
   {
      release();
   }

/*! Releases the resources that were allocated for the PluginException.
*/
   public void release() throws PluginException
   {
      // A zero handle means the reference has already been given back.
      if(0 != m_Handle)
      {
         PluginExceptionRelease(m_Handle);
         m_Handle = 0;
      }
   }

   @Override
/*! Gets the message associated with the exception.

   \return The message associated with the exception.
*/
   public String getMessage()
   {
      // Returns the cached text; for the handle constructor the text passed to super is empty, so
      // this override is what makes the native message visible.
      return m_Message;
   }

   private long m_Handle;
   private String m_Message;

   private native String PluginExceptionGetMessage(long exceptionHandle);
   private native long PluginExceptionCreate(String message);
   private native void PluginExceptionAddRef(long exceptionHandle);
   private native void PluginExceptionRelease(long exceptionHandle);
}
