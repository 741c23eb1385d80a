/*
 * Chapter reading screen whose behaviour comes entirely from AbstractChapterScreen.
 */
package book;

import javax.microedition.lcdui.Displayable;

class ChapterScreen extends AbstractChapterScreen
{ ChapterScreen( Displayable parent )
  { super( parent );
  }
}
