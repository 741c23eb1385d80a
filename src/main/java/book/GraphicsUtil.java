/*
 * Sets a Graphics color to the gray level stored in Settings.colors for the background or the
 * text, using that one value for red, green and blue.
 */
package book;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

class GraphicsUtil
{
  private static boolean isColor = Display.getDisplay( BookMIDlet.instance ).isColor();

  static void setBgColor(Graphics g)
  {
    final int i = Settings.colors[ Settings.BG_COLOR ];
    g.setColor( i, i, i );
  }  
  
  static void setFontColor( Graphics g )
  { 
    final int i = Settings.colors[ Settings.FONT_COLOR ];
    g.setColor( i, i, i );
  }
}
