/*
 * Marks a dependency as a usage; adds no operations of its own.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UUsage extends UDependency {
}
