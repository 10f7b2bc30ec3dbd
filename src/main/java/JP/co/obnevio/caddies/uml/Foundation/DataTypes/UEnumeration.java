package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;

/**
 * A data type whose values are its literals.
 */
public interface UEnumeration extends UDataType {
}
