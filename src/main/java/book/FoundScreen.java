/*
 * Searches every book's chapters on a background thread and lists the matching chapters as they
 * are found. open starts the thread. run searches from startBookIndex to the last book, then wraps
 * around to the books before it. Row 0 shows the chapter being checked with a trailing '?', and
 * each match is inserted at row 1 while its Found goes to index 0 of foundChapters. Stop sets a
 * volatile flag that find checks before each chapter. When the thread ends, the progress row is
 * removed and Back and Главная commands are added.
 */
package book;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class FoundScreen extends List implements CommandListener, Runnable{
 private Command cmdStop=new Command("Стоп",Command.STOP,1); 
  private Displayable parent;
  private Thread thread;
  private volatile boolean stop;
  private String phrase;
  private Vector words;
  
  private Vector foundChapters;
  
  private int startBookIndex;
  
  FoundScreen(Displayable parent){
    super("Найдено",List.IMPLICIT);
    addCommand(cmdStop);
    setCommandListener(this);
    this.parent=parent;
  }
  
  public void commandAction(Command command, Displayable displayable){
    if(command==cmdStop){
      stop=true;
      removeCommand(cmdStop);
    }
    else if(command.getLabel().equals("Главная"))
      BookMIDlet.setCurrent(new SelectBookScreen());
    else if(command==List.SELECT_COMMAND){
      // Selection is ignored while the search runs, because until row 0 is removed the list rows
      // are one position off from foundChapters.
      if(thread.isAlive())
        return;
      
      Found item=(Found)foundChapters.elementAt(getSelectedIndex());
      new ChapterScreen(this).open(item.book,item.chapterNumber,0);
    }
    else if(command.getCommandType()==Command.BACK)
      BookMIDlet.setCurrent(parent);
  }
  
  /**
   * Checks the chapters of books startIndex to endIndex-1, last chapter first. A chapter matches
   * if it contains the phrase, or failing that every word: words "a" and "b" match only text that
   * contains both.
   */
  private void find(int startIndex,int endIndex){
    for(int i=startIndex;i<endIndex;i++){
      AbstractBook book=Book.books[i];

      for(int j=book.chapters.length-1;j>=0;j--){
  		  if(stop)
    		return;  
  		  
  		String label= book.shortTitle+" "+(j+1);
  		set(0,label+ "?",null);
        String text=book.getChapterToFind(j);
        boolean found=false;
          
        if(phrase!=null && text.indexOf(phrase)>=0){
          found=true;
          label=label+" фраза";
        }
        
        if(!found && words.size()>0){
          found=true;
          for(int k=0;k<words.size();k++){
            if(text.indexOf((String)words.elementAt(k))<0){
              found=false;
              break;
            }
          }
        }
          
        if(found){
          // Adding both at the front keeps foundChapters index k matched to list row k+1 while row
          // 0 is the progress row.
          foundChapters.insertElementAt(new Found(book,j),0);
          insert(1,label,null);
        }
        
        System.gc();
      }
    }
  }
  
  private class Found{
    AbstractBook book;
    int chapterNumber;
    Found(AbstractBook book,int chapterNumber){
      this.book=book;
      this.chapterNumber=chapterNumber;
    }
  }
  
  void open(String phrase,Vector words,int startBookIndex){
    this.phrase=phrase;
    this.words=words;
    this.startBookIndex=startBookIndex;
    
    // The flag is cleared before the thread starts, so an earlier Stop does not end this run.
    stop=false;
    thread=new Thread(this);
    thread.start(); 
    
    BookMIDlet.setCurrent(this);
  }
  
  public void run(){
    foundChapters=new Vector();
      
    insert(0,"?",null);
    find(startBookIndex,Book.books.length);
    if(!stop)
      find(0,startBookIndex); 
      
    // Row 0 is still the progress row if its label ends with '?'. Removing it lines the rows up
    // with foundChapters.
    if(getString(0).endsWith("?"))
      delete(0);
    
    removeCommand(cmdStop);
    addCommand(new Command("Назад",Command.BACK,1));
    addCommand(new Command("Главная",Command.SCREEN,1));
  }
}
