/*
 * Sets the enabled state of every item in a matrix tools menu each time it opens. In editions J
 * and U every item is enabled. In other editions each item follows hasMatrixDiagram, which is true
 * only in edition P when the current project's ER model diagrams include at least one
 * UMatrixDiagram. Editions other than J, U and P therefore see every item disabled.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import unnamed.NamedAction;

public class MatrixToolMenuListener implements MenuListener {

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuSelected(MenuEvent e) {
        
        // Computed once per opening and reused for every item, even when the edition check below
        // makes it irrelevant.
        boolean success = hasMatrixDiagram();
        
        JMenu menu = ((JMenu) e.getSource());
        Component[] items = menu.getMenuComponents();
        
        for (int i = 0; i < items.length; i++) {
            // Every menu component is assumed to be a JMenuItem; a separator in this menu would
            // fail the cast.
            JMenuItem item = (JMenuItem) items[i];
            String actionCommand = "";

            ActionListener[] listener = item.getActionListeners();
            for(int j = 0; j< listener.length; j++) {
                ActionListener al = listener[j];
                if (al instanceof NamedAction) {
                    NamedAction namedAction = (NamedAction) al;
                    actionCommand = namedAction.getCommandName();
                }
            }

            if (AppContext2.getEditionCode().equals("J")
                    || AppContext2.getEditionCode().equals("U")) {
                item.setEnabled(true);
            } else {
                item.setEnabled(success);
            }
        }
    }

    /**
     * マトリックスダイアグラムがあるかをチェックする。
     * 
     * @return あれば true, なければ false
     */
    private boolean hasMatrixDiagram() {
        // Returns false with no project access, no current project, or any edition but P, so the
        // scan below runs only in P with an open project.
        if (AppContext.projectAccess == null
                || AppContext.ProjectAccess.getCurrentProject() == null
                || !AppContext2.getEditionCode().equals("P")) {
            return false;
        }
        List diagramList = ERModelManager.getDiagrams(
                AppContext.ProjectAccess.getCurrentProject()
                .doc);

        // Stops at the first matrix diagram found; an empty list returns false.
        for (int i = 0; i < diagramList.size(); i++) {
            if ((UDiagram) diagramList.get(i) instanceof UMatrixDiagram) {
                return true;
            }
        }
        return false;
    }

}
