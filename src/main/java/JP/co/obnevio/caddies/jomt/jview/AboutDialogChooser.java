/*
 * Presents the about box through the FileChooser interface: the constructor builds it over the
 * main frame, centres it there and reports any failure in a message dialog. choose shows the box
 * and returns null.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.ComponentHolderWithFrame;

import java.awt.Frame;
import java.io.File;

public class AboutDialogChooser implements FileChooser {
    private AboutDialog aboutDialog;

    public AboutDialogChooser() {
        try{
            Frame f = (Frame) AppContext.viewManager.getMainFrame().getComponent();
            this.aboutDialog = new AboutDialog(f);
            aboutDialog.setLocationRelativeTo(f);
        }catch(Exception e){
            MessageDialogs.showException(e);
        }
    } 
    
    @Override
    public File choose() {
        aboutDialog.setVisible(true);
        return null;
    }

}
