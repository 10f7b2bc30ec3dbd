package com.fenralia.jude.api.inf.model;

/**
 * A class, interface or other classifier.
 */
public interface IClass extends INamedElement {
}
