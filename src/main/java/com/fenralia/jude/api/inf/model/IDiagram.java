/*
 * A named diagram whose getPresentations lists the figures on it.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.presentation.IPresentation;

/**
 * A diagram.
 */
public interface IDiagram extends INamedElement {

    IPresentation[] getPresentations();
}
