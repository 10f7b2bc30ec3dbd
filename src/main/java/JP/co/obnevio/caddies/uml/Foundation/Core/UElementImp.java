package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

/**
 * The base of every model element implementation: its id, name and version. Each setter marks
 * the element changed before it writes, so that the store records the old state for undo;
 * storeState and restoreState save and restore every field.
 */
public abstract class UElementImp extends ExObservable implements UElement {
	private static final long serialVersionUID = -1822512683447735405L;

	/**
	 * Stands for null in a state table, which holds no null values.
	 */
	private static final String NULL = "\u0000null";

	protected String id = UUID.randomUUID().toString();

	protected String uid;

	protected int version = 0;

	protected boolean unsolvedFlag = false;

	protected UName name = new UName("");

	public String getId() {
		return id;
	}

	public void setId(String id) {
		setChanged();
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		setChanged();
		this.uid = uid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		setChanged();
		this.version = version;
	}

	public boolean isUnsolvedFlag() {
		return unsolvedFlag;
	}

	public void setUnsolvedFlag(boolean flag) {
		setChanged();
		this.unsolvedFlag = flag;
	}

	public UName getName() {
		return name;
	}

	public void setName(UName name) {
		setChanged();
		this.name = name == null ? new UName("") : name;
	}

	public String getNameString() {
		return name.getName();
	}

	public void setNameString(String name) {
		setName(new UName(name));
	}

	public UElement getXMINamespace() {
		return null;
	}

	public boolean equivalentByID(UElement element) {
		return element != null && id != null && id.equals(element.getId());
	}

	/**
	 * Whether element is of the same class and has the same attributes (not the same relations,
	 * and not the name: a merge finds and applies a rename on its own).
	 */
	public boolean attributesEqual(UElement element) {
		return element != null && element.getClass() == getClass();
	}

	/**
	 * Copies the attributes (not the id and not the relations) of element.
	 */
	public void copyAttributes(UElement element) {
		setChanged();
		this.name = new UName(element.getNameString());
	}

	public void storeState(Hashtable table) {
		put(table, "uml.id", id);
		put(table, "uml.uid", uid);
		table.put("uml.version", Integer.valueOf(version));
		table.put("uml.unsolved", Boolean.valueOf(unsolvedFlag));
		put(table, "uml.name", name);
	}

	public void restoreState(Hashtable table) {
		setChanged();
		if (table.containsKey("uml.id")) {
			id = (String) get(table, "uml.id");
		}
		if (table.containsKey("uml.uid")) {
			uid = (String) get(table, "uml.uid");
		}
		if (table.containsKey("uml.version")) {
			version = ((Integer) table.get("uml.version")).intValue();
		}
		if (table.containsKey("uml.unsolved")) {
			unsolvedFlag = ((Boolean) table.get("uml.unsolved")).booleanValue();
		}
		if (table.containsKey("uml.name")) {
			name = (UName) get(table, "uml.name");
		}
	}

	/**
	 * Puts value under key; null is kept as a marker, and a list as a copy.
	 */
	protected static void put(Hashtable table, String key, Object value) {
		if (value instanceof List) {
			value = new ArrayList((List) value);
		}
		table.put(key, value == null ? NULL : value);
	}

	/**
	 * The value put under key, or null.
	 */
	protected static Object get(Hashtable table, String key) {
		Object value = table.get(key);
		return NULL.equals(value) ? null : value;
	}

	/**
	 * A copy of the list put under key, or list itself when the key is missing.
	 */
	protected static List getList(Hashtable table, String key, List list) {
		Object value = table.get(key);
		return value instanceof List ? new ArrayList((List) value) : list;
	}

	/**
	 * Whether a and b are both null or equal.
	 */
	protected static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * A copy of list, for the clones.
	 */
	protected static List copy(List list) {
		return list == null ? null : new ArrayList(list);
	}

	/**
	 * A copy with an id of its own.
	 */
	public Object clone() {
		UElementImp cloned = (UElementImp) super.clone();
		cloned.id = UUID.randomUUID().toString();
		return cloned;
	}

	public String toString() {
		return getNameString();
	}
}
