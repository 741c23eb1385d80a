/*
 * Normalizes text for searching: it lower-cases the text and drops digits, punctuation, newlines,
 * quotes and brackets.
 */
package book;

class Find
{
  static final String noFindLetters = "0123456789,.;:!?-_\n*\"()[]";
  
  static String toFindString( String s )
  {
    // Returns an empty string when s is itself a substring of the excluded set, which includes an
    // empty s.
    if( noFindLetters.indexOf( s ) >= 0 )
      return "";
    
    sb.setLength( 0 );
    
    s = s.toLowerCase();
    for( int j = 0; j < s.length(); j++)
    {
      if( noFindLetters.indexOf( s.charAt( j ) ) < 0 )    
        sb.append( s.charAt( j ) );
    }
    
    return sb.toString();
  }
  
  private static StringBuffer sb = new StringBuffer();
}
