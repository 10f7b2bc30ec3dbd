package com.fenralia.jude.api.inf.model;

/**
 * A hyperlink of a model or presentation: to a file, a URL or a model element.
 */
public interface IHyperlink {
}
