/*
 * Maps upper-case colour names to java.awt colours. colorNames lists the names the book style
 * dialog offers; each one, upper-cased, is a key of the map, so a name chosen there gives back its
 * Color in ezwUIStyleObject.
 */
import java.awt.Color;
import java.util.HashMap;

public class ezwUIColorMap extends HashMap {

    public static final String colorNames[] = { "Black", "Blue", "Cyan", "Dark Gray", "Gray",
        "Green", "Light Gray", "Magenta", "Orange", "Pink", "Red", "White", "Yellow" };

    private static final Color colors[] = { Color.black, Color.blue, Color.cyan, Color.darkGray,
        Color.gray, Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink,
        Color.red, Color.white, Color.yellow };

    public ezwUIColorMap() {
        super(31, 0.75f);
        for (int i = 0; i < colorNames.length; i++) {
            put(colorNames[i].toUpperCase(), colors[i]);
        }
    }
}
