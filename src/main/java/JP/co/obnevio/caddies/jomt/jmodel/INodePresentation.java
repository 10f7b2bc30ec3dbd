/*
 * A classifier presentation that can be given sub-element presentations and report the nested
 * ones.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

public interface INodePresentation extends IClassifierPresentation {
    void addSubElement(IJomtPresentation presentation);
    List getAllSubSubElements(List list);
}
