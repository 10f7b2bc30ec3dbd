/*
 * Removes stereotype references that point outside the store. It goes through each model element
 * listed from the store and drops each stereotype that exists() does not find in the store. It
 * returns the number of references dropped as this command's correction count.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ストアに無いステレオタイプを要素から外すコマンドです。
 */
public class CorrectModelStereotypeCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UModelElement.class).iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            // The stereotype list is copied before walking it, because removeStereotype changes
            // the element's own list while this loop runs.
            for (Iterator j = new ArrayList(element.getStereotypes()).iterator(); j.hasNext();) {
                UStereotype stereotype = (UStereotype) j.next();
                if (!exists(doc, stereotype)) {
                    element.removeStereotype(stereotype);
                    count++;
                }
            }
        }
        return count;
    }
}
