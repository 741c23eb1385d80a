/*
 * List of the font faces in FontFace.all. Choosing one stores its index in Settings.fontFaceIndex
 * and calls Settings.updateFont. Back returns to the parent without a change.
 */
package book;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class FontFaceScreen extends List implements CommandListener{
  private Displayable parent;

  public FontFaceScreen(Displayable parent){
    super("Вид шрифта",List.IMPLICIT);
    this.parent=parent;
    addCommand( new Command("Назад",Command.BACK,1));
    setCommandListener(this);
    for(int i=0;i<FontFace.all.length;i++)
      append(FontFace.all[i].name,null);
  }

  public void commandAction(Command command, Displayable displayable){
    if(command==List.SELECT_COMMAND){
      Settings.fontFaceIndex=getSelectedIndex();
      Settings.updateFont();
    }
    BookMIDlet.setCurrent(parent);
  }

  /**
   * Highlights the current setting before showing the list.
   */
  public void open(){
    setSelectedIndex(Settings.fontFaceIndex,true);
    BookMIDlet.setCurrent(this);
  }

}
