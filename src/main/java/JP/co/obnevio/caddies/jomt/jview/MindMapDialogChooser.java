/*
 * Opens the mind-map diagram dialog for a given diagram through the FileChooser interface, and
 * choose returns null in every case. The constructor initialises the font and color chooser with
 * the current diagram view's frame before it builds the dialog over the main frame. Failures are
 * shown in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.ComponentHolder;
import unnamed.FontColorChooser;

import java.awt.Frame;
import java.io.File;

public class MindMapDialogChooser implements FileChooser {
    private MindMapDiagramDialog mindMapDialog;

    public MindMapDialogChooser(UMindMapDiagram mi) {

        super();
        try{
            Frame f = (Frame) AppContext.viewManager.getMainFrame().getComponent();
            
            FontColorChooser.initialize(AppContext.viewManager.getCurrentDiagramView().getFrame());
            this.mindMapDialog = new MindMapDiagramDialog(f ,  mi);
        }catch(Exception e) {
            MessageDialogs.showException(e);
        }
    }

    @Override
    public File choose() {
        mindMapDialog.setVisible(true);
        // 1 means the dialog was confirmed
        if( mindMapDialog.getResult() != 1 ){
            return null;
        } else {
            // Only a confirmed dialog triggers a view refresh.
            AppContext.viewUpdater.update(false);
            
        }
        return null;
    }

}
