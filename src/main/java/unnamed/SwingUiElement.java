package unnamed;

import java.awt.Component;

/** An editor's content shown by a Swing component (the table editor's ElementJTable). */
public class SwingUiElement extends UiElement {
    private Component component;

    public SwingUiElement(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    /**
     * The component may be replaced after construction; getComponent returns the latest one.
     */
    public void setComponent(Component component) {
        this.component = component;
    }
}
