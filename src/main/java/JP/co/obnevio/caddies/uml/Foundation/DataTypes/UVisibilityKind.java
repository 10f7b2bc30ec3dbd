package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The visibility of an element in its namespace. The kinds are compared with equals, by name, so a kind read back from a saved project
 * equals the constant.
 */
public class UVisibilityKind implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final UVisibilityKind PUBLIC = new UVisibilityKind("public");
	public static final UVisibilityKind PROTECTED = new UVisibilityKind("protected");
	public static final UVisibilityKind PRIVATE = new UVisibilityKind("private");
	public static final UVisibilityKind PACKAGE = new UVisibilityKind("package");

	private final String name;

	/**
	 * Private, so PUBLIC, PROTECTED, PRIVATE and PACKAGE are the only kinds built here.
	 */
	private UVisibilityKind(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Kinds are equal by name; use equals, since a kind read from a saved project is not the same
	 * instance.
	 */
	public boolean equals(Object o) {
		return o instanceof UVisibilityKind && name.equals(((UVisibilityKind) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
