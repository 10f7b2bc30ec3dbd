/*
 * On a double-click in the stereotype table, runs the stereotype-definition edit command and
 * consumes the event.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.EditStereotypeDefinitionCommand;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StereotypeDoubleClickListener extends MouseAdapter {
    final StereotypeTab owner;

    /**
     * @param aListener このリスナーを持つタブ
     */
    StereotypeDoubleClickListener(StereotypeTab aListener) {
        super();
        owner = aListener;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Checked on release, so a single click passes through untouched.
        if (e.getClickCount() == 2) {
            new EditStereotypeDefinitionCommand().execute();
            e.consume();
        }
    }

}
