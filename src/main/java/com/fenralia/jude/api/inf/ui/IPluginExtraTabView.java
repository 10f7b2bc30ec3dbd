package com.fenralia.jude.api.inf.ui;

import java.awt.Component;

/**
 * A tab that a plugin adds to the extra view below the diagram editor (view type "extraTab").
 */
public interface IPluginExtraTabView {

    Component getComponent();

    String getTitle();

    String getDescription();

    /**
     * The tab calls the listener when its selection changes, and the listener then reads the
     * selection from the tab.
     */
    void addSelectionListener(ISelectionListener listener);
}
