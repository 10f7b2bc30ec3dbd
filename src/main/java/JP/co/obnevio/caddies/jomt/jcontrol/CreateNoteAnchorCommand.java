/*
 * Connects a prepared anchor presentation between a note and another presentation inside a
 * ModelTransaction. It sets the anchor's ends where the anchor is a binary relation and adds it to
 * the diagram. When the note's model is a comment, it also makes that comment annotate the
 * target's model. All four inputs must be set before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.BaseCommand;

/**
 * ノートから要素へ注釈アンカーを引くコマンドです。アンカーの両端をノートと要素に結び、
 * ノートのコメントが要素を注釈するようにして、アンカーを図に加えます。
 */
public class CreateNoteAnchorCommand extends BaseCommand {

    private UDiagram diagram;

    private INoteAnchorPresentation presentation;

    private INotePresentation sourcePresentation;

    private IJomtPresentation targetPresentation;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentation(INoteAnchorPresentation presentation) {
        this.presentation = presentation;
    }

    public void setSourcePresentation(INotePresentation presentation) {
        this.sourcePresentation = presentation;
    }

    public void setTargetPresentation(IJomtPresentation presentation) {
        this.targetPresentation = presentation;
    }

    /** @return 作ったアンカー（失敗したら null） */
    public INoteAnchorPresentation getCreatedPresentation() {
        // Before execute this returns the presentation given to setPresentation. A failed run sets
        // it to null through the reset action.
        return presentation;
    }

    @Override
    public void execute() {
        // If any input is missing, the command returns without opening a transaction and without
        // setting an end state.
        if (diagram == null || presentation == null || sourcePresentation == null || targetPresentation == null) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // The reset action clears the presentation, so after a failure getCreatedPresentation
        // reports null.
        ModelTransaction.run(this, doc, interactive, () -> presentation = null, () -> {
            // The store is set first, so the Simple helpers used below work against this document.
            SimpleUmlUtil.setEntityStore(doc);
            // Only a binary relation presentation gets its ends set. Any other anchor is added to
            // the diagram without them.
            if (presentation instanceof IBinaryRelationPresentation) {
                ((IBinaryRelationPresentation) presentation).setSourcePresentation(sourcePresentation);
                ((IBinaryRelationPresentation) presentation).setTargetPresentation(targetPresentation);
            }
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(presentation, null);
            // The model link is made only when the note's model is a UComment. Otherwise just the
            // drawing is added.
            if (sourcePresentation.getModel() instanceof UComment) {
                new SimpleComment(doc, (UComment) sourcePresentation.getModel())
                        .addAnnotatedElement(targetPresentation.getModel());
            }
        });
    }
}
