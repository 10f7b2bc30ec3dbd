/*
 * Keeps the businesses that an organization runs in a list. An add or remove marks a change only
 * when the list actually grows or shrinks, and the list is saved under judebiz.businesses.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An organization of the business model: a package that runs businesses (both ends are kept by
 * SimpleOrganization and SimpleBusiness).
 */
public class OrganizationImp extends UPackageImp implements Organization {
	private static final long serialVersionUID = 1L;

	private List businesses = new ArrayList();

	public List getBusinesses() {
		// The list itself is handed out, so changes made through it skip the duplicate check and
		// the change mark.
		return businesses;
	}

	public void addBusinesses(Business business) {
		// A business already in the list is ignored, and nothing is marked as changed.
		if (!businesses.contains(business)) {
			setChanged();
			businesses.add(business);
		}
	}

	public void removeBusinesses(Business business) {
		// Removing a business that is not in the list marks no change.
		if (businesses.remove(business)) {
			setChanged();
		}
	}

	public Object clone() {
		OrganizationImp cloned = (OrganizationImp) super.clone();
		cloned.businesses = copy(businesses);
		return cloned;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "judebiz.businesses", businesses);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		businesses = getList(table, "judebiz.businesses", businesses);
	}
}
