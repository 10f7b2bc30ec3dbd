package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * A primitive type, such as int. The primitives are shared by every project, so their id is
 * their name.
 */
public class UPrimitive extends UClassifierImp implements UDataType {
	private static final long serialVersionUID = -4154004549811823434L;

	public UPrimitive(String name) {
		super();
		this.name = new UName(name);
		// The id is the name, so "int" has the id "int" in every project.
		this.id = name;
	}
}
