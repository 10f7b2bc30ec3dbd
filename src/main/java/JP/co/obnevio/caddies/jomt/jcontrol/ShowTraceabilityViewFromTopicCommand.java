/*
 * Opens whatever the selected mind-map topic refers to, resolved through its refer.id. A diagram
 * opens in the editor matching its kind: requirement table, matrix, or the general diagram editor.
 * A traceable element gets its own traceability map through the base command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import unnamed.CoordinateConverter;

/**
 * 要求分析マップを表示するアクションクラス。
 * 
 */
public class ShowTraceabilityViewFromTopicCommand extends ShowTraceabilityViewCommand {
    
    /**
     * 選択中のトピックが参照する要素を開く。
     * 図であればそのエディタを開き、対象にできる要素であれば要求分析マップを表示する。
     * 
     * @see JP.co.obnevio.caddies.jomt.jcontrol.ShowTraceabilityViewCommand#execute()
     */
    @Override
    public void execute() {
        // rootElement is never set here, so the base execute calls selectElement again and
        // re-reads the same selection.
        UModelElement element = selectElement();
        // Tables and matrices are tested first inside the diagram branch, so they get their own
        // editors instead of the general one.
        if (element instanceof UDiagram) {
            if (element instanceof UModelElementTable) {
                OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
                command.setTable((UModelElementTable) element);
                executeCommand(command);
            } else if (element instanceof UMatrixDiagram) {
                OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
                command.setMatrixDiagram((UMatrixDiagram) element);
                executeCommand(command);
            } else {
                OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
                command.setDiagramViewInfo(
                    new DiagramViewInfo(
                        (UDiagram) element,
                        new CoordinateConverter()));
                executeCommand(command);
            }    
        } else if (isTraceable(element)) {
            super.execute();
        }
    }
    
    /**
     * 選択中のトピックが参照するモデル要素を返却する。
     * 
     * @see JP.co.obnevio.caddies.jomt.jcontrol.ShowTraceabilityViewCommand#selectElement()
     */
    @Override
    protected UModelElement selectElement() {
        EntityStore repository =
                AppContext.projectAccess.getCurrentProject().doc;
        UPresentation[] presentations =
                AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
        // The first selected topic whose refer.id resolves to a model element wins. Other
        // presentations and unresolved topics are skipped.
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                String id = presentations[i].getStyleMapFromKey("refer.id");
                IExObservable element =
                        ERModelManager.findElement(
                                repository.getEntityRoot(),
                                id);
                if (element instanceof UModelElement) {
                    return (UModelElement) element;
                }
            }
        }
        return null;
    }
}
