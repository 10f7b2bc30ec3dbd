/*
 * A classifier type that adds no members of its own.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UDataType extends UClassifier {
}
