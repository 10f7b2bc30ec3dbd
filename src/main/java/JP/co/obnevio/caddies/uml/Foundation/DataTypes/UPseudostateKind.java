package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The kind of a pseudostate. The kinds are compared with equals, by name, so a kind read back from a saved project
 * equals the constant.
 */
public class UPseudostateKind implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final UPseudostateKind INITIAL = new UPseudostateKind("initial");
	public static final UPseudostateKind DEEP_HISTORY = new UPseudostateKind("deepHistory");
	public static final UPseudostateKind SHALLOW_HISTORY = new UPseudostateKind("shallowHistory");
	public static final UPseudostateKind FORK = new UPseudostateKind("fork");
	public static final UPseudostateKind JOIN = new UPseudostateKind("join");
	public static final UPseudostateKind CHOICE = new UPseudostateKind("choice");
	/** The junction, the merge node of activity diagrams. */
	public static final UPseudostateKind JUNCTION = new UPseudostateKind("junction");

	private final String name;

	/**
	 * Private, so these seven constants are the only kinds built in code.
	 */
	private UPseudostateKind(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compare with equals, never ==; a kind read back from a saved project is a new instance with
	 * the same name.
	 */
	public boolean equals(Object o) {
		return o instanceof UPseudostateKind && name.equals(((UPseudostateKind) o).name);
	}

	/**
	 * Hashes the name, matching equals.
	 */
	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
