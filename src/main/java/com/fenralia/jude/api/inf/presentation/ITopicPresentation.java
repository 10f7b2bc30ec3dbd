package com.fenralia.jude.api.inf.presentation;

/**
 * A topic of a mind map.
 */
public interface ITopicPresentation extends IPresentation {

    /**
     * The topic tree of a mind map, apart from node presentation nesting.
     */
    ITopicPresentation getParent();

    ITopicPresentation[] getChildren();
}
