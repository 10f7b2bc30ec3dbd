/*
 * Keeps the organization that runs a business package, and carries it through the saved state
 * table under the key judebiz.organization.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.util.Hashtable;

/**
 * A business of the business model: a package run by an organization.
 */
public class BusinessImp extends UPackageImp implements Business {
	private static final long serialVersionUID = 1L;

	private Organization organization;

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		// The change mark is set even when the same organization is set again.
		setChanged();
		this.organization = organization;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "judebiz.organization", organization);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// A table without this key leaves the organization as it is, rather than clearing it to
		// null.
		if (table.containsKey("judebiz.organization")) {
			organization = (Organization) get(table, "judebiz.organization");
		}
	}
}
