/*
 * Declares a model element that is linked to one organization, read and set here.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A business of an organization.
 */
public interface Business extends UModelElement {
	Organization getOrganization();

	void setOrganization(Organization organization);
}
