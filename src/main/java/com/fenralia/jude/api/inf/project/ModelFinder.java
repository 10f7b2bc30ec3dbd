package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.INamedElement;

/**
 * Chooses the elements that ProjectAccessor.findElements(ModelFinder) returns.
 */
public interface ModelFinder {

    /**
     * True puts the element into the result of findElements.
     */
    boolean isTarget(INamedElement element);
}
