package com.fenralia.jude.api.inf.ui;

import java.awt.Component;
import java.util.List;

/**
 * A tab that a plugin adds to the property view of a model (view type "modelTab").
 */
public interface IPluginModelTab {

    Component getComponent();

    /**
     * The edits of the tab, as model parameters for the program to apply.
     */
    List getModelParameters();

    String getTabName();

    void initPanel();

    /**
     * @param model the model shown: an IPluginUserObject, or an adapter of the API model
     */
    void setModel(Object model);

    /**
     * Shows the current model anew.
     */
    void update();
}
