package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.Iterator;

/**
 * What the stereotypes of an element make of it: the robustness stereotypes (actor, boundary,
 * control, entity) have an icon notation, an interface stands with a partner (its lollipop),
 * a dependency stereotyped realize is drawn as a realization.
 */
public class DependencyUtil {

    /**
     * Lower case, but every comparison ignores case.
     */
    private static final String[] ICON_STEREOTYPES = { "actor", "boundary", "control", "entity" };

    public static boolean isIconStereotype(String stereotype) {
        // Null never matches.
        if (stereotype == null) {
            return false;
        }
        for (int i = 0; i < ICON_STEREOTYPES.length; i++) {
            // The stereotype is trimmed and case is ignored, so " Boundary " matches.
            if (ICON_STEREOTYPES[i].equalsIgnoreCase(stereotype.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The stereotypes that UML itself gives a notation: those with icons, and interface. */
    public static boolean isUmlNotationStereotype(String stereotype) {
        // "interface" is compared without trimming, unlike the icon names, and a null stereotype
        // gives false.
        return isIconStereotype(stereotype) || "interface".equalsIgnoreCase(stereotype);
    }

    static boolean hasStereotype(UModelElement element, String name) {
        // A null element has no stereotypes. The name must not be null.
        if (element == null) {
            return false;
        }
        for (Iterator it = element.getStereotypes().iterator(); it.hasNext();) {
            Object st = it.next();
            // A UStereotype is matched by its name, any other value by its string form. Both are
            // compared ignoring case, without trimming.
            String s = st instanceof UStereotype ? ((UStereotype) st).getNameString() : String.valueOf(st);
            if (name.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /** An element with an icon stereotype, or an interface (drawn as a circle in icon notation). */
    public static boolean hasIconStereotype(Object element) {
        if (!(element instanceof UModelElement)) {
            return false;
        }
        // An interface counts as iconic before the robustness stereotypes are checked.
        if (hasStereotype((UModelElement) element, "interface")) {
            return true;
        }
        for (int i = 0; i < ICON_STEREOTYPES.length; i++) {
            if (hasStereotype((UModelElement) element, ICON_STEREOTYPES[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActor(UModelElement element) {
        return hasStereotype(element, "actor");
    }

    public static boolean isBoundary(UModelElement element) {
        return hasStereotype(element, "boundary");
    }

    public static boolean isControl(UModelElement element) {
        return hasStereotype(element, "control");
    }

    public static boolean isEntity(UModelElement element) {
        return hasStereotype(element, "entity");
    }

    public static boolean isInterface(UModelElement element) {
        return hasStereotype(element, "interface");
    }

    public static boolean isClassifierModel(UModelElement element) {
        // Any classifier counts, whatever its stereotypes.
        return element instanceof UClassifier;
    }

    public static boolean isInterfaceModel(UModelElement element) {
        return isClassifierModel(element) && isInterface(element);
    }

    /** A classifier drawn as a box with compartments, not as an icon. */
    public static boolean hasCompartments(UModelElement element) {
        // A classifier with an icon stereotype or stereotyped interface is drawn as an icon; every
        // other classifier is drawn as a box.
        return isClassifierModel(element) && !hasIconStereotype(element);
    }

    /** An icon-notated classifier draws its body before its stereotype. */
    public static boolean isBodyFirst(UModelElement element) {
        return hasIconStereotype(element);
    }

    /** An interface is drawn with a partner: the lollipop its realizations attach to. */
    public static boolean isPartnerRequired(UClassifier classifier) {
        // Only the stereotype decides; the kind of classifier is not checked.
        return isInterface(classifier);
    }

    public static boolean isDependencyElement(UModelElement element) {
        // isDependencyElement, isDependencyFlagged and isDependencyTarget give the same answer: a
        // classifier stereotyped interface.
        return isInterfaceModel(element);
    }

    public static boolean isDependencyFlagged(UModelElement element) {
        return isInterfaceModel(element);
    }

    public static boolean isDependencyTarget(UModelElement element) {
        return isInterfaceModel(element);
    }

    /** The classifiers whose presentations are classifier presentations on a class diagram. */
    public static boolean isTargetClassifier(UModelElement element) {
        // Only actors are left out; boundary, control and entity classifiers stay.
        return isClassifierModel(element) && !isActor(element);
    }

    public static boolean isRealization(UModelElement element) {
        // The stereotype alone decides, whatever kind of element carries it.
        return hasStereotype(element, "realize");
    }

    /** A usage stereotyped use: drawn as a solid usage. */
    public static boolean isStrongUsage(UModelElement element) {
        // Both are needed: the element must be a usage and carry the stereotype use.
        return element instanceof UUsage && hasStereotype(element, "use");
    }
}
