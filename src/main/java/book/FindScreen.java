/*
 * Search form where the user types a query and chooses to look for it as a phrase, as separate
 * words, or both. On Find the query is normalized with Find.toFindString and split on spaces. The
 * result goes to a new FoundScreen along with the book to start from, or a warning alert appears
 * if nothing is left to search. The raw query is kept in a static field, so the next FindScreen
 * opens with it filled in.
 */
package book;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class FindScreen extends Form implements CommandListener
{
  private static String text = "";
  private static final String ENTER_ALL_PARAMS = "Не все параметры заданы!";
    
  private Command cmdFind = new Command( "Найти", Command.OK, 1 );    
  private TextField what;
  private ChoiceGroup how;
  private Displayable parent;
  
  FindScreen( Displayable parent )
  { super( "Найти" );

    addCommand( new Command( "Назад", Command.BACK, 1 ) );
    
    addCommand( cmdFind );
    setCommandListener( this );
       
    what = new TextField( "Найти", text, 256, TextField.ANY );
    append( what );
    
    how = new ChoiceGroup( "Искать", Choice.MULTIPLE, new String[]{ "Фразу", "Все слова" }, null );
    how.setSelectedIndex( 0, true );
    how.setSelectedIndex( 1, true );    
    append( how );
    
    this.parent = parent;
  }
  
  public void commandAction( Command c, Displayable d )
  { if( c == cmdFind )
    { 
      text = what.getString().trim();

      // This local text hides the static field: it holds the normalized query, while the static
      // field keeps the raw input.
      String text = Find.toFindString( FindScreen.text );
      String phrase = null;
      Vector words = new Vector();
      
      if( text.length() > 0 )
        if( text.indexOf( ' ' ) < 0 )
          words.addElement( text );
        else
        { if( how.isSelected( 0 ) )
            phrase = text;
        
          if( how.isSelected( 1 ) )
          { int indexOf;
          
            // Splits on spaces and trims away extra spaces: "red  house" gives "red" and "house".
            while( ( indexOf = text.indexOf( ' ' ) ) > 0 )
            { String chunk = text.substring( 0, indexOf );

              words.addElement( chunk.trim() );
              text = text.substring( indexOf + 1 ).trim();
            }
          
            words.addElement( text );
          }          
        }
      
      int startBookIndex;
      
      // The search starts at the book selected in the list when the form was opened from it, and
      // otherwise at the current book.
      if( parent instanceof SelectBookScreen )
        startBookIndex = ( ( SelectBookScreen )parent ).getSelectedIndex();
      else 
        startBookIndex = Book.getIndex();
      
      // A multi-word query with neither option selected searches nothing and shows the alert.
      if( phrase != null || words.size() > 0 )
        new FoundScreen( this ).open( phrase, words, startBookIndex );
      else
        BookMIDlet.setCurrent( new Alert( "Найти", ENTER_ALL_PARAMS, null, AlertType.WARNING ) );
    }
    else if( c.getCommandType() == Command.BACK )
      BookMIDlet.setCurrent( parent );
  }
  
  void open()
  { BookMIDlet.setCurrent( this );
  }
}
