package com.fenralia.jude.api.inf.ui;

import javax.swing.JScrollPane;

/**
 * A tab that a plugin adds beside the project tree (view type "tabView").
 */
public interface IPluginTabView {

    JScrollPane getComponent();

    String getTitle();

    String getDescription();

    /**
     * The models selected in the tab, which a selection listener reads when it is told of a
     * change.
     */
    Object[] getSelectedModels();

    void initTreeModel();

    void addSelectionListener(ISelectionListener listener);
}
