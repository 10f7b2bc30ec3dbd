package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The name of a model element. A name never changes; an element that is renamed gets a new one.
 */
public class UName implements Serializable {
	private static final long serialVersionUID = -2093615213462350714L;

	/** The text of the name. */
	public final String body;

	public UName(String name) {
		// Null becomes empty, so body is never null and equals and hashCode need no check.
		this.body = name == null ? "" : name;
	}

	public String getName() {
		return body;
	}

	public boolean equals(Object o) {
		return o instanceof UName && body.equals(((UName) o).body);
	}

	public int hashCode() {
		return body.hashCode();
	}

	public String toString() {
		return body;
	}
}
