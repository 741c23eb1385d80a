/*
 * List of the font sizes in FontSize.all. Choosing one stores its index in Settings.fontSizeIndex
 * and calls Settings.updateFont. Back returns to the parent without a change.
 */
package book;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class FontSizeScreen extends List implements CommandListener{
  private Displayable parent;

  FontSizeScreen(Displayable parent){
    super("Размер шрифта",List.IMPLICIT);
    this.parent=parent;
    addCommand( new Command("Назад",Command.BACK,1));
    setCommandListener(this);
    for(int i=0;i<FontSize.all.length;i++)
      append(FontSize.all[i].name,null);
  }

  public void commandAction(Command command, Displayable displayable){
    if(command==List.SELECT_COMMAND){
      Settings.fontSizeIndex=getSelectedIndex();
      Settings.updateFont();
    }
    BookMIDlet.setCurrent(parent);
  }

  /**
   * Highlights the current size before showing the list.
   */
  void open(){
    setSelectedIndex(Settings.fontSizeIndex,true);
    BookMIDlet.setCurrent(this);
  }

}
