package JP.co.obnevio.caddies.jomt.jview;

import java.io.File;

/** The Swing side of a project file dialog: shows it and gives the file chosen. */
public interface FileDialogPeer {

    File showDialog();
}
