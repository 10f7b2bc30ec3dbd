package JP.co.obnevio.caddies.jomt.jsystem.core;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import unnamed.ViewComponent;

/**
 * Makes the components that the views of the editor area are shown in.
 */
public class ComponentFactory {

    private ComponentFactory() {
    }

    /** A new, empty component for a view: a panel that the view's peer fills (center). */
    public static ViewComponent createViewComponent() {
        // BorderLayout lets the one child placed at the centre take the whole panel.
        return new ViewComponent(new JPanel(new BorderLayout()));
    }
}
