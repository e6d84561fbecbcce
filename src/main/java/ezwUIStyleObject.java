/*
 * Holds a style's name and keyword and number templates, plus font description fields from which a
 * java.awt Font and Color are built. A font is built directly by the four-argument setFont, from a
 * four-element Vector of strings, or by the no-argument setFont after the font name, weight, size
 * text and colour name have been set one by one. The Vector and no-argument paths fall back to
 * 12-point plain Arial in black when the description cannot be parsed. The colour comes from an
 * ezwUIColorMap lookup of the upper-cased colour name.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

/**
 * Style object class.
 */
public class ezwUIStyleObject implements Serializable {
    /**
     * Package-private and defaulting to empty strings, so the copying getters below work on an
     * object built with the no-argument constructor.
     */
    String styleName = "";
    String keywordTemplate = "";
    String numberTemplate = "";
    private Font font;
    private String fontName = "";
    private String fontWeight = "";
    private int fontSize = 0;
    /**
     * Holds the raw text given to setFontSize; only the no-argument setFont converts it into
     * fontSize.
     */
    private String fontSizeString = "";
    private Color color;
    private String colorName = "";
  
  /**
   * Construct a Style Object
   */
  public ezwUIStyleObject() {}
  
  public ezwUIStyleObject(String name) {
      styleName = name;
  }
  
  public ezwUIStyleObject(String name, String keyword, String number) {
      styleName      = name;
      keywordTemplate      = keyword;
      numberTemplate      = number;
  }

  public ezwUIStyleObject (String name, String fontname, String fontweight, int fontsize, String fontColor) 
  {
    styleName = name;
    setFont(fontname, fontweight, fontsize, fontColor);
  }
  
  public ezwUIStyleObject(String name, String keyword, String number, String fontname, String fontweight, int fontsize, String fontColor){ 
      styleName      = name;
      keywordTemplate      = keyword;
      numberTemplate      = number;
      setFont(fontname, fontweight, fontsize, fontColor);
  }
  
  /**
   * Expects at least three Strings in the order name, keyword, number; the font fields keep their
   * defaults and font and color stay null.
   */
  public ezwUIStyleObject(Vector v)
  {
    styleName = (String)v.elementAt(0);
    keywordTemplate = (String)v.elementAt(1);
    numberTemplate = (String)v.elementAt(2);
  }
    /**
     * v2 goes through setFont(Vector), so a malformed font description gives the default font
     * rather than an exception.
     */
    public ezwUIStyleObject(Vector v1, Vector v2)
  {
    styleName = (String)v1.elementAt(0);
    keywordTemplate = (String)v1.elementAt(1);
    numberTemplate = (String)v1.elementAt(2);
    setFont( v2 );
  }
  
  
  /**
   * Overwrites every font field, including name, weight and colour set earlier, so after a failed
   * parse the getters report Arial, Plain, 12 and Black.
   */
  private void setDefaultFont()
  {
    fontName = "Arial";
    fontWeight = "Plain";
    fontSize = 12;
    colorName = "Black";
    color = Color.black;
    font = new Font(fontName, Font.PLAIN, fontSize );
  }
  
  /**
   * The weight is matched ignoring case: "bold", "italic", or "bolditalic" giving BOLD+ITALIC
   * (1+2=3); any other text gives plain. For example ("Times","BoldItalic",14,"red") builds a
   * style-3 Font of size 14. This overload has no try, so a null weight or colour name throws
   * here.
   */
  public void setFont(String fontname, String fontweight, int fontsize, String fontColor )
  {
    fontName = fontname;
    fontWeight = fontweight;
    fontSize = fontsize;
    colorName = fontColor;
    int style = Font.PLAIN;
    if (fontWeight.equalsIgnoreCase("bold")) {
      style = Font.BOLD; 
    } else if (fontWeight.equalsIgnoreCase( "italic")) {
      style = Font.ITALIC;
    } else if (fontWeight.equalsIgnoreCase("bolditalic")) {
      style = Font.BOLD + Font.ITALIC;
    }
    font = new Font(fontName, style, fontSize);
    color = (Color) new ezwUIColorMap().get( colorName.toUpperCase() );
  }  
  /**
   * Needs exactly four Strings in the order font name, weight, size text, colour, e.g.
   * {"Arial","bold","14","BLUE"}. A non-numeric size such as "14pt" raises NumberFormatException,
   * which is caught and replaced by the default font, as is any other size of vector.
   */
  public void setFont(Vector styleFont)
  {
    if ( styleFont.size() == 4 )
    {
      try
      {
        setFont( (String)styleFont.elementAt(0),
                    (String)styleFont.elementAt(1),
                    Integer.valueOf( (String)styleFont.elementAt(2) ).intValue(),
                    (String)styleFont.elementAt(3) );
              
      } catch (Exception e) {
        setDefaultFont();
      }
    } else {
      setDefaultFont();
    }
  }
  
  /**
   * Builds from fields filled by setFontName, setFontWeight, setFontSize and setFontColor, which
   * must all be called first. If setFontSize was never called, the empty size text fails to parse
   * and the default font replaces everything.
   */
  public void setFont()
  {
    try {
      fontSize = Integer.valueOf( fontSizeString ).intValue();
      int style = Font.PLAIN;
      if (fontWeight.equalsIgnoreCase("bold")) {
        style = Font.BOLD; 
      } else if (fontWeight.equalsIgnoreCase( "italic")) {
        style = Font.ITALIC;
      } else if (fontWeight.equalsIgnoreCase("bolditalic")) {
        style = Font.BOLD + Font.ITALIC;
      }
      font = new Font(fontName, style, fontSize);
      
      color = (Color) new ezwUIColorMap().get( colorName.toUpperCase() );
      
    } catch (Exception e) {
      setDefaultFont();
    }
  }
  
  public Font getFont()
  {
    return font;
  }

  public Color getColor()
  {
    return color;
  }
  
  /**
   * Return the style name.
   */
  public String getStyleName() {
      return new String(styleName);
  }
  
  public String getFontName() {
      return fontName;
  }
  
  public String getFontWeight() {
      return fontWeight;
  }
  
  public int getFontSize() {
      return fontSize;
  }
  
  public String getFontSizeString() {
      return fontSizeString;
  }
  
  public String getColorName() {
      return colorName;
  }
  
  /**
   * Return the keyword template.
   */
  public String getKeywordTemplate() {
      return new String(keywordTemplate);
  }
  
  /**
   * Return the number template.
   */
  public String getNumberTemplate() {
      return new String(numberTemplate);
  }
    
  public void setStyleName(String styleName) {
      this.styleName = styleName;
  }
    
  /**
   * Set the keyword template associated with this object.
   */
  public void setKeywordTemplate(String keywordTemplate) {
      this.keywordTemplate = keywordTemplate;
  }
    
  /**
   * Set the number template associated with this object.
   */
  public void setNumberTemplate(String numberTemplate) {
      this.numberTemplate = numberTemplate;
  }
  
  public void setFontName(String fontName)
  {
    this.fontName = fontName;
  }
  
  public void setFontWeight(String fontWeight) 
  {
    this.fontWeight = fontWeight;
  }
    
  /**
   * Set the font size.
   */
  public void setFontSize(String fontsizeStr) {
      fontSizeString = fontsizeStr;
  }
  
  public void setFontColor(String fontColor) {
      colorName = fontColor;
  }
  
}
