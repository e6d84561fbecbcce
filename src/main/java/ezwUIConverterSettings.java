/*
 * Holds the converter window's settings: window and message-window sizes, source and target
 * directories, the overwrite flag, and the help and about page locations. The settings are stored
 * with Java object serialization. load reads one object back from a file and casts it, and save
 * writes the current instance. The constructor fills in defaults and builds file URLs for the help
 * and about pages from an install path.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
* This class contains the settings for the Converter GUI application.
*/
public class ezwUIConverterSettings implements Serializable {

    static final private long serialVersionUID = -8293484173720295686L;
    public final String helpFileName = "docs" + File.separator + "cnvrtHelp.html";
    public final String aboutFileName = "docs" + File.separator + "cnvrtAbout.html";
    public final String helpTitle = "Conversion Utility Help";
    public final String aboutTitle = "About Conversion Utiltity";
    public String aboutFile = "";
    public String helpFile = "";
    public String sourceDirectory = "";
    public String targetDirectory = "";
    public boolean overwrite;
    public int sizeX;
    public int sizeY;
    public int messageWindowSizeX;
    public int messageWindowSizeY;
    public int version = 0;

    public ezwUIConverterSettings(String path) {
       
        sizeX = 400;
        sizeY = 250;
        messageWindowSizeX = 400;
        messageWindowSizeY = 300;
        overwrite = false;
        sourceDirectory = "";
        targetDirectory = "";
        aboutFile = "file:///" + path + aboutFileName;
        helpFile = "file:///" + path + helpFileName;
    }

    public static ezwUIConverterSettings load(String fileName)
       throws IOException, ClassNotFoundException
   {
        try (ObjectInputStream in = 
           new ObjectInputStream(new FileInputStream(fileName))) {

          // The cast throws ClassCastException if the file holds an object of another type, and
          // readObject throws InvalidClassException for data written under a different
          // serialVersionUID.
          return (ezwUIConverterSettings)in.readObject();
        }
   }

   public void save(String fileName)
   {
      // Any exception from opening or writing the file is caught and ignored, so callers get no
      // signal either way.
      try (ObjectOutputStream out = 
           new ObjectOutputStream(new FileOutputStream(fileName))) {
 
        out.writeObject(this);
      }
      catch (Exception exc) {
           
            }
   }
}
