/*
 * Wraps a UDiagram for the API. The wrapped element lives in the inherited element field, and
 * presentations are converted again on each request through the shared ElementConverter.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.List;

/**
 * The API's view of a diagram.
 */
public class DiagramAdapter extends ElementWrapper implements IDiagram {

    public DiagramAdapter(UDiagram diagram) {
        super(diagram);
    }

    public UDiagram getUDiagram() {
        return (UDiagram) element;
    }

    public IPresentation[] getPresentations() {
        // A new array, sized to the converted list, is built on every call.
        List presentations = ElementConverter.getInstance().convertPresentations(getUDiagram().getPresentations());
        return (IPresentation[]) presentations.toArray(new IPresentation[presentations.size()]);
    }
}
