package unnamed;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * A registered component; a frame is its own frame.
 */
public class ComponentHolder extends ComponentHolderWithFrame implements DiagramComponent {

    public ComponentHolder(Component component) {
        super(component);
    }

    public ComponentHolder(JFrame frame) {
        super(frame);
        // The frame is recorded at once, so getTopLevelWindow returns it without looking through
        // the component hierarchy.
        this.frame = frame;
    }
}
