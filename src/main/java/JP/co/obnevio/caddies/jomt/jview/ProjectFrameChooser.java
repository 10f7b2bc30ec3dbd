/*
 * Wraps a ViewRefresher window, built over the main JFrame and centred on it, as a FileChooser
 * whose choose only makes the window visible and returns null. Construction errors go to a message
 * dialog instead of propagating.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.ComponentHolderWithFrame;

import java.io.File;

import javax.swing.JFrame;

public class ProjectFrameChooser implements FileChooser {
    private ViewRefresher fileDialog;

    public ProjectFrameChooser() {
        try{
            JFrame f = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
            this.fileDialog = new ViewRefresher(f); 
            
            fileDialog.setLocationRelativeTo(f);
        }catch(Exception e){
            MessageDialogs.showException(e);
        }
    } 
    
    @Override
    public File choose() {
        fileDialog.setVisible(true);
        return null;
    }

}
