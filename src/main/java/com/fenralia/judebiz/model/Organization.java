package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * An organization and the businesses it runs; each business knows its organization.
 */
public interface Organization extends UModelElement {
	List getBusinesses();

	/**
	 * Adds one business per call; OrganizationImp does not list a business twice.
	 */
	void addBusinesses(Business business);

	void removeBusinesses(Business business);
}
