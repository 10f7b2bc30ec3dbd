package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/**
 * Lists the matrix (CRUD) diagrams of the open project to choose from (printing several of them).
 */
public class CrudChooserDialog extends ChooserDialog {

    private static final long serialVersionUID = 1L;

    public CrudChooserDialog(JFrame parent) {
        super(parent, true, true);
        List items = new ArrayList();
        for (Iterator it = ERModelManager.getDiagrams().iterator(); it.hasNext();) {
            Object d = it.next();
            // Only matrix diagrams are offered, in the order getDiagrams gives them. The list is
            // empty when the project has none.
            if (d instanceof UMatrixDiagram) {
                items.add(d);
            }
        }
        setItems(items);
    }
}
