package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Resources
{
    /** font for every text */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /** wall: height in cells of each column, left to right, centred on x = 88 */
    public static int[] layout = { 3, 3 };

    /**
     * Load an image, null (and logged) on failure
     */
    public static Image image(String name)
    {
        try
        {
            return Image.createImage(name);
        }
        catch(Exception e)
        {
            Log.error("Error loading " + name + " - " + e);
            return null;
        }
    }
}
