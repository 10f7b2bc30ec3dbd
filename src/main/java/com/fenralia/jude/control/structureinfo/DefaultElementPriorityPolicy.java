/*
 * Reports no custom priority for any element, so the comparator uses only its built-in, kind-based
 * ranking.
 */
package com.fenralia.jude.control.structureinfo;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class DefaultElementPriorityPolicy implements ElementPriorityPolicy {

	public boolean hasCustomPriority(UModelElement element) {
		return false;
	}

	public int getPriority(UModelElement element) {
		return 0;
	}

}
