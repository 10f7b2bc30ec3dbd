package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.judebiz.model.BizDiagramChecker;

/**
 * Whether a diagram takes edits: not where it is read-only in the current project or locked.
 */
public class EditGuard {

    private EditGuard() {
    }

    public static boolean canEdit(Object diagram) {
        // Anything that is no diagram, null included, always counts as editable.
        if (!(diagram instanceof UDiagram)) {
            return true;
        }
        UDiagram d = (UDiagram) diagram;
        // Both must hold: a diagram that is read-only or locked refuses edits.
        return !PresentationUtil.isReadOnly(d) && !BizDiagramChecker.isLocked(d);
    }
}
