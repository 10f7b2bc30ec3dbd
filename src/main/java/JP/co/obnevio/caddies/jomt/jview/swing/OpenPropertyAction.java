/*
 * Swing action that expands the embedded property panel by forwarding each button click to the
 * peer's openProperty.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenPropertyAction extends AbstractAction {

    final SwingPropertyViewPeer peer;

    OpenPropertyAction(SwingPropertyViewPeer peer) {
        this.peer = peer;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        peer.openProperty();
    }
}
