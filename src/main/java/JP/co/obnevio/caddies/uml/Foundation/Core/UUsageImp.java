package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A usage: a dependency in which the client uses the supplier.
 */
public class UUsageImp extends UDependencyImp implements UUsage {
	/**
	 * A fixed UID keeps serialized usages readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -1090093958405296937L;
}
