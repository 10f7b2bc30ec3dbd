package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An object node or pin of an activity.
 */
public interface IObjectNode extends IActivityNode {

    /**
     * An edit, so it needs an open transaction.
     */
    void setBase(IClass base) throws InvalidEditingException;
}
