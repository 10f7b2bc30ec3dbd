package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;

/**
 * Told before models or presentations are deleted or an element is renamed.
 */
public interface EntityEditListener {

    /**
     * Called before the change, so the entities still exist.
     */
    void preDeleteEntity(IEntity[] entities);

    void preRenameEntity(IElement element, String newName);
}
