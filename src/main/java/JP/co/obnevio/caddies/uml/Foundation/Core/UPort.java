/*
 * A property kind that declares nothing beyond UProperty.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UPort extends UProperty {
}
