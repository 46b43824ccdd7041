/*
 * Checks LogQuery against a StandIn server whose log holds twelve known entries, written afresh
 * before each test. Each entry is a tab-separated line of log id, channel, type, time, flags,
 * reference log id and content, with - for an empty flags or reference field. query() supplies
 * only the address and credentials, and queryForAll() turns on every include flag by reflection.
 * logIds() runs a query and returns the ids in result order, so several tests compare plain id
 * lists against the log's order.
 */
package com.velrovex.iguana.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogQueryTest
{
    /**
     * These are the suffixes of the LogQuery setInclude methods. Each name must match a real
     * setter, or getMethod throws NoSuchMethodException.
     */
    private static final String[] INCLUDE_FLAGS = {"MessageMessages", "AckMessages", "SuccessMessages", "WarningMessages",
        "ErrorMessages", "MarkedErrorMessages", "UnmarkedErrorMessages", "InfoMessages", "DebugMessages", "Deleted",
        "NonDeleted", "SourceLogs"};

    @TempDir
    Path dir;

    StandIn server;

    @BeforeEach
    void start()
        throws Exception
    {
        // Entry 4's content holds backslash escapes, which LogQuery returns as a real tab and
        // newline. The flags column carries RS on entry 4, M on 5, D on 11 and L on 12, which the
        // tests tie to resubmission, marked error, deleted and source-log selection.
        Files.writeString(dir.resolve("message.log"), String.join("\n",
            "1\tADT\tMessage\t2026-12-01T10:00:00.100\t-\t-\tfirst ADT message",
            "2\tADT\tSuccess\t2026-12-01T10:00:01.200\t-\t1\tmessage processed",
            "3\tLAB\tMessage\t2026-12-01T10:00:02.300\t-\t-\tlab Result",
            "4\tADT\tMessage\t2026-12-01T10:00:03.450\tRS\t-\tsecond\\tADT\\nmessage",
            "5\tADT\tError\t2026-12-01T10:00:04.000\tM\t4\tmarked error",
            "6\tADT\tError\t2026-12-01T10:00:05.000\t-\t4\tunmarked error",
            "7\tADT\tAck\t2026-12-01T10:00:06.000\t-\t4\tack",
            "8\tADT\tWarning\t2026-12-01T10:00:07.000\t-\t4\twarning",
            "9\tADT\tInfo\t2026-12-01T10:00:08.000\t-\t4\tinfo",
            "10\tADT\tDebug\t2026-12-01T10:00:09.000\t-\t4\tdebug",
            "11\tADT\tMessage\t2026-12-01T10:00:10.000\tD\t-\tdeleted message",
            "12\tADT\tMessage\t2026-12-01T10:00:11.000\tL\t-\treplayed message") + "\n");
        // The server starts after the log is written, at the same message.log path under dir that
        // StandIn uses.
        server = new StandIn(dir);
    }

    @AfterEach
    void stop()
        throws Exception
    {
        server.close();
    }

    private LogQuery query()
        throws Exception
    {
        LogQuery query = new LogQuery();
        query.setHost("127.0.0.1");
        query.setPort(server.port);
        query.setUsername(StandIn.USER);
        query.setPassword(StandIn.PASSWORD);
        return query;
    }

    private LogQuery queryForAll()
        throws Exception
    {
        LogQuery query = query();
        for(String flag : INCLUDE_FLAGS)
            LogQuery.class.getMethod("setInclude" + flag, boolean.class).invoke(query, true);
        return query;
    }

    private static List<String> logIds(LogQuery query)
        throws Exception
    {
        LogQueryResult result = query.execute();
        // The failure text is given as a supplier, so describe runs only when the assertion fails.
        assertTrue(result.getSuccess(), () -> "failed: " + describe(result));
        List<String> ids = new ArrayList<>();
        for(int i = 0; i < result.countMessages(); i++)
            ids.add(result.getMessage(i).getMessageLogId());
        result.release();
        return ids;
    }

    private static String describe(LogQueryResult result)
    {
        try
        {
            // getErrorDescription declares PluginException, which the supplier in logIds cannot
            // throw, so the exception's own message is returned instead.
            return result.getErrorDescription();
        }
        catch(PluginException e)
        {
            return e.getMessage();
        }
    }

    private static Date date(String time)
    {
        // Log times carry no zone, so the expected Dates are built from them in the system default
        // zone.
        return Date.from(LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void queryForOneChannelsMessagesReturnsThemInLogOrderWithTheirFields()
        throws Exception
    {
        // ADT's Message entries are 1, 4, 11 and 12. Entry 11 is deleted but both deleted and
        // non-deleted are included, while 12 drops out because source logs are not included. That
        // leaves three entries in log order, with 11 last.
        LogQuery query = query();
        query.setChannelName("ADT");
        query.setIncludeMessageMessages(true);
        query.setIncludeNonDeleted(true);
        query.setIncludeDeleted(true);
        LogQueryResult result = query.execute();

        assertTrue(result.getSuccess());
        assertEquals(3, result.countMessages());
        assertTrue(result.getMessage(2).getDeleted());
        LogMessage first = result.getMessage(0);
        assertEquals("1", first.getMessageLogId());
        assertFalse(first.getResubmitted());
        assertFalse(first.getIsResubmission());
        LogMessage second = result.getMessage(1);
        assertEquals("4", second.getMessageLogId());
        assertEquals("ADT", second.getChannelName());
        assertEquals("Message", second.getMessageType());
        assertEquals("second\tADT\nmessage", second.getContent());
        // A log time of 10:00:03.450 comes back split: the timestamp holds the whole second and
        // getMilliseconds holds the 450.
        assertEquals(date("2026-12-01T10:00:03"), second.getTimeStamp());
        assertEquals(450, second.getMilliseconds());
        assertTrue(second.getResubmitted());
        assertTrue(second.getIsResubmission());
        assertFalse(second.getDeleted());
        assertFalse(second.getMarkedError());
        // A - in the reference column comes back as null.
        assertNull(second.getReferenceLogId());
        result.release();
        query.release();
    }

    @Test
    void eachIncludeFlagSelectsItsEntries()
        throws Exception
    {
        // With every flag on, all twelve entries come back in log order.
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"), logIds(queryForAll()));
        // Each row names a flag and the ids that turning only that flag off removes. ErrorMessages
        // removes both errors, while MarkedErrorMessages and UnmarkedErrorMessages each remove
        // one. With NonDeleted off, only the deleted entry 11 remains.
        String[][] leftOut = {{"MessageMessages", "1", "3", "4", "11", "12"}, {"AckMessages", "7"}, {"SuccessMessages", "2"},
            {"WarningMessages", "8"}, {"ErrorMessages", "5", "6"}, {"MarkedErrorMessages", "5"}, {"UnmarkedErrorMessages", "6"},
            {"InfoMessages", "9"}, {"DebugMessages", "10"}, {"Deleted", "11"}, {"SourceLogs", "12"},
            {"NonDeleted", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "12"}};
        for(String[] flag : leftOut)
        {
            LogQuery query = queryForAll();
            LogQuery.class.getMethod("setInclude" + flag[0], boolean.class).invoke(query, false);
            List<String> expected = new ArrayList<>(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"));
            // subList skips the flag name in element 0, so only ids are removed from the expected
            // list.
            expected.removeAll(List.of(flag).subList(1, flag.length));
            assertEquals(expected, logIds(query), flag[0]);
        }
        LogQuery errors = queryForAll();
        // The filter matches content as a substring, so "marked error" also finds "unmarked
        // error". The result is entry 5 then entry 6, told apart by getMarkedError.
        errors.setFilter("marked error");
        LogQueryResult result = errors.execute();
        assertEquals(2, result.countMessages());
        assertEquals("Error", result.getMessage(0).getMessageType());
        assertEquals("4", result.getMessage(0).getReferenceLogId());
        assertTrue(result.getMessage(0).getMarkedError());
        assertFalse(result.getMessage(1).getMarkedError());
    }

    @Test
    void filterLogIdAndTimeBoundsNarrowTheResult()
        throws Exception
    {
        LogQuery byText = queryForAll();
        // Matching ignores case: RESULT finds entry 3's "lab Result".
        byText.setFilter("RESULT");
        assertEquals(List.of("3"), logIds(byText));

        LogQuery byLogId = queryForAll();
        byLogId.setMessageLogId("4");
        assertEquals(List.of("4"), logIds(byLogId));

        LogQuery byTime = queryForAll();
        // Both bounds exclude equality. Entry 3 at exactly 10:00:02.300 and entry 6 at exactly
        // 10:00:05 are left out, which leaves 4 and 5.
        byTime.setAfter(date("2026-12-01T10:00:02.300"));
        byTime.setBefore(date("2026-12-01T10:00:05"));
        assertEquals(List.of("4", "5"), logIds(byTime));
    }

    @Test
    void wrongPasswordAndNoServerGiveAFailedResult()
        throws Exception
    {
        LogQuery wrongPassword = queryForAll();
        wrongPassword.setPassword("guess");
        LogQueryResult refused = wrongPassword.execute();
        assertFalse(refused.getSuccess());
        assertTrue(refused.getErrorDescription().contains("wrong user or password"), refused.getErrorDescription());
        // A refused login still yields a result object, unsuccessful and empty, rather than an
        // exception.
        assertEquals(0, refused.countMessages());

        LogQuery noServer = queryForAll();
        // freePort returns a port whose socket is already closed, so nothing listens there and the
        // connection is refused.
        noServer.setPort(StandIn.freePort());
        LogQueryResult unreachable = noServer.execute();
        assertFalse(unreachable.getSuccess());
        assertTrue(unreachable.getErrorDescription().contains("refused"), unreachable.getErrorDescription());
    }
}
