package com.fenralia.jude.api.inf.ui;

import java.awt.Window;
import java.util.Map;

/**
 * The window a plugin action runs in.
 */
public interface IWindow {

    Window getParent();

    /**
     * The parameters of the action that runs in this window.
     */
    Map getParameters();
}
