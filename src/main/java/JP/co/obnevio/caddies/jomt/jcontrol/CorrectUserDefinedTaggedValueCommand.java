/*
 * Removes from each model element every tagged value whose tag is null, or whose tag name is null
 * or empty. Each such value is also deleted from the store. Returns how many values were removed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * タグの無いタグ付き値を要素から取り除くコマンドです。
 */
public class CorrectUserDefinedTaggedValueCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UModelElement.class).iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            for (Iterator j = new ArrayList(element.getTaggedValue()).iterator(); j.hasNext();) {
                UTaggedValue value = (UTaggedValue) j.next();
                // The order of these tests matters: the tag is checked for null before its name is
                // read, and the name for null before its length is read.
                if (value.getTag() == null || value.getTag().getName() == null
                        || value.getTag().getName().length() == 0) {
                    element.removeTaggedValue(value);
                    doc.removeEntity(value);
                    count++;
                }
            }
        }
        return count;
    }
}
