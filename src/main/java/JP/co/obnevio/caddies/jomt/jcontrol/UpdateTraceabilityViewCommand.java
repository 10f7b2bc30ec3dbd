/*
 * Rebuilds a traceability mind map from the model element that its refer.id style points to.
 * execute takes the given diagram or, if none was set, the mind map picked by getCurrentMindMap.
 * It goes on only for traceability maps whose referred element is a UModelElement in the current
 * store. For a writable diagram it removes every presentation except the root, resets the custom
 * edge color counter and rebuilds the topic tree, inside a transaction when useTransaction is set;
 * the editor is shown in either case.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;
import JP.co.obnevio.caddies.uml.util.IExObservable;

public class UpdateTraceabilityViewCommand
    extends ShowTraceabilityViewCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        if (diagram == null) {
            diagram = getCurrentMindMap();
        }
        if (!isEditable(diagram)) {
            return;
        }
        String refId = diagram.getStyleMapFromKey("refer.id");
        IExObservable ref = ERModelManager
            .findById(AppContext.ProjectAccess
                              .getCurrentProject().doc.entityIterator(),
                refId);
        // A missing or unresolved ID, or an element that isn't a model element, ends the command
        // quietly.
        if (!(ref instanceof UModelElement)) {
            return;
        }
        setRootElement((UModelElement) ref);
        EntityStore doc = AppContext.ProjectAccess
            .getCurrentProject().doc;
        try {
            // A read-only diagram is not rebuilt, but its editor is still shown.
            if (!diagram.isReadOnly()) {
              if (useTransaction) {

                doc.beginTransaction();
              }
                SimpleDiagram sDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
              // Copied to an array first, so presentations can be removed while looping.
              Object[] presentations = diagram.getPresentations().toArray();
              // ルート以外のプレゼンテーションを削除する
              for (int i = 0; i < presentations.length; i++) {
                  if (diagram.getRoot() != presentations[i]) {
                    sDiagram.removePresentation((IUPresentation) presentations[i]);
                    }
                }
                ((UMindMapDiagramImp) diagram).clearCounterForCustomEdgeColor();

                buildTopicTree();
              if (useTransaction) {

                doc.commitTransaction();
              }
            }
            showDiagramEditor();
        } catch (UMLSemanticsException e) {
            MessageDialogs.showErrorDialog("uml", e
                .getMessage());
            return;
        } catch (BadTransactionException bte) {
            MessageDialogs.showException(bte);
            return;
        } finally {
          // Aborts the transaction this command began and left open (an error before the commit
          // above); one committed already is not aborted.
          if (useTransaction && doc.isInTransaction()) {
            doc.abortTransaction();
          }
        }
    }


    /**
     * 現在表示中のダイアグラムがマインドマップであれば返します。
     */
    protected UMindMapDiagram getCurrentMindMap() {


        DiagramView dv = AppContext.viewManager.getCurrentDiagramView();
        // Returns null when no diagram view is open or its diagram isn't a mind map;
        // AppContext.viewManager must be set.
        if (dv != null && dv.getDiagram() instanceof UMindMapDiagram) {

            return (UMindMapDiagram) dv.getDiagram();
        }
        return null;
    }

    private boolean isEditable(UMindMapDiagram aDiagram) {


        // Only mind maps tagged as traceability maps are rebuilt.
        return TaggedValueUtil.isTraceabilityMap(aDiagram);
    }

  /**
   * 更新対象のマインドマップを設定します。
   * @param aDiagram 更新対象のマインドマップ
   */
  public void setDiagram(UMindMapDiagram aDiagram) {

    // Set before execute to rebuild a given map instead of the current one.
    diagram = aDiagram;
  }

}
