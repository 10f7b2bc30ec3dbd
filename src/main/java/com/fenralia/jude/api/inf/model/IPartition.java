package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.presentation.IPresentation;

/**
 * A partition (swimlane) of an activity diagram.
 */
public interface IPartition extends INamedElement {

    IPartition getSuperPartition();

    /**
     * Only the presentations of this partition, not those of the whole diagram.
     */
    IPresentation[] getPresentations();
}
