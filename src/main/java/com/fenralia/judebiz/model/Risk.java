package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A risk of a risk control matrix, with its values by column key.
 */
public interface Risk extends UModelElement {
	/**
	 * A key with no value reads as null in RiskImp.
	 */
	Object getValue(String key);

	void setValue(String key, Object value);
}
