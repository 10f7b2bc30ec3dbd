/*
 * A classifier kind that declares nothing beyond UClassifier.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UNode extends UClassifier {
}
