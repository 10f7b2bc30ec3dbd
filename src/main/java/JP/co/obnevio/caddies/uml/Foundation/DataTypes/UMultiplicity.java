package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A multiplicity: a list of ranges. For an array type each range is one dimension.
 */
public class UMultiplicity implements Serializable {
	private static final long serialVersionUID = -5093124581227404624L;

	private final List multiplicityRanges = new ArrayList();

	/**
	 * With no ranges the multiplicity prints as the empty string.
	 */
	public UMultiplicity() {
	}

	public UMultiplicity(int lower, int upper) {
		multiplicityRanges.add(new UMultiplicityRange(lower, upper));
	}

	/**
	 * The live list of UMultiplicityRange.
	 */
	public List getMultiplicityRanges() {
		return multiplicityRanges;
	}

	public void addMultiplicityRange(UMultiplicityRange range) {
		multiplicityRanges.add(range);
	}

	/**
	 * Equal only when the ranges match in order, so "1,2" differs from "2,1".
	 */
	public boolean equals(Object o) {
		return o instanceof UMultiplicity
			&& multiplicityRanges.equals(((UMultiplicity) o).multiplicityRanges);
	}

	public int hashCode() {
		return multiplicityRanges.hashCode();
	}

	/**
	 * The ranges separated by commas, such as "0..*" or "1,3..5".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < multiplicityRanges.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			// Each range prints itself: ranges 1..1 and 3..5 give "1,3..5".
			sb.append(multiplicityRanges.get(i));
		}
		return sb.toString();
	}
}
