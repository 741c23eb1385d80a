package book;

class FontSize{
  final int size;
  final int index;
  final String name; 
  static FontSize all[]={
      new FontSize(8,0, "Маленький")
    ,
      new FontSize(0,1, "Средний")
    ,
      new FontSize(16,2, "Большой")
  };
  
  FontSize(int fontSize,int index, String name){
    this.size=fontSize;
    this.index=index;
    this.name=name;
  }
}
