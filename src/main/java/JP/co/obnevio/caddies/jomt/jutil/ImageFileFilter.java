/*
 * Filename filter whose three flags each switch one image kind on; accept passes a name whose
 * extension matches a kind that is on, and every directory whatever the flags.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lets the native file dialogs show the image files of the kinds accepted (none at first).
 */
public class ImageFileFilter implements FilenameFilter {

    private boolean gif = false;
    private boolean jpeg = false;
    private boolean png = false;

    public void setGifAccepted(boolean flag) {
        gif = flag;
    }

    public void setJpegAccepted(boolean flag) {
        jpeg = flag;
    }

    public void setPngAccepted(boolean flag) {
        png = flag;
    }

    public boolean accept(File dir, String name) {
        // Extensions compare without case, so PHOTO.JPG passes when JPEG is on.
        String lower = name.toLowerCase();
        // The directory check comes last, so a matching name is accepted without asking the file
        // system.
        return (gif && lower.endsWith(".gif"))
            || (jpeg && (lower.endsWith(".jpg") || lower.endsWith(".jpeg")))
            || (png && lower.endsWith(".png"))
            || new File(dir, name).isDirectory();
    }
}
