package unnamed;

import java.awt.Component;

/**
 * The component of a view in the editor area (TableEditorView.createComponent), held as the
 * ComponentHolder that ViewItem.createComponent hands out.
 */
public class ViewComponent extends ComponentHolder {

    /**
     * Holds the editor area's component for ViewItem.createComponent to hand out.
     */
    public ViewComponent(Component component) {
        super(component);
    }
}
