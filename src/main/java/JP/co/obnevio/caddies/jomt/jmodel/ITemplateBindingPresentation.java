/*
 * A binary relation presentation for a template binding, with a label for the bound information
 * that can be updated.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public interface ITemplateBindingPresentation extends IBinaryRelationPresentation {
    ILabelPresentation getBoundInfoPresentation();
    void updateBoundInfoPresentation();
}
