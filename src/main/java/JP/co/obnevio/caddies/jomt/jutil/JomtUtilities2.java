package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.license.LayoutUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Icons, the installation folder and small helpers of the windows.
 */
public class JomtUtilities2 {

    static final String IMAGE_DIR = "/JP/co/obnevio/caddies/jomt/resource/images/";

    private JomtUtilities2() {
    }

    /** The bundled image of that name, or null when there is none. */
    public static ImageIcon getIcon(String name) {
        if (name == null) {
            return null;
        }
        URL url = JomtUtilities2.class.getResource(IMAGE_DIR + name);
        return url == null ? null : new ImageIcon(url);
    }

    /** The installation folder, ending with the separator. */
    public static String getInstalledPath() {
        return LayoutUtil.getInstallDirectory();
    }

    public static void setLocationScreenCenter(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
    }

    /** The lines of the text, whatever the line ends (CR LF, CR or LF). */
    public static String[] splitStringByReturnMark(String text) {
        return text.split("\r\n|\r|\n", -1);
    }
}
