package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

public class BusinessImp extends UModelElementImp implements Business {
	private static final long serialVersionUID = -6706393208398232521L;

	private Organization organization;

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		if (this.organization == organization) {
			return;
		}
		Organization old = this.organization;
		setChanged();
		this.organization = organization;
		if (old != null) {
			old.removeBusinesses(this);
		}
		if (organization != null) {
			organization.addBusinesses(this);
		}
	}

	public void remove() {
		setOrganization(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		organization = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "biz.organization", organization);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("biz.organization")) {
			organization = (Organization) get(table, "biz.organization");
		}
	}
}
