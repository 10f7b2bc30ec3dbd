package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Tells the business diagrams, the flowcharts, from the others. A flowchart is an activity
 * diagram with the tagged value FLOWCHART_TAG set to "true"; its partitions are drawn as lanes.
 */
public class BizDiagramChecker {
	/** The tagged value that marks an activity diagram as a flowchart. */
	public static final String FLOWCHART_TAG = "jude.flowchart";

	private BizDiagramChecker() {
	}

	/**
	 * Whether the diagram is a flowchart, the business diagram.
	 */
	public static boolean isFlowChartDiagram(UDiagram diagram) {
		// Also returns false for null.
		if (!(diagram instanceof UActivityDiagram)) {
			return false;
		}
		UTaggedValue tag = diagram.getTaggedValue(FLOWCHART_TAG);
		// Only the exact body "true" counts, so "TRUE" or a missing tag does not make a flowchart.
		return tag != null && "true".equals(tag.getValue().getBody());
	}

	/**
	 * Whether the presentation stands on a business diagram.
	 */
	public static boolean isBizPresentation(IUPresentation presentation) {
		return presentation != null && isFlowChartDiagram(presentation.getDiagram());
	}

	/**
	 * Whether the partitions of the diagram are drawn as lanes: true for a flowchart.
	 */
	public static boolean isLaneStyle(Object diagram) {
		// Any object other than a diagram, null included, is not lane style.
		return diagram instanceof UDiagram && isFlowChartDiagram((UDiagram) diagram);
	}

	/**
	 * Whether the business diagram may not be edited.
	 */
	public static boolean isLocked(UDiagram diagram) {
		// Only a read-only flowchart counts as locked here; other read-only diagrams do not.
		return isFlowChartDiagram(diagram) && diagram.isReadOnly();
	}
}
