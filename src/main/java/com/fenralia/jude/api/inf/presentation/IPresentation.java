/*
 * A diagram figure together with the model element it shows, a label, free string properties and
 * hyperlinks; every method that changes it declares InvalidEditingException.
 */
package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IHyperlink;

import java.util.HashMap;
import java.util.Map;

/**
 * A presentation (a figure) of a diagram.
 */
public interface IPresentation extends IEntity {

    /**
     * Spelled getID here, unlike IElement.getId.
     */
    String getID();

    String getType();

    String getLabel();

    void setLabel(String label) throws InvalidEditingException;

    IElement getModel();

    IDiagram getDiagram();

    int getDepth();

    /**
     * Returned as a raw HashMap, while setProperties accepts any Map.
     */
    HashMap getProperties();

    String getProperty(String key);

    void setProperty(String key, String value) throws InvalidEditingException;

    void setProperties(Map properties) throws InvalidEditingException;

    IHyperlink[] getHyperlinks();

    /**
     * Each create method returns the new hyperlink, which is what deleteHyperlink takes to remove
     * it.
     */
    IHyperlink createFileHyperlink(String name, String path, String comment) throws InvalidEditingException;

    IHyperlink createURLHyperlink(String url, String comment) throws InvalidEditingException;

    IHyperlink createElementHyperlink(IElement element, String comment) throws InvalidEditingException;

    void deleteHyperlink(IHyperlink hyperlink) throws InvalidEditingException;
}
