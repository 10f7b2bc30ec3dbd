package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class OrganizationImp extends UModelElementImp implements Organization {
	private static final long serialVersionUID = 7047925290478913312L;

	private List businesses = new ArrayList();

	public List getBusinesses() {
		return businesses;
	}

	public void addBusinesses(Business business) {
		if (!businesses.contains(business)) {
			setChanged();
			businesses.add(business);
			business.setOrganization(this);
		}
	}

	public void removeBusinesses(Business business) {
		if (businesses.contains(business)) {
			setChanged();
			businesses.remove(business);
			if (business.getOrganization() == this) {
				business.setOrganization(null);
			}
		}
	}

	public void remove() {
		for (Object business : copy(businesses)) {
			removeBusinesses((Business) business);
		}
		super.remove();
	}

	public Object clone() {
		OrganizationImp cloned = (OrganizationImp) super.clone();
		cloned.businesses = copy(businesses);
		return cloned;
	}

	protected void clearRelations() {
		super.clearRelations();
		businesses = new ArrayList();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "biz.businesses", businesses);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		businesses = getList(table, "biz.businesses", businesses);
	}
}
