/*
 * Creates a comment model and its presentation on a diagram inside a ModelTransaction. The comment
 * annotates the diagram's parent, takes the command name as its text, and gets the given
 * presentation. The owner and the comment are then checked with ensureWellFormed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 図にノートを作るコマンド。ノート（UComment）は図の持ち主に付き、名前が本文になります。
 */
public class CreateNoteCommand extends BaseCommand {

    private UDiagram diagram;

    private IUPresentation presentation;

    private UComment createdModel;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /** @return 作ったノート（失敗したら null） */
    public UComment getCreatedModel() {
        return createdModel;
    }

    @Override
    public void execute() {
        // Without a diagram or a presentation, the command returns silently, with no transaction
        // and no end state.
        if (diagram == null || presentation == null) {
            return;
        }
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        // The reset action clears createdModel, so a failed run reports no note.
        ModelTransaction.run(this, doc, interactive, () -> createdModel = null, () -> {
            createNote(doc);
        });
    }

    private void createNote(EntityStore doc) throws UMLSemanticsException {
        // The store is set first, so the SimpleDiagram and SimpleComment helpers act on this
        // document.
        SimpleUmlUtil.setEntityStore(doc);
        SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        SimpleComment simpleComment = new SimpleComment(doc);
        createdModel = simpleComment.createComment(null);
        // The owner is the diagram's parent. The same element is checked again at the end.
        UModelElement owner = simpleDiagram.getParent();
        simpleComment.addAnnotatedElement(owner);
        // A null command name becomes an empty text.
        simpleComment.setName(name == null ? "" : name);
        // The presentation joins the store before the diagram binds it to the new comment.
        doc.addEntity(presentation);
        simpleDiagram.addPresentation(presentation, createdModel);
        // Only rectangle presentations get the default body color.
        if (presentation instanceof IRectPresentation) {
            ((IRectPresentation) presentation).setBodyColorWithDefault();
        }
        // The checks run last, after every link has been made. A null owner is skipped.
        if (owner != null) {
            owner.ensureWellFormed();
        }
        createdModel.ensureWellFormed();
    }
}
