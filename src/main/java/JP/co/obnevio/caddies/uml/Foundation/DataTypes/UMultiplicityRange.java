package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * One range lower..upper of a multiplicity; UNLIMITED (-1) stands for "*".
 */
public class UMultiplicityRange implements Serializable {
	private static final long serialVersionUID = 5150326102862470453L;

	public static final int UNLIMITED = -1;

	private final int lower;

	private final int upper;

	public UMultiplicityRange(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public int getLower() {
		return lower;
	}

	public int getUpper() {
		return upper;
	}

	/**
	 * Whether text is a multiplicity made of integers and "*" only, such as "1", "0..*" or
	 * "1..2,5".
	 */
	public static boolean isLegalIntMultiplicity(String text) {
		if (text == null) {
			return false;
		}
		// trim allows spaces at either end; spaces around ".." and "," are allowed by the pattern.
		return text.trim().matches("(\\d+|\\*)(\\s*\\.\\.\\s*(\\d+|\\*))?(\\s*,\\s*(\\d+|\\*)(\\s*\\.\\.\\s*(\\d+|\\*))?)*");
	}

	/**
	 * Whether every range of the integer multiplicity text has a lower bound that is a number
	 * not above its upper bound. The text must pass isLegalIntMultiplicity.
	 */
	public static boolean checkMultiplicityRange(String text) {
		// "0..2, 3..*" splits into "0..2" and "3..*", and each of those at ".."; a single bound
		// always passes.
		String[] ranges = text.trim().split("\\s*,\\s*");
		for (int i = 0; i < ranges.length; i++) {
			String[] bounds = ranges[i].split("\\s*\\.\\.\\s*");
			if (bounds.length == 1) {
				continue;
			}
			// A range may not start at "*", as in "*..3".
			if (bounds[0].equals("*")) {
				return false;
			}
			// Bounds are compared as long: "5..2" fails, "2..5" and "2..*" pass.
			if (!bounds[1].equals("*")
				&& Long.parseLong(bounds[0]) > Long.parseLong(bounds[1])) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object o) {
		return o instanceof UMultiplicityRange
			&& lower == ((UMultiplicityRange) o).lower && upper == ((UMultiplicityRange) o).upper;
	}

	public int hashCode() {
		return lower * 31 + upper;
	}

	public String toString() {
		// Equal bounds print once: (1, 1) gives "1", (0, -1) gives "0..*", (-1, -1) gives "*".
		String up = upper == UNLIMITED ? "*" : String.valueOf(upper);
		return lower == upper ? up : lower + ".." + up;
	}
}
