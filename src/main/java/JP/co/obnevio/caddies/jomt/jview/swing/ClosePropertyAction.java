/*
 * Swing action that collapses the embedded property panel by forwarding each button click to the
 * peer's closeProperty.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClosePropertyAction extends AbstractAction {

    final SwingPropertyViewPeer peer;

    ClosePropertyAction(SwingPropertyViewPeer peer) {
        this.peer = peer;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        peer.closeProperty();
    }
}
