package com.fenralia.jude.api.inf.model;

/**
 * A fragment of an interaction.
 */
public interface IInteractionFragment extends INamedElement {
}
