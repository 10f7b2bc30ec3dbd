package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The line style of a flow transition ("solid", "dash1", "dash2" or "railway"), kept in the
 * style map of its presentation.
 */
public class TransitionLineStyle {
	/** The style key of the line style. */
	public static final String KEY = "transition.line_style";

	private TransitionLineStyle() {
	}

	public static void apply(IUPresentation presentation, String style) {
		// The style is stored as given, without a check against the four names.
		presentation.addStyleMap(KEY, style);
	}

	/**
	 * The line style of the presentation, or null when none was applied.
	 */
	public static String getLineStyle(IUPresentation presentation) {
		return presentation.getStyleMapFromKey(KEY);
	}
}
