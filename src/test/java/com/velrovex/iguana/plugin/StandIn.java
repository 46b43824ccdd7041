/*
 * Runs the Server class from the stubs.dir class path as a separate Java process for one test,
 * passing it a port, a log file and credentials, and returns from the constructor once the server
 * prints listening. Tests reach it in three ways: command writes lines to its standard input,
 * entries reads its tab-separated log by type, and its combined output goes to server.out. await
 * and take are the polling and queue helpers, each bounding a wait at ten seconds. Recorder is a
 * DestinationListener that queues what it receives.
 */
package com.velrovex.iguana.plugin;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Starts the stand-in server of stubs/ on a free port of 127.0.0.1, with its log in the given file,
 * and stops it on close.
 */
final class StandIn
    implements AutoCloseable
{
    static final String USER = "operator";
    static final String PASSWORD = "secret";

    /**
     * The port is picked by freePort just before the process starts.
     */
    final int port;
    final Path log;
    final Path output;
    private final Process process;

    StandIn(Path dir)
        throws Exception
    {
        port = freePort();
        log = dir.resolve("message.log");
        output = dir.resolve("server.out");
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // java.home gives the Java running the tests, so the server runs on the same Java.
        // Standard error is merged into server.out, so startup errors appear in await's failure
        // text.
        process = new ProcessBuilder(java, "-cp", System.getProperty("stubs.dir"), "Server", String.valueOf(port),
            log.toString(), USER, PASSWORD).redirectErrorStream(true).redirectOutput(output.toFile()).start();
        // server.out may not exist right after start, so an empty string is polled until it does.
        await(() -> Files.exists(output) ? Files.readString(output) : "", out -> out.contains("listening"));
    }

    static int freePort()
        throws IOException
    {
        // Binding port 0 lets the system pick a free port, which is read and then released on
        // close; it is free only at that moment.
        try(ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * Types an operator's command on the stand-in's standard input.
     */
    void command(String line)
        throws IOException
    {
        OutputStream in = process.getOutputStream();
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        // The flush hands the line to the server at once instead of leaving it buffered.
        in.flush();
    }

    /**
     * The log's entries of that type, their fields split.
     */
    List<String[]> entries(String type)
        throws IOException
    {
        if(!Files.exists(log))
            return List.of();
        // A missing log gives an empty list, as before the server has written anything. Limit -1
        // keeps trailing empty fields, so every line keeps its fields at fixed indices even when
        // the content is empty. Field 2 is the type.
        return Files.readAllLines(log).stream().map(line -> line.split("\t", -1))
            .filter(f -> f[2].equals(type)).collect(Collectors.toList());
    }

    static <T> T await(Callable<T> value, Predicate<T> done)
        throws Exception
    {
        // The value is checked at once and then every 20 ms. After 10 seconds the helper fails
        // with the last value seen, which for server output shows what did arrive.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        T v = value.call();
        while(!done.test(v))
        {
            if(System.nanoTime() > end)
                fail("timed out, last seen: " + v);
            Thread.sleep(20);
            v = value.call();
        }
        return v;
    }

    static <T> T take(BlockingQueue<T> queue)
        throws InterruptedException
    {
        // fail throws, so a null is never returned.
        T v = queue.poll(10, TimeUnit.SECONDS);
        if(v == null)
            fail("no event within 10 seconds");
        return v;
    }

    @Override
    public void close()
        throws InterruptedException
    {
        process.destroy();
        // Waiting for the exit means the process has ended by the time close returns.
        process.waitFor();
    }

    /**
     * This has the same shape as messageReceived but may throw any Exception, so test lambdas can
     * call the throwing setters directly.
     */
    interface Answer
    {
        void answer(DestinationMessageReceivedEventInputs inputs, DestinationMessageReceivedEventOutputs outputs)
            throws Exception;
    }

    /**
     * A destination's listener that keeps what it hears, { log id, message }, and answers through
     * the given Answer.
     */
    static class Recorder
        implements DestinationListener
    {
        final BlockingQueue<String[]> messages = new LinkedBlockingQueue<>();
        final BlockingQueue<String[]> previews = new LinkedBlockingQueue<>();
        final BlockingQueue<String> disconnects = new LinkedBlockingQueue<>();
        private final Answer answer;

        Recorder(Answer answer)
        {
            this.answer = answer;
        }

        private void record(BlockingQueue<String[]> queue, DestinationMessageReceivedEventInputs inputs,
            DestinationMessageReceivedEventOutputs outputs)
        {
            try
            {
                // The answer runs before the entry is queued, so once take returns an entry its
                // outputs are already set. Any exception is rethrown unchecked on the event
                // thread.
                answer.answer(inputs, outputs);
                queue.add(new String[] {inputs.getMessageLogId(), inputs.getMessage()});
            }
            catch(Exception e)
            {
                throw new IllegalStateException(e);
            }
        }

        public void messageReceived(DestinationMessageReceivedEventInputs inputs, DestinationMessageReceivedEventOutputs outputs)
        {
            record(messages, inputs, outputs);
        }

        public void resubmissionPreviewMessageReceived(DestinationMessageReceivedEventInputs inputs,
            DestinationMessageReceivedEventOutputs outputs)
        {
            record(previews, inputs, outputs);
        }

        public void disconnected()
        {
            disconnects.add("disconnected");
        }
    }
}
