/*
 * Creates an action state in a composite state and shows it on a diagram, all inside one model
 * transaction. The caller sets the diagram, an optional container or parent, the presentation and
 * the action options, then calls execute. Afterwards getCreatedModel and getCreatedPresentation
 * give the results. When the command is interactive and a diagram view is current, in-place
 * editing of the new action's name begins.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.BaseCommand;

/**
 * アクティビティ図にアクション（アクション状態）を作るコマンドです。<br>
 * トランザクションの中で入れ物の複合状態（指定が無ければ図の状態機械のトップ）にアクションを作り、
 * アクションの種類（"signal receipt" など）とトリガーをステレオタイプとして付け、プレゼンテーションを
 * 図に加えます。失敗すればトランザクションを中止します。
 */
public class CreateActionStateCommand extends BaseCommand {

    protected UDiagram diagram;

    /**
     * The composite state that receives the action. When it is null, execute uses
     * CreatePseudoStateCommand.topStateOf for the diagram.
     */
    protected UCompositeState container;

    /** 入れ物が無いときにアクションを置く名前空間 */
    protected UModelElement parent;

    /**
     * Supplied by the caller; it is placed on the diagram for the new model and is also returned
     * as the created presentation.
     */
    protected IActionStatePresentation presentation;

    protected UActionState createdModel;

    /** アクションの種類（ステレオタイプ、null なら普通のアクション） */
    private String actionType;

    /** イベント受信の種類（0 なら普通のアクション） */
    private int kind;

    /** 受け付けるイベント（kind が 0 でないとき） */
    private String trigger;

    /** 表記の種類（負なら変えない） */
    private int notationType = -1;


    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setContainer(UCompositeState state) {
        this.container = state;
    }

    /**
     * Does the same thing as setContainer; both write the same field.
     */
    public void setParentState(UCompositeState state) {
        this.container = state;
    }

    public void setParent(UModelElement parent) {
        this.parent = parent;
    }

    public void setPresentation(IActionStatePresentation presentation) {
        this.presentation = presentation;
    }

    public void setActionType(String type) {
        this.actionType = type;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setNotationType(int type) {
        this.notationType = type;
    }


    public UActionState getCreatedModel() {
        return createdModel;
    }

    public IActionStatePresentation getCreatedPresentation() {
        return presentation;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        UCompositeState owner = container != null ? container : CreatePseudoStateCommand.topStateOf(diagram);
        // The first callback only resets createdModel to null, and the second builds everything.
        // The name-edit step below relies on createdModel being non-null.
        ModelTransaction.run(this, doc, interactive, () -> createdModel = null, () -> {
            SimpleUmlUtil.setEntityStore(doc);
            SimpleActionState simple = new SimpleActionState(doc);
            createdModel = simple.createActionState(owner);
            // When there is no owner state, the action is added directly to the parent, but only
            // if the parent is a namespace.
            if (owner == null && parent instanceof UNamespace) {
                ((UNamespace) parent).addOwnedElement(createdModel);
            }
            if (name != null && name.length() > 0) {
                simple.setName(name);
            }
            if (actionType != null && actionType.length() > 0) {
                simple.addStereotype(actionType);
            }
            // The trigger becomes a second stereotype only when kind is non-zero and the trigger
            // text is non-empty. With kind 0, any trigger that was set is ignored.
            if (kind != 0 && trigger != null && trigger.length() > 0) {
                simple.addStereotype(trigger);
            }
            if (presentation != null && notationType >= 0) {
                presentation.setNotationType(notationType);
            }
            CreatePseudoStateCommand.addToDiagram(doc, diagram, presentation, createdModel);
            createdModel.ensureWellFormed();
        });
        // the new action's name is typed in place, as a new state's is
        JP.co.obnevio.caddies.jomt.jview.DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        // Name editing runs after the transaction, and only when a model exists, the command is
        // interactive and a current diagram view is found.
        if (createdModel != null && interactive && view != null) {
            view.startNameEdit(presentation);
        }
    }
}
