/*
 * Swing action for the floating property window's close button; each click asks the peer's view
 * context to close the property view and does not touch the peer's own components.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.FloatingPropertyView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClosePropertyViewAction extends AbstractAction {

    final SwingFloatingPropertyViewPeer peer;

    ClosePropertyViewAction(SwingFloatingPropertyViewPeer peer) {
        this.peer = peer;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        peer.viewContext.closePropertyView();
    }
}
