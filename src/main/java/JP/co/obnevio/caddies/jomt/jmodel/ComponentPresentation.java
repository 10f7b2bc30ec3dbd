package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;


/**
 * A component: a classifier box that may hold the instances and components drawn inside it.
 */
public class ComponentPresentation extends ClassifierPresentation implements IComponentPresentation {

    static final long serialVersionUID = 2219226686814097775L;

    /** Adds the elements inside this one, and those inside them, to the list. */
    public List getAllSubSubElements(List list) {
        // Uses the containers' walk, since a component holds instances and components as they do.
        return ContainerPresentation.addSubSubElements(this, list);
    }
}
