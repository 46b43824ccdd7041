/*
 * Stand-in for the application server, which can't be had (see README.md and ../shared/STUBS.md).
 * Started as: java Server PORT LOGFILE USER PASSWORD. It listens on 127.0.0.1:PORT only and keeps
 * the message log in LOGFILE, one entry a line: LOGID CHANNEL TYPE TIME FLAGS REFLOGID CONTENT,
 * split by tabs. Standard input takes the operator's commands: "send CHANNEL TEXT" and
 * "preview LOGID". A source feeds the channel named by its node, a destination gets its channel's
 * messages, and a log query with the right user and password gets every entry.
 *
 * The wire to the replacement for igc_java (stubs/IgcJava.java) is one frame a line, its fields
 * split by tabs and escaped as the log's content is.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.SequenceInputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLSocketFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Server
{
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final List<String[]> LOG = new ArrayList<>();
    // The messages waiting for each channel's destination: MESSAGE or PREVIEW, log id, text.
    private static final Map<String, BlockingDeque<String[]>> CHANNELS = new ConcurrentHashMap<>();
    private static Path logFile;
    private static String user;
    private static String password;
    private static long nextLogId = 1;

    public static void main(String[] args)
        throws Exception
    {
        logFile = Path.of(args[1]);
        user = args[2];
        password = args[3];
        if(Files.exists(logFile))
        {
            for(String line : Files.readAllLines(logFile, UTF_8))
            {
                if(line.isEmpty())
                    continue;
                String[] entry = fields(line);
                LOG.add(entry);
                if(entry[0].matches("\\d{1,18}"))
                    nextLogId = Math.max(nextLogId, Long.parseLong(entry[0]) + 1);
            }
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> accept(server));
        acceptor.start();
        System.out.println("listening on 127.0.0.1:" + args[0]);
        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for(String line; (line = commands.readLine()) != null; )
            command(line.split(" ", 3));
    }

    private static void accept(ServerSocket server)
    {
        try
        {
            while(true)
            {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    private static void command(String[] c)
        throws IOException
    {
        if(c[0].equals("send") && c.length == 3)
        {
            String[] entry = log(c[1], "Message", null, c[2]);
            channel(c[1]).add(new String[] {"MESSAGE", entry[0], c[2]});
        }
        else if(c[0].equals("preview") && c.length == 2)
        {
            String[] entry = null;
            synchronized(Server.class)
            {
                for(String[] e : LOG)
                {
                    if(e[0].equals(c[1]) && e[2].equals("Message"))
                        entry = e;
                }
            }
            if(entry == null)
                System.out.println("no message with log id " + c[1]);
            else
                channel(entry[1]).add(new String[] {"PREVIEW", entry[0], entry[6]});
        }
        else
        {
            System.out.println("commands: send CHANNEL TEXT, preview LOGID");
        }
    }

    private static BlockingDeque<String[]> channel(String name)
    {
        return CHANNELS.computeIfAbsent(name, k -> new LinkedBlockingDeque<>());
    }

    /**
     * Gives the entry a new log id, appends it to the log file and prints it.
     */
    private static synchronized String[] log(String channel, String type, String refLogId, String content)
        throws IOException
    {
        String[] entry = {String.valueOf(nextLogId++), channel, type, LocalDateTime.now().format(TIME), "-",
            refLogId == null ? "-" : refLogId, content};
        String line = frame(entry);
        Files.writeString(logFile, line + "\n", UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        LOG.add(entry);
        System.out.println(line);
        return entry;
    }

    private static void serve(Socket socket)
    {
        try
        {
            InputStream in = socket.getInputStream();
            int first = in.read();
            if(first < 0)
                return;
            InputStream consumed = new ByteArrayInputStream(new byte[] {(byte)first});
            if(first == 0x16)
            {
                // A TLS handshake: a log query with Encrypt set. The key comes from the standard
                // javax.net.ssl.keyStore properties.
                socket = ((SSLSocketFactory)SSLSocketFactory.getDefault()).createSocket(socket, consumed, true);
                in = socket.getInputStream();
            }
            else
            {
                in = new SequenceInputStream(consumed, in);
            }
            Connection c = new Connection(socket, in);
            String[] hello = c.frames.take();
            if(hello[0].equals("QUERY"))
                query(c, hello[1], hello[2]);
            else if(hello[0].equals("HELLO") && hello[1].equals("source"))
                source(c, hello[2]);
            else if(hello[0].equals("HELLO"))
                destination(c, hello[2]);
        }
        catch(Exception e)
        {
            System.out.println("connection failed: " + e);
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch(IOException e)
            {
                System.out.println("close failed: " + e);
            }
        }
    }

    private static void query(Connection c, String queryUser, String queryPassword)
        throws IOException
    {
        if(!user.equals(queryUser) || !password.equals(queryPassword))
        {
            c.send("REFUSED", "wrong user or password");
            return;
        }
        List<String[]> entries;
        synchronized(Server.class)
        {
            entries = new ArrayList<>(LOG);
        }
        for(String[] entry : entries)
        {
            String[] f = new String[entry.length + 1];
            f[0] = "ENTRY";
            System.arraycopy(entry, 0, f, 1, entry.length);
            c.send(f);
        }
        c.send("END");
    }

    /**
     * Hands the channel's messages to its destination, one at a time: ANSWER processed resend delay
     * stop stopError reason.
     */
    private static void destination(Connection c, String name)
        throws Exception
    {
        BlockingDeque<String[]> queue = channel(name);
        while(c.idle())
        {
            String[] m = queue.poll(50, TimeUnit.MILLISECONDS);
            if(m == null)
                continue;
            String[] a = c.exchange(m, "ANSWER");
            if(a == null)
            {
                // Lost before the answer: the message waits for the next destination.
                queue.addFirst(m);
                return;
            }
            if(m[0].equals("PREVIEW"))
            {
                for(String[] f : c.logs)
                    System.out.println("preview " + m[1] + ": " + frame(f));
                System.out.println("preview " + m[1] + ": " + frame(a));
                continue;
            }
            for(String[] l : c.logs)
                log(name, l[1], m[1], l[2]);
            boolean stop = Boolean.parseBoolean(a[4]);
            if(Boolean.parseBoolean(a[1]))
            {
                log(name, "Success", m[1], "message processed");
            }
            else if(Boolean.parseBoolean(a[2]) && !stop)
            {
                Thread.sleep(Integer.parseInt(a[3]));
                queue.addFirst(m);
            }
            else
            {
                log(name, "Error", m[1], "message not processed");
            }
            if(stop)
            {
                stop(c, name, m[1], Boolean.parseBoolean(a[5]), a[6]);
                return;
            }
        }
    }

    /**
     * Asks the source for messages while the connection lasts: OUTBOUND message pluginMessageId stop
     * stopError reason.
     */
    private static void source(Connection c, String node)
        throws Exception
    {
        while(c.idle())
        {
            String[] a = c.exchange(new String[] {"REQUEST"}, "OUTBOUND");
            if(a == null)
                return;
            String logId = a[1].isEmpty() ? null : log(node, "Message", null, a[1])[0];
            for(String[] l : c.logs)
                log(node, l[1], logId, l[2]);
            if(logId != null)
            {
                channel(node).add(new String[] {"MESSAGE", logId, a[1]});
                c.send("COMPLETED", a[2], logId, "true");
            }
            if(Boolean.parseBoolean(a[3]))
            {
                stop(c, node, logId, Boolean.parseBoolean(a[4]), a[5]);
                return;
            }
            if(logId == null)
                Thread.sleep(200);
        }
    }

    private static void stop(Connection c, String channel, String refLogId, boolean error, String reason)
        throws IOException
    {
        log(channel, error ? "Error" : "Info", refLogId, reason);
        c.send("STOPPED", String.valueOf(error), reason);
    }

    /**
     * One plugin's connection; a thread of its own reads the frames that the plugin sends.
     */
    private static class Connection
    {
        final BlockingQueue<String[]> frames = new LinkedBlockingQueue<>();
        // The LOG frames that came with the last answer: LOG level text.
        final List<String[]> logs = new ArrayList<>();
        final Writer out;
        boolean bye;

        Connection(Socket socket, InputStream in)
            throws IOException
        {
            out = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF_8));
            Thread thread = new Thread(() ->
            {
                try
                {
                    for(String[] f; (f = read(reader)) != null; )
                        frames.add(f);
                }
                catch(IOException e)
                {
                    // Lost or closed: the EOF frame below says so.
                }
                frames.add(new String[] {"EOF"});
            });
            thread.setDaemon(true);
            thread.start();
        }

        void send(String... frame)
            throws IOException
        {
            Server.send(out, frame);
        }

        /**
         * Between exchanges: notes a BYE; false when the plugin said BYE or the connection ended.
         */
        boolean idle()
        {
            for(String[] f; (f = frames.poll()) != null; )
            {
                if(f[0].equals("EOF"))
                    return false;
                bye |= f[0].equals("BYE");
            }
            return !bye;
        }

        /**
         * Sends the frame and takes what comes back up to the answer of that kind, keeping its log
         * messages; a BYE on the way ends the connection after this exchange. Null when the
         * connection ends first.
         */
        String[] exchange(String[] frame, String kind)
            throws Exception
        {
            send(frame);
            logs.clear();
            while(true)
            {
                String[] f = frames.take();
                if(f[0].equals(kind))
                    return f;
                if(f[0].equals("EOF"))
                    return null;
                if(f[0].equals("LOG"))
                    logs.add(f);
                bye |= f[0].equals("BYE");
            }
        }
    }

    /**
     * One line of fields split by tabs, with backslash, tab, CR and LF written as \\, \t, \r, \n.
     */
    static String frame(String... fields)
    {
        StringBuilder b = new StringBuilder();
        for(int i = 0; i < fields.length; i++)
        {
            if(i > 0)
                b.append('\t');
            for(char ch : (fields[i] == null ? "" : fields[i]).toCharArray())
                b.append(ch == '\\' ? "\\\\" : ch == '\t' ? "\\t" : ch == '\r' ? "\\r" : ch == '\n' ? "\\n" : String.valueOf(ch));
        }
        return b.toString();
    }

    static String[] fields(String line)
    {
        String[] f = line.split("\t", -1);
        for(int i = 0; i < f.length; i++)
        {
            StringBuilder b = new StringBuilder();
            for(int j = 0; j < f[i].length(); j++)
            {
                char ch = f[i].charAt(j);
                if(ch == '\\' && j + 1 < f[i].length())
                {
                    ch = f[i].charAt(++j);
                    ch = ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'n' ? '\n' : ch;
                }
                b.append(ch);
            }
            f[i] = b.toString();
        }
        return f;
    }

    static String[] read(BufferedReader in)
        throws IOException
    {
        String line = in.readLine();
        return line == null ? null : fields(line);
    }

    static void send(Writer out, String... frame)
        throws IOException
    {
        out.write(frame(frame) + "\n");
        out.flush();
    }
}
