package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;

import com.fenralia.jude.api.inf.model.IAction;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.IObjectNode;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.model.IPartition;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the tool's model elements and presentations into the objects of the public API. Each
 * element or presentation gets one API object for as long as the project is open, so that two
 * conversions of the same thing are equal; clear() forgets them when the project changes.
 */
public class ElementConverter {
    private static final ElementConverter instance = new ElementConverter();

    /**
     * Keyed by identity, not equals, so each object maps to exactly one wrapper even where
     * distinct elements are equal. The map holds both element and presentation wrappers.
     */
    private final Map<Object, Object> converted = new IdentityHashMap<Object, Object>();

    public static ElementConverter getInstance() {
        return instance;
    }

    /**
     * @return the API element of a model element, or null for null or an element without a name
     *         space (no UModelElement)
     */
    public synchronized IElement toElement(UElement element) {
        // instanceof is false for null, so null also gives null.
        if (!(element instanceof UModelElement)) {
            return null;
        }
        // Synchronized, so the lookup and the put are one step and two threads cannot make two
        // wrappers for one element.
        IElement result = (IElement) converted.get(element);
        if (result == null) {
            result = createElement((UModelElement) element);
            converted.put(element, result);
        }
        return result;
    }

    private IElement createElement(UModelElement element) {
        // The first match wins, so a type is tested before any type it extends. A UML model is a
        // package, hence UModel before UPackage.
        if (element instanceof UDiagram) {
            return new DiagramWrapper((UDiagram) element);
        }
        if (element instanceof UModel) {
            return new ModelWrapper((UModel) element);
        }
        if (element instanceof UConnector) {
            return new ConnectorAdapter((UConnector) element);
        }
        if (element instanceof UPort) {
            return new PortAdapter((UPort) element);
        }
        if (element instanceof UAssociationEnd) {
            return new AssociationEndAdapter((UAssociationEnd) element);
        }
        if (element instanceof UPackage) {
            return new PackageWrapper((UPackage) element);
        }
        if (element instanceof UPartition) {
            return new PartitionWrapper((UPartition) element);
        }
        if (element instanceof UObjectFlowState) {
            return new ObjectNodeWrapper((UObjectFlowState) element);
        }
        if (element instanceof UActionState) {
            return new ActionWrapper((UActionState) element);
        }
        if (element instanceof UClassifier) {
            return new ClassWrapper((UClassifier) element);
        }
        // Anything not matched above gets the plain element wrapper.
        return new ElementWrapper(element);
    }

    /**
     * @return the API presentation: a node for boxes and labels, a link for lines, a value cell
     *         for the cells of a CRUD matrix, a plain presentation else; null for null
     */
    public synchronized IPresentation toPresentation(IUPresentation presentation) {
        if (presentation == null) {
            return null;
        }
        IPresentation result = (IPresentation) converted.get(presentation);
        if (result == null) {
            // Same first-match rule: value cells are tested before boxes and lines.
            if (presentation instanceof IValueCellPresentation) {
                result = new ValueCellPresentation2((IValueCellPresentation) presentation);
            } else if (presentation instanceof IRectPresentation) {
                result = new NodePresentationAdapter(presentation);
            } else if (presentation instanceof IPathPresentation) {
                result = new LinkPresentationAdapter(presentation);
            } else {
                result = new BasePresentation(presentation);
            }
            // Stored in the same map as elements, keyed by the presentation object itself.
            converted.put(presentation, result);
        }
        return result;
    }

    /**
     * @param presentations IUPresentations
     * @return their API presentations, in the same order
     */
    public List convertPresentations(List presentations) {
        List result = new ArrayList();
        // A null list gives an empty list, never null. Null entries stay null in place.
        if (presentations == null) {
            return result;
        }
        // Not synchronized as a whole: each entry is converted under the lock, not the list at
        // once.
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            result.add(toPresentation((IUPresentation) it.next()));
        }
        return result;
    }

    /**
     * @param hyperlinks the jmodel Hyperlinks of an element or presentation
     */
    public IHyperlink[] toHyperlinks(List hyperlinks) {
        if (hyperlinks == null) {
            // Never returns null; no links give a fresh empty array.
            return new IHyperlink[0];
        }
        // Every entry must already be an IHyperlink, or toArray throws ArrayStoreException.
        return (IHyperlink[]) hyperlinks.toArray(new IHyperlink[hyperlinks.size()]);
    }

    /** Forgets every API object made so far (a project was closed, opened or reloaded). */
    public synchronized void clear() {
        converted.clear();
        // The topic cache is cleared in the same step, so both start empty for the next project.
        TopicConverter.getInstance().clear();
    }

    /** The project's root model. */
    static class ModelWrapper extends ElementWrapper implements IModel {
        ModelWrapper(UModel model) {
            super(model);
        }
    }

    /** A class, interface or other classifier. */
    static class ClassWrapper extends ElementWrapper implements IClass {
        ClassWrapper(UClassifier classifier) {
            super(classifier);
        }
    }

    /** A package. */
    static class PackageWrapper extends ElementWrapper implements IPackage {
        PackageWrapper(UPackage pkg) {
            super(pkg);
        }
    }

    /** A swimlane of an activity diagram. */
    static class PartitionWrapper extends ElementWrapper implements IPartition {
        PartitionWrapper(UPartition partition) {
            super(partition);
        }

        public IPartition getSuperPartition() {
            // Goes through the shared converter, so the same wrapper comes back. toElement gives
            // null for a null super partition.
            return (IPartition) getInstance().toElement(((UPartition) element).getSuperPartition());
        }

        public IPresentation[] getPresentations() {
            // A new array on each call, holding the cached wrappers.
            return (IPresentation[]) getInstance().convertPresentations(element.getPresentations()).toArray(new IPresentation[0]);
        }
    }

    /** An action (action state) of an activity. */
    static class ActionWrapper extends ElementWrapper implements IAction {
        ActionWrapper(UActionState action) {
            super(action);
        }
    }

    /** An object node or pin: its base is the type of its classifier in state. */
    static class ObjectNodeWrapper extends ElementWrapper implements IObjectNode {
        ObjectNodeWrapper(UObjectFlowState state) {
            super(state);
        }

        public void setBase(IClass base) {
            // A null base clears the type. Any other base must be an ElementWrapper, or the cast
            // fails.
            UClassifierInState cis = ((UObjectFlowState) element).getType();
            UClassifier type = base == null ? null : (UClassifier) ((ElementWrapper) base).getUModelElement();
            // The type is set through a SimpleClassifierInState on the current project's document,
            // not on the element itself.
            new SimpleClassifierInState(ProjectManager.getCurrentProject().doc, cis).setType(type);
        }
    }

    /** A line between two presentations (a flow, an association, a dependency, ...). */
    static class LinkPresentationAdapter extends BasePresentation implements ILinkPresentation {
        LinkPresentationAdapter(IUPresentation presentation) {
            super(presentation);
        }
    }
}
