/*
 * Checks that BranchTree reports the leaves checked in a CheckNode tree built from ">>"-separated
 * branch paths, each leaf's id being its position among the paths given. It also checks that
 * checking the root of a tree built from no paths reports nothing.
 */
package source.webstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class BranchTreeTest
{
    @Test
    public void checkingAnInnerNodeSelectsTheLeavesUnderIt()
    {
        CheckNode root = BranchTreeUtil.createNodes(new String[] {"North>>Springfield>>Uptown",
                                                                  "North>>Springfield>>Downtown", "South>>Riverside"});
        BranchTree tree = new BranchTree();
        tree.setRootNode(root);
        // Paths that share a prefix share its nodes, so only North and South sit under the root.
        assertEquals(2, root.getChildCount());

        CheckNode north = (CheckNode) root.getChildAt(0);
        north.setSelected(true);
        // Checking North checks Springfield and both leaves below it through
        // CheckNode.setSelected. Both leaves come back in path order: Uptown with id 0, then
        // Downtown with id 1.
        Vector branches = tree.getSelectedBranches();
        assertEquals(2, branches.size());
        assertEquals("Uptown", ((Branch) branches.get(0)).GetName());
        assertEquals(new Integer(0), ((Branch) branches.get(0)).GetId());
        assertEquals(new Integer(1), ((Branch) branches.get(1)).GetId());

        // Unchecking North first clears both of its leaves, so only Riverside, the third path, is
        // checked and reported, with id 2.
        north.setSelected(false);
        ((CheckNode) root.getChildAt(1).getChildAt(0)).setSelected(true);
        assertEquals(new Integer(2), ((Branch) tree.getSelectedBranches().get(0)).GetId());
    }

    @Test
    public void theRootNeverCounts()
    {
        CheckNode root = BranchTreeUtil.createNodes(new String[0]);
        BranchTree tree = new BranchTree();
        tree.setRootNode(root);
        root.setSelected(true);
        assertTrue(tree.getSelectedBranches().isEmpty());
    }
}
