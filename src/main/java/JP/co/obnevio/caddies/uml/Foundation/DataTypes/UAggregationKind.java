package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * How an association end aggregates its type. The kinds are compared with equals, by name, so a kind read back from a saved project
 * equals the constant.
 */
public class UAggregationKind implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final UAggregationKind NONE = new UAggregationKind("none");
	public static final UAggregationKind AGGREGATE = new UAggregationKind("aggregate");
	public static final UAggregationKind COMPOSITE = new UAggregationKind("composite");

	private final String name;

	/**
	 * The constructor is private, so only the three constants are built here; deserialization
	 * makes others equal to them by name.
	 */
	private UAggregationKind(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compare kinds with equals, never ==, since a read-back kind is another instance.
	 */
	public boolean equals(Object o) {
		return o instanceof UAggregationKind && name.equals(((UAggregationKind) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
