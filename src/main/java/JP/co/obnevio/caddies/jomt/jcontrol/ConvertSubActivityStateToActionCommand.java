/*
 * Replaces the selected subactivity state on the current diagram with a new action state that
 * takes over its place and role. execute runs the whole change in one transaction of the model
 * store and aborts it and shows the error if any step throws. convertPresentation first creates
 * the action state through a nested CreateActionStateCommand that joins that transaction. It then
 * copies look, size, hyperlinks, tagged values, stereotypes, definition and ids from the old
 * element and moves every connected relation, pin and note annotation onto the new one. Only after
 * all of that is the old model element removed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActionState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.BaseCommand;

import java.util.List;

/**
 * サブアクティビティ−状態をアクション状態へ変換するコマンド。
 *
 */
public class ConvertSubActivityStateToActionCommand extends BaseCommand {

    /** モデルストア */
    private EntityStore entityStore;

    /** ダイアグラム */
    private UDiagram diagram;

    /**
     * The store and diagram are captured once, when the command is built, so a command created
     * before the user switches diagrams still acts on the earlier diagram.
     */
    public ConvertSubActivityStateToActionCommand() {
        entityStore = AppContext.ProjectAccess.getCurrentProject().doc;
        diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
    }
    /**
     * コマンドを実行する。
     *
     */
    @Override
    public void execute() {
        // Every step below, including the nested create command, writes inside this one
        // transaction, so a failure part way rolls back the partly built action state as well.
        try {
            entityStore.beginTransaction();
            convertPresentation(getSelectedPresentation());
            entityStore.commitTransaction();
        } catch (Exception ex) {
            entityStore.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 選択されたサブアクティビティ-状態表現を取得する。
     * @return サブアクティビティ-状態表現。
     */
    private ISubactivityStatePresentation getSelectedPresentation() {
        UPresentation[] presentations
            = AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations();
        // With nothing selected this returns null, and that null is then passed on to
        // convertPresentation.
        if (presentations == null || presentations.length == 0) {
            return null;
        }

        // Only the first selected presentation is converted, and the cast requires it to be a
        // subactivity state presentation.
        return  (ISubactivityStatePresentation) presentations[0];
    }

    /**
     * サブアクティビティ−状態表現をアクション状態表現へ変換する。
     *
     * @param presentation 表現
     */
    private void convertPresentation(ISubactivityStatePresentation presentation) {
        String name = presentation.getName();

        // The new presentation takes the old one's location before creation, so the action state
        // appears where the subactivity state was.
        IActionStatePresentation action = new ActionStatePresentation();
        action.setLocation(presentation.getLocation());
        CreateActionStateCommand create = new CreateActionStateCommand();
        // The sub-command must not open its own transaction, because execute has already opened
        // one around the whole conversion.
        create.setUseTransaction(false);
        create.setPresentation(action);
        create.setName(name);
        create.setDiagram(diagram);
        create.setInteractive(false);
        create.setParent((UModelElement) null);
        create.setContainer(null);
        executeCommand(create);

        // The presentation is read back from the command after it runs, and all the copy steps
        // below work on that result rather than on the local action object.
        IActionStatePresentation p = create.getCreatedPresentation();
        copyBodyColor(p, presentation);
        copySize(p, presentation);
        copyHyperlinksAndTags(p, presentation);
        // Relations are moved before the old element is removed, so no transition, dependency or
        // pin is left attached to a model that is about to disappear.
        reconnectClients(p, presentation);
        copyStereotypes(p, presentation);
        copyDefinition(p, presentation);
        p.setAutoResize(presentation.getAutoResize());
        p.setStereotypeVisibility(presentation.getStereotypeVisibility());
        // The new presentation and model take over the old ids, so anything that looks them up by
        // id finds the action state; both elements carry the same ids until removeSimpleUml runs
        // below.
        p.setId(presentation.getId());
        p.getModel().setId(presentation.getModel().getId());

        // Removal comes last because each copy step above still reads from the old presentation
        // and its model.
        removeSimpleUml(presentation);
    }

    /**
     * ステレオタイプをコピーする。
     *
     * @param p 変換後の表現。
     * @param presentation 変換前の表現。
     */
    private void copyStereotypes(
            IActionStatePresentation p,
            ISubactivityStatePresentation presentation) {
        SimpleActionState simple
        = (SimpleActionState) SimpleUmlUtil.getSimpleUml(p.getModel());
        // Stereotypes are added to the new element by each one's toString value, one call per
        // entry, in list order.
        List stereotypes = presentation.getModel().getStereotypes();
        for (int i = 0; i < stereotypes.size(); i++) {
            Object stereotype = stereotypes.get(i);
            simple.addStereotype(stereotype.toString());
        }
    }

    /**
     * 定義をコピーする。
     *
     * @param p 変換後の表現。
     * @param presentation 変換前の表現。
     */
    private void copyDefinition(
            IActionStatePresentation p, ISubactivityStatePresentation presentation) {
        SimpleActionState simple
            = (SimpleActionState) SimpleUmlUtil.getSimpleUml(p.getModel());
        // The definition is carried over as a string through the Simple UML wrapper of the new
        // action state.
        simple.setDefinition(presentation.getModel().getDefinitionString());
    }

    /**
     * シンプル UML を削除する。
     *
     * @param p 　サブアクティビティ状態を表す UML 表現。
     */
    private void removeSimpleUml(ISubactivityStatePresentation p) {
        SimpleUmlUtil.getSimpleUml(p.getModel()).remove();
    }

    /**
     * 本体色をコピーする。
     *
     * @param p 変換後の表現。
     * @param presentation 変換前の表現。
     */
    private void copyBodyColor(
            IActionStatePresentation p, ISubactivityStatePresentation presentation) {
        p.setBodyColor(presentation.getBodyColor());
    }

    /**
     * 幅、高さをコピーする。
     *
     * @param newPresentation 新しい状態表現。
     * @param presentation 古い状態表現。
     */
    private void copySize(
            IActionStatePresentation newPresentation, ISubactivityStatePresentation presentation) {
        newPresentation.setWidth(presentation.getWidth());
        newPresentation.setHeight(presentation.getHeight());
        // Width and height are set first, and resize is then called so the new shape applies those
        // dimensions.
        newPresentation.resize();
    }

    /**
     * ハイパーリンク、タグ付き値をコピーする。
     *
     * @param newPresentation 新しい状態表現。
     * @param presentation 古い状態表現。
     */
    private void copyHyperlinksAndTags(
            IActionStatePresentation newPresentation, ISubactivityStatePresentation presentation) {
        // The old presentation's Hyperlink objects are passed to addHyperlink as they are, one by
        // one, in list order.
        for (int i = 0; i < presentation.getHyperlinks().size(); i++) {
            Hyperlink link = (Hyperlink) presentation.getHyperlinks().get(i);
            newPresentation.addHyperlink(link);
        }

        USubactivityState state = (USubactivityState) presentation.getModel();
        for (int i = 0; i < state.getTaggedValue().size(); i++) {
            UTaggedValue tv = (UTaggedValue)state.getTaggedValue().get(i);
            // For each tagged value on the old state a fresh one is created on the new model, and
            // its tag and value are set from toString, so a null tag or value would throw and
            // abort the transaction.
            SimpleTaggedValue simple = new SimpleTaggedValue(entityStore);
            simple.createTaggedValue(newPresentation.getModel());
            simple.setTag(tv.getTag().toString());
            simple.setValue(tv.getValue().toString());
        }
    }

    /**
     * 接続しなおす。
     *
     * @param p 新しい状態表現。
     * @param presentation 古い状態表現。
     */
    private void reconnectClients(
            IActionStatePresentation p, ISubactivityStatePresentation presentation) {
        // The loop runs over an array taken before any change, so relinking that alters the client
        // collection does not disturb the iteration.
        Object[] clients = presentation.getClients().toArray();
        for (int i = 0; i < clients.length; i++) {
            if (clients[i] instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation b
                = (IBinaryRelationPresentation) clients[i];
                if (b instanceof ITransitionPresentation) {
                    ITransitionPresentation t = (ITransitionPresentation) b;
                    SimpleActionState simpleAction
                    = (SimpleActionState) SimpleUmlUtil.getSimpleUml(p.getModel());
                    // A self transition has the old state at both ends, so both ends move and the
                    // transition is added as both outgoing and incoming; a plain transition gets
                    // only the end that pointed at the old state.
                    if (isLoop(b)) {
                        t.setSourcePresentation(p);
                        simpleAction.addOutgoing((UTransition) t.getModel());
                        t.setTargetPresentation(p);
                        simpleAction.addIncoming((UTransition) t.getModel());
                    } else {
                        if (t.getSourcePresentation() == presentation) {
                            t.setSourcePresentation(p);
                            simpleAction.addOutgoing(
                                    (UTransition) t.getModel());
                        } else {
                            t.setTargetPresentation(p);
                            simpleAction.addIncoming((UTransition) t.getModel());
                        }
                    }
                } else if (b instanceof IDependencyPresentation) {
                    // For dependencies the source end of the presentation becomes the supplier of
                    // the model dependency and the target end becomes the client; a self
                    // dependency gets the new state in both roles.
                    if (isLoop(b)) {
                        b.setSourcePresentation(p);
                        b.setTargetPresentation(p);
                        setDependencyClient(
                                (UActionState) p.getModel(),
                                (UDependency) b.getModel());
                        setDependencySupplier(
                                (UActionState) p.getModel(),
                                (UDependency) b.getModel());
                    } else {
                        if (b.getSourcePresentation() == presentation) {
                            b.setSourcePresentation(p);
                            setDependencySupplier(
                                    (UActionState) p.getModel(),
                                    (UDependency) b.getModel());
                        } else {
                            b.setTargetPresentation(p);
                            setDependencyClient(
                                    (UActionState) p.getModel(),
                                    (UDependency) b.getModel());
                        }
                    }
                } else {
                    // Other binary relations only have their drawn end moved, with no change to
                    // the model.
                    if (b.getSourcePresentation() == presentation) {
                        b.setSourcePresentation(p);
                    } else {
                        b.setTargetPresentation(p);
                    }
                }
            } else if (clients[i] instanceof IPinPresentation) {
                IPinPresentation pin = (IPinPresentation) clients[i];
                // The pin is attached to the new state as its server at index 0.
                pin.addServer(p, 0);
                List deps =
                    pin.getModel().getSupplierDependencys();
                for (UDependency dep: (List<UDependency>)deps) {
                    // Among the pin model's supplier dependencies, only those that TaggedValueUtil
                    // reports as owned elements get the new action state as client.
                    if (TaggedValueUtil.isOwnedElement(dep)) {
                        SimpleDependency sdep =
                            (SimpleDependency)SimpleUmlUtil.getSimpleUml(dep);
                        sdep.setClient(p.getModel());
                    }
                }
            }
        }
        // Note annotations are moved after the relations, while the old model is still present to
        // be read.
        UModelElement oldModel = presentation.getModel();
        moveAnnotations(p.getModel(), oldModel);
    }

    /**
     * 同じダイアグラム上のノートの注釈付き要素を付け替える。
     *
     * @param newModel 変更後のモデル要素。
     * @param oldModel 変更前のモデル要素。
     */
    public void moveAnnotations(
            UModelElement newModel, UModelElement oldModel) {
        // Each comment is cast to UComment and must have at least one presentation, because only
        // the first one is checked against this diagram.
        Object[] comments = oldModel.getAnnotatedElementInv().toArray();
        for (int i = 0; i < comments.length; i++) {
            UComment c = (UComment) comments[i];
            IUPresentation uPre = (IUPresentation) c.getPresentations().get(0);
            // Notes shown only on other diagrams keep annotating the old model.
            if (!diagram.getPresentations().contains(uPre)) {
                continue;
            } else {
                SimpleComment simple = (SimpleComment)
                SimpleUmlUtil.getSimpleUml(c);
                simple.removeAnnotatedElement(oldModel);
                simple.addAnnotatedElement(newModel);
            }
        }
    }

    /**
     * ループであるか否かを判定する。<br>
     * @param b 関係表現。
     * @return true :　ループの場合。<br>
     * false :　ループでない場合。
     */
    private boolean isLoop(IBinaryRelationPresentation b) {
        // Presentations are compared by identity, so a relation counts as a loop only when both
        // ends are the same presentation object.
        if (b.getSourcePresentation() == b.getTargetPresentation()) {
            return true;
        }
        return false;
    }

    /**
     * 依存関係の参照先を設定する。
     *
     * @param p　アクション状態。
     * @param d 依存関係。
     */
    private void setDependencySupplier(
            UActionState p, UDependency d) {
        SimpleDependency simple = (SimpleDependency) SimpleUmlUtil.getSimpleUml(d);
        simple.setSupplier(p);
    }

    /**
     * 依存関係の依存元を設定する。
     *
     * @param p　アクション状態。
     * @param d 依存関係。
     */
    private void setDependencyClient(
            UActionState p, UDependency d) {
        // Both helpers go through the dependency's Simple UML wrapper rather than the UDependency
        // itself; setDependencySupplier above does the same for the supplier role.
        SimpleDependency simple = (SimpleDependency) SimpleUmlUtil.getSimpleUml(d);
        simple.setClient(p);
    }
}
