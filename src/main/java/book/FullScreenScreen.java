/*
 * Yes/No list for Settings.fullScreen, where row 0 turns it on and row 1 turns it off. Selecting a
 * row stores it, and any command returns to the parent.
 */
package book;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class FullScreenScreen extends List implements CommandListener
{
  private Displayable parent;

  FullScreenScreen( Displayable parent )
  { super( "На весь экран", List.IMPLICIT );
    this.parent = parent;
    addCommand( new Command( "Назад", Command.BACK, 1 ) );
    setCommandListener( this );

    append( "Да", null );
    append( "Нет", null );
  }

  public void commandAction( Command command, Displayable displayable )
  { if( command == List.SELECT_COMMAND )
      Settings.fullScreen = getSelectedIndex() == 0;

    BookMIDlet.setCurrent( parent );
  }

  void open()
  { setSelectedIndex( Settings.fullScreen ? 0 : 1, true );
    BookMIDlet.setCurrent( this );
  }
}
