package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.util.Iterator;

/**
 * A type with its array dimensions, such as int[][] or String[5]: each range of the multiplicity
 * is one dimension, shown with its upper bound unless that is "*".
 */
public class TypeExpression {
	private final UClassifier classifier;

	private final UMultiplicity multiplicity;

	public TypeExpression(UClassifier classifier, UMultiplicity multiplicity) {
		this.classifier = classifier;
		this.multiplicity = multiplicity;
	}

	public UClassifier getClassifier() {
		return classifier;
	}

	public UMultiplicity getMultiplicity() {
		return multiplicity;
	}

	/**
	 * The dimensions of the multiplicity: "[]" for each range without an upper bound, "[n]" for
	 * one with upper bound n, "" for none.
	 */
	public static String getDimention(UMultiplicity multiplicity) {
		if (multiplicity == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Iterator it = multiplicity.getMultiplicityRanges().iterator(); it.hasNext();) {
			UMultiplicityRange range = (UMultiplicityRange) it.next();
			sb.append("[");
			// An upper bound above -1 is written; ranges with upper bounds 5 and -1 give "[5][]".
			if (range.getUpper() > -1) {
				sb.append(range.getUpper());
			}
			sb.append("]");
		}
		return sb.toString();
	}

	/**
	 * Splits a type text into its base type name and its dimensions: "int[][5]" gives {"int",
	 * a multiplicity of two ranges, the second with upper bound 5}; without brackets the
	 * multiplicity is null.
	 */
	public static Object[] parseType(String text) {
		// Null text is read as empty and gives {"", null}.
		String type = text == null ? "" : text.trim();
		int bracket = type.indexOf('[');
		if (bracket < 0) {
			return new Object[] {type, null};
		}
		UMultiplicity multiplicity = new UMultiplicity();
		// Only the text from the first '[' is scanned; "int [3]" gives base "int" after the trim
		// below.
		String rest = type.substring(bracket);
		int start = rest.indexOf('[');
		while (start >= 0) {
			int end = rest.indexOf(']', start);
			// An unclosed '[' ends the scan and keeps the ranges read so far: "int[3][" gives one
			// range.
			if (end < 0) {
				break;
			}
			String size = rest.substring(start + 1, end).trim();
			// Only digits give a size; "[]" or "[n]" gives the unbounded range. Digit strings too
			// long for an int make parseInt throw NumberFormatException.
			if (size.matches("\\d+")) {
				int n = Integer.parseInt(size);
				// A size n becomes n..n, so getDimention writes it back as "[n]".
				multiplicity.addMultiplicityRange(new UMultiplicityRange(n, n));
			} else {
				multiplicity.addMultiplicityRange(
					new UMultiplicityRange(0, UMultiplicityRange.UNLIMITED));
			}
			// Text between ']' and the next '[' is skipped: "int[2]x[3]" gives two ranges.
			start = rest.indexOf('[', end);
		}
		return new Object[] {type.substring(0, bracket).trim(), multiplicity};
	}

	/**
	 * The type name followed by the dimensions.
	 */
	public String toString() {
		// Without a classifier only the dimensions are shown.
		return (classifier == null ? "" : classifier.getNameString()) + getDimention(multiplicity);
	}
}
