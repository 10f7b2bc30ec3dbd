package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds the component of a plugin extra tab in the extra view; its name is the tab's title.
 */
public class PluginExtraTabUIView extends JPanel {
    private final IPluginExtraTabView view;

    public PluginExtraTabUIView(IPluginExtraTabView view) {
        super(new BorderLayout());
        this.view = view;
        // Name and tooltip are read once; later changes of title or description are not shown.
        setName(view.getTitle());
        setToolTipText(view.getDescription());
        add(view.getComponent(), BorderLayout.CENTER);
    }

}
