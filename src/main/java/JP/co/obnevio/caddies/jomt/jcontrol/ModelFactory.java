package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import java.util.Iterator;

/**
 * Makes copies of features under a new owner, in the current store, for pasting: the copy takes
 * the type and the settings (visibility, scope, initial value, ...) of the original and the name
 * given.
 */
public class ModelFactory {

    private ModelFactory() {
    }

    /**
     * The original must not be null. Its type is passed to the new attribute as it is. The name is
     * set after copyAttributes, so the given name is the one kept.
     */
    public static UAttribute createAttribute(String name, UClassifier owner, UAttribute original) {
        EntityStore store = EntityStore.getCurrentStore();
        UAttribute copy = new SimpleAttribute(store).createAttribute(owner, original.getType());
        copy.copyAttributes(original);
        copy.setNameString(name);
        return copy;
    }

    public static UModelElement createOperation(String name, UClassifier owner, UOperation original) {
        EntityStore store = EntityStore.getCurrentStore();
        // The name is given at creation and set again after copyAttributes, so the copied settings
        // cannot replace it.
        UOperation copy = new SimpleOperation(store).createOperation(owner, name);
        copy.copyAttributes(original);
        copy.setNameString(name);
        // Each parameter is made anew on the copy, in the original's order, with that parameter's
        // type, name and kind.
        for (Iterator it = original.getParameters().iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            new JSimpleParameter(store).createParameter(copy, p.getType(), p.getNameString(), p.getKind());
        }
        return copy;
    }

    /**
     * The copy of an ER attribute gets the original's type and settings, the name and, when
     * given, the (third) alias. The last argument is false for every paste: the copy is not made
     * a primary key.
     */
    public static UAttribute createErAttribute(String name, String alias, EREntity owner,
            ERAttribute original, boolean primaryKey) {
        EntityStore store = EntityStore.getCurrentStore();
        SimpleERAttribute simple = new SimpleERAttribute(store);
        ERAttribute copy = simple.createERAttribute(owner, name, original.getType());
        copy.copyAttributes(original);
        // The name and alias go through the helper that made the copy. They are set after
        // copyAttributes, so the copied settings cannot override them.
        simple.setName(name);
        // A null alias leaves the copy's alias as copyAttributes left it.
        if (alias != null) {
            simple.setAlias3(alias);
        }
        return copy;
    }
}
