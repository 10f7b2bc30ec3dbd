/*
 * Creates a destroy message on a sequence diagram. The message is built from a destroy action in
 * the collaboration's first interaction and stereotyped "destroy". It gets a message presentation,
 * source and target activations, and a 20 by 20 termination presentation on the target lifeline.
 * All model and presentation changes run in one transaction when useTransaction is set, and they
 * end with a full sequence-diagram layout. adjustCreateLocation pushes the connection point below
 * the target lifeline's minimum length, and adjustDestroyActivation keeps the destroy activation
 * below the lowest other activation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

public class CreateDestroyMessageCommand extends CreateMessageCommand {

    /**
     * コンストラクタ。
     */
    public CreateDestroyMessageCommand() {
    }

    /** 始点の種類（0: ライフライン、1: 活性区間、2: そのほか） */
    protected Integer sourceKind;

    /** 始点のライフラインのプレゼンテーション */
    protected IUPresentation labelPresentation;

    public void setSourceKind(Integer kind) {
        this.sourceKind = kind;
    }

    public void setLabelPresentation(IUPresentation presentation) {
        this.labelPresentation = presentation;
    }

    /** コマンドを実行します。 */
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
            // Returns silently, before any transaction, when the message presentation, the project
            // document, or the target presentation is missing.
            if (messagePresentation == null || doc == null
                    || toPresentation == null) {
                return;
            }
            if (!(diagram instanceof USequenceDiagram)) {
                return;
            }
            // The location is adjusted before the transaction begins, so the connection point is
            // moved even if creation later fails.
            adjustCreateLocation();

            USequenceDiagram seq = (USequenceDiagram) this.diagram;

            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
                SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);
                SimpleAction simpleAction = new SimpleAction(doc);
                UAction destroyAct = simpleAction.createDestroyAction(null);
                // The action's localized name is copied to the message further down.
                simpleAction.setName(
                        AppContext2.getInstance().getString("uml.destroy.msg.label"));
                // The first interaction must exist; if the list is empty, get(0) throws, and the
                // generic catch aborts and rethrows the exception.
                UInteraction interaction =
                        (UInteraction) seq.getCollaboration()
                                .getInteractions()
                                .get(0);
                SimpleMessage simpleMsg = new SimpleMessage(doc);
                UMessage destroyMsg =
                        simpleMsg.createMessage(interaction, destroyAct);
                simpleMsg.addStereotype("destroy");
                EntityStore.recordChange(destroyMsg);
                destroyMsg.setName(destroyAct.getName());

                // The presentation is added to the store before it is linked to the message.
                doc.addEntity(messagePresentation);
                simpleDiagram.addPresentation(messagePresentation, destroyMsg);

                IActivationPresentation newFrom =
                        createSourceActivation(destroyMsg, fromPresentation, doc);
                IActivationPresentation newTo = null;
                // When the destroy targets the source's own lifeline, the source activation is
                // reused instead of creating a second one.
                if (isSameLifeline(newFrom, toPresentation)) {
                    newTo = reuseTargetActivation(destroyMsg, newFrom, doc);
                } else {
                    newTo = createTargetActivation(destroyMsg, toPresentation, doc);
                }
                // The source activation is resized after the target activation is settled.
                newFrom.resize();

                adjustCreateAndDestroy(diagram, newTo);

                // Terminationプレゼンテーションを作成します。
                ITerminationPresentation tp = new TerminationPresentation();
                tp.setWidth(20.0);
                tp.setHeight(20.0);
                IClassifierRolePresentation cp =
                        (IClassifierRolePresentation) newTo.getFather();
                // The lifeline is set to its minimum length before the termination is attached and
                // updated.
                cp.setLifelineLength(cp.getLifelineMinLength());
                // The termination and the target activation refer to each other in both
                // directions.
                tp.addServer(cp);
                newTo.setRelatedTp(tp);
                tp.setRelatedAp(newTo);
                cp.updateTermination();
                doc.addEntity(tp);
                simpleDiagram.addPresentation(tp, destroyMsg);

                linkPredecessorAndSuccessor(destroyMsg, newFrom, doc);
                // Layout runs only after every presentation is linked.
                SequenceDiagramLayout.layout((USequenceDiagram) diagram);

                messagePresentation.setParameterVisibility(
                        seq.isMessageParamVisible());

                addMessageToOperand();

                JomtUtilities.compareStereotypeAndsetTagValue(destroyMsg);

                if (useTransaction) {
                    doc.commitTransaction();
                }

                // The listener is notified only after a successful commit; every failure path
                // skips it.
                if (AppContext.commandListener != null) {
                    AppContext.commandListener.commandExecuted(returnEnabled);
                }

            } catch (BadTransactionException bte) {
                MessageDialogs.showException(bte);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw ex;
            }

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * メッセージの作成位置を調整します。
     */
    @Override
    protected void adjustCreateLocation() {
        super.adjustCreateLocation();
        // Uses the first point of the message as the connection point and adjusts its y in place.
        Pnt2d connectPoint = (Pnt2d) points.get(0);
        IClassifierRolePresentation fla = toClassifierRole(toPresentation);
        double lowestActivationBound =
                fla.getMaxY() + fla.getLifelineMinLength();
        // For example, with getMaxY 100 and minimum length 80, the bound is 180. A y of 140 gives
        // 165, which is below the bound, so y becomes 155 and y plus 25 reaches 180. A y of 160
        // gives 185 and stays unchanged.
        double newy = connectPoint.y + 25.0;
        if (newy < lowestActivationBound) {
            double dy = lowestActivationBound - 25.0;
            connectPoint.y = dy;
        }
    }

    /**
     * デストロイの活性の位置を調整します。
     *
     * @param ap IActivationPresentation
     */
    @Override
    public void adjustDestroyActivation(IActivationPresentation ap) {

        IClassifierRolePresentation cp =
                (IClassifierRolePresentation) ap.getFather();
        // Falls back to the create activation; if neither exists, nothing is moved.
        IActivationPresentation topAp =
                cp.getLowestMaxYNonDestroyActivation();
        if (topAp == null) {
            topAp = cp.getCreateActivation();
        }

        if (topAp != null) {
            // This is the bottom edge of the reference activation.
            double topY =
                    topAp.getLocation().y +
                    topAp.getHeight();
            double oldY = ap.getLocation().y;
            // The activation only ever moves down. For example, a reference at y 200 with height
            // 40 gives 240, so an activation at 220 moves 20 together with its activator, while
            // one at 250 stays put.
            if (oldY < topY) {
                double dy = topY - oldY;
                Vec2d delta = new Vec2d(0, dy);
                moveWithActivator(ap, delta);
            }
        }
    }
}
