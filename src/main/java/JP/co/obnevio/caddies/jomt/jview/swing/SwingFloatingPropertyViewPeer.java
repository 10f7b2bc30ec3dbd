/*
 * Adds a single close button along the bottom edge of the floating property window; clicking it
 * closes the property view through ClosePropertyViewAction.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.FloatingPropertyViewPeer;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SwingFloatingPropertyViewPeer extends
        SwingFloatingViewPeer implements FloatingPropertyViewPeer {
    
    private JPanel buttonPanel;
    
    @Override
    public void initContents() {
        // GridLayout with no arguments lays components out in one row, so the single button fills
        // the panel's width.
        buttonPanel = new JPanel(new GridLayout());
        JButton closePropertyButton = new JButton(viewContext
                .getLabel("projectview.button.close_property.label"));
        closePropertyButton.addActionListener(new ClosePropertyViewAction(this));
        buttonPanel.add(closePropertyButton);
        window.getContentPane().add(BorderLayout.SOUTH, buttonPanel);
    }
}
