package unnamed;

import java.awt.Component;

/** A mode host showing a tree: getComponent is the JTree the modes listen to. */
public interface TreeModeHost extends ModeHost {

    /**
     * Typed Component though it is the JTree; callers needing tree methods cast.
     */
    Component getComponent();
}
