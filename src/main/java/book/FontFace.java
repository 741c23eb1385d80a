/*
 * Fixed table pairing each MIDP font face constant with its display name. The face list screen
 * shows the entries in this order.
 */
package book;

import javax.microedition.lcdui.Font;

class FontFace{
  final int face;
  final String name; 
  static FontFace all[]={
  new FontFace(Font.FACE_SYSTEM,"Системный"),
  new FontFace(Font.FACE_MONOSPACE,"Моноширинный"),
  new FontFace(Font.FACE_PROPORTIONAL,"Пропорциональный")
  };
  public FontFace(int face,String name){
    this.face=face;
    this.name=name;
  }
}
