/*
 * Pairs a branch name with an id; toString yields the name for display, and the no-argument
 * constructor sets the id to -1.
 */
package source.webstat;

public class Branch
{
	private String name;
	private Integer id;
	
	public Branch()
	{
		id = new Integer( -1 );
	}
	
	public Branch(String branchName, Integer branchId )
	{
		name = branchName;
		id = branchId;
	}
	
	public void SetName( String n ) { name = n; }
	
	public String GetName() { return(name); }
	
	public void SetId( Integer i ) { id = i; }
	
	public Integer GetId() { return(id); }
	
	public String toString()
	{
		return name;
	}
}
