/*
 * Lets callers override the ranking: getPriority is used only when hasCustomPriority returns true.
 */
package com.fenralia.jude.control.structureinfo;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface ElementPriorityPolicy {
	boolean hasCustomPriority(UModelElement element);
	int getPriority(UModelElement element);
}
