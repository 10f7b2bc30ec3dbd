package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A presentation that holds others drawn inside it (a package, a classifier with parts, a node).
 */
public interface ContainerPresentation {
    void addSubElement(IJomtPresentation element);

    void removeSubElement(IJomtPresentation element);

    List getAllSubElements();
}
