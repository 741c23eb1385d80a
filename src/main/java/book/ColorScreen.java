/*
 * Form that edits one gray level in Settings.colors with a 0–255 gauge. Save writes the gauge
 * value at colorKey, and every command returns to the SettingsScreen.
 */
package book;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

class ColorScreen extends Form implements CommandListener
{ private SettingsScreen parent;
  private Command cmdSave;
  
  private Gauge gauge;
  private int colorKey;
  
  ColorScreen( String title, int colorKey, SettingsScreen parent )
  { super( title );
    
    this.parent = parent;
    this.colorKey = colorKey;
    
    cmdSave = new Command( "Сохранить", Command.OK, 1 );
    addCommand( cmdSave );
    addCommand( new Command( "Назад", Command.BACK, 1 ) );
    setCommandListener( this );

    gauge = new Gauge( "Оттенок серого", true, 255, 0 );
    gauge.setValue( Settings.colors[ colorKey ] );
    append( gauge );
  }
  
  /**
   * Back also arrives here. It skips the write, so the stored color stays as it was.
   */
  public void commandAction( Command cmd, Displayable d )
  { if( cmd == cmdSave )
      Settings.colors[ colorKey ] = gauge.getValue();

    parent.open();
  }

  void open()
  { BookMIDlet.setCurrent( this );
  }
}
