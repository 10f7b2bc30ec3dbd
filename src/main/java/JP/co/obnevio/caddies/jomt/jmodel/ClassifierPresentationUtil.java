/*
 * Builds the strings and compartment positions that a classifier box draws, working on the info
 * lists described above. Features are filtered through the presentation's isFeatureVisible, and
 * ports are dropped from the attributes. Parameters are joined into one text with the return
 * parameter left out and its type reported separately. Compartment tops are derived from the box
 * top, the stereotype and label heights and COMPARTMENT_MARGIN.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The texts of a classifier box. An attribute is shown from its info {visibility, name, type,
 * initial value, owner scope}; an operation from its info [visibility, name, parameters, return
 * type, owner scope, abstract]. The owner scope is "Classifier" for static features.
 */
public class ClassifierPresentationUtil {

    /** The space of the name compartment above the attributes. */
    public static final double COMPARTMENT_MARGIN = 4.0;

    /**
     * Public, protected and private map to "+", "#" and "-". Any other non-null kind, package
     * included, gives "~", and null gives no symbol.
     */
    public static String visibilitySymbol(UVisibilityKind kind) {
        if (kind == null) {
            return "";
        }
        if (UVisibilityKind.PUBLIC.equals(kind)) {
            return "+";
        }
        if (UVisibilityKind.PROTECTED.equals(kind)) {
            return "#";
        }
        if (UVisibilityKind.PRIVATE.equals(kind)) {
            return "-";
        }
        return "~";
    }

    static String scope(UFeature feature) {
        // The scope's text is compared ignoring case; a null scope or any other text gives
        // "Instance".
        return feature.getOwnerScope() != null && "classifier".equalsIgnoreCase(feature.getOwnerScope().toString())
                ? "Classifier" : "Instance";
    }

    static String typeName(UClassifier type) {
        return type == null ? "" : type.getNameString();
    }

    public static String[] getAttributeInfo(UStructuralFeature attribute) {
        String initial = "";
        // Only a UAttribute has an initial value here; other structural features, and a null body
        // string, give an empty initial value.
        if (attribute instanceof UAttribute && ((UAttribute) attribute).getInitialValue() != null) {
            initial = ((UAttribute) attribute).getInitialValue().getBodyString();
        }
        // For example, a private int "count" starting at 0 gives {"-", "count", "int", "0",
        // "Instance"}.
        return new String[] { visibilitySymbol(attribute.getVisibility()), attribute.getNameString(),
                typeName(attribute.getType()), initial == null ? "" : initial, scope(attribute) };
    }

    public static List getOperationInfo(UOperation operation) {
        // Indices are 0 symbol, 1 name, 2 typed parameter text, 3 return type, 4 scope and 5 the
        // abstract flag as a Boolean. ClassifierPresentation.getOperationInfos appends index 6 to
        // this list, so it must stay mutable.
        List info = new ArrayList(6);
        info.add(visibilitySymbol(operation.getVisibility()));
        info.add(operation.getNameString());
        info.add(getParameterString(operation));
        info.add(getReturnType(operation));
        info.add(scope(operation));
        info.add(Boolean.valueOf(operation.isAbstract()));
        return info;
    }

    static boolean isReturn(UParameter p) {
        // A parameter whose kind is named "return", in any case, is the return value; a parameter
        // without a kind is an ordinary one.
        return p.getKind() != null && "return".equalsIgnoreCase(p.getKind().getName());
    }

    /** "a : int, b : String", the return parameter left out. */
    static String getParameterString(UBehavioralFeature feature) {
        return getParameterString(feature, true, false);
    }

    /** The parameters with or without their types and their directions: "in a : int, out b". */
    static String getParameterString(UBehavioralFeature feature, boolean withType, boolean withDirection) {
        StringBuilder b = new StringBuilder();
        for (Iterator it = feature.getParameters().iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            // Return parameters are skipped before the separator is written, so no stray ", "
            // appears around them.
            if (isReturn(p)) {
                continue;
            }
            if (b.length() > 0) {
                b.append(", ");
            }
            // A parameter without a kind gets no direction prefix even when directions are asked
            // for, and a missing type is likewise left out; for example "in a : int, out b".
            if (withDirection && p.getKind() != null) {
                b.append(p.getKind().getName()).append(' ');
            }
            b.append(p.getNameString());
            if (withType && p.getType() != null) {
                b.append(" : ").append(p.getType().getNameString());
            }
        }
        return b.toString();
    }

    /** The type of the return parameter; "" when there is none. */
    public static String getReturnType(UOperation operation) {
        // The first return parameter decides the result; a return parameter without a type also
        // gives "".
        for (Iterator it = operation.getParameters().iterator(); it.hasNext();) {
            UParameter p = (UParameter) it.next();
            if (isReturn(p)) {
                return typeName(p.getType());
            }
        }
        return "";
    }

    public static String getFullSignatureAttrString(String[] info, boolean withVisibility) {
        StringBuilder b = new StringBuilder();
        if (withVisibility) {
            b.append(info[0]);
        }
        b.append(info[1]);
        // info[2] and info[3] must not be null, and an empty one drops its " : " or " = " part.
        // For example, {"-", "count", "int", "0", ...} gives "-count : int = 0".
        if (info[2].length() > 0) {
            b.append(" : ").append(info[2]);
        }
        if (info[3].length() > 0) {
            b.append(" = ").append(info[3]);
        }
        return b.toString();
    }

    public static String getFullSignatureMethodStr(List info, boolean withVisibility) {
        StringBuilder b = new StringBuilder();
        if (withVisibility) {
            b.append(info.get(0));
        }
        // The parameter text goes between the parentheses even when it is empty, so an operation
        // always shows "()". The return type at index 3 must be a String.
        b.append(info.get(1)).append('(').append(info.get(2)).append(')');
        if (((String) info.get(3)).length() > 0) {
            b.append(" : ").append(info.get(3));
        }
        return b.toString();
    }

    /** The attributes of the classifier that the presentation shows (none for an object). */
    public static List getStructualFeatures(IClassifierPresentation presentation) {
        UClassifier c = presentation.getModel() instanceof UClassifier ? (UClassifier) presentation.getModel() : null;
        // getTargetFeatures returns a new list, so removing ports from it leaves the classifier's
        // own feature list untouched.
        List features = c == null ? new ArrayList() : getTargetFeatures(presentation, c.getStructuralFeatures());
        // a port is drawn on the box's border, not in the attribute compartment
        features.removeIf(f -> f instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UPort);
        return features;
    }

    /** Those of the features that the presentation shows. */
    public static List getTargetFeatures(IClassifierPresentation presentation, List features) {
        List result = new ArrayList();
        for (Iterator it = features.iterator(); it.hasNext();) {
            UFeature f = (UFeature) it.next();
            if (presentation.isFeatureVisible(f)) {
                result.add(f);
            }
        }
        return result;
    }

    /** The top of the attribute compartment: below the name and the stereotypes. */
    public static double getAttributeLineY(IClassifierPresentation presentation) {
        // For example, a box at y 100 with stereotypes 12 high and a label height of 15 starts its
        // attributes at 100 + 12 + 15 + 8 = 135.
        return presentation.getMinY() + presentation.getStereotypesHeight()
                + presentation.getLabelHeight() + 2 * COMPARTMENT_MARGIN;
    }

    /** The top of the operation compartment: below the shown attributes. */
    public static double getMethodLineY(IClassifierPresentation presentation) {
        double y = getAttributeLineY(presentation);
        // Uses the same per-line and margin count as ClassifierPresentation.getDefaultHeight, so
        // the operations start where that height makes room for them; a hidden attribute
        // compartment takes no space.
        if (presentation.getAllAttributeVisibility()) {
            y += getStructualFeatures(presentation).size() * presentation.getLabelHeight() + 2 * COMPARTMENT_MARGIN;
        }
        return y;
    }

    /** The template parameter as shown: its name. */
    public static String[] getAliasTemplateParameterInfo(UClassifierTemplateParameter parameter) {
        // A parameter without a parametered element shows an empty name.
        UClassifier element = parameter.getOwnedParameteredElement();
        String name = element == null ? "" : element.getNameString();
        return new String[] { name };
    }

    public static List getAliasTemplateParameterInfos(UClassifier classifier) {
        List result = new ArrayList();
        UTemplateSignature signature = classifier.getOwnedTemplateSignature();
        // A classifier with no signature gives an empty list, and then no template box is drawn.
        if (signature == null) {
            return result;
        }
        for (Iterator it = signature.getOwnedParameters().iterator(); it.hasNext();) {
            Object p = it.next();
            // Parameters that are not classifier template parameters are skipped.
            if (p instanceof UClassifierTemplateParameter) {
                result.add(getAliasTemplateParameterInfo((UClassifierTemplateParameter) p));
            }
        }
        return result;
    }
}
