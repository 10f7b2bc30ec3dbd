/*
 * Defines thirteen named operator constants, each with a name used for equality, hashing and
 * display, and a flag read through isParticularOperator.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.io.Serializable;

/**
 * The operator of a combined fragment (alt, opt, loop, ...) or of an interaction use (ref). The
 * kinds are compared with equals, by name.
 */
public class UInteractionOperatorKind implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The flag is true for opt, loop, critical, neg, assert, break and ref, and false for the
	 * other six.
	 */
	public static final UInteractionOperatorKind ALT = new UInteractionOperatorKind("alt", false);
	public static final UInteractionOperatorKind OPT = new UInteractionOperatorKind("opt", true);
	public static final UInteractionOperatorKind PAR = new UInteractionOperatorKind("par", false);
	public static final UInteractionOperatorKind LOOP = new UInteractionOperatorKind("loop", true);
	public static final UInteractionOperatorKind CRITICAL = new UInteractionOperatorKind("critical", true);
	public static final UInteractionOperatorKind NEG = new UInteractionOperatorKind("neg", true);
	public static final UInteractionOperatorKind ASSERT = new UInteractionOperatorKind("assert", true);
	public static final UInteractionOperatorKind STRICT = new UInteractionOperatorKind("strict", false);
	public static final UInteractionOperatorKind SEQ = new UInteractionOperatorKind("seq", false);
	public static final UInteractionOperatorKind IGNORE = new UInteractionOperatorKind("ignore", false);
	public static final UInteractionOperatorKind CONSIDER = new UInteractionOperatorKind("consider", false);
	public static final UInteractionOperatorKind BREAK = new UInteractionOperatorKind("break", true);
	public static final UInteractionOperatorKind REF = new UInteractionOperatorKind("ref", true);

	private final String name;

	private final boolean particular;

	/**
	 * Private, so new kinds come only from the constants here or from deserialization.
	 */
	private UInteractionOperatorKind(String name, boolean particular) {
		this.name = name;
		this.particular = particular;
	}

	/**
	 * Whether a fragment with this operator holds one operand only.
	 */
	public boolean isParticularOperator() {
		return particular;
	}

	public boolean equals(Object o) {
		// Matching by name lets a deserialized kind, a separate object, still equal its constant;
		// an o of another type, or null, gives false.
		return o instanceof UInteractionOperatorKind && name.equals(((UInteractionOperatorKind) o).name);
	}

	/**
	 * Kept consistent with equals: equal names give equal hashes.
	 */
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Returns the bare name, for example "loop" for LOOP.
	 */
	public String toString() {
		return name;
	}
}
