/*
 * A figure with a place and a size; the location, width and height setters can refuse with
 * InvalidEditingException, and getParent, getChildren and getLinks reach the nesting figures and
 * the attached links.
 */
package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A presentation with a location and a size.
 */
public interface INodePresentation extends IPresentation {

    Point2D getLocation();

    void setLocation(Point2D location) throws InvalidEditingException;

    double getWidth();

    void setWidth(double width) throws InvalidEditingException;

    double getHeight();

    void setHeight(double height) throws InvalidEditingException;

    Rectangle2D getRectangle();

    INodePresentation getParent();

    INodePresentation[] getChildren();

    ILinkPresentation[] getLinks();
}
