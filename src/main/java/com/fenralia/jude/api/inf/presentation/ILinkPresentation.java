package com.fenralia.jude.api.inf.presentation;

/**
 * A presentation that joins two presentations, such as a flow or a dependency.
 */
public interface ILinkPresentation extends IPresentation {
}
