/*
 * Table model rows for a list of diagram presentations, each row holding a checked state, an icon,
 * a display name, a type name and an owner package name. The owner name is worked out once per
 * build from the current diagram view and is non-empty only for ER diagrams. For each row it is
 * written both to the owner cell and to truncatedEntities at the same index, unless the row's type
 * hides its owner.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

public class PresentationTableModel extends AbstractPresentationTableModel {

    public PresentationTableModel(List targetDiagram) {
        super(targetDiagram);
    }

    @Override
    protected Object[][] buildRows(int columnSize) {

        // Computed once for all rows, since it depends on the current diagram and not on the row.
        String ownerName = getOwnerPackageName();

        Object[][] result = null;
        // With no rows, a zero-row array of the requested width is returned; columnSize must be at
        // least five, because each row writes five cells.
        if (rows != null) {
            result = new Object[rows.size()][columnSize];
            for (int i = 0; i < rows.size(); i++) {
                IUPresentation presentation = (IUPresentation) rows.get(i);
                // colIndex advances after each cell so the columns stay in the order state, icon,
                // name, type, owner; every row starts in the checked state.
                int colIndex = 0;
                // state
                result[i][colIndex++] = Boolean.TRUE;
                // image
                result[i][colIndex++] = getIcon(presentation);
                result[i][colIndex++] = getPresentationName(presentation);
                // type
                String type = getTypeName(presentation);
                result[i][colIndex++] = type;
                // owner
                if (hidesOwner(type)) {
                    result[i][colIndex++] = "";
                    truncatedEntities[i] = "";
                } else {
                    result[i][colIndex++] = ownerName;
                    truncatedEntities[i] = ownerName;
                }
            }
        } else {
            result = new Object[0][columnSize];
        }
        return result;
    }

    /**
     * Object flow states marked as an external entity or a datastore show the name of their type's
     * type instead of the presentation name; all other presentations use their own name.
     */
    private String getPresentationName(IUPresentation presentation) {
        if (presentation instanceof IObjectFlowStatePresentation) {
            UObjectFlowState flow = (UObjectFlowState) presentation
                    .getModel();
            if (TaggedValueUtil
                    .isExternalEntityElement((UModelElement) flow)
                    || TaggedValueUtil
                            .isDatastoreElement((UModelElement) flow)) {
                return (flow.getType()).getType()
                        .getNameString();
            }
        }
        return presentation.getName();
    }

    @Override
    protected String getOwnerPackageName() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        UDiagram diagram = view != null ? view.getDiagram() : null;
    
        if (!PresentationUtil.isERDiagram(diagram)) {
            return "";
        }
    
        UPackage pkg = ERModelManager.findPackage(ProjectManager.getCurrentProject()
                .doc.getEntityRoot(), diagram);
    
        SimplePackage simplePackage = (SimplePackage) SimpleUmlUtil
                .getSimpleUml(pkg);
        if (simplePackage.isDefaultSchema()) {
            return pkg.getNamespace().getFullName();
        }
    
        return pkg.getFullName();
    }

}
