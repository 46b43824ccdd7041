/*
 * Checks that release frees LogQuery's native object. A getter called after release throws
 * PluginException naming IGClogQueryGetChannelName. A new LogQuery built from the released handle,
 * read through the private getHandle, throws naming IGClogQueryAddRef.
 */
package com.velrovex.iguana.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

class WrapperTest
{
    @Test
    void getterAfterReleaseThrowsPluginException()
        throws Exception
    {
        LogQuery query = new LogQuery();
        query.setChannelName("ADT");
        assertEquals("ADT", query.getChannelName());
        query.release();
        PluginException e = assertThrows(PluginException.class, query::getChannelName);
        assertTrue(e.getMessage().contains("IGClogQueryGetChannelName"), e.getMessage());
    }

    @Test
    void releaseFreesTheNativeObjectThatTheConstructorMade()
        throws Exception
    {
        LogQuery query = new LogQuery();
        // getHandle is private, so setAccessible is needed before invoking it.
        Method getHandle = LogQuery.class.getDeclaredMethod("getHandle");
        getHandle.setAccessible(true);
        long handle = (long)getHandle.invoke(query);
        query.release();
        PluginException e = assertThrows(PluginException.class, () -> new LogQuery(handle));
        assertTrue(e.getMessage().contains("IGClogQueryAddRef"), e.getMessage());
    }
}
