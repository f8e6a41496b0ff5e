/*
 * Drives the applet from init through its tabs at indexes 0 to 4 against a local HttpServer,
 * giving it an AppletStub and an AppletContext as a browser plug-in does. The server records every
 * request, either the GET path and query or the POST body, and picks its reply by the request's
 * content: lang.txt, the statlst report list, a statrun page link, or else LISTS. Each test starts
 * a new applet, finds its components by type in tree order, and drives them through their
 * listeners or dispatched events. It then checks the newest request, the components' state, or the
 * documents the context was asked to show. The helpers build on each other: start, then
 * openBranchTab, then openSettingsTab.
 */
package source.webstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The applet's jobs, with WebStatistic created as its host creates it, against a server that
 * records each request and answers fixed replies.
 */
@SuppressWarnings("removal")
public class WebStatisticTest
{
    /**
     * Reply to statsel, statupd and any other query. The first line carries the time range 14400
     * to 27000 in its sixth and seventh fields. Each further line is one list of value|Yes/No
     * pairs, ending with a SUMMARY line. BRANCH_TREE gives three leaves under two top levels,
     * which become seven tree rows once all are expanded.
     */
    private static final String LISTS = "1|2|3|4|5|14400|27000\n1|BRANCH|b1|No|b2|No|b3|No\n"
        + "1|BRANCH_TREE|North>>Springfield>>Uptown|No|North>>Springfield>>Downtown|No|South>>Riverside|No\n"
        + "1|DATE|2026-12-16|No|2026-12-14|No\n1|GROUP|Payment|No|Advice|No\n1|SUMMARY|Tickets: 5\n";

    private static HttpServer server;
    private static String base;
    /**
     * Static because the single handler created in startServer adds to it. It keeps the requests
     * of every test, so the tests read only the newest entry.
     */
    private static List<String> requests = new ArrayList<String>();

    /**
     * Each two-argument showDocument call, stored as "url target". JUnit makes a new instance for
     * each test method, so this list starts empty in every test.
     */
    private List<String> shown = new ArrayList<String>();
    /**
     * Set by start from the applet's component tree.
     */
    private JTabbedPane tabs;
    private List<JList> lists;
    private BranchTree tree;
    private List<JFormattedTextField> fields;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 binds any free port, so base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                // A GET is recorded as path plus query, and a POST only as its body. That is why
                // the statlst entry starts with /query? and the later queries start with ?typ=.
                String request = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().toString()
                                 : new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                requests.add(request);
                // A request that is not lang.txt, statlst or statrun, including statsel and
                // statupd, gets LISTS.
                String reply = request.equals("/lang.txt") ? "select.report=Berichte\n"
                               : request.contains("typ=statlst") ? "Reports\nDaily|daily.rpt\nWeekly|weekly.rpt\n"
                               : request.contains("typ=statrun") ? "<a href=\"REPORT/7_menu.html\">Daily</a>" : LISTS;
                // The length sent is the reply's char count. It equals the UTF-8 byte count
                // written only because every reply here is ASCII.
                exchange.sendResponseHeaders(200, reply.length());
                OutputStream out = exchange.getResponseBody();
                out.write(reply.getBytes("UTF-8"));
                out.close();
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop(0);
    }

    /**
     * Depth-first walk that adds matches to found in visiting order, so index 0 is the first such
     * component in the tree. A match that is itself a Container is searched as well.
     */
    private static <T> List<T> find(Container container, Class<T> type, List<T> found)
    {
        for (Component child : container.getComponents())
        {
            if (type.isInstance(child))
            {
                found.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /** Starts the applet as its host does; the lists found are reports, types, values and summary. */
    private void start(final String basePath) throws Exception
    {
        // Document base and code base are both this page, at the server's root.
        final URL page = new URL(base + "webstat.html");
        // the context records each showDocument(url, target); its other members do nothing
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AppletContext.class}, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    // Only the two-argument form is recorded. Returning null for every call is
                    // valid because no AppletContext method returns a primitive.
                    if (method.getName().equals("showDocument") && args.length == 2)
                    {
                        shown.add(args[0] + " " + args[1]);
                    }
                    return null;
                }
            });
        WebStatistic applet = new WebStatistic();
        applet.setStub(new AppletStub()
        {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return page; }
            public URL getCodeBase() { return page; }
            public String getParameter(String name)
            {
                // sessionID is "1" and QueryURL points at the test server. Any other parameter,
                // including the base path that job9 varies, gets basePath, which may be null.
                return name.equals("sessionID") ? "1" : name.equals("QueryURL") ? base + "query?" : basePath;
            }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { }
        });
        // Only init is called, never start. The components are looked up after init returns, by
        // which time the statlst request has already been sent.
        applet.init();
        tabs = find(applet.getContentPane(), JTabbedPane.class, new ArrayList<JTabbedPane>()).get(0);
        lists = find(applet.getContentPane(), JList.class, new ArrayList<JList>());
        tree = find(applet.getContentPane(), BranchTree.class, new ArrayList<BranchTree>()).get(0);
        // The fields are expected in this order: from time, to time, then the count that job6
        // sends as datesize.
        fields = find(applet.getContentPane(), JFormattedTextField.class, new ArrayList<JFormattedTextField>());
    }

    /** The label or button in the tabs that shows this text. */
    private JComponent named(String text)
    {
        // Covers components on every tab, including tabs not shown, and returns null when no label
        // or button has exactly this text.
        for (JComponent c : find(tabs, JComponent.class, new ArrayList<JComponent>()))
        {
            if ((c instanceof JLabel && text.equals(((JLabel) c).getText()))
                || (c instanceof JButton && text.equals(((JButton) c).getText())))
            {
                return c;
            }
        }
        return null;
    }

    private void release(JList list, int key)
    {
        // Calls each key listener directly instead of posting the event, so the handling has
        // finished before the next assertion runs.
        KeyEvent event = new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : list.getKeyListeners())
        {
            listener.keyReleased(event);
        }
    }

    private String text(JList list, int index)
    {
        Object value = list.getModel().getElementAt(index);
        // Uses the renderer's text, so the assertions see what the list draws rather than the
        // model element itself.
        return ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, value, index, false, false)).getText();
    }

    private void clickRow(int row)
    {
        // The row must exist, which is why openBranchTab expands every row before any click. The
        // click lands one pixel inside the row's bounds.
        Rectangle r = tree.getRowBounds(row);
        // dispatchEvent hands the single click to the tree's mouse listeners at once, on the test
        // thread.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
    }

    /** Picks the first report and opens the Branch tab, with every node of the tree shown. */
    private void openBranchTab(String basePath) throws Exception
    {
        start(basePath);
        // Picking report 0 (Daily, daily.rpt) enables the Branch tab; switching to tab 1 is what
        // sends statsel for that file.
        lists.get(0).setSelectedIndex(0);
        tabs.setSelectedIndex(1);
        // getRowCount grows as rows expand, so the loop also reaches nested rows. With LISTS it
        // ends at seven rows.
        for (int row = 0; row < tree.getRowCount(); row++)
        {
            tree.expandRow(row);
        }
    }

    /** Checks the leaf Downtown (b2) and opens the Settings tab. */
    private void openSettingsTab(String basePath) throws Exception
    {
        openBranchTab(basePath);
        // Row 4 counts root, North, Springfield, Uptown, then Downtown.
        clickRow(4);
        tabs.setSelectedIndex(2);
    }

    private String lastRequest()
    {
        // Throws if no request has been made yet.
        return requests.get(requests.size() - 1);
    }

    private static String time(long steps)
    {
        // Renders a count of 2-second steps as a short GMT time in the default locale's style, the
        // form the time fields show. For example, 14400 steps is 28800 s, which is 08:00.
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The step count is multiplied by 2000 ms. The day part is the epoch day, which the
        // time-only format drops.
        return format.format(new Date(2000l * steps));
    }

    @Test
    public void job1TabTitlesComeFromLangTxt() throws Exception
    {
        // Tab 0 takes its title from the select.report entry of the lang.txt reply; tab 1 keeps
        // its built-in title.
        start(base);
        assertEquals("Berichte", tabs.getTitleAt(0));
        assertEquals("Branch", tabs.getTitleAt(1));
    }

    @Test
    public void job2ReportListShowsTheReportsAndAPickEnablesBranch() throws Exception
    {
        start(base);
        JList reports = lists.get(0);
        // statlst goes out as a GET, so it is recorded with its path.
        assertEquals("/query?typ=statlst&sessionID=1", lastRequest());
        assertEquals(2, reports.getModel().getSize());
        assertEquals("Daily", text(reports, 0));
        assertFalse(tabs.isEnabledAt(1));

        reports.setSelectedIndex(1);
        assertTrue(tabs.isEnabledAt(1));
        // Enter on the report list moves to the Branch tab.
        release(reports, KeyEvent.VK_ENTER);
        assertEquals(1, tabs.getSelectedIndex());
        // a model built without files is an empty list
        assertEquals(0, new ReportListModel(null).getSize());
    }

    @Test
    public void job3LeavingReportsSendsStatselAndBuildsTheTree() throws Exception
    {
        openBranchTab(base);
        // Leaving Reports posts statsel for the picked report's file, daily.rpt, the second field
        // of the line Daily|daily.rpt.
        assertEquals("?typ=statsel&file=daily.rpt&sessionID=1", lastRequest());
        // The from and to fields show the range from LISTS' first line, 08:00 and 15:00.
        assertEquals(time(14400), fields.get(0).getText());
        assertEquals(time(27000), fields.get(1).getText());
        // The seven rows are root, North, Springfield, Uptown, Downtown, South and Riverside.
        assertEquals(7, tree.getRowCount());
        assertEquals("Uptown", tree.getPathForRow(3).getLastPathComponent().toString());
        assertEquals("Riverside", tree.getPathForRow(6).getLastPathComponent().toString());

        assertFalse(tabs.isEnabledAt(2));
        // Clicking a leaf toggles its check. One checked branch enables Settings, and unchecking
        // it disables Settings again.
        clickRow(4);
        assertTrue(tabs.isEnabledAt(2));
        clickRow(4);
        assertFalse(tabs.isEnabledAt(2));
    }

    @Test
    public void job4LeavingBranchSendsTheCheckedBranches() throws Exception
    {
        openBranchTab(base);
        // Row 1 is North. Checking it checks Uptown and Downtown, whose ids 0 and 1 pick b1 and b2
        // from the BRANCH line, joined by $.
        clickRow(1);
        tabs.setSelectedIndex(2);
        assertTrue(lastRequest().startsWith("?typ=statupd&file=daily.rpt&sessionID=1&branch=b1$b2&datesize=300&"));
    }

    @Test
    public void job5SettingsListsTheTypesSortsThemAndAPickEnablesTheResult() throws Exception
    {
        openSettingsTab(base);
        JList types = lists.get(1);
        // Unsorted, the types keep the applet's own order, with Date first and Matter Code last.
        assertEquals(7, types.getModel().getSize());
        assertEquals("Date", text(types, 0));
        assertEquals("Matter Code", text(types, 6));

        JComponent title = named("Type of Selection");
        // The first click on the title sorts the types ascending, so Category comes first. The
        // second click sorts them descending, so Workstation comes first.
        title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        assertEquals("Category", text(types, 0));
        title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        assertEquals("Workstation", text(types, 0));

        JList values = lists.get(2);
        // The values shown are those of the selected type, Date, in the order LISTS gives them.
        assertEquals("2026-12-16", text(values, 0));
        assertFalse(tabs.isEnabledAt(3));
        // Picking one value enables both tab 3 (the summary view) and tab 4 (the result).
        values.setSelectedIndex(0);
        assertTrue(tabs.isEnabledAt(3));
        assertTrue(tabs.isEnabledAt(4));
    }

    @Test
    public void job6UpdateSendsTheFieldValues() throws Exception
    {
        openSettingsTab(base);
        // 16200 steps is 09:00. The applet is expected to turn the field back into steps for the
        // time parameter.
        fields.get(0).setText(time(16200));
        fields.get(2).setText("5");
        ((JButton) named("Update")).doClick();
        assertTrue(lastRequest().contains("&datesize=5&"));
        // time closes the query as from$to in steps; the to value is still 27000 from LISTS.
        assertTrue(lastRequest().endsWith("&time=16200$27000"));
    }

    @Test
    public void job7And8LeavingSettingsSendsThePicksAndViewShowsTheSummary() throws Exception
    {
        openSettingsTab(base);
        JList types = lists.get(1);
        // The types list is unsorted, so index 2 is Category. Value 1 of its list is Advice, from
        // the GROUP line.
        types.setSelectedIndex(2);
        lists.get(2).setSelectedIndex(1);
        tabs.setSelectedIndex(3);
        // Only cat carries a value; the types with nothing picked appear as bare keys.
        assertTrue(lastRequest().contains("&date=&btn=&cat=Advice&wrk="));
        // The summary list shows the SUMMARY text from the reply to that statupd.
        assertEquals("Tickets: 5", lists.get(3).getModel().getElementAt(0));
    }

    @Test
    public void job9ShowResultOpensTheReportOnlyWithABasePath() throws Exception
    {
        openSettingsTab(base);
        lists.get(2).setSelectedIndex(0);
        tabs.setSelectedIndex(4);
        // statrun goes out as a POST. The reply's link REPORT/7_menu.html is shown against base
        // without _menu, with target Report.
        assertTrue(lastRequest().startsWith("?typ=statrun&file=daily.rpt&sessionID=1&"));
        assertEquals(base + "REPORT/7.html Report", shown.get(0));

        // A second applet is started with no base path. shown is the same list, so a size still at
        // 1 means this applet opened nothing.
        openSettingsTab(null);
        lists.get(2).setSelectedIndex(0);
        tabs.setSelectedIndex(4);
        assertEquals(1, shown.size());
    }

    @Test
    public void job10F1OpensTheManual() throws Exception
    {
        start(base);
        // F1 released on the report list asks the context to show manual.html from the server's
        // root, with target Manual.
        release(lists.get(0), KeyEvent.VK_F1);
        assertEquals(base + "manual.html Manual", shown.get(0));
    }
}
