/*
 * One short plugin program over the library. After `mvn -B verify`, from the project's folder:
 *
 *   java -cp target/classes:target/stubs -Djava.library.path=target/stubs example/Example.java destination HOST PORT CHANNEL
 *   java -cp target/classes:target/stubs -Djava.library.path=target/stubs example/Example.java source HOST PORT NODE FILE
 *   java -cp target/classes:target/stubs -Djava.library.path=target/stubs example/Example.java query HOST PORT USER PASSWORD CHANNEL TEXT
 *
 * As a destination it prints each message with its log id and marks it processed; as a source it
 * hands over the lines of FILE, one message each, prints each completion and disconnects after the
 * last; as a query it prints the time, type, log id and content of each entry of CHANNEL holding
 * TEXT.
 */
import com.velrovex.iguana.plugin.Destination;
import com.velrovex.iguana.plugin.DestinationListener;
import com.velrovex.iguana.plugin.DestinationMessageReceivedEventInputs;
import com.velrovex.iguana.plugin.DestinationMessageReceivedEventOutputs;
import com.velrovex.iguana.plugin.LogMessage;
import com.velrovex.iguana.plugin.LogQuery;
import com.velrovex.iguana.plugin.LogQueryResult;
import com.velrovex.iguana.plugin.PluginException;
import com.velrovex.iguana.plugin.Source;
import com.velrovex.iguana.plugin.SourceListener;
import com.velrovex.iguana.plugin.SourceMessageRequestCompletedEventInputs;
import com.velrovex.iguana.plugin.SourceMessageRequestCompletedEventOutputs;
import com.velrovex.iguana.plugin.SourceMessageRequestedEventInputs;
import com.velrovex.iguana.plugin.SourceMessageRequestedEventOutputs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Each mode builds its own library object, drives it from the calling thread and releases it
 * before returning.
 */
public class Example
{
    /**
     * Only the exact words "destination" and "source" pick those modes, so any other first
     * argument, a misspelling included, runs the query mode. Host and port are read before the
     * mode is known, so every mode needs at least three arguments, and a non-numeric port fails in
     * Integer.parseInt with NumberFormatException.
     */
    public static void main(String[] args)
        throws Exception
    {
        String host = args[1];
        int port = Integer.parseInt(args[2]);
        if(args[0].equals("destination"))
            destination(host, port, args[3]);
        else if(args[0].equals("source"))
            source(host, port, args[3], Path.of(args[4]));
        else
            query(host, port, args[3], args[4], args[5], args[6]);
    }

    private static void destination(String host, int port, String channel)
        throws PluginException
    {
        Destination destination = new Destination();
        destination.addListener(new DestinationListener()
        {
            // The destination calls this for each delivered message on its event thread. The
            // listener methods declare no checked exceptions, so a PluginException from the inputs
            // or outputs is rethrown unchecked.
            public void messageReceived(DestinationMessageReceivedEventInputs inputs, DestinationMessageReceivedEventOutputs outputs)
            {
                try
                {
                    System.out.println(inputs.getMessageLogId() + ": " + inputs.getMessage());
                    // In PluginConnectionTest, setting this flag is what makes the server log a
                    // Success entry whose reference field holds this message's log id.
                    outputs.setMessageProcessedFlag(true);
                }
                catch(PluginException e)
                {
                    throw new IllegalStateException(e);
                }
            }

            // Preview deliveries are answered without setting any flag, and PluginConnectionTest
            // shows that a preview adds nothing to the log.
            public void resubmissionPreviewMessageReceived(DestinationMessageReceivedEventInputs inputs,
                DestinationMessageReceivedEventOutputs outputs)
            {
            }

            public void disconnected()
            {
            }
        });
        // connect throws PluginException when the server cannot be reached. Otherwise
        // waitForDisconnect blocks the main thread until the connection ends, and messages are
        // handled meanwhile only on the event thread.
        destination.connect(host, port, channel);
        destination.waitForDisconnect();
        // The reason is read after the wait, when it describes how this connection ended; before
        // any connect its description is null.
        System.out.println("disconnected: " + destination.getDisconnectReason().getDescription());
        destination.release();
    }

    private static void source(String host, int port, String node, Path file)
        throws Exception
    {
        // Empty lines are dropped, since an empty outbound message is not logged (see
        // messageRequested). lines.size() is then both the number of messages to hand over and the
        // completion count that ends the run.
        List<String> lines = Files.readAllLines(file).stream().filter(line -> !line.isEmpty()).collect(Collectors.toList());
        Source source = new Source();
        source.addListener(new SourceListener()
        {
            // requested indexes the next line to hand over and completed counts completions. Both
            // change only inside listener calls, which the source makes from its event thread.
            private int requested;
            private int completed;

            public void messageRequested(SourceMessageRequestedEventInputs inputs, SourceMessageRequestedEventOutputs outputs)
            {
                try
                {
                    // Once the lines are all handed over, the message stays empty and is not logged.
                    if(requested < lines.size())
                    {
                        outputs.setOutboundMessage(lines.get(requested));
                        outputs.setPluginMessageId("line " + ++requested);
                    }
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
                    // getPluginMessageId returns the id set in messageRequested, which pairs each
                    // line number with the log id the server gave it.
                    System.out.println(inputs.getPluginMessageId() + " logged as " + inputs.getMessageLogId()
                        + ", processed: " + inputs.getMessageProcessed());
                    // With three lines, the third completion makes completed 3 and disconnects
                    // from inside the listener, and that ends waitForDisconnect on the main
                    // thread.
                    if(++completed == lines.size())
                        source.disconnect();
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
        source.connect(host, port, node);
        source.waitForDisconnect();
        source.release();
    }

    private static void query(String host, int port, String user, String password, String channel, String text)
        throws PluginException
    {
        LogQuery query = new LogQuery();
        query.setHost(host);
        query.setPort(port);
        query.setUsername(user);
        query.setPassword(password);
        query.setChannelName(channel);
        // In LogQueryTest the filter is a case-insensitive substring match on content: "RESULT"
        // finds "lab Result".
        query.setFilter(text);
        // Of the include setters the tests use, setIncludeDeleted and setIncludeSourceLogs are not
        // called here.
        query.setIncludeMessageMessages(true);
        query.setIncludeAckMessages(true);
        query.setIncludeSuccessMessages(true);
        query.setIncludeWarningMessages(true);
        query.setIncludeErrorMessages(true);
        query.setIncludeMarkedErrorMessages(true);
        query.setIncludeUnmarkedErrorMessages(true);
        query.setIncludeInfoMessages(true);
        query.setIncludeDebugMessages(true);
        query.setIncludeNonDeleted(true);
        LogQueryResult result = query.execute();
        // A failed query is reported but does not end the method. In LogQueryTest a failed result
        // holds zero messages, so the loop then prints nothing.
        if(!result.getSuccess())
            System.out.println("query failed: " + result.getErrorDescription());
        for(int i = 0; i < result.countMessages(); i++)
        {
            LogMessage message = result.getMessage(i);
            // %tF and %<tT print the same timestamp as date and as time of day, because the <
            // reuses the previous argument. The milliseconds are a separate value that %03d pads,
            // so 5 prints as .005 and 450 as .450.
            System.out.println(String.format("%tF %<tT.%03d %s %s %s", message.getTimeStamp(), message.getMilliseconds(),
                message.getMessageType(), message.getMessageLogId(), message.getContent()));
            message.release();
        }
        result.release();
        query.release();
    }
}
