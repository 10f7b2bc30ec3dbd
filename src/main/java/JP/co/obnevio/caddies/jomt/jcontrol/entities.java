/*
 * Converts UML classes placed on an ER diagram into ER entities by supplying the three hooks
 * ConversionTask calls. createClassifier makes the entity in the namespace through SimpleEREntity.
 * getClassifier picks an ER data type for each UML attribute. createAttribute then builds the ER
 * attribute from the entity and that type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Iterator;

/**
 * ER 図に置かれた UML のクラスを ER エンティティに写す変換です。<br>
 * 属性は ER 属性になり、その型は UML の型と同じ名前の ER データ型（無ければデータ型のモデルの
 * 最初のデータ型）です。ER データ型が一つも無ければ属性は写しません。
 */
public class entities extends ConversionTask {

    public entities(EntityStore store, UNamespace namespace) {
        super(store, namespace, false);
    }

    @Override
    protected UClassifier createClassifier(String name) {
        return new SimpleEREntity(entityRoot).createEntity(namespace, name);
    }

    @Override
    protected UClassifier getClassifier(UAttribute attribute) {
        // With no data-type package at all, null is returned, and createAttribute then makes no
        // attribute.
        UPackage dataTypes = ERModelManager.getDataTypePackage();
        if (dataTypes == null) {
            return null;
        }
        // A type that is absent or is not a model element leaves typeName null, so the loop can
        // only fall back to the first classifier.
        String typeName = attribute.getType() instanceof UModelElement
                ? ((UModelElement) attribute.getType()).getNameString() : null;
        UClassifier first = null;
        for (Iterator i = dataTypes.getOwnedElements().iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof UClassifier) {
                // The first classifier seen is kept as the fallback, and owned elements that are
                // not classifiers are skipped. Example: with owned elements [note, INTEGER,
                // VARCHAR], type name VARCHAR returns VARCHAR and type name DATE returns INTEGER.
                if (first == null) {
                    first = (UClassifier) o;
                }
                if (typeName != null && typeName.equals(((UClassifier) o).getNameString())) {
                    return (UClassifier) o;
                }
            }
        }
        // This is null only when the package owns no classifier.
        return first;
    }

    @Override
    protected UAttribute createAttribute(UClassifier owner, UClassifier type, String name) {
        // An owner that is not an ER entity, or a missing type, yields null, so no attribute is
        // made.
        if (!(owner instanceof EREntity) || type == null) {
            return null;
        }
        return new SimpleERAttribute(entityRoot).createERAttribute((EREntity) owner, name, type);
    }
}
