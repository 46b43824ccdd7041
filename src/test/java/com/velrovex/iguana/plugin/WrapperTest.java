package com.velrovex.iguana.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
}
