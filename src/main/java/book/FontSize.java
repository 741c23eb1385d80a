/*
 * Fixed table of the three MIDP font sizes with their display names. Each entry's index equals its
 * position in all.
 */
package book;

import javax.microedition.lcdui.Font;

class FontSize{
  final int size;
  final int index;
  final String name; 
  static FontSize all[]={
      new FontSize(Font.SIZE_SMALL,0, "Маленький")
    ,
      new FontSize(Font.SIZE_MEDIUM,1, "Средний")
    ,
      new FontSize(Font.SIZE_LARGE,2, "Большой")
  };
  
  FontSize(int fontSize,int index, String name){
    this.size=fontSize;
    this.index=index;
    this.name=name;
  }
}
