/*
 * Checks how QueryHandler reads the server's pipe-separated replies. decodeQuery takes the time
 * range from the first line and hands back the remaining lines. updateLists refills the selection
 * and available handlers from those lines and returns the summary texts. replace removes a
 * substring.
 */
package source.webstat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class QueryHandlerTest
{
    /**
     * The seven names after the URL are the same names that key the SelectionHandler and
     * AvailableHandler built in the test below.
     */
    private QueryHandler qh = new QueryHandler("1", null, "http://localhost/query?", "Date", "Button", "Category",
                                               "Workstation", "Printer", "Login", "Matter");

    private static BufferedReader reader(String text)
    {
        return new BufferedReader(new StringReader(text));
    }

    @Test
    public void decodeQueryReadsTheTimeRecordAndReturnsTheChoiceLines()
    {
        TimeHandler t = new TimeHandler();
        // The first line's sixth and seventh fields, 14400 and 27000, become the TimeHandler's
        // from and to; every later line is returned unchanged.
        assertArrayEquals(new String[] {"1|DATE|d1|No", "1|SUMMARY|s"},
                          qh.decodeQuery(reader("1|2|3|4|5|14400|27000\n1|DATE|d1|No\n1|SUMMARY|s\n"), t));
        assertEquals(14400, t.getFrom());
        assertEquals(27000, t.getTo());

        // a bad time record keeps the old times and still returns the choice lines
        assertArrayEquals(new String[] {"1|DATE|d1|No"}, qh.decodeQuery(reader("1|2|x\n1|DATE|d1|No\n"), t));
        assertEquals(14400, t.getFrom());
        assertEquals(27000, t.getTo());

        // A null reader is expected to give an empty array rather than an exception.
        assertEquals(0, qh.decodeQuery(null, t).length);
    }

    @Test
    public void updateListsRebuildsBothHandlersAndReturnsTheSummary()
    {
        SelectionHandler selection = new SelectionHandler("Date", "Button", "Category", "Workstation", "Printer",
                                                          "Login", "Matter");
        AvailableHandler available = new AvailableHandler("Date", "Button", "Category", "Workstation", "Printer",
                                                          "Login", "Matter");
        selection.add("Category", new Integer(0));
        available.add("Category", "old");

        // Each line is 1|KEY followed by value|Yes/No pairs. DATE yields choices d1 and d2, with
        // only index 1 (d2, marked Yes) selected. The unknown key adds nothing to the summary.
        // Category, which the reply leaves out, loses its old choice and selection.
        String[] summary = qh.updateLists(new String[] {"1|DATE|d1|No|d2|Yes", "1|UNKNOWN|x|Yes",
                                                        "1|SUMMARY|Tickets: 5"}, selection, available);

        assertArrayEquals(new String[] {"Tickets: 5"}, summary);
        assertArrayEquals(new String[] {"d1", "d2"}, available.getAvailableChoices("Date"));
        assertArrayEquals(new Integer[] {new Integer(1)}, selection.getSelectedIndexes("Date"));
        assertEquals(0, available.getAvailableChoices("Category").length);
        assertEquals(0, selection.getSelectedIndexes("Category").length);

        // with nothing selected only the key is appended
        StringBuffer query = new StringBuffer();
        qh.add_to_update_query_string(query, "Category", "&cat=", selection, available);
        assertEquals("&cat=", query.toString());
    }

    @Test
    public void replaceRemovesTheMenuSuffix()
    {
        // The expected path drops "_menu", the suffix that the WebStatistic test's server puts in
        // its report link.
        assertEquals("REPORT/7.html", qh.replace("REPORT/7_menu.html", "_menu", ""));
    }
}
