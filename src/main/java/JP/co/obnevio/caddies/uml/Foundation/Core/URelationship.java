package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A relationship between model elements.
 */
public interface URelationship extends UModelElement {
}
