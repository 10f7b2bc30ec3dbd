package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A rectangle that holds the parts and ports drawn inside it (a classifier, a part).
 */
public interface CompositeRectPresentation extends ContainerPresentation, IRectPresentation {
}
