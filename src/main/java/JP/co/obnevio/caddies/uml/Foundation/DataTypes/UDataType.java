package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * A data type of the DataTypes package: a primitive or an enumeration. The data types that users
 * model as classifiers are Foundation.Core.UDataType only.
 */
public interface UDataType extends JP.co.obnevio.caddies.uml.Foundation.Core.UDataType {
}
