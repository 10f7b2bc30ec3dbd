/*
 * Clears the type of each structural feature, and then of each parameter, whose type is set but
 * not found in the store. Features and parameters are added into a single returned total.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

import java.util.Iterator;

/**
 * ストアに無い型を指す属性と引数の型を外すコマンドです（プリミティブ型はどのプロジェクトにも共通でストアに無いので残します）。
 */
public class CorrectTypeCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UStructuralFeature.class).iterator(); i.hasNext();) {
            UStructuralFeature feature = (UStructuralFeature) i.next();
            // Primitive types are exempt from the store check, so a primitive type keeps its
            // reference here even though the store does not hold it.
            if (feature.getType() != null && !(feature.getType() instanceof UPrimitive) && !exists(doc, feature.getType())) {
                feature.setType(null);
                count++;
            }
        }
        for (Iterator i = entities(doc, UParameter.class).iterator(); i.hasNext();) {
            UParameter parameter = (UParameter) i.next();
            // Parameters follow exactly the same three conditions as structural features.
            if (parameter.getType() != null && !(parameter.getType() instanceof UPrimitive) && !exists(doc, parameter.getType())) {
                parameter.setType(null);
                count++;
            }
        }
        return count;
    }
}
