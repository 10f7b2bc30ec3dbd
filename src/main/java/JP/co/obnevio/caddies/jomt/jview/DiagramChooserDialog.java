package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/**
 * Lists the diagrams of the open project to choose from (printing several diagrams).
 */
public class DiagramChooserDialog extends ChooserDialog {

    private static final long serialVersionUID = 1L;

    /**
     * @param parent the owner frame
     * @param multiSelect whether several entries may be selected in the list at once
     * @param showSelectAll whether the dialog offers to check all entries
     * @param withMatrix whether the matrix (CRUD) diagrams are listed too
     */
    public DiagramChooserDialog(JFrame parent, boolean multiSelect, boolean showSelectAll, boolean withMatrix) {
        super(parent, multiSelect, showSelectAll);
        List items = new ArrayList();
        // Diagrams are listed in the order ERModelManager returns them.
        for (Iterator it = ERModelManager.getDiagrams().iterator(); it.hasNext();) {
            Object d = it.next();
            // Matrix diagrams are left out unless withMatrix is set.
            if (withMatrix || !(d instanceof UMatrixDiagram)) {
                items.add(d);
            }
        }
        // The list is filled once, when the dialog is built. Diagrams added later do not appear.
        setItems(items);
    }
}
