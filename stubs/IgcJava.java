/*
 * Stand-in for the work of the native library igc_java, which can't be had (see README.md and
 * ../shared/STUBS.md). stubs/igc_java.c hands every native method of the library's classes to
 * call() below, which keeps the native objects with their reference counts, values and log lists,
 * connects Source and Destination to the stand-in server (stubs/Server.java) and runs log queries
 * against it.
 */
import com.velrovex.iguana.plugin.DisconnectReason;
import com.velrovex.iguana.plugin.LogMessage;
import com.velrovex.iguana.plugin.LogQueryResult;
import com.velrovex.iguana.plugin.PluginException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import javax.net.ssl.SSLSocketFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class IgcJava
{
    private static final String PACKAGE = "com.velrovex.iguana.plugin.";
    private static final String[] LEVELS = {"Error", "Warning", "Info", "Debug"};
    private static final AtomicLong NEXT_HANDLE = new AtomicLong();
    private static final Map<Long, Obj> OBJECTS = new ConcurrentHashMap<>();

    /**
     * One native object. Values are kept under the name of their Get and Set methods, each log
     * list under the name of its Add method.
     */
    private static class Obj
    {
        final long handle = NEXT_HANDLE.incrementAndGet();
        final String kind;
        final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());
        // The messages that a log query result holds a reference on.
        final List<Obj> children = new ArrayList<>();
        int count;

        // Source and Destination only: the registered wrapper and the connection.
        volatile Object listener;
        volatile long event;
        volatile String debugFile;
        volatile Writer out;
        volatile CountDownLatch ended;
        volatile boolean byPlugin;
        volatile Map<String, Object> reason = new HashMap<>();

        Obj(String kind)
        {
            this.kind = kind;
        }
    }

    /**
     * Does the work of the native method name of class cls, called on self with the given
     * arguments; every error reaches the caller as a PluginException.
     */
    public static Object call(String cls, String name, Object self, Object[] args)
        throws PluginException
    {
        try
        {
            return run(cls, name.substring((name.startsWith("IGC") ? 3 : 0) + cls.length()), name, self, args);
        }
        catch(PluginException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw fail(name + ": " + e);
        }
    }

    private static Object run(String kind, String op, String name, Object self, Object[] args)
        throws Exception
    {
        if(op.equals("Create"))
        {
            Obj o = make(kind, 0);
            // PluginExceptionCreate is the one Create with an argument: the message.
            if(args.length > 0)
                o.values.put("Message", args[0]);
            return o.handle;
        }
        Obj o = OBJECTS.get(args[0]);
        if(o == null || !o.kind.equals(kind))
            throw fail(name + ": no live " + kind + " object with handle " + args[0]);
        Object value = args.length > 1 ? args[1] : null;
        switch(op)
        {
            case "AddRef":
                synchronized(o)
                {
                    o.count++;
                }
                return null;
            case "Release":
                if(o.event != 0 && value.equals(o.event))
                    o.listener = null;
                release(o);
                return null;
            case "AddListener":
                o.listener = self;
                o.event = NEXT_HANDLE.incrementAndGet();
                return o.event;
            case "EnableDebugLogging":
                o.debugFile = (String)value;
                debug(o, "debug logging enabled");
                return null;
            case "Connect":
                connect(o, name, (String)value, (Integer)args[2], (String)args[3]);
                return null;
            case "Disconnect":
                if(o.ended != null && o.ended.getCount() > 0)
                {
                    o.byPlugin = true;
                    send(o, "BYE");
                }
                return null;
            case "WaitForDisconnect":
                if(o.ended != null)
                    o.ended.await();
                return null;
            case "WaitForDisconnectWithTimeout":
                return o.ended == null || o.ended.await((Integer)value, TimeUnit.MILLISECONDS);
            case "GetDisconnectReason":
                Obj reason = make("DisconnectReason", 0);
                reason.values.putAll(o.reason);
                return new DisconnectReason(reason.handle);
            case "Execute":
                return execute(o);
            case "CountOfMessage":
                return o.children.size();
            default:
                break;
        }
        if(kind.equals("LogQueryResult") && op.equals("GetMessage"))
        {
            int index = (Integer)value;
            if(index < 0 || index >= o.children.size())
                throw fail(name + ": no message at index " + index);
            return new LogMessage(o.children.get(index).handle);
        }
        if(op.startsWith("Get"))
            return o.values.get(op.substring(3));
        if(op.startsWith("Set"))
            o.values.put(op.substring(3), value);
        else
            logs(o, op.substring(3)).add((String)value);
        return null;
    }

    private static PluginException fail(String message)
    {
        try
        {
            return new PluginException(message);
        }
        catch(PluginException e)
        {
            return e;
        }
    }

    /**
     * Makes an object holding count references and the given name and value pairs.
     */
    private static Obj make(String kind, int count, Object... values)
    {
        Obj o = new Obj(kind);
        o.count = count;
        for(int i = 0; i < values.length; i += 2)
            o.values.put((String)values[i], values[i + 1]);
        OBJECTS.put(o.handle, o);
        return o;
    }

    private static void release(Obj o)
    {
        synchronized(o)
        {
            if(--o.count > 0)
                return;
        }
        if(OBJECTS.remove(o.handle) != null)
            o.children.forEach(IgcJava::release);
    }

    @SuppressWarnings("unchecked")
    private static List<String> logs(Obj o, String name)
    {
        return (List<String>)o.values.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static boolean flag(Obj o, String name)
    {
        return Boolean.TRUE.equals(o.values.get(name));
    }

    private static void debug(Obj o, String text)
        throws IOException
    {
        String file = o.debugFile;
        if(file != null)
        {
            synchronized(o)
            {
                Files.writeString(Path.of(file), LocalDateTime.now() + " " + text + System.lineSeparator(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        }
    }

    private static void send(Obj o, String... frame)
        throws IOException
    {
        debug(o, "sent " + Server.frame(frame));
        synchronized(o.out)
        {
            Server.send(o.out, frame);
        }
    }

    private static void connect(Obj o, String name, String host, int port, String channel)
        throws Exception
    {
        Object timeout = o.values.get("ConnectTimeout");
        Socket socket = new Socket();
        debug(o, "connecting to " + host + ":" + port + " for " + channel);
        try
        {
            socket.connect(new InetSocketAddress(host, port), timeout == null ? 0 : (Integer)timeout);
        }
        catch(IOException e)
        {
            debug(o, "connect failed: " + e);
            throw fail(name + ": cannot connect to " + host + ":" + port + ": " + e.getMessage());
        }
        debug(o, "connected");
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
        o.out = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
        o.byPlugin = false;
        CountDownLatch ended = new CountDownLatch(1);
        o.ended = ended;
        send(o, "HELLO", o.kind.toLowerCase(Locale.ROOT), channel);
        Thread thread = new Thread(() -> events(o, socket, in, ended), o.kind + " " + channel);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The event thread of a connection: dispatches what the server sends and answers it, then
     * keeps the reason why the connection ended and dispatches disconnected.
     */
    private static void events(Obj o, Socket socket, BufferedReader in, CountDownLatch ended)
    {
        Map<String, Object> reason = new HashMap<>();
        String error = null;
        try(socket)
        {
            for(String[] f; (f = Server.read(in)) != null; )
            {
                debug(o, "received " + Server.frame(f));
                if(f[0].equals("STOPPED"))
                {
                    reason.put("DueToIguana", true);
                    reason.put("DueToError", Boolean.parseBoolean(f[1]));
                    reason.put("Description", f[2]);
                }
                else if(f[0].equals("REQUEST"))
                {
                    Obj inputs = make("SourceMessageRequestedEventInputs", 1);
                    Obj outputs = make("SourceMessageRequestedEventOutputs", 1);
                    dispatch(o, "messageRequested", inputs, outputs);
                    answer(o, outputs, "OUTBOUND", (String)outputs.values.get("OutboundMessage"),
                        (String)outputs.values.get("PluginMessageId"), String.valueOf(flag(outputs, "StopChannelFlag")),
                        String.valueOf(flag(outputs, "StopChannelErrorFlag")), (String)outputs.values.get("StopChannelReason"));
                    release(inputs);
                    release(outputs);
                }
                else if(f[0].equals("COMPLETED"))
                {
                    Obj inputs = make("SourceMessageRequestCompletedEventInputs", 1, "PluginMessageId", f[1],
                        "MessageLogId", f[2], "MessageProcessed", Boolean.parseBoolean(f[3]));
                    Obj outputs = make("SourceMessageRequestCompletedEventOutputs", 1);
                    dispatch(o, "messageRequestCompleted", inputs, outputs);
                    release(inputs);
                    release(outputs);
                }
                else
                {
                    // MESSAGE or PREVIEW, with the message's log id and text.
                    Obj inputs = make("DestinationMessageReceivedEventInputs", 1, "MessageLogId", f[1], "Message", f[2]);
                    Obj outputs = make("DestinationMessageReceivedEventOutputs", 1);
                    dispatch(o, f[0].equals("MESSAGE") ? "messageReceived" : "resubmissionPreviewMessageReceived", inputs, outputs);
                    answer(o, outputs, "ANSWER", String.valueOf(flag(outputs, "MessageProcessedFlag")),
                        String.valueOf(flag(outputs, "ResendMessageFlag")), String.valueOf(outputs.values.getOrDefault("ResendMessageDelay", 0)),
                        String.valueOf(flag(outputs, "StopChannelFlag")), String.valueOf(flag(outputs, "StopChannelErrorFlag")),
                        (String)outputs.values.get("StopChannelReason"));
                    release(inputs);
                    release(outputs);
                }
            }
        }
        catch(Exception e)
        {
            error = String.valueOf(e instanceof InvocationTargetException ? e.getCause() : e);
        }
        if(!reason.containsKey("DueToIguana"))
        {
            boolean byPlugin = o.byPlugin && error == null;
            reason.put("DueToPlugin", byPlugin);
            reason.put("DueToError", !byPlugin);
            reason.put("Description", byPlugin ? "disconnected by the plugin" : error == null ? "the server closed the connection" : error);
        }
        o.reason = reason;
        try
        {
            debug(o, "disconnected: " + reason);
            dispatch(o, "disconnected");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            ended.countDown();
        }
    }

    /**
     * Calls the registered wrapper's private method of that name with new wrappers around args.
     */
    private static void dispatch(Obj o, String method, Obj... args)
        throws Exception
    {
        Object listener = o.listener;
        if(listener == null)
            return;
        Class<?>[] types = new Class<?>[args.length];
        Object[] wrappers = new Object[args.length];
        for(int i = 0; i < args.length; i++)
        {
            types[i] = Class.forName(PACKAGE + args[i].kind);
            wrappers[i] = types[i].getConstructor(long.class).newInstance(args[i].handle);
        }
        Method m = Class.forName(PACKAGE + o.kind).getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(listener, wrappers);
    }

    /**
     * Sends the outputs' log messages, then the answer.
     */
    private static void answer(Obj o, Obj outputs, String... answer)
        throws IOException
    {
        for(String level : LEVELS)
        {
            for(String text : new ArrayList<>(logs(outputs, level + "LogMessage")))
                send(o, "LOG", level, text);
        }
        send(o, answer);
    }

    private static LogQueryResult execute(Obj q)
        throws PluginException
    {
        Obj result = make("LogQueryResult", 0);
        String host = (String)q.values.get("Host");
        int port = (Integer)q.values.getOrDefault("Port", 0);
        try(Socket socket = flag(q, "Encrypt") ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port))
        {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            Server.send(out, "QUERY", (String)q.values.get("Username"), (String)q.values.get("Password"));
            String[] f;
            while((f = Server.read(in)) != null && f[0].equals("ENTRY"))
            {
                if(matches(q, f))
                    result.children.add(message(f));
            }
            if(f == null || !f[0].equals("END"))
                throw new IOException(f == null ? "the server closed the connection" : "the server refused the query: " + f[1]);
            result.values.put("Success", true);
        }
        catch(IOException e)
        {
            result.children.forEach(IgcJava::release);
            result.children.clear();
            result.values.put("ErrorDescription", "log query on " + host + ":" + port + " failed: " + e.getMessage());
        }
        return new LogQueryResult(result.handle);
    }

    /**
     * Whether the entry ENTRY LOGID CHANNEL TYPE TIME FLAGS REFLOGID CONTENT is one that the query
     * selects.
     */
    private static boolean matches(Obj q, String[] f)
    {
        String flags = f[5];
        Date time = date(LocalDateTime.parse(f[4]));
        Date after = (Date)q.values.get("After");
        Date before = (Date)q.values.get("Before");
        String channel = (String)q.values.get("ChannelName");
        String logId = (String)q.values.get("MessageLogId");
        String filter = (String)q.values.get("Filter");
        return flag(q, "Include" + f[3] + "Messages")
            && (!f[3].equals("Error") || flag(q, flags.contains("M") ? "IncludeMarkedErrorMessages" : "IncludeUnmarkedErrorMessages"))
            && flag(q, flags.contains("D") ? "IncludeDeleted" : "IncludeNonDeleted")
            && (!flags.contains("L") || flag(q, "IncludeSourceLogs"))
            && (channel == null || channel.equals(f[2]))
            && (logId == null || logId.equals(f[1]))
            && (filter == null || f[7].toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT)))
            && (after == null || time.after(after))
            && (before == null || time.before(before));
    }

    private static Obj message(String[] f)
    {
        LocalDateTime time = LocalDateTime.parse(f[4]);
        String flags = f[5];
        return make("LogMessage", 1, "MessageLogId", f[1], "ChannelName", f[2], "MessageType", f[3],
            "TimeStamp", date(time.withNano(0)), "Milliseconds", time.getNano() / 1000000,
            "Deleted", flags.contains("D"), "MarkedError", flags.contains("M"), "Resubmitted", flags.contains("R"),
            "IsResubmission", flags.contains("S"), "ReferenceLogId", f[6].equals("-") ? null : f[6], "Content", f[7]);
    }

    private static Date date(LocalDateTime time)
    {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
