package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A connector between parts or ports: an association whose ends are connector ends, typed by an
 * association (its base) or by none.
 */
public interface UConnector extends UAssociation {
	UAssociation getBase();

	void setBase(UAssociation base);

	/**
	 * The connection at the index, cast to a connector end.
	 */
	UConnectorEnd getConnection(int index);
}
