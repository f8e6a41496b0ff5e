/*
 * Checks SortedListModel in sort orders 0, 1 and 2, and checks the mapping from sorted rows back
 * to rows of the wrapped model.
 */
package source.webstat;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.junit.Test;

public class SortedListModelTest
{
    /**
     * Joins each element's text in row order, so "bca" means rows b, c, a.
     */
    private static String text(ListModel model)
    {
        String text = "";
        for (int i = 0; i < model.getSize(); i++)
        {
            text += model.getElementAt(i);
        }
        return text;
    }

    @Test
    public void sortsInTheThreeOrdersAndMapsRowsBack()
    {
        DefaultListModel values = new DefaultListModel();
        values.addElement("b");
        values.addElement("c");
        values.addElement("a");

        SortedListModel model = new SortedListModel(values, 0);
        assertEquals("bca", text(model));
        model.setSortOrder(1);
        assertEquals("abc", text(model));
        // Order 1 sorts the indexes [0,1,2] of b, c, a by text into [2,0,1], so row 0 maps back to
        // index 2.
        assertEquals(2, model.toUnsortedModelIndex(0));
        model.setSortOrder(2);
        assertEquals("cba", text(model));
        // Order 2 negates every comparison, giving [1,0,2], that is c, b, a; the last row is a, at
        // index 2.
        assertEquals(2, model.toUnsortedModelIndex(2));

        // a comparator replaces the comparison by text
        assertEquals("cba", text(new SortedListModel(values, 1, Collections.reverseOrder())));
    }
}
