/*
 * Turns a diagram presentation into what the API reports for it: a map of its style entries, its
 * kind as a type name, and a way to set one style entry. getProperties and setProperty work only
 * on IJomtPresentation and treat other presentations as having no style. getType tries a fixed
 * list of presentation interfaces first. After those it uses the presentation's model, and kindOf
 * turns the class name of the model, or of the presentation when there is no model, into a short
 * kind.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;

import java.util.HashMap;

/**
 * The properties and the type name of a presentation as the API shows them. The properties are
 * the presentation's style entries (fonts, colours, label positions).
 */
public class PresentationProperties {

    /**
     * The returned map is a new HashMap filled from the style map, so adding or removing keys in
     * it leaves the presentation's own style map as it was. A presentation without styles gives an
     * empty map, not null.
     */
    public static HashMap getProperties(IUPresentation presentation) {
        if (presentation instanceof IJomtPresentation) {
            return new HashMap(((IJomtPresentation) presentation).getStyleMap());
        }
        return new HashMap();
    }

    /**
     * A null key or value, a presentation without styles, or a key the presentation does not
     * support all raise the same "parameterError" exception, and nothing is stored then.
     */
    public static void setProperty(IUPresentation presentation, String key, String value) throws InvalidEditingException {
        if (key == null || value == null || !(presentation instanceof IJomtPresentation)
                || !((IJomtPresentation) presentation).isSupportedStyleKey(key)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        ((IJomtPresentation) presentation).addStyleMap(key, value);
    }

    /**
     * The kind of the presentation, for example "Topic", "Lifeline", "Note" or, for a
     * presentation of a model element, the element's kind ("Class", "Partition", ...).
     */
    public static String getType(IDiagram diagram, IUPresentation presentation) {
        // The checks run in this order and the first one that matches decides, so a presentation
        // that implements two of these interfaces gets the earlier name.
        if (presentation instanceof IMMTopicPresentation) {
            return "Topic";
        } else if (presentation instanceof IMMEdgePresentation) {
            return "Edge";
        } else if (presentation instanceof IMMLinkPresentation) {
            return "MMLink";
        } else if (presentation instanceof IMMBoundaryPresentation) {
            return "MMBoundary";
        } else if (presentation instanceof IFramePresentation) {
            return "Frame";
        } else if (presentation instanceof INotePresentation) {
            return "Note";
        } else if (presentation instanceof INoteAnchorPresentation) {
            return "NoteAnchor";
        } else if (presentation instanceof IImagePresentation) {
            return "Image";
        } else if (presentation instanceof ITextPresentation) {
            return "Text";
        } else if (presentation instanceof IClassifierRolePresentation) {
            // The same classifier role presentation is named by the diagram that holds it:
            // "Lifeline" on a sequence diagram and "ClassifierRole" on any other diagram.
            return diagram instanceof ISequenceDiagram ? "Lifeline" : "ClassifierRole";
        } else if (presentation instanceof IObjectPresentation) {
            return "InstanceSpecification";
        }
        // No presentation interface matched, so the kind comes from the model; a link is the one
        // model that is named directly.
        UModelElement model = presentation.getModel();
        if (model instanceof ULink) {
            return "Link";
        }
        // With no model, the presentation's own class is named instead, so "RectPresentation"
        // gives "Rect".
        return kindOf(model != null ? model.getClass() : presentation.getClass());
    }

    /**
     * "UClassImp" gives "Class", "RectPresentation" gives "Rect".
     */
    static String kindOf(Class type) {
        String name = type.getSimpleName();
        // The suffixes are removed in this order, "Imp" first, so "XPresentationImp" becomes
        // "XPresentation" and then "X".
        if (name.endsWith("Imp")) {
            name = name.substring(0, name.length() - 3);
        }
        if (name.endsWith("Presentation")) {
            name = name.substring(0, name.length() - "Presentation".length());
        }
        // A leading 'U' is dropped only when an upper-case letter follows it: "UClass" gives
        // "Class", "UseCase" stays as it is, and a one-letter "U" is kept.
        if (name.length() > 1 && name.charAt(0) == 'U' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        return name;
    }
}
