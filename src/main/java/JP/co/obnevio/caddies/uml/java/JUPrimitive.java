/*
 * Defines shared JUPrimitive constants for Java primitive type names and for further names such as
 * multi-word C and C++ forms, and maps a name string to one of these constants. Equality between
 * JUPrimitive instances depends only on their names, so a separately built instance named "int"
 * equals INT. Because the constants are static and shared by every user, clearPrimitive empties
 * the collection returned by getActualInv on each constant to reset what has built up on them.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

/**
 * A primitive data type whose identity within this class is its name string.
 */
public class JUPrimitive extends UPrimitive {
	static final long serialVersionUID = -1414893426322397060L;
	/**
	 * The Java primitive keywords, including void.
	 */
	public static final JUPrimitive BOOLEAN = new JUPrimitive("boolean");
	public static final JUPrimitive BYTE = new JUPrimitive("byte");
	public static final JUPrimitive CHAR = new JUPrimitive("char");
	public static final JUPrimitive DOUBLE = new JUPrimitive("double");
	public static final JUPrimitive FLOAT = new JUPrimitive("float");
	public static final JUPrimitive INT = new JUPrimitive("int");
	public static final JUPrimitive LONG = new JUPrimitive("long");
	public static final JUPrimitive SHORT = new JUPrimitive("short");
	public static final JUPrimitive VOID = new JUPrimitive("void");

	/**
	 * Names outside the Java keyword set, each held as a single shared instance.
	 */
	public static final JUPrimitive LONG_LONG = new JUPrimitive("long long");
	public static final JUPrimitive UNSIGNED_LONG_LONG = new JUPrimitive("unsigned long long");
	public static final JUPrimitive WCHAR = new JUPrimitive("wchar");
	public static final JUPrimitive OCTET = new JUPrimitive("octet");
	public static final JUPrimitive ANY = new JUPrimitive("any");
	public static final JUPrimitive SEQUENCE = new JUPrimitive("sequence");
	public static final JUPrimitive WSTRING = new JUPrimitive("wstring");
	public static final JUPrimitive FIXED = new JUPrimitive("fixed");
	public static final JUPrimitive NATIVE = new JUPrimitive("native");
	public static final JUPrimitive BOOL = new JUPrimitive("bool");
	public static final JUPrimitive DECIMAL = new JUPrimitive("decimal");
	public static final JUPrimitive OBJECT = new JUPrimitive("object");
	public static final JUPrimitive SBYTE = new JUPrimitive("sbyte");
	public static final JUPrimitive STRING = new JUPrimitive("string");
	public static final JUPrimitive UNIT = new JUPrimitive("uint");
	public static final JUPrimitive ULONG = new JUPrimitive("ulong");
	public static final JUPrimitive USHORT = new JUPrimitive("ushort");

	/**
	 * Multi-word C and C++ style names, which are matched with exactly one space between the
	 * words.
	 */
	public static final JUPrimitive SIGNED_CHAR = new JUPrimitive("signed char");
	public static final JUPrimitive UNSIGNED_CHAR = new JUPrimitive("unsigned char");
	public static final JUPrimitive UNSIGNED_SHORT = new JUPrimitive("unsigned short");
	public static final JUPrimitive SHORT_INT = new JUPrimitive("short int");
	public static final JUPrimitive SIGNED_SHORT_INT = new JUPrimitive("signed short int");
	public static final JUPrimitive UNSHORT_INT = new JUPrimitive("unsigned short int");
	public static final JUPrimitive SIGNED_INT = new JUPrimitive("signed int");
	public static final JUPrimitive UNSIGNED_INT = new JUPrimitive("unsigned int");
	public static final JUPrimitive UNSIGNED_LONG = new JUPrimitive("unsigned long");

	public static final JUPrimitive LONG_INT = new JUPrimitive("long int");
	public static final JUPrimitive SIGNED_LONG_INT = new JUPrimitive("signed long int");
	public static final JUPrimitive UNSIGNED_LONG_INT = new JUPrimitive("unsigned long int");
	public static final JUPrimitive LONG_DOUBLE = new JUPrimitive("long double");
	public static final JUPrimitive WCHAR_T = new JUPrimitive("wchar_t");

	/**
	 * Walks an exact, case-sensitive chain of string comparisons and returns the shared constant,
	 * never a new object. For example, "unsigned int" gives UNSIGNED_INT, while "Int" or "unsigned
	 * int" with two spaces gives null. A null name also returns null at once.
	 */
	public static UPrimitive getPrimitive(String name) {
		if (name == null) {
			return null;
		}
		else if (name.equals("boolean")) {
			return BOOLEAN;
		}
		else if (name.equals("byte")) {
			return BYTE;
		}
		else if (name.equals("char")) {
			return CHAR;
		}
		else if (name.equals("double")) {
			return DOUBLE;
		}
		else if (name.equals("float")) {
			return FLOAT;
		}
		else if (name.equals("int")) {
			return INT;
		}
		else if (name.equals("long")) {
			return LONG;
		}
		else if (name.equals("short")) {
			return SHORT;
		}
		else if (name.equals("void")) {
			return VOID;
		}
		else if (name.equals("long long")) {
			return LONG_LONG;
		}
		else if (name.equals("unsigned long long")) {
			return UNSIGNED_LONG_LONG;
		}
		else if (name.equals("wchar")) {
			return WCHAR;
		}
		else if (name.equals("octet")) {
			return OCTET;
		}
		else if (name.equals("sequence")) {
			return SEQUENCE;
		}
		else if (name.equals("wstring")) {
			return WSTRING;
		}
		else if (name.equals("bool")) {
			return BOOL;
		}
		else if (name.equals("decimal")) {
			return DECIMAL;
		}
		else if (name.equals("object")) {
			return OBJECT;
		}
		else if (name.equals("sbyte")) {
			return SBYTE;
		}
		else if (name.equals("string")) {
			return STRING;
		}
		else if (name.equals("uint")) {
			return UNIT;
		}
		else if (name.equals("ulong")) {
			return ULONG;
		}
		else if (name.equals("ushort")) {
			return USHORT;
		}
		else if (name.equals("signed char")) {
			return SIGNED_CHAR;
		}
		else if (name.equals("unsigned char")) {
			return UNSIGNED_CHAR;
		}
		else if (name.equals("unsigned short")) {
			return UNSIGNED_SHORT;
		}
		else if (name.equals("short int")) {
			return SHORT_INT;
		}
		else if (name.equals("signed short int")) {
			return SIGNED_SHORT_INT;
		}
		else if (name.equals("unsigned short int")) {
			return UNSHORT_INT;
		}
		else if (name.equals("signed int")) {
			return SIGNED_INT;
		}
		else if (name.equals("unsigned int")) {
			return UNSIGNED_INT;
		}
		else if (name.equals("unsigned long")) {
			return UNSIGNED_LONG;
		}
		else if (name.equals("long int")) {
			return LONG_INT;
		}
		else if (name.equals("signed long int")) {
			return SIGNED_LONG_INT;
		}
		else if (name.equals("unsigned long int")) {
			return UNSIGNED_LONG_INT;
		}
		else if (name.equals("long double")) {
			return LONG_DOUBLE;
		}
		else if (name.equals("wchar_t")) {
			return WCHAR_T;
		}
		// Any name not matched above ends here.
		return null;
	}
	/**
	 * Builds an instance named "int" that is distinct from INT but equal to it under equals below.
	 */
	public JUPrimitive() {
		super("int");
	}

	/**
	 * @param name プリミティブ名
	 */
	public JUPrimitive(String name) {
		super(name);
	}

	/**
	 * Two JUPrimitive objects are equal when their names are equal strings, whatever instance they
	 * are.
	 */
	public boolean equals(Object o) {
		if (o instanceof JUPrimitive) {
			return ((JUPrimitive) o).getName().equals(getName());
		}
		// A non-JUPrimitive argument is left to UPrimitive's own equality.
		return super.equals(o);
	}
	public static void clearPrimitive() {
		// Each of the constants declared above is cleared in turn; a constant added to the class
		// needs its own line here, or whatever has collected on it survives the reset.
		BOOLEAN.getActualInv().clear();
		BYTE.getActualInv().clear();
		CHAR.getActualInv().clear();
		DOUBLE.getActualInv().clear();
		FLOAT.getActualInv().clear();
		INT.getActualInv().clear();
		LONG.getActualInv().clear();
		SHORT.getActualInv().clear();
		VOID.getActualInv().clear();
		LONG_LONG.getActualInv().clear();
		UNSIGNED_LONG_LONG.getActualInv().clear();
		WCHAR.getActualInv().clear();
		OCTET.getActualInv().clear();
		ANY.getActualInv().clear();
		SEQUENCE.getActualInv().clear();
		WSTRING.getActualInv().clear();
		FIXED.getActualInv().clear();
		NATIVE.getActualInv().clear();
		BOOL.getActualInv().clear();
		DECIMAL.getActualInv().clear();
		OBJECT.getActualInv().clear();
		SBYTE.getActualInv().clear();
		STRING.getActualInv().clear();
		UNIT.getActualInv().clear();
		ULONG.getActualInv().clear();
		USHORT.getActualInv().clear();
		SIGNED_CHAR.getActualInv().clear();
		UNSIGNED_CHAR.getActualInv().clear();
		UNSIGNED_SHORT.getActualInv().clear();
		SHORT_INT.getActualInv().clear();
		SIGNED_SHORT_INT.getActualInv().clear();
		UNSHORT_INT.getActualInv().clear();
		SIGNED_INT.getActualInv().clear();
		UNSIGNED_INT.getActualInv().clear();
		UNSIGNED_LONG.getActualInv().clear();
		LONG_INT.getActualInv().clear();
		SIGNED_LONG_INT.getActualInv().clear();
		UNSIGNED_LONG_INT.getActualInv().clear();
		LONG_DOUBLE.getActualInv().clear();
		WCHAR_T.getActualInv().clear();
	}
}
