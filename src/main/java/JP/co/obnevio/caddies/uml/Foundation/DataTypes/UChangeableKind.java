package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * Whether a feature or an association end may change. The kinds are compared with equals, by name, so a kind read back from a saved project
 * equals the constant.
 */
public class UChangeableKind implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final UChangeableKind NONE = new UChangeableKind("none");
	public static final UChangeableKind FROZEN = new UChangeableKind("frozen");

	private final String name;

	/**
	 * Private, so NONE and FROZEN are the only kinds built in code.
	 */
	private UChangeableKind(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compare with equals, not ==: a kind from a saved project is a new instance, equal by name.
	 */
	public boolean equals(Object o) {
		return o instanceof UChangeableKind && name.equals(((UChangeableKind) o).name);
	}

	/**
	 * Hashes by name to agree with equals.
	 */
	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
