/*
 * Splits a chapter's text into screen pages and lines by measuring each character's font width,
 * then rebuilds each line's characters for drawing. calculatePages walks the text once and records
 * where each line starts, and getChars turns those starts back into lists of Char. charAt chooses
 * each character's font: small for numbers that lead a line and for asterisks, italic for indices
 * in hashItalic. So widths depend on chapterLineEnd and noteLineStart, which calculatePages sets
 * first. When a word overflows, getWordBreak either moves the word down or finds a syllable break
 * for Cyrillic text.
 */
package book;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

class Chapter
{ 
   private String text;
   /**
    * One entry per finished page, each a Vector of Integer text indices where that page's lines
    * start.
    */
   private Vector pages = new Vector();   
   
   /**
    * Working state shared by calculatePages and getWordBreak: where the current line starts and
    * how wide it is so far.
    */
   private int startLineIndex;
   private int lineWidth;
   /**
    * Index of the first line that starts with '*'. It stays Integer.MAX_VALUE until such a line is
    * seen, so until then every leading digit run after the title is drawn small.
    */
   private int noteLineStart;
   private int limit;
   private int chapterLineEnd;
   
   private Hashtable hashItalic = new Hashtable(); 
   
   /**
    * Current width limits. getWordBreak uses maxHyphenLineWidth for breaks inside a word and
    * maxLineWidth for the others. Both shrink on a page's last line.
    */
   private int maxLineWidth;
   private int maxHyphenLineWidth;
      
   Chapter( String text, Hashtable hashItalic )
   { this.text = text;
     this.hashItalic = hashItalic;
   }
   
   void   calculatePages( int screenLinesOnPage, int screenPageNumberWidth, int screenMaxLineWidth, int screenMaxHyphenLineWidth, AbstractChapterScreen.ChapterCallback callback )
   { chapterLineEnd = text.indexOf( Book.getBook().chapterText );
     chapterLineEnd = text.indexOf( '\n', chapterLineEnd + 1 );
     noteLineStart = Integer.MAX_VALUE;
     
     startLineIndex = 0;
     Vector page = new Vector();
     
     maxLineWidth = screenMaxLineWidth;
     maxHyphenLineWidth = screenMaxHyphenLineWidth;
     
     // Each page's first entry is its first line's start, which is 0 for the first page.
     page.addElement( new Integer( startLineIndex ) );

     limit = text.length();
     lineWidth = 0;
     for( int i = 0; i < limit;  )
     { Char ch = charAt( i );
       
       if( ch.ch == '*' && noteLineStart == Integer.MAX_VALUE && text.charAt( ch.index - 1 ) == '\n' )
         noteLineStart = i;
       
       lineWidth += ch.width;

       // A newline always ends the line. Otherwise the line ends at the first character that
       // pushes the width past the limit, and that character's width is already counted.
       if( ch.ch == '\n' || lineWidth > maxLineWidth )
       { 
         // A space or newline stays at the end of the current line, and the next line starts after
         // it. Any other character lets getWordBreak choose where the next line starts, and
         // getWordBreak also adjusts lineWidth.
         if( ch.breakable )  
           i++;
         else
           i = getWordBreak( i );
           
         // The text ended right at a break, so no empty line is added.
         if( i == limit )
           break;
           
         startLineIndex = i;
         lineWidth = 0;
         
         if( callback.closed() )
           return;

         // The next line will be the page's last. Its limits shrink by the page number's
         // small-font width plus screenPageNumberWidth: page 12, for example, reserves the width
         // of "12" plus that margin.
         if( page.size() == screenLinesOnPage - 1 && screenPageNumberWidth > 0 )
         { int pageNumberWidth = Settings.getFontSmall().stringWidth( String.valueOf( pages.size() + 1 ) ) + screenPageNumberWidth;
           maxLineWidth -= pageNumberWidth;
           maxHyphenLineWidth -= pageNumberWidth;
         }
         
         // The page is full: it is published and the full widths are restored for the next page.
         if( page.size() == screenLinesOnPage )
         { 
           pages.addElement( page );            
           callback.ready( pages.size() - 1 );           
           page = new Vector();
           maxLineWidth = screenMaxLineWidth;
           maxHyphenLineWidth = screenMaxHyphenLineWidth;
         }
         
         page.addElement( new Integer( startLineIndex ) );
       }
       else 
         i++;
     }
       
     if( page.size() > 0 )
     { 
       if( callback.closed() )        
         return;
        
       pages.addElement( page );
       callback.ready( pages.size() - 1 );
     }       
   }  

   private Char charAt( int index )
   { char ch = text.charAt( index );
     
     // a run of digits at the start of a line (after the chapter title, before the notes) is drawn small
     boolean isNumber = false;
     if( Character.isDigit( ch ) && index > chapterLineEnd && index < noteLineStart )
     { int prev = index - 1;
       // Walks back over the digit run, which counts only if a newline comes right before it.
       // "\n12 word" makes both digits small; "a12" does not.
       while( Character.isDigit( text.charAt( prev ) ) && prev > 0 )
         prev--;
       
       if( text.charAt( prev ) == '\n' )
         isNumber = true;
     }
     
     Font font;
     if( isNumber || ch == '*' )
       font = Settings.getFontSmall();
     else if( hashItalic.containsKey( new Integer( index ) ) )
       font = Settings.getFontItalic();
     else       
       font = Settings.getFont();
           
     return new Char( index, ch, font );
   }
   
   /**
    * One measured character: its text index, font and pixel width, and whether a line may break
    * after it (a space or a newline).
    */
   static class Char
   { final int index;
     final char ch;
     final Font font;
     final int width;
     final boolean breakable;
     
     Char( int index, char ch, Font font )
     { this.index = index;
       this.ch = ch;
       this.font = font; 
       this.width = font.charWidth( ch );
       this.breakable = ch == ' ' || ch == '\n';
     }
   }
   
   int    countPages()
   { return pages.size();
   }
   
   private boolean endMark( Char ch )
   { if( ch.ch == '"' )
       return startMark( ch ) == false;
     else
       return ".,;:!?*])-".indexOf( ch.ch ) != -1;
   }
   
   /**
    * A line runs up to the next line's start. The last line of a page runs to the next page's
    * first line, or to the end of the text on the last page.
    */
   Vector[] getChars( int pageNumber )
   { Vector page = ( Vector ) pages.elementAt( pageNumber );
     final int lines = page.size();
     Vector[] chars = new Vector[ lines ];
     
     for( int i = 0; i < lines; i++ )
     { chars[ i ] = new Vector();
       
       final int start = ( ( Integer )page.elementAt( i ) ).intValue();
       int end = text.length();
       if( i < lines - 1 )
         end = ( ( Integer )page.elementAt( i + 1 ) ).intValue();
       else if( pageNumber < pages.size() - 1 )
       { Vector nextPage = ( Vector ) pages.elementAt( pageNumber + 1 );
       
         end = ( ( Integer )nextPage.elementAt( 0 ) ).intValue();
       }
         
       for( int j = start; j < end; j++ )
         chars[ i ].addElement( charAt( j ) );
     }
     
     return chars;
   }
   
   /**
    * Called where a line overflowed inside a word. Returns the next line's start: the start of the
    * word, or a syllable break inside it that still fits.
    */
   private int getWordBreak( int i )
   { int endWordIndex = i;    
     Char ch = charAt( endWordIndex );
       
     // Scans to the end of the word and adds the remaining widths, so lineWidth covers the whole
     // word.
     while( ch.breakable == false && !endMark( ch ) && endWordIndex < limit - 1 )
     { endWordIndex++;
       ch = charAt( endWordIndex );
       lineWidth += ch.width;
     }
         
     int startWordIndex = i;
     ch = charAt( startWordIndex );
     while( ch.breakable == false && !startMark( ch ) && startWordIndex > startLineIndex )
     { startWordIndex--;
       ch = charAt( startWordIndex );
     }
         
     if( ch.breakable || startMark( ch ) ) 
       startWordIndex++;          
         
     i = startWordIndex;
      
     // Only words longer than three characters are split. breakIndex walks back from the last
     // letter and subtracts each width, so lineWidth stays equal to the line's width up to
     // breakIndex.
     if( endWordIndex - startWordIndex > 3 )
     { int breakIndex = endWordIndex;
       breakIndex--;
       ch = charAt( breakIndex );
       lineWidth -= ch.width;
      
       // True when the word starts where the line starts, so it cannot move down whole. This
       // relaxes the consonant rule below.
       final boolean tooLongWord = startWordIndex == startLineIndex || startWordIndex + 1 == startLineIndex && text.charAt( startLineIndex ) == '"';
      
       // At least two characters stay in front of any break.
       final int minBreakIndex = startWordIndex + 2;
      
       outer:
       while( breakIndex >= minBreakIndex )
       { breakIndex--;
         ch = charAt( breakIndex );
         lineWidth -= ch.width;
          
         do
         { if( vowel( ch.ch ) )
           { 
             // If the letters before breakIndex are exactly one of these prefixes, the search ends
             // here.
             if( prefix( "пред", startWordIndex, breakIndex ) || prefix( "без", startWordIndex, breakIndex ) )
             { if( acceptWordPart( breakIndex, endWordIndex - 1 ) == false || lineWidth > maxHyphenLineWidth )
                 breakIndex = startWordIndex;
                
               break;
             }
           
             char prev = text.charAt( breakIndex - 1 );
             // A break before this vowel is possible when it is not й, is preceded by a vowel, a
             // hard sign or a hyphen, and leaves an acceptable remainder.
             final boolean possibleBreakFound = ch.ch != 'й' && (  vowel( prev ) || prev == 'ъ' || prev == '-' ) && acceptWordPart( breakIndex, endWordIndex - 1 );
             
             // otherwise look back for a consonant to break before
             check:
             if( possibleBreakFound == false )         
             { do
               { if( vowel( ch.ch ) || pseudo( ch.ch ) )
                 { breakIndex--;        
                   ch = charAt( breakIndex );
                   lineWidth -= ch.width;
                 }
                 else
                 { prev = text.charAt( breakIndex - 1 );
                 
                   final char next = text.charAt( breakIndex + 1 );
                   // A break before this consonant works when a vowel comes before it and no soft
                   // or hard sign follows, when the word cannot move down whole, or between т and
                   // с in тся.
                   final boolean possibleBreakFound2 = vowel( prev ) && next != 'ь' && next != 'ъ' || tooLongWord || prev == 'т' && ch.ch == 'с' && next == 'я';
                                      
                   if( possibleBreakFound2 == false )
                     while( prev != ch.ch && !pseudo( prev ) && !prefix( "без", startWordIndex, breakIndex ) )
                     { if( vowel( prev ) )
                         continue outer;
                
                       breakIndex--;
                       ch = charAt( breakIndex );
                       lineWidth -= ch.width;
                
                       if( breakIndex < minBreakIndex )
                         break outer;

                       prev = text.charAt( breakIndex - 1 );                       
                     }
                  
                   break check;
                 }
               }
               while( breakIndex >= minBreakIndex );
           
               break outer;
             }
             
             // The break is taken if the line fits, using maxLineWidth when a hyphen already
             // precedes the break, and if the part left on this line is also acceptable.
             if( ( prev == '-' && lineWidth <= maxLineWidth || lineWidth <= maxHyphenLineWidth ) && acceptWordPart( breakIndex - 1, startWordIndex ) )
             { i = breakIndex;
               break;
             }
             
             continue outer;
           }
           else
           { breakIndex--;
             ch = charAt( breakIndex );
             lineWidth -= ch.width;
           }          
         }
         while( breakIndex >= minBreakIndex );
         
         break;
       }
     }
      
     // An opening quote or bracket just before the break moves to the next line together with the
     // word.
     if( i > startLineIndex && startMark( charAt( i - 1 ) ) )
       i--;

     return i;
   }
   
   private boolean pseudo( char ch )
   { return "-ъь".indexOf( ch ) != -1;
   }

   /**
    * Counts vowels and letters from startIndex to endIndex inclusive, in either direction, and
    * stops at a hyphen. True when there is a vowel and more letters than vowels: "ка" passes,
    * while "а" and "ия" do not.
    */
   private boolean acceptWordPart( int startIndex, int endIndex )
   { final boolean backward = startIndex > endIndex;
     
     if( backward )
       endIndex--;
     else
       endIndex++;
    
     int i = startIndex, syllables = 0, letters = 0;
     while( i != endIndex )
     { char ch = text.charAt( i );
      
       if( ch == '-' && i != startIndex )
         break;
       
       if( vowel( ch ) )
         syllables++;
        
       letters++;
      
       if( backward )
         i--;
       else
         i++;
      
     }
      
     return syllables > 0 && letters > syllables;  
   }

   private boolean prefix( String prefix, int startWord, int breakIndex )
   { return breakIndex - startWord == prefix.length() && Character.toLowerCase( text.charAt( startWord ) ) == prefix.charAt( 0 ) && text.startsWith( prefix.substring( 1 ), startWord + 1 );
   }
   
   /**
    * A quote opens when it is at index 0 or follows a space, a newline or another opening mark.
    * '[' and '(' always open.
    */
   private boolean startMark( Char ch )
   { if( ch.ch == '"' )
     { if( ch.index == 0 )
         return true;
       
       Char prev = charAt( ch.index - 1 );
       
       return prev.breakable || startMark( prev );
     }
     else 
       return "[(".indexOf( ch.ch ) != -1;
   }

   private boolean vowel( char ch )
   { return "аяоёуюыиэейАЯОЁУЮЫИЭЕ".indexOf( ch ) != -1;
   }
}
