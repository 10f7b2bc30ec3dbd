package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import java.util.List;


/**
 * An object (an instance specification) on a class diagram: its name and class, underlined, and the values of its attributes.
 */
public class ObjectClassPresentation extends ClassifierPresentation implements IObjectClassPresentation {

    static final long serialVersionUID = 7383869361539655462L;

    /** The first classifier of the instance. */
    protected UClassifier getInstanceClassifier() {
        if (!(getModel() instanceof UInstance)) {
            return null;
        }
        List classifiers = ((UInstance) getModel()).getClassifiers();
        // Only the first classifier counts. An instance with none shows its bare name and is never
        // active.
        return classifiers.isEmpty() ? null : (UClassifier) classifiers.get(0);
    }

    /** The object's name and its class: "name : Class". */
    public String getLabel() {
        UClassifier c = getInstanceClassifier();
        // For example, "order1 : Order".
        return c == null ? super.getLabel() : super.getLabel() + " : " + c.getNameString();
    }

    public boolean getActive() {
        UClassifier c = getInstanceClassifier();
        return c != null && c.isActive();
    }

    public boolean isIconNotation() {
        // Icon only when the classifier has an icon stereotype and the icon notation is chosen;
        // either alone is not enough.
        return DependencyUtil.hasIconStereotype(getInstanceClassifier()) && getNotationType() == ICON_NOTATION;
    }

    public boolean getClassifierVisibility() {
        return flag("object.classifier.visibility");
    }

    public boolean getNameVisibility() {
        return flag("object.name.visibility");
    }

    public boolean getValueVisibility() {
        return flag("object.value.visibility");
    }

    public boolean getNoValueAttributeVisibility() {
        return flag("object.no_value_attribute.visibility");
    }
}
