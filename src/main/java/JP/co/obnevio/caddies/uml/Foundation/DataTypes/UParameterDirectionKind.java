package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The direction of a parameter. The kinds are compared with equals, by name, so a kind read back from a saved project
 * equals the constant.
 */
public class UParameterDirectionKind implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final UParameterDirectionKind IN = new UParameterDirectionKind("in");
	public static final UParameterDirectionKind OUT = new UParameterDirectionKind("out");
	public static final UParameterDirectionKind INOUT = new UParameterDirectionKind("inout");
	public static final UParameterDirectionKind RETURN = new UParameterDirectionKind("return");

	private final String name;

	/**
	 * Private, so IN, OUT, INOUT and RETURN are the only kinds built in code.
	 */
	private UParameterDirectionKind(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compare directions with equals; one read back from a saved project is a separate instance
	 * equal by name.
	 */
	public boolean equals(Object o) {
		return o instanceof UParameterDirectionKind && name.equals(((UParameterDirectionKind) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
