/*
 * Runs Destination and Source connections against a fresh StandIn server for each test, drives it
 * with operator commands, and checks both what listeners receive and what the server writes to its
 * log. StandIn.Recorder answers each delivery through a lambda and then queues it, so the test
 * thread blocks in take until the event thread has handled a message. server.entries reads the log
 * by type, where field 0 is the log id, 5 the reference log id and 6 the content. Success entries
 * are polled with await rather than read once.
 */
package com.velrovex.iguana.plugin;

import static com.velrovex.iguana.plugin.StandIn.await;
import static com.velrovex.iguana.plugin.StandIn.take;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginConnectionTest
{
    @TempDir
    Path dir;

    StandIn server;

    @BeforeEach
    void start()
        throws Exception
    {
        server = new StandIn(dir);
    }

    @AfterEach
    void stop()
        throws Exception
    {
        server.close();
    }

    private Destination destination(StandIn.Recorder recorder, String channel)
        throws Exception
    {
        Destination destination = new Destination();
        destination.addListener(recorder);
        destination.connect("127.0.0.1", server.port, channel);
        return destination;
    }

    @Test
    void destinationGetsItsChannelsMessagesInOrderAndItsAnswersAreLogged()
        throws Exception
    {
        StandIn.Recorder recorder = new StandIn.Recorder((inputs, outputs) ->
        {
            outputs.setMessageProcessedFlag(true);
            outputs.addErrorLogMessage("error about " + inputs.getMessage());
            outputs.addWarningLogMessage("warning about " + inputs.getMessage());
            outputs.addInfoLogMessage("info about " + inputs.getMessage());
            outputs.addDebugLogMessage("debug about " + inputs.getMessage());
        });
        Destination destination = destination(recorder, "ADT");
        // The OTHER message is logged too, as the first Message entry, which is why the ADT
        // messages are sent.get(1) and sent.get(2) below. It never reaches the recorder, as the
        // final isEmpty check shows.
        server.command("send OTHER not for ADT");
        server.command("send ADT first");
        server.command("send ADT second");

        String[] first = take(recorder.messages);
        String[] second = take(recorder.messages);
        List<String[]> sent = server.entries("Message");
        assertArrayEquals(new String[] {sent.get(1)[0], "first"}, first);
        assertArrayEquals(new String[] {sent.get(2)[0], "second"}, second);
        // Each Success entry's reference field holds the log id of the message it answers, in
        // delivery order.
        List<String[]> success = await(() -> server.entries("Success"), l -> l.size() == 2);
        assertEquals(first[0], success.get(0)[5]);
        assertEquals(second[0], success.get(1)[5]);
        // Each add...LogMessage call becomes one log entry of that level that references the
        // message and carries the text as content, for example "error about first".
        for(String level : new String[] {"Error", "Warning", "Info", "Debug"})
        {
            List<String[]> entries = server.entries(level);
            assertEquals(2, entries.size(), level);
            assertEquals(first[0], entries.get(0)[5]);
            assertEquals(level.toLowerCase() + " about first", entries.get(0)[6]);
            assertEquals(second[0], entries.get(1)[5]);
        }
        assertTrue(recorder.messages.isEmpty());
        destination.release();
    }

    @Test
    void resendBringsTheMessageAgainAndStopEndsTheConnection()
        throws Exception
    {
        // times is filled from the event thread, and the nanosecond gap between the two deliveries
        // checks the resend delay.
        List<Long> times = new ArrayList<>();
        StandIn.Recorder recorder = new StandIn.Recorder((inputs, outputs) ->
        {
            times.add(System.nanoTime());
            // The first delivery asks for a resend after 300 without setting the processed flag,
            // so no Success entry is written for it. The assertion below shows that 300 means at
            // least 300 ms.
            if(times.size() == 1)
            {
                outputs.setResendMessageFlag(true);
                outputs.setResendMessageDelay(300);
                return;
            }
            // The second delivery is processed and stops the channel with an error. That gives the
            // single Success entry and one Error entry whose content is the reason.
            outputs.setMessageProcessedFlag(true);
            outputs.setStopChannelFlag(true);
            outputs.setStopChannelErrorFlag(true);
            outputs.setStopChannelReason("out of paper");
        });
        Destination destination = destination(recorder, "ADT");
        server.command("send ADT only");

        String[] first = take(recorder.messages);
        String[] again = take(recorder.messages);
        // Both deliveries carry the same log id and text, so the resend is the same logged message
        // and not a new one.
        assertArrayEquals(first, again);
        assertTrue(times.get(1) - times.get(0) >= 300_000_000L);
        // Stopping the channel calls the listener's disconnected once. The reason marks the cause
        // as an error and not as the plugin's doing.
        take(recorder.disconnects);
        assertTrue(destination.waitForDisconnectWithTimeout(5000));
        DisconnectReason reason = destination.getDisconnectReason();
        assertTrue(reason.getDueToIguana());
        assertTrue(reason.getDueToError());
        assertFalse(reason.getDueToPlugin());
        assertEquals("out of paper", reason.getDescription());
        assertEquals(1, server.entries("Success").size());
        List<String[]> errors = server.entries("Error");
        assertEquals(1, errors.size());
        assertEquals("out of paper", errors.get(0)[6]);
        assertTrue(recorder.disconnects.isEmpty());
        destination.release();
    }

    @Test
    void previewReachesTheListenerAndLogsNothing()
        throws Exception
    {
        StandIn.Recorder recorder = new StandIn.Recorder((inputs, outputs) -> outputs.setMessageProcessedFlag(true));
        Destination destination = destination(recorder, "ADT");
        server.command("send ADT original");
        String[] original = take(recorder.messages);
        await(() -> server.entries("Success"), l -> l.size() == 1);
        // The line count is taken only after the Success entry exists, so the original message's
        // own logging is already in the baseline.
        long lines = Files.lines(server.log).count();

        // The preview command names the log id of the message to deliver again.
        server.command("preview " + original[0]);
        assertArrayEquals(original, take(recorder.previews));
        // The server writes the listener's answer to its output, while the log's line count stays
        // unchanged.
        await(() -> Files.readString(server.output), out -> out.contains("preview " + original[0] + ": ANSWER\ttrue"));
        assertEquals(lines, Files.lines(server.log).count());
        assertTrue(recorder.messages.isEmpty());
        destination.release();
    }

    @Test
    void sourceMessagesAreLoggedCompletedAndReachTheChannelsDestination()
        throws Exception
    {
        // The iterator gives two real messages and then an empty string for every later request.
        // The log ends with exactly two Message entries, so the empty ones are not logged.
        Iterator<String> outbound = List.of("one", "two").iterator();
        BlockingQueue<Object[]> completions = new LinkedBlockingQueue<>();
        Source source = new Source();
        source.addListener(new SourceListener()
        {
            public void messageRequested(SourceMessageRequestedEventInputs inputs, SourceMessageRequestedEventOutputs outputs)
            {
                try
                {
                    String message = outbound.hasNext() ? outbound.next() : "";
                    outputs.setOutboundMessage(message);
                    // The plugin message id comes back unchanged in the completion, which pairs
                    // "id-one" with the first entry's log id.
                    outputs.setPluginMessageId("id-" + message);
                }
                catch(PluginException e)
                {
                    throw new IllegalStateException(e);
                }
            }

            public void messageRequestCompleted(SourceMessageRequestCompletedEventInputs inputs,
                SourceMessageRequestCompletedEventOutputs outputs)
            {
                try
                {
                    completions.add(new Object[] {inputs.getPluginMessageId(), inputs.getMessageLogId(), inputs.getMessageProcessed()});
                }
                catch(PluginException e)
                {
                    throw new IllegalStateException(e);
                }
            }

            public void disconnected()
            {
            }
        });
        // The source feeds channel LAB and the recorder listens on LAB, so the same two messages
        // arrive there under the log ids the completions report.
        source.connect("127.0.0.1", server.port, "LAB");
        StandIn.Recorder recorder = new StandIn.Recorder((inputs, outputs) -> outputs.setMessageProcessedFlag(true));
        Destination destination = destination(recorder, "LAB");

        Object[] one = take(completions);
        Object[] two = take(completions);
        List<String[]> logged = server.entries("Message");
        assertEquals(2, logged.size());
        // getMessageProcessed is true for both, and the only listener that sets the processed flag
        // here is the recorder on LAB.
        assertArrayEquals(new Object[] {"id-one", logged.get(0)[0], true}, one);
        assertArrayEquals(new Object[] {"id-two", logged.get(1)[0], true}, two);
        assertEquals("LAB", logged.get(0)[1]);
        assertEquals("two", logged.get(1)[6]);
        assertArrayEquals(new String[] {logged.get(0)[0], "one"}, take(recorder.messages));
        assertArrayEquals(new String[] {logged.get(1)[0], "two"}, take(recorder.messages));
        // The source is disconnected and its wait returns before either object is released.
        source.disconnect();
        source.waitForDisconnect();
        destination.release();
        source.release();
    }

    @Test
    void disconnectByThePluginEndsTheWaitAndIsLoggedToTheDebugFile()
        throws Exception
    {
        StandIn.Recorder recorder = new StandIn.Recorder((inputs, outputs) -> { });
        Path debug = dir.resolve("debug.log");
        Destination destination = new Destination();
        destination.addListener(recorder);
        // Debug logging is switched on before connect, so the file covers the connection from its
        // start.
        destination.enableDebugLogging(debug.toString());
        // Before any connect, the disconnect reason already exists, with a null description.
        assertNull(destination.getDisconnectReason().getDescription());
        destination.connect("127.0.0.1", server.port, "ADT");

        // A 200 timeout while connected returns false, and after disconnect the same call returns
        // true. waitForDisconnect then returns at once because the connection has already ended.
        assertFalse(destination.waitForDisconnectWithTimeout(200));
        destination.disconnect();
        assertTrue(destination.waitForDisconnectWithTimeout(5000));
        destination.waitForDisconnect();
        // disconnected is called once even when the plugin itself asks to disconnect, and the
        // reason names only the plugin as the cause.
        assertEquals("disconnected", take(recorder.disconnects));
        DisconnectReason reason = destination.getDisconnectReason();
        assertTrue(reason.getDueToPlugin());
        assertFalse(reason.getDueToIguana());
        assertFalse(reason.getDueToError());
        String log = Files.readString(debug);
        assertTrue(log.contains("connected"), log);
        // The debug file records the disconnect exchange, including the BYE sent to the server.
        assertTrue(log.contains("sent BYE"), log);
        assertTrue(log.contains("disconnected"), log);
        assertTrue(recorder.disconnects.isEmpty());
        destination.release();
    }

    @Test
    void connectFailuresThrowPluginException()
        throws Exception
    {
        Destination destination = new Destination();
        int closed = StandIn.freePort();
        // freePort's port has no listener, so connect throws with a "cannot connect" message.
        PluginException refused = assertThrows(PluginException.class, () -> destination.connect("127.0.0.1", closed, "ADT"));
        assertTrue(refused.getMessage().contains("cannot connect"), refused.getMessage());

        // A listener whose backlog is full lets a connect wait, so the connect timeout ends it.
        try(ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            List<Socket> waiting = new ArrayList<>();
            try
            {
                // Sockets are added until one connect times out after 200 ms or ten are waiting.
                // The socket that timed out stays in the list and is closed with the rest.
                while(waiting.size() < 10)
                {
                    waiting.add(new Socket());
                    waiting.get(waiting.size() - 1).connect(full.getLocalSocketAddress(), 200);
                }
            }
            catch(SocketTimeoutException e)
            {
                // The backlog is full.
            }
            // The connect timeout is set before connect. The elapsed check only shows that the
            // connect ended well under 5 seconds, and the message says it timed out.
            destination.setConnectTimeout(200);
            long start = System.nanoTime();
            PluginException timedOut = assertThrows(PluginException.class,
                () -> destination.connect("127.0.0.1", full.getLocalPort(), "ADT"));
            assertTrue(System.nanoTime() - start < 5_000_000_000L);
            assertTrue(timedOut.getMessage().contains("timed out"), timedOut.getMessage());
            for(Socket socket : waiting)
                socket.close();
        }
        // The same Destination outlived both failed connects and is released once.
        destination.release();
    }
}
