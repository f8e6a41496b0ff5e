/*
 * Stand-in for the browser's Java plug-in, which hosts the Web Statistics applet; no browser here
 * runs applets. It reads the applet's page, gives the applet the page's <param> values and the
 * page's URL as document and code base, runs it in a window, and opens what the applet shows with
 * showDocument in a window titled with the target. Run from the project root:
 *     java -cp target/webstat.jar stubs/AppletHost.java http://localhost:8080/webstat.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import source.webstat.WebStatistic;

@SuppressWarnings("removal")
public class AppletHost
{
    public static void main(String[] args) throws Exception
    {
        final URL page = new URL(args[0]);
        final Map<String, String> params = new HashMap<String, String>();
        String html = new String(page.openStream().readAllBytes(), "UTF-8");
        Matcher m = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
        while (m.find())
        {
            params.put(m.group(1), m.group(2));
        }

        final AppletContext context = new AppletContext()
        {
            public void showDocument(URL url, String target)
            {
                try
                {
                    JFrame frame = new JFrame(target);
                    frame.add(new JScrollPane(new JEditorPane(url)));
                    frame.setSize(600, 400);
                    frame.setVisible(true);
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }

            public void showDocument(URL url) { showDocument(url, "_self"); }
            public AudioClip getAudioClip(URL url) { return null; }
            public Image getImage(URL url) { return null; }
            public Applet getApplet(String name) { return null; }
            public Enumeration<Applet> getApplets() { return null; }
            public void showStatus(String status) { }
            public void setStream(String key, InputStream stream) { }
            public InputStream getStream(String key) { return null; }
            public Iterator<String> getStreamKeys() { return null; }
        };

        WebStatistic applet = new WebStatistic();
        applet.setStub(new AppletStub()
        {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return page; }
            public URL getCodeBase() { return page; }
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { }
        });

        JFrame frame = new JFrame("Web Statistics");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(applet);
        frame.setSize(700, 450);
        applet.init();
        applet.start();
        frame.setVisible(true);
    }
}
