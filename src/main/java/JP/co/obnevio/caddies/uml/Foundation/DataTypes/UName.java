package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The name of a model element. A name never changes; an element that is renamed gets a new one.
 */
public class UName implements Serializable {
	private static final long serialVersionUID = -2093615213462350714L;

	private final String name;

	public UName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof UName && name.equals(((UName) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
