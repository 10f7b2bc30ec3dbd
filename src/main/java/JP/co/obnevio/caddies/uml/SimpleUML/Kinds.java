/*
 * Static helpers that turn loosely typed parameter values into model values. of finds a public
 * static constant of a kind class by reflection, matching the value's string form against each
 * constant's toString or field name, ignoring case. multiplicity parses comma-separated ranges
 * into a UMultiplicity. Both helpers return null, and values already of the target type,
 * unchanged.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * パラメータの値(種類の定数またはその名前、多重度またはその文字列)をモデルの値にします。
 */
public final class Kinds {
    /**
     * The private constructor prevents instances, since all members are static.
     */
    private Kinds() {
    }

    /**
     * 種類のクラスの定数のうち、値そのもの、または名前(toString)が値の文字列と同じものを返します。
     */
    public static Object of(final Class kindClass, final Object value) {
        // Null, or a value already of the kind class, is returned as it is, with no lookup.
        if (value == null || kindClass.isInstance(value)) {
            return value;
        }
        final String name = value.toString();
        // getFields lists public fields only. The condition also requires the field to be static
        // and declared with exactly the kind class as its type.
        for (Field f : kindClass.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == kindClass) {
                try {
                    final Object kind = f.get(null);
                    if (kind.toString().equalsIgnoreCase(name) || f.getName().equalsIgnoreCase(name)) {
                        return kind;
                    }
                } catch (IllegalAccessException e) {
                    // public fields only
                }
            }
        }
        // When nothing matches, the result is null, and the callers' casts pass it through as a
        // null kind.
        return null;
    }

    /**
     * "1"、"0..1"、"*"、"1..*"、"1,3..5"のような文字列を多重度にします。空なら多重度なしです。
     */
    static UMultiplicity multiplicity(final Object value) {
        if (value == null || value instanceof UMultiplicity) {
            return (UMultiplicity) value;
        }
        final String text = value.toString().trim();
        // An empty or blank string means no multiplicity, so callers clear the value.
        if (text.length() == 0) {
            return null;
        }
        final UMultiplicity m = new UMultiplicity();
        // For example, "1,3..5" splits into "1", which gives the range 1..1, and "3..5", which
        // gives the range 3..5.
        for (String range : text.split(",")) {
            // The dots are escaped because split takes a regular expression.
            final String[] bounds = range.trim().split("\\.\\.");
            final int lower = bound(bounds[0]);
            final int upper = bounds.length > 1 ? bound(bounds[1]) : lower;
            // An unlimited lower bound becomes 0, so "*" alone gives 0..unlimited, while "1..*"
            // gives 1..unlimited.
            m.addMultiplicityRange(new UMultiplicityRange(lower == UMultiplicityRange.UNLIMITED ? 0 : lower, upper));
        }
        return m;
    }

    private static int bound(final String text) {
        final String t = text.trim();
        // "*" or "n" means unlimited. Any other non-numeric text, including an empty bound such as
        // the one in "..5", throws NumberFormatException.
        return "*".equals(t) || "n".equals(t) ? UMultiplicityRange.UNLIMITED : Integer.parseInt(t);
    }
}
