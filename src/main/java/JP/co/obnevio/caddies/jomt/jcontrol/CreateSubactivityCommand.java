/*
 * Creates a subactivity state that calls no activity yet, in one model transaction. The state goes
 * into the top state found for the diagram, gets the command's name if there is one, is added to
 * the diagram with the given presentation and is checked for well-formedness. The new state is
 * kept for getCreatedModel.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.BaseCommand;

/**
 * アクティビティ図に、まだアクティビティを呼ばないサブアクティビティ状態を作るコマンドです。<br>
 * トランザクションの中で図の状態機械のトップに状態を作って名前を付け、プレゼンテーションを図に加えます。
 */
public class CreateSubactivityCommand extends BaseCommand {

    private UDiagram diagram;

    private IUPresentation presentation;

    private USubactivityState createdModel;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /** @return 作った状態（失敗したら null） */
    public USubactivityState getCreatedModel() {
        return createdModel;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // Passes interactive through; the first lambda clears createdModel.
        ModelTransaction.run(this, doc, interactive, () -> createdModel = null, () -> {
            SimpleUmlUtil.setEntityStore(doc);
            SimpleSubactivityState simple = new SimpleSubactivityState(doc);
            // The container comes from the diagram's top state. Passing null as the second
            // argument leaves the state without a called activity.
            createdModel = simple.createSubactivityState(CreatePseudoStateCommand.topStateOf(diagram), null);
            // Null or empty names keep the name given by createSubactivityState.
            if (name != null && name.length() > 0) {
                simple.setName(name);
            }
            CreatePseudoStateCommand.addToDiagram(doc, diagram, presentation, createdModel);
            createdModel.ensureWellFormed();
        });
    }
}
