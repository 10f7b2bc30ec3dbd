package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * An instance of a component, which may hold other instances.
 */
public class ComponentInstancePresentation extends ContainerInstancePresentation implements IComponentInstancePresentation {

    /**
     * Fixed so saved diagrams still read after the class changes.
     */
    static final long serialVersionUID = 8991382983296097605L;
}
