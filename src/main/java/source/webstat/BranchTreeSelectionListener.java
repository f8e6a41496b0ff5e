/*
 * Callback that BranchTree invokes after each click on the tree.
 */
package source.webstat;

public interface BranchTreeSelectionListener
{
    public void valueChanged();
}
