/*
 * The classifier implementation for data types, adding only a serialization version number.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UDataTypeImp extends UClassifierImp implements UDataType {
	private static final long serialVersionUID = 1L;
}
