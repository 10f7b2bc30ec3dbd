package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;
import com.fenralia.jude.api.inf.model.IModel;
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

    private final Map<Object, Object> converted = new IdentityHashMap<Object, Object>();

    public static ElementConverter getInstance() {
        return instance;
    }

    /**
     * @return the API element of a model element, or null for null or an element without a name
     *         space (no UModelElement)
     */
    public synchronized IElement toElement(UElement element) {
        if (!(element instanceof UModelElement)) {
            return null;
        }
        IElement result = (IElement) converted.get(element);
        if (result == null) {
            result = createElement((UModelElement) element);
            converted.put(element, result);
        }
        return result;
    }

    private IElement createElement(UModelElement element) {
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
            if (presentation instanceof IValueCellPresentation) {
                result = new ValueCellPresentation2((IValueCellPresentation) presentation);
            } else if (presentation instanceof IRectPresentation) {
                result = new NodePresentationAdapter(presentation);
            } else if (presentation instanceof IPathPresentation) {
                result = new LinkPresentationAdapter(presentation);
            } else {
                result = new BasePresentation(presentation);
            }
            converted.put(presentation, result);
        }
        return result;
    }

    public IElement convert(UElement element) {
        return toElement(element);
    }

    public IPresentation convert(IUPresentation presentation) {
        return toPresentation(presentation);
    }

    /**
     * @param presentations IUPresentations
     * @return their API presentations, in the same order
     */
    public List convertPresentations(List presentations) {
        List result = new ArrayList();
        if (presentations == null) {
            return result;
        }
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            result.add(toPresentation((IUPresentation) it.next()));
        }
        return result;
    }

    public List convertAll(List presentations) {
        return convertPresentations(presentations);
    }

    /**
     * @param hyperlinks the jmodel Hyperlinks of an element or presentation
     */
    public IHyperlink[] toHyperlinks(List hyperlinks) {
        if (hyperlinks == null) {
            return new IHyperlink[0];
        }
        return (IHyperlink[]) hyperlinks.toArray(new IHyperlink[hyperlinks.size()]);
    }

    /** Forgets every API object made so far (a project was closed, opened or reloaded). */
    public synchronized void clear() {
        converted.clear();
        TopicConverter.getInstance().clear();
    }

    /** The project's root model. */
    static class ModelWrapper extends ElementWrapper implements IModel {
        ModelWrapper(UModel model) {
            super(model);
        }
    }

    /** A line between two presentations (a flow, an association, a dependency, ...). */
    static class LinkPresentationAdapter extends BasePresentation implements ILinkPresentation {
        LinkPresentationAdapter(IUPresentation presentation) {
            super(presentation);
        }
    }
}
