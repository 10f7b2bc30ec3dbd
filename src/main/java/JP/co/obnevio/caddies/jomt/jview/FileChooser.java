/*
 * Single-method contract for choosers; the implementations here return null when no file results.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.io.File;

public interface FileChooser {
    public File choose();

}
