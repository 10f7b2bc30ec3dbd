package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;

/**
 * Drives the project view (structure tree and property view) from a plugin.
 */
public interface IProjectViewManager {

    /**
     * Takes an element, though the parameter is named entity.
     */
    void showInStructureTree(IElement entity);

    void showInPropertyView(IElement entity);

    IEntity[] getSelectedEntities();

    /**
     * Listeners are told when the entities returned by getSelectedEntities change.
     */
    void addEntitySelectionListener(IEntitySelectionListener listener);

    void removeEntitySelectionListener(IEntitySelectionListener listener);
}
