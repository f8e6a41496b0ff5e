/*
 * Stand-in for the statistics server that the Web Statistics applet queries; the real one can't be
 * had. It answers statlst, statsel, statupd and statrun as the applet sends them, computed from
 * stubs/reports.txt and stubs/tickets.txt, keeps the report pages it made under /REPORT/ and serves
 * any other file from the web folder. Run from the project root:
 *     java stubs/StatServer.java [port] [web folder]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class StatServer
{
    /** The ticket columns, as reports.txt names them and the summary shows them. */
    static final String[] NAMES = {"Branch", "Date", "Time", "Ticket Button", "Category", "Workstation",
                                   "Ticket Printer", "User Login ID", "Matter Code"};
    /** The query field and reply key of each column; the time has none. */
    static final String[] FIELDS = {"branch", "date", null, "btn", "cat", "wrk", "prn", "login", "matter"};
    static final String[] KEYS = {"BRANCH", "DATE", null, "BUTTON", "GROUP", "TERMINAL", "PRINTER", "LOGIN", "MATTER"};

    static List<String[]> reports;
    static List<String[]> tickets;
    static Map<String, String> pages = new HashMap<String, String>();
    static String web;

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        web = args.length > 1 ? args[1] : "src/main/web";
        reports = read("stubs/reports.txt");
        tickets = read("stubs/tickets.txt");

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                serve(exchange);
            }
        });
        server.start();
        System.out.println("StatServer on http://localhost:" + port + "/");
    }

    static List<String[]> read(String file) throws IOException
    {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(file)))
        {
            if (line.length() > 0)
            {
                rows.add(line.split("\\|"));
            }
        }
        return rows;
    }

    static void serve(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String text = null;
        byte[] body = null;

        if (path.equals("/query"))
        {
            // statlst comes as a GET query; the others as a POST body that keeps its leading '?'
            String query = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
                           : new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            System.out.println(query);
            text = answer(fields(query));
        }
        else if (pages.containsKey(path))
        {
            text = pages.get(path);
        }
        else if (new File(web, path).isFile())
        {
            body = Files.readAllBytes(new File(web, path).toPath());
        }

        if (text != null)
        {
            body = text.getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=UTF-8"
                                                          : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (body != null)
        {
            out.write(body);
        }
        out.close();
    }

    /** Splits "?a=1&b=2" into its fields; values are taken as they are, since the applet doesn't encode them. */
    static Map<String, String> fields(String query)
    {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : query.replaceFirst("^\\?", "").split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    static String answer(Map<String, String> q)
    {
        StringBuilder out = new StringBuilder();
        String typ = q.get("typ");

        if ("statlst".equals(typ))
        {
            out.append("Reports\n");
            for (String[] r : reports)
            {
                out.append(r[0]).append('|').append(r[1]).append('\n');
            }
            return out.toString();
        }

        boolean select = "statsel".equals(typ);
        List<Set<String>> picked = new ArrayList<Set<String>>();
        for (int c = 0; c < NAMES.length; c++)
        {
            Set<String> values = new HashSet<String>();
            if (!select && FIELDS[c] != null && q.get(FIELDS[c]) != null && q.get(FIELDS[c]).length() > 0)
            {
                values.addAll(Arrays.asList(q.get(FIELDS[c]).split("\\$")));
            }
            picked.add(values);
        }

        // the time range in steps of 2 seconds: statsel spans all tickets, the others send it
        long from = Long.MAX_VALUE;
        long to = 0;
        if (select)
        {
            for (String[] t : tickets)
            {
                from = Math.min(from, steps(t[2]));
                to = Math.max(to, steps(t[2]));
            }
        }
        else
        {
            String[] time = q.get("time").split("\\$");
            from = Long.parseLong(time[0]);
            to = Long.parseLong(time[1]);
        }

        List<String[]> matching = new ArrayList<String[]>();
        List<String[]> inBranches = new ArrayList<String[]>();
        for (String[] t : tickets)
        {
            if (picked.get(0).isEmpty() || picked.get(0).contains(value(t, 0)))
            {
                inBranches.add(t);
            }
            boolean match = steps(t[2]) >= from && steps(t[2]) <= to;
            for (int c = 0; c < NAMES.length; c++)
            {
                match &= picked.get(c).isEmpty() || picked.get(c).contains(value(t, c));
            }
            if (match)
            {
                matching.add(t);
            }
        }

        if ("statrun".equals(typ))
        {
            return report(q.get("file"), matching);
        }

        out.append("1|0|0|0|0|").append(from).append('|').append(to).append('\n');

        // BRANCH and BRANCH_TREE: every branch, in one order, by name and by path
        TreeSet<String> paths = new TreeSet<String>();
        for (String[] t : tickets)
        {
            paths.add(t[0]);
        }
        StringBuilder branch = new StringBuilder("1|BRANCH");
        StringBuilder tree = new StringBuilder("1|BRANCH_TREE");
        for (String p : paths)
        {
            String flag = picked.get(0).contains(leaf(p)) ? "|Yes" : "|No";
            branch.append('|').append(leaf(p)).append(flag);
            tree.append('|').append(p).append(flag);
        }
        out.append(branch).append('\n').append(tree).append('\n');

        // the other lists: the values in the tickets of the checked branches, DATE only the newest datesize
        for (int c = 1; c < NAMES.length; c++)
        {
            if (KEYS[c] == null)
            {
                continue;
            }
            TreeSet<String> values = new TreeSet<String>();
            for (String[] t : inBranches)
            {
                values.add(t[c]);
            }
            List<String> list = new ArrayList<String>(values);
            if (c == 1 && !select)
            {
                int size = Integer.parseInt(q.get("datesize").replaceAll("\\D", ""));
                list = list.subList(Math.max(0, list.size() - size), list.size());
            }
            out.append("1|").append(KEYS[c]);
            for (String v : list)
            {
                out.append('|').append(v).append(picked.get(c).contains(v) ? "|Yes" : "|No");
            }
            out.append('\n');
        }

        if (!select)
        {
            for (int c = 0; c < NAMES.length; c++)
            {
                if (FIELDS[c] != null)
                {
                    out.append("1|SUMMARY|").append(NAMES[c]).append(": ")
                       .append(picked.get(c).isEmpty() ? "all" : String.join(", ", new TreeSet<String>(picked.get(c))))
                       .append('\n');
                }
            }
            out.append("1|SUMMARY|Time: ").append(clock(from)).append(" - ").append(clock(to)).append('\n');
            out.append("1|SUMMARY|Tickets: ").append(matching.size()).append('\n');
        }
        return out.toString();
    }

    /** Counts the matching tickets by the report's column, keeps the page and answers a link to its menu. */
    static String report(String file, List<String[]> matching)
    {
        String title = file;
        int column = 0;
        for (String[] r : reports)
        {
            if (r[1].equals(file))
            {
                title = r[0];
                column = Arrays.asList(NAMES).indexOf(r[2]);
            }
        }

        TreeMap<String, long[]> rows = new TreeMap<String, long[]>();
        long[] total = new long[2];
        for (String[] t : matching)
        {
            if (!rows.containsKey(value(t, column)))
            {
                rows.put(value(t, column), new long[2]);
            }
            long[] row = rows.get(value(t, column));
            row[0]++;
            row[1] += Long.parseLong(t[9]);
            total[0]++;
            total[1] += Long.parseLong(t[9]);
        }

        StringBuilder page = new StringBuilder("<html><body><h1>" + title + "</h1><table border=\"1\">\n<tr><th>"
                                               + NAMES[column] + "</th><th>Tickets</th><th>Average wait (s)</th></tr>\n");
        for (Map.Entry<String, long[]> row : rows.entrySet())
        {
            page.append(line(row.getKey(), row.getValue()));
        }
        page.append(line("Total", total)).append("</table></body></html>\n");

        String name = "REPORT/" + (pages.size() + 1);
        pages.put("/" + name + ".html", page.toString());
        return "<html><body><a href=\"" + name + "_menu.html\">" + title + "</a></body></html>\n";
    }

    static String line(String name, long[] row)
    {
        return "<tr><td>" + name + "</td><td>" + row[0] + "</td><td>" + (row[0] == 0 ? 0 : row[1] / row[0]) + "</td></tr>\n";
    }

    /** The ticket's value in a column; for the branch, the last level of its path. */
    static String value(String[] t, int column)
    {
        return column == 0 ? leaf(t[0]) : t[column];
    }

    static String leaf(String path)
    {
        return path.replaceAll(".*>>", "");
    }

    /** "08:00" gives 14400, the time of day in steps of 2 seconds. */
    static long steps(String time)
    {
        return (Long.parseLong(time.substring(0, 2)) * 3600 + Long.parseLong(time.substring(3, 5)) * 60) / 2;
    }

    static String clock(long steps)
    {
        return String.format("%02d:%02d", steps * 2 / 3600, steps * 2 % 3600 / 60);
    }
}
