package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * Whether a feature belongs to each instance or to the classifier. The kinds are compared with equals, by name, so a kind read back from a saved project
 * equals the constant.
 */
public class UScopeKind implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final UScopeKind INSTANCE = new UScopeKind("instance");
	public static final UScopeKind CLASSIFIER = new UScopeKind("classifier");

	private final String name;

	private UScopeKind(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Equal by name only, so a deserialized CLASSIFIER equals the constant where == would not.
	 */
	public boolean equals(Object o) {
		return o instanceof UScopeKind && name.equals(((UScopeKind) o).name);
	}

	/**
	 * The name hash keeps kinds usable as map keys.
	 */
	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
