package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.ValueRecord;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;

/**
 * A risk: a row of its risk control matrix, holding the value of each column by the column's key
 * (text, true/false or a number), as the common table editor reads and writes it.
 */
public class RiskImp extends UNamespaceImp implements Risk, ValueRecord {
	private static final long serialVersionUID = 1L;

	private Map values = new HashMap();

	public Object getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		setChanged();
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = values.get(key);
		// A missing value reads as an empty string, never as null.
		return value == null ? "" : value.toString();
	}

	public void setString(String key, String value) {
		setValue(key, value);
	}

	public int getInt(String key) {
		Object value = values.get(key);
		// Any number is cut to an int (2.7 gives 2), and a missing or non-number value gives 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void setInt(String key, int value) {
		setValue(key, Integer.valueOf(value));
	}

	public boolean getBoolean(String key) {
		// Only Boolean.TRUE counts as true; a missing value or the string "true" reads as false.
		return Boolean.TRUE.equals(values.get(key));
	}

	public void setBoolean(String key, boolean value) {
		setValue(key, Boolean.valueOf(value));
	}

	public Object getObject(String key) {
		return getValue(key);
	}

	public void setObject(String key, Object value) {
		setValue(key, value);
	}

	public Map getValues() {
		// Returns the map itself, so putting into it skips setChanged.
		return values;
	}

	/** A change of what the row observes is passed on to the row's own observers. */
	public void update(Observable observed, Object argument) {
		// setChanged must come first, or notifyObservers tells no one.
		setChanged();
		notifyObservers(argument);
	}

	public Object clone() {
		RiskImp cloned = (RiskImp) super.clone();
		// The clone gets its own map, so setting a value on one row leaves the other unchanged.
		cloned.values = new HashMap(values);
		return cloned;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		// Stores a copy of the map, so later edits do not change the stored state.
		put(table, "judebiz.values", new HashMap(values));
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("judebiz.values")) {
			// A state without values keeps the current ones.
			values = new HashMap((Map) get(table, "judebiz.values"));
		}
	}
}
