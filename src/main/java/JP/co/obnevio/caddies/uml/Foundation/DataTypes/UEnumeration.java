package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * A data type whose values are its literals.
 */
public interface UEnumeration extends UDataType {
}
