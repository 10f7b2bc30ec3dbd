/*
 * Extends the parent-change command so that businesses can be moved between organizations.
 * acceptsChildren adds organizations as valid parents, and getCurrentParent reports a business's
 * organization as its parent. For a business, changeParent points it at the inherited newParent,
 * takes it out of the old organization's business list and adds it to the new one's. Every other
 * child keeps the inherited namespace change.
 */
package com.fenralia.judebiz.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOrganization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

public class BizChangeParentCommand extends ChangeParentCommand {

    @Override
    protected void changeParent(UModelElement form0Parent, UModelElement form0Child, SimpleUml simpleUml) {
        // The business branch casts simpleUml to SimpleBusiness, newParent to Organization and
        // both parents' wrappers to SimpleOrganization, so it relies on the drop rules allowing
        // only organizations as targets for businesses.
        if (form0Child instanceof Business) {
            // a business moves from its old organization to the new one
            ((SimpleBusiness) simpleUml).setOrganization((Organization) newParent);
            ((SimpleOrganization) SimpleUmlUtil.getSimpleUml(form0Parent)).removeBusinesses((Business) form0Child);
            ((SimpleOrganization) SimpleUmlUtil.getSimpleUml(newParent)).addBusinesses((Business) form0Child);
        } else {
            ((SimpleModelElement) simpleUml).setNamespace((UNamespace) newParent, form0Child);
        }
    }

    /** An organization takes businesses. */
    @Override
    protected boolean acceptsChildren(UModelElement parent) {
        // Organizations are accepted in addition to whatever the inherited rule already allows.
        return parent instanceof Organization || super.acceptsChildren(parent);
    }

    /** A business's parent is its organization. */
    @Override
    protected UModelElement getCurrentParent(UModelElement element) {
        if (element instanceof Business) {
            return ((Business) element).getOrganization();
        }
        return super.getCurrentParent(element);
    }
}
