package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class RiskImp extends UModelElementImp implements Risk {
	private static final long serialVersionUID = 2811391460474335117L;

	private Map values = new HashMap();

	public Object getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		setChanged();
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public Object clone() {
		RiskImp cloned = (RiskImp) super.clone();
		cloned.values = new HashMap(values);
		return cloned;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		table.put("biz.values", new HashMap(values));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("biz.values")) {
			values = new HashMap((Map) table.get("biz.values"));
		}
	}
}
