/*
 * A HashMap from a source style name to a Vector that holds the keyword and number strings,
 * optionally followed by a book style name at index 2 and a tree node at index 3. Entries are
 * added with two or four elements, and removeMapping trims an entry back to the first two.
 * setValues rewrites the first two while keeping the other two when all four are present. The
 * getters read by position and return null or an empty string when a key or position is absent.
 */
import java.util.HashMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ezwUIStyleMapping extends HashMap 
{
  public ezwUIStyleMapping()
  {
    // Initial capacity of 31 buckets with the standard 0.75 load factor.
    super(31,0.75f); 
  }
  
  /**
   * Stores a two-element entry, replacing any existing entry for the key together with its book
   * style name and node.
   */
  public void addMapping( String sourceStyle, String keyword, String numberStr )
  {
    Vector v = new Vector(2);
    v.add( keyword );
    v.add( numberStr );
    super.put(sourceStyle, v);
  }
  
  /**
   * Stores the full four-element form that getBookStyleName and getMappedNode read; the drop
   * target calls this when a source style is dropped onto a book style.
   */
  public void addMapping( String sourceStyle, String keyword, String numberStr, 
                  String bookStyleName, DefaultMutableTreeNode node )
  {
    Vector v = new Vector(4);
    v.add( keyword );
    v.add( numberStr );
    v.add( bookStyleName );
    v.add( node );
    super.put(sourceStyle, v);
  }
  
  /**
   * Keeps the key mapped to its keyword and number and drops only the book style name and node.
   * Index 3 must go before index 2: with four elements, removing index 2 first would leave three,
   * and removeElementAt(3) would then be out of range.
   */
  public void removeMapping( Object key )
  {
    Vector v = (Vector)super.get(key);
    if ( v != null )
    {
      int vsize = v.size();
      if ( vsize > 3)
        v.removeElementAt(3); // remove mapped tree node
      if ( vsize > 2)
        v.removeElementAt(2); // remove mapped Book Style name
      super.put(key, v);
    }
  }
  
  public void setValues(String sourceStyle, String keyword, String num)  
  {
    Vector v = (Vector)super.get(sourceStyle);
    if ( v != null )
    { 
      // With four elements the keyword and number are swapped in place, so the book style name and
      // node survive; a two- or three-element entry is cut to just keyword and number, losing a
      // book style name at index 2.
      if ( v.size() == 4 )
      {  
        v.removeElementAt(0);
        v.insertElementAt( keyword, 0 );
        v.removeElementAt(1);
        v.insertElementAt( num, 1 );
      }
      else
      {
        v.clear();
        v.add( keyword );
        v.add( num );
      }
    }
    else
    {
      v = new Vector(2);
      v.add( keyword );
      v.add( num );
    }
    super.put(sourceStyle, v);
  }
  
  /**
   * Returns false when the key has no entry, and true when the stored keyword or number differs
   * ignoring case; a null stored element also counts as a conflict.
   */
  public boolean hasConflictingMapping(String sourceStyle, String keyword, String num)  
  {
    boolean retVal = false;
    Vector v = (Vector)super.get(sourceStyle);
    if ( v != null )
    { 
      if ( !keyword.equalsIgnoreCase( (String)v.elementAt(0) ) )
        retVal = true;
      else if ( !num.equalsIgnoreCase( (String)v.elementAt(1) ) )
        retVal = true;
    }
    return retVal;
  }
  
  /**
   * Returns an empty string, never null: for an unknown key, an entry of two elements, or a stored
   * null name.
   */
  public String getBookStyleName(Object sourceStyle)
  {
    String retVal = "";
    Vector v = (Vector)super.get(sourceStyle);
    if ( v != null )
    { 
      if ( v.size() > 2)
      {
        retVal = (String)v.elementAt(2); // retrieve mapped Book Style name
        if ( retVal == null )
          retVal = "";
      }
    }
    return retVal;
  } 
  
  /**
   * A node comes back only from a four-element entry; a trimmed entry gives null.
   */
  public DefaultMutableTreeNode getMappedNode(Object sourceStyle)
  {
    DefaultMutableTreeNode retVal = null;
    Vector v = (Vector)super.get(sourceStyle);
    if ( v != null )
    { 
      if ( v.size() == 4)
      {
        // retrieve mapped tree node
        retVal = (DefaultMutableTreeNode)v.elementAt(3);
      }
    }
    return retVal;
  }
  
  /**
   * Returns a new copy of the stored keyword, or null when the key is unknown or its vector is
   * empty.
   */
  public String getStyleKeyword(Object sourceStyle)
  {
    String retVal = null;
    Vector v = (Vector)super.get(sourceStyle);
    if ( v != null )
      if ( v.size()>0 )
        retVal = new String( (String)v.elementAt(0) );
    return retVal;
  }
  
  public String getStyleNumber(Object sourceStyle)
  {
    String retVal = null;
    Vector v = (Vector)super.get(sourceStyle);
    if ( v != null )
      if ( v.size()>1 )
        retVal = new String( (String)v.elementAt(1) );
    return retVal;
  }
}
