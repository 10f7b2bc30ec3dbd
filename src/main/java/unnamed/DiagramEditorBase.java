package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

/**
 * What every diagram editor of the API shares: the target diagram and the checks that run before
 * anything is created on it.
 */
public abstract class DiagramEditorBase {
    protected IDiagram target;

    public IDiagram getDiagram() {
        return target;
    }

    public void setDiagram(IDiagram diagram) {
        this.target = diagram;
    }

    /**
     * The diagram type this editor creates on, or null for any type.
     */
    protected String getSupportedDiagramType() {
        return null;
    }

    protected abstract boolean isEligibleElement(INamedElement element);

    /**
     * Editing is refused in edition J, and needs a target diagram.
     */
    public void checkPreconditions() throws InvalidEditingException {
        // The edition is checked before the target, so edition J is refused even when no diagram
        // is set.
        if ("J".equals(AppContext2.getEditionCode())) {
            throw new InvalidEditingException("illegalVersionError", "Editing API is not available in astah* community.");
        }
        if (target == null) {
            throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
        }
    }

    protected void checkTargetDiagram() throws InvalidEditingException {
        // Order: edition and target first, then diagram type, then project membership and
        // editability.
        checkPreconditions();
        String type = getSupportedDiagramType();
        // The type is compared only when a subclass names one. The cast assumes the target is a
        // DiagramAdapter from this API; any other IDiagram fails with ClassCastException.
        if (type != null && !type.equals(((DiagramAdapter) target).getUDiagram().getDiagramType())) {
            throw new InvalidEditingException("illegalDiagramType", "Diagram type is illegal.");
        }
        validateDiagram(target);
    }

    /**
     * The diagram must still belong to the open project and be editable.
     */
    public void validateDiagram(IDiagram diagram) throws InvalidEditingException {
        // A diagram removed from the project, or belonging to another project, is reported as no
        // target at all.
        if (diagram == null || !getStore().contains(((DiagramAdapter) diagram).getUDiagram())) {
            throw new InvalidEditingException("noTargetDiagram", "Target Diagram is not set.");
        }
        checkEditable(diagram);
    }

    protected void checkName(String name) throws InvalidEditingException {
        // Only the empty string is refused; a name made of spaces passes.
        if (name.isEmpty()) {
            throw new InvalidEditingException("noNameError", "Name of the element should be input.");
        }
    }

    /**
     * The element must still belong to the open project.
     */
    protected void checkElementValid(INamedElement element) throws InvalidEditingException {
        // Anything that is not an ElementWrapper is refused up front, null included.
        if (!(element instanceof ElementWrapper) || !getStore().contains(((ElementWrapper) element).getUModelElement())) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    /**
     * An element of a reference (read-only) project can not be edited.
     */
    protected void checkEditable(Object element) throws InvalidEditingException {
        // Objects that are not ElementWrappers are not checked and pass.
        if (element instanceof ElementWrapper && !getStore().isEditable(((ElementWrapper) element).getUModelElement())) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }
    }

    protected boolean isValidOwner(INamedElement element) {
        return isEligibleElement(element);
    }

    /**
     * A presentation given to the editor must be one of the target diagram.
     */
    public void checkPresentation(INodePresentation presentation) throws InvalidEditingException {
        if (!(presentation instanceof NodePresentationAdapter)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        IUPresentation p = ((NodePresentationAdapter) presentation).getPresentation();
        UDiagram diagram = target != null ? ((DiagramAdapter) target).getUDiagram() : null;
        // Compared by identity. With no target set, diagram is null, so only a presentation that
        // is on no diagram passes.
        if (p.getDiagram() != diagram) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    protected void checkParentPresentation(INodePresentation presentation) throws InvalidEditingException {
        // A null parent is allowed and is not checked.
        if (presentation != null) {
            checkPresentation(presentation);
        }
    }

    protected JomtEntityStore getStore() {
        // Always the current project's store, so the checks follow a switch of project.
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }
}
