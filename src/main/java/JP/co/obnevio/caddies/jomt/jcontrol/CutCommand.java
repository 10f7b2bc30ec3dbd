/*
 * Cuts the selected presentations from the current diagram and unlinks the model elements they
 * stand for. All of this runs inside one entity-store transaction, and the cut is then optionally
 * placed on the selection as a transferable. execute picks the targets and calls
 * deletePresentations, which works out the full set to remove. removeFromDiagram then handles the
 * extra messages and activations of sequence and collaboration diagrams, and finalizeRemoval
 * detaches relations, removes the presentations and their copied models, and renumbers messages.
 * The helpers share the entityStore field that execute sets, and each sets SimpleUmlUtil's store
 * before it builds Simple* wrappers; any failure aborts the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.CurrentSelection;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * ダイアグラム上でプレゼンテーションを切り取ります。
 */
public class CutCommand extends CutCopyCommand {

    /**
     * モデルエンティティを一意にするクラス。
     */
    protected EntityStore entityStore = null;

    /**
     * true の場合イメージ形式のみでスタックする。
     */
    protected boolean imageOnly = false;

    /**
     * 引数「image」ならば、イメージ形式のみで切り取り（コピー）する。
     * @param arg 引数文字列
     */
    @Override
    public void setArgumentString( String arg) {
        // The match ignores case, and null or any other text clears the flag, so each call
        // replaces the previous setting.
        if (arg != null && arg.equalsIgnoreCase("image")) { //$NON-NLS-1$
            imageOnly = true;
        } else {
            imageOnly = false;
        }
    }

    /**
     * プレゼンテーションとモデルエレメントを削除します。
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        CurrentSelection selection = AppContext.currentSelection;

        // Refreshed on every run; every helper below records and removes entities through this
        // field.
        entityStore = AppContext.projectAccess.getCurrentProject().doc;
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Entities already set, for example by a subclass before calling this method, are kept;
        // only when none are set is the view's current selection used.
        if (this.entities == null && view != null) {
            this.entities = view.getSelectedPresentations();
        }

        // Returns before any transaction starts, so an empty selection changes nothing.
        if (selection == null || this.entities == null
                || this.entities.length == 0) {
            return;
        }
        // コピーをクリア
        selection.reset(1);
        UDiagram diagram = view.getDiagram();
        // The inherited method turns the selection into the presentations to cut for this diagram.
        IUPresentation[] presentations = getTargetPresentations(selection, diagram);
        try {
            // トランザクション開始
            entityStore.beginTransaction();
            // Deletion runs between begin and commit, so any exception it throws reaches a catch
            // below that aborts the transaction.
            deletePresentations(diagram, presentations);
            // トランザクション終了
            entityStore.commitTransaction();
            try {
                // entitiesを使って、コピーを再度設定する
                if (AppContext.ViewList.getBoolean(
                        "basic.transfer.copy_all") || imageOnly) {  //$NON-NLS-1$
                    selection.setContents(createTransferable());
                }
            } catch (OutOfMemoryError ex) {
                // オブジェクトの個数が多すぎると、outofmemoryエラー
                // メモリ不足を通知。
                setFailureTransfer(selection, "copy_failure.message");
            }
        } catch (BadTransactionException e) {
            // トランザクション実行中に、エラーが生じた場合。
            Thread.dumpStack();
            MessageDialogs.showException(e);
            entityStore.abortTransaction();
        } catch (IllegalModelTypeException e) {
            // 非モデルタイプの場合。
            Thread.dumpStack();
            MessageDialogs.showException(e);
            entityStore.abortTransaction();
        } catch (Exception e) {
            setFailureTransfer(selection, "copy_failure.message");
            entityStore.abortTransaction();
        } catch (OutOfMemoryError ex) {
            // OutOfMemoryError
            // 切り取りでエラーが発生した場合。
            setFailureTransfer(selection, "cut_failure.message");
            entityStore.abortTransaction();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IUPresentation[] filterPresentations(IUPresentation[] presentations) {
        // Delegates to PresentationUtil with the flag false.
        return PresentationUtil.filterPresentations(presentations, false);
    }

    /**
     * プレゼンテーションを削除します。
     *
     * @param diagram     プレゼンテーションをもつダイアグラム
     * @param presentations 削除対象のプレゼンテーション
     *
     * @throws IllegalModelTypeException ソースの型が不正です。
     */
    private void deletePresentations( UDiagram diagram,
                                      IUPresentation[] presentations )
            throws IllegalModelTypeException {

        // フィルタリング後の選択しているエンティティ配列
        List selects = Arrays.asList(presentations);
        // Residuals are the diagram's presentations that were not selected;
        // addCompositePresentations then grows them with composite partners. For example, with
        // {A,B,C} on the diagram and B selected, residuals start as {A,C}.
        List residualList =
                new ArrayList(diagram.getPresentations());
        residualList.removeAll(selects);

        // 残りのプレゼンテーションと複合々パーテョンを組みでないプレゼンテーションリスト
        List residuals = PresentationUtil.addCompositePresentations(residualList, true);

        // 切り取るプレゼンテーションリスト
        List removedPres = new ArrayList(diagram.getPresentations());
        // Everything not kept is cut, so a selected presentation that addCompositePresentations
        // pulled into the residuals stays on the diagram.
        removedPres.removeAll(residuals);
        // Diagram-specific extras go first, while removedPres is still attached; finalizeRemoval
        // then works only on removedPres itself.
        removeFromDiagram(diagram, removedPres);
        finalizeRemoval(diagram, removedPres);
    }

    private void removeFromDiagram(UDiagram diagram, List removedPres) {
        if (diagram instanceof USequenceDiagram) {
            removeSequenceElements(diagram, removedPres);
        } else if (diagram instanceof UCollaborationDiagram) {
            removeCollaborationPresentations(diagram, removedPres);
        }
    }

    /**
     * Finds messages that are not being cut but whose link is being cut, and removes those
     * messages' models.
     */
    private void removeCollaborationPresentations(UDiagram diagram,
                                                  List removedPres) {
        // 関連するメッセージ削除。
        // 抽出したプレゼンテーションの一部でないメッセージをプレゼンテーション
        // の一部として扱います。
        //
        // 選択したプレゼンテーションおよび複合部分のリストのコピー
        List selects = new ArrayList(removedPres);
        // 選択していないプレゼンテーションのリスト
        List orgPresList = new ArrayList(diagram.getPresentations());
        // Leaves only the presentations that stay on the diagram.
        orgPresList.removeAll(selects);

        addLinkedMessages(selects, orgPresList);

        removeModelsOfPresentations(diagram, removedPres, selects);
    }

    private void removeModelsOfPresentations(UDiagram diagram,
                                             List removedPres,
                                             List selects) {
        // Mutates the caller's list so that only the extra messages added by addLinkedMessages
        // remain. The presentations in removedPres are handled later by finalizeRemoval.
        selects.removeAll(removedPres);

        // 削除するプレゼンテーション関連のUML要素を削除する。
        SimpleUmlUtil.setEntityStore(entityStore);

        for (int i = 0; i < selects.size(); i++) {
            IUPresentation pre = (IUPresentation) selects.get(i);
            if (pre instanceof IMessageCLPresentation) {
                // Other messages that name this one as activator are cleared first, so none points
                // at a removed message.
                clearActivatorReferences(diagram, (UMessage) pre.getModel());
            }
            // These messages are not in removedPres, so this is the only place their models are
            // removed.
            SimpleUmlUtil.getSimpleUml(pre.getModel()).remove();
        }
    }

    private void addLinkedMessages(List selects, List orgPresList) {
        // リンク型のメッセージをチェックし、リンクパーテョンが削除される場合、
        // メッセージも削除する。
        for (int i = 0; i < orgPresList.size(); i++) {
            IUPresentation pres = (IUPresentation) orgPresList.get(i);
            if (pres instanceof IMessageCLPresentation) {
                IMessageCLPresentation messagePres =
                        (IMessageCLPresentation) pres;
                // A message is pulled in when its link presentation is among the presentations
                // being removed.
                if (selects.contains(messagePres.getLinkPresentation())) {
                    selects.add(messagePres);
                }
            }
        }
    }

    private void clearActivatorReferences( UDiagram diagram, UMessage message ) {

        // This scans the live presentation list, and only collaboration-style message
        // presentations are checked.
        List orgPresList = diagram.getPresentations();
        for (int i = 0; i < orgPresList.size(); i++) {
            IUPresentation pres = (IUPresentation) orgPresList.get(i);
            if (pres instanceof IMessageCLPresentation) {
                UMessage msg = (UMessage) pres.getModel();
                // The test is identity, not equals.
                if (msg.getActivator() != null
                        && msg.getActivator() == message) {
                    new SimpleMessage(entityStore, msg).setActivator(null);
                }
            }
        }
    }

    /**
     * For sequence diagrams, collects messages attached to cut activations, plus activations left
     * with no remaining messages. It removes their models, then removes those activations'
     * presentations.
     */
    private void removeSequenceElements( UDiagram diagram, List removedPres ) {
        List selects = new ArrayList(removedPres);
        // 選択していないプレゼンテーションのリスト
        List orgPresList = new ArrayList(diagram.getPresentations());

        // This also trims orgPresList in place, so afterwards it holds only presentations that are
        // neither cut nor collected.
        collectActivationMessages(orgPresList, removedPres, selects);
        // アクティべーションの関連メッセージ集齐
        addCompleteActivations(selects, orgPresList);
        // Only the extra messages and activations remain; the cut presentations themselves are
        // left to finalizeRemoval.
        selects.removeAll(removedPres);

        // 削除するプレゼンテーション関連のUML要素を削除する。
        SimpleUmlUtil.setEntityStore(entityStore);

        for (int i = 0; i < selects.size(); i++) {
            IUPresentation pres = (IUPresentation) selects.get(i);
            if (pres instanceof IMessagePresentation) {
                // メッセージをアクティべーションから切り離す
                disconnectMessage(diagram, pres);
            } else if (pres instanceof IActivationPresentation) {
                // アクティべーションは後でダイアグラムから削除する
                continue;
            }
            // 削除するプレゼンテーション関連のUML要素を削除する。
            SimpleUmlUtil.getSimpleUml(pres.getModel()).remove();
        }
        // Runs after the loop, so every message is already detached before its activations leave
        // the diagram.
        removeActivations(diagram, selects);
    }

    private void removeActivations(UDiagram diagram, List selects) {
        for (int i = 0; i < selects.size(); i++) {
            IUPresentation pres = (IUPresentation) selects.get(i);
            if (pres instanceof IActivationPresentation) {
                // Only the presentations of these extra activations are removed here; the loop
                // above skipped their models.
                pres.isolate();
                new SimpleDiagram(entityStore, diagram).removePresentation(pres);
            }
        }
    }

    private void disconnectMessage(UDiagram diagram, IUPresentation pres) {
        IMessagePresentation messagePres = (IMessagePresentation) pres;

        // The message's ends are cast to activation presentations, so this assumes both ends are
        // activations or null.
        IActivationPresentation srcActiPres = (IActivationPresentation)
                messagePres.getSourcePresentation();
        IActivationPresentation tarActiPres = (IActivationPresentation)
                messagePres.getTargetPresentation();

        if (srcActiPres != null) {
            srcActiPres.removeOutMessage(messagePres);
        }
        if (tarActiPres != null) {
            tarActiPres.removeIncomeMessage(messagePres);
        }
        // Activator references go before branch links are undone; each step only touches the
        // presentations and messages that point at this one.
        clearActivatorOf(diagram, messagePres);

        removeBranchLink(messagePres);
    }

    private void addCompleteActivations( List selects, List orgPresList ) {
        // コピーされたプレゼンテーション以外のアクティべーションのメッセージリンクを
        // チャックし、切り離される可能性がある場合は、そのアクティべーションも
        // 削除します。
        for (int i = 0; i < orgPresList.size(); i++) {
            IUPresentation pres = (IUPresentation) orgPresList.get(i);
            if (pres instanceof IActivationPresentation) {
                IActivationPresentation actiPres =
                        (IActivationPresentation) pres;

                List incomeMsgs = actiPres.getAllIncomeMessages();
                List outgoMsgs = actiPres.getAllOutMessages();

                // The activation is added only when every incoming and every outgoing message is
                // already collected. For example, with incoming m1 and outgoing m2, m1 collected
                // but m2 not, it stays. An activation with no messages at all passes, since
                // containsAll on an empty list is true.
                if (selects.containsAll(incomeMsgs)
                        && selects.containsAll(outgoMsgs)) {
                    selects.add(actiPres);
                }
            }
        }
    }

    private void collectActivationMessages( List orgPresList,
                                            List removedPres,
                                            List selects ) {
        for (int i = 0; i < removedPres.size(); i++) {
            IUPresentation pres = (IUPresentation) removedPres.get(i);
            if (pres instanceof IActivationPresentation) {
                IActivationPresentation actPres = (IActivationPresentation) pres;
                addIncomeMessages(selects, actPres);
                addOutMessages(selects, actPres);
            }
        }
        // Mutates the caller's list, which removeSequenceElements then passes on to
        // addCompleteActivations.
        orgPresList.removeAll(selects);
    }

    /**
     * アクティべーションの出力メッセージをコピーされるコレクションに
     * 追加します。メッセージがすでに含んでいる場合は、搬入しません。
     * @param copyPres
     * @param actPres
     */
    private void addOutMessages( List copyPres, IActivationPresentation actPres ) {
        List fromMsgs = actPres.getAllOutMessages();
        for (int i = 0; i < fromMsgs.size(); i++) {
            Object item = fromMsgs.get(i);
            // The contains check is a linear scan, which keeps each message in the list once.
            if (!copyPres.contains(item)) {
                copyPres.add(item);
            }
        }
    }

    /**
     * アクティべーションの受信メッセージをコピーされるコレクションに
     * 追加します。メッセージがすでに含んでいる場合は、搬入しません。
     * @param copyPres
     * @param actPres
     */
    private void addIncomeMessages( List copyPres, IActivationPresentation actPres ) {
        List toMsgs = actPres.getAllIncomeMessages();
        for (int i = 0; i < toMsgs.size(); i++) {
            Object item = toMsgs.get(i);
            if (!copyPres.contains(item)) {
                copyPres.add(item);
            }
        }
    }

    /**
     * Clears the activator on both message and activation presentations that point at this
     * message, so no remaining presentation refers to the removed model.
     */
    private void clearActivatorOf( UDiagram diagram, IMessagePresentation messagePres ) {
        UMessage message = (UMessage) messagePres.getModel();
        List orgPresList = diagram.getPresentations();

        for (int i = 0; i < orgPresList.size(); i++) {
            IUPresentation pres = (IUPresentation) orgPresList.get(i);
            if (pres instanceof IMessagePresentation) {
                UMessage msg = (UMessage) pres.getModel();
                if (msg.getActivator() != null
                        && msg.getActivator() == message) {
                    new SimpleMessage(entityStore, msg).setActivator(null);
                }
            } else if (pres instanceof IActivationPresentation) {
                IActivationPresentation actiPres =
                        (IActivationPresentation) pres;
                if (actiPres.getActivator() != null
                        && actiPres.getActivator() == message) {
                    actiPres.setActivator(null);
                }
            }
        }
    }

    private void removeBranchLink( IMessagePresentation pres ) {
        // If the message has branch messages, it resets their branch parent. Otherwise it leaves
        // the branch list of its first parent message, if it has any parent.
        if (pres.hasBranchMessage()) {
            pres.resetBranchParent();
        } else {
            List parents = pres.getAllBrachParentMessage();
            if (parents.size() > 0) {
                ((IMessagePresentation) parents.get(0)).removeBrachMessage(pres);
            }
        }
    }

    private void finalizeRemoval( UDiagram diagram, List removedPres )
            throws IllegalModelTypeException {
        // Relations are detached first, because that step reads each presentation's model and its
        // links before they are removed.
        detachPresentations(diagram, removedPres);

        SimpleUmlUtil.setEntityStore(entityStore);
        for (int i = 0; i < removedPres.size(); i++) {
            IUPresentation pres = (IUPresentation) removedPres.get(i);
            removePresentation2(diagram, pres);
            // The presentation is removed before its model is taken out of the store.
            removeModelIfCopied(diagram, pres);
        }
        // Indices are set again after the removals, so the remaining messages are numbered without
        // the cut ones.
        updateMessageIndex(diagram);
    }

    private void removeModelIfCopied( UDiagram diagram, IUPresentation pres ) {
        // The model leaves the entity store only when doCopyModel is true for this diagram.
        // Otherwise the model stays, and only its presentation is removed. removeOwnership and
        // removeNoteAnnotations use the same test.
        if (SimpleUmlUtil.doCopyModel(diagram, pres)) {
            UModelElement model = pres.getModel();
            if (model != null) {
                SimpleUmlUtil.getSimpleUml(model).removeElementFromEntityStore();
            }
        }
    }

    /**
     * ダイアグラムとUML要素からプレゼンテーションを削除して、
     * プレゼンテーションリストからの削除待ちに登録する。
     *
     * @param diagram  　　　ダイアグラム
     * @param pres　  　　　プレゼンテーション
     */
    private void removePresentation2( UDiagram diagram, IUPresentation pres ) {
        UModelElement model = pres.getModel();
        // The diagram and model are recorded with the store before they change, following the
        // transaction-recording pattern used throughout this class.
        EntityStore.recordChange(diagram);
        if (model != null) {
            EntityStore.recordChange(model);
            model.removePresentation(pres);
        }
        SimpleUmlUtil.setEntityStore(entityStore);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).removePresentation(pres);
        // The presentation entity is dropped last, once neither its model nor the diagram lists
        // it.
        entityStore.removeEntity(pres);
    }

    /**
     * プレゼンテーションの関連を処理します。
     * たとえば、フローの場合にフローを削除するとフローの始まりの状態や
     * 終わりの状態に影響します。ためその関連を切り離すものです。
     *
     * 1.ステートのトランジション
     * 2.フローフローの削除に伴うフローの始まりと、終わりの関連を切り離す。
     *
     * @param pres　　 コピーされるプレゼンテーションリスト
     */
    private void detachPresentations(UDiagram diagram, List pres) {
        // Interaction diagrams skip type-specific detaching, since their messages were handled in
        // removeFromDiagram. Activity diagrams are tested inside the state-chart branch, so they
        // reach removeActivityElements only as UStateChartDiagram instances.
        if (!(diagram instanceof UInteractionDiagram)) {
            if (diagram instanceof UStateChartDiagram) {
                if (diagram instanceof UActivityDiagram) {
                    removeActivityElements(diagram, pres);
                } else {
                    removeStateElements(pres);
                }
            } else {
                for (Iterator i = pres.iterator(); i.hasNext();) {
                    IUPresentation element = (IUPresentation) i.next();
                    JomtPresentation.clearRelationWithContainer(element);
                }
                detachModels(pres);
            }
        }
        // Runs for every diagram kind, after the kind-specific detaching.
        removeOwnership(diagram, pres);
        removeNoteAnnotations(diagram, pres);
    }

    /**
     * 名前空間との所有関係を削除
     * @param pres        切り取り対象のプレゼンテーションリスト
     * @param diagram    ダイアグラム
     */
    private void removeOwnership( UDiagram diagram, List pres ) {
        UModelElement model;
        UNamespace namespace;
        List ownerships;
        UElementOwnership ownership;
        for (Iterator iter = pres.iterator(); iter.hasNext();) {
            IUPresentation element = (IUPresentation) iter.next();
            if (SimpleUmlUtil.doCopyModel(diagram, element)) {
                model = element.getModel();
                if (model != null) {
                    // Only models that pass doCopyModel lose their namespace ownership, and every
                    // ownership entry in that namespace that owns this model is removed.
                    ownership = model.getNamespaceOwnership();
                    if (ownership != null) {
                        namespace = ownership.getNamespace();
                        ownerships = namespace.getOwnedElementOwnerships();
                        for (int i = 0; i < ownerships.size(); i++) {
                            ownership = (UElementOwnership) ownerships.get(i);
                            if (ownership.getOwnedElement() == model) {
                                // トランザクション用設定
                                EntityStore.recordChange(namespace);
                                namespace.removeOwnedElementOwnership(ownership);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 参照先との関係を削除
     *
     * @param diagram
     * @param pres　参照先を切り離すプレゼンテーションリスト
     */
    private void removeNoteAnnotations( UDiagram diagram, List pres ) {
        UComment comment;
        List modelElements;
        UModelElement element;
        IUPresentation pre;
        for (Iterator iter = pres.iterator(); iter.hasNext();) {
            pre = (IUPresentation) iter.next();
            if (pre instanceof INotePresentation) {
                comment = (UComment) pre.getModel();
                // For a note whose model is cut, each annotated element drops its back-reference
                // to the comment.
                if (SimpleUmlUtil.doCopyModel(diagram, pre)) {
                    modelElements = comment.getAnnotatedElement();
                    for (Iterator iterate = modelElements.iterator(); iterate.hasNext();) {
                        element = (UModelElement) iterate.next();
                        // トランザクション用設定
                        EntityStore.recordChange(element);
                        element.removeAnnotatedElementInv(comment);
                    }
                }
            }
        }
    }

    /**
     * メッセージのインデックス番号設定
     *
     * @param diagram
     */
    private void updateMessageIndex( UDiagram diagram ) {
        // Collaboration diagrams renumber through a SimpleCollaborationDiagram wrapper and
        // sequence diagrams through SequenceDiagramLayout; other diagram kinds are left unchanged.
        if (diagram instanceof UCollaborationDiagram) {
            SimpleCollaborationDiagram sdiagram = new SimpleCollaborationDiagram(entityStore, diagram);
            sdiagram.setAllMessageIndex();
        } else if (diagram instanceof USequenceDiagram) {
            SequenceDiagramLayout.setAllMessageIndex((USequenceDiagram) diagram);
        }
    }

    /**
     * プレゼンテーションのモデルエレメント同士の関係を処理します。
     * @param pres 削除するプレゼンテーションのリスト
     */
    private void detachModels(List pres) {
        IUPresentation pre;
        UModelElement element;
        for (int i = 0; i < pres.size(); i++) {
            pre = (IUPresentation) pres.get(i);
            element = pre.getModel();
            // Links drop their ends from instances; instances drop their slots from attributes and
            // themselves from classifiers; dependencies between instances are unlinked from both
            // sides.
            if (element instanceof ULink) {
                removeLinkEnds(element);
            } else if (element instanceof UInstance) {
                UInstance ins = (UInstance) element;
                // クラスリンクを削除
                removeAttributeLinks(ins);
                // クラス参照関係を削除
                removeClassifierLinks(ins);
            } else if (SimpleUmlUtil.isDependencyBetweenInstance(element)) {
                removeDependency(pre);
            }
        }
    }

    /**
     * 依存関係を削除
     *
     * @param pre 　　インスタンス間の依存関係を表現したプレゼンテーション
     */
    private void removeDependency(IUPresentation pre) {
        UDependency dependency = (UDependency) pre.getModel();
        // Only the first supplier and the first client are read, so this expects exactly one of
        // each.
        UModelElement supplier = (UModelElement) dependency.getSupplier().get(0);
        UModelElement client = (UModelElement) dependency.getClient().get(0);
        // トランザクション用設定
        EntityStore.recordChange(supplier);
        supplier.removeSupplierDependency(dependency);
        EntityStore.recordChange(client);
        client.removeClientDependency(dependency);
    }

    /**
     * インスタンス参照を削除します。
     *
     * @param ins
     */
    private void removeClassifierLinks(UInstance ins) {
        List classifiers = ins.getAllClassifiers();
        // Returns without changes when there are no classifiers or the first entry is not a
        // UClassifier; only that first entry's type is checked.
        if (classifiers == null || classifiers.size() == 0 ||
                !(classifiers.get(0) instanceof UClassifier)) {
            return;
        }
        UClassifier classifier;
        for (int i = 0; i < classifiers.size(); i++) {
            classifier = (UClassifier) classifiers.get(i);
            // トランザクション用設定
            EntityStore.recordChange(classifier);
            classifier.removeClassifierInv(ins);
        }
    }

    /**
     * 属性値を削除します。
     * @param ins 　インスタンス
     */
    private void removeAttributeLinks(UInstance ins) {
        List attrLinks = ins.getAllSlots();
        UAttributeLink attrLink;
        UAttribute attr;
        for (int i = 0; i < attrLinks.size(); i++) {
            attrLink = (UAttributeLink) attrLinks.get(i);
            attr = attrLink.getAttribute();
            // Slots with no attribute are skipped.
            if (attr != null) {
                // トランザクション用設定
                EntityStore.recordChange(attr);
                attr.removeAttributeLink(attrLink);
            }
        }
    }

    /**
     * リンクエンドを削除
     *
     * @param model
     */
    private void removeLinkEnds(UModelElement model) {
        List linkEnds = ((ULink) model).getConnections();
        ULinkEnd linkEnd;
        UInstance instance;
        for (int i = 0; i < linkEnds.size(); i++) {
            linkEnd = (ULinkEnd) linkEnds.get(i);
            // Each end's instance drops the end; a null instance is not checked.
            instance = linkEnd.getInstance();
            // トランザクション用設定
            EntityStore.recordChange(instance);
            instance.removeLinkEnd(linkEnd);
        }
    }

    /**
     * アクティビティ図に存在するプレゼンテーションを削除する。
     * スイムレーンプレゼンテーションは最後に切り離す必要がある。
     *
     * @param diagram アクティビティ図
     * @param pres 切り離すプレゼンテーションのリスト
     */
    private void removeActivityElements(UDiagram diagram, List pres) {

        List laneList = new ArrayList();
        for (Iterator i = pres.iterator(); i.hasNext();) {
            Object element = i.next();
            if (element instanceof ISwimlanePresentation) {
                laneList.add(element);
            }
        }
        // Moves swimlanes to the end and keeps their relative order, for example [lane1, actA,
        // flow] becomes [actA, flow, lane1]. Vertices therefore leave their partitions before a
        // partition leaves the activity graph. This reorders the caller's list, which
        // finalizeRemoval then iterates.
        pres.removeAll(laneList);
        pres.addAll(laneList);
        for (int i = 0; i < pres.size(); i++) {
            IUPresentation pre = (IUPresentation) pres.get(i);
            UModelElement modelElement = pre.getModel();
            if (modelElement instanceof UStateVertex) {
                removeVertex(diagram, modelElement);
            } else if (modelElement instanceof UPartition) {
                removePartition(modelElement);
            } else if (modelElement instanceof UTransition) {
                removeTransition(modelElement);
            }
        }
    }


    /**
     * 遷移を削除します。
     *
     * @param modelElement 遷移
     */
    private void removeTransition(UModelElement modelElement) {
        UTransition trans = (UTransition) modelElement;
        // 逆方向の関係解除
        SimpleTransition strans = new SimpleTransition(entityStore, trans);
        // The reverse relation is cleared before the source drops the transition as outgoing and
        // the target drops it as incoming.
        strans.setTransitionsInv(null);
        UStateVertex srcVertex = trans.getSource();
        UStateVertex tarVertex = trans.getTarget();
        // トランザクション用設定
        EntityStore.recordChange(srcVertex);
        srcVertex.removeOutgoing(trans);
        EntityStore.recordChange(tarVertex);
        tarVertex.removeIncoming(trans);
    }

    /**
     * スイムレーンを削除します。
     *
     * @param modelElement スイムレーン
     */
    private void removePartition(UModelElement modelElement) {
        UPartition partition = (UPartition) modelElement;
        UActivityGraph activity = partition.getActivityGraph();
        // トランザクション用設定
        EntityStore.recordChange(activity);
        // The partition is removed from the activity graph that owns it.
        activity.removePartition(partition);
    }


    /**
     * 状態頂点のモデルエレメントを削除します。
     *
     * @param m 頂点。
     */
    private void removeVertex( UDiagram diagram, UModelElement m ) {
        UStateVertex sv = (UStateVertex) m;
        UCompositeState uc = sv.getContainer();
        // 分類（まとまり）から削除
        if (uc != null) {
            EntityStore.recordChange(uc);
            uc.removeSubvertex(sv);
        }
        // スイムレーンから削除
        if (m instanceof UActionState
                || m instanceof UPseudostate
                || m instanceof UObjectFlowState) {
            // Only action states, pseudostates and object flow states are looked up in a
            // partition, with the lookup flag false; if none is found, nothing changes.
            UPartition partition = ActivityDiagramLayout.getPartition((UActivityDiagram) diagram, (UStateVertex) m, false);
            if (partition != null) {
                // トランザクション用設定
                EntityStore.recordChange(partition);
                partition.removeContent((UStateVertex) m);
            }
        }
    }


    /**
     * 状態図に存在する状態モデルの削除を行います。
     */
    private void removeStateElements(List pres) {
        IUPresentation pres2;
        UStateVertex sv;
        UCompositeState uc;
        UTransition trans;

        UStateVertex sv2;
        SimpleTransition strans;
        for (int i = 0; i < pres.size(); i++) {
            pres2 = (IUPresentation) pres.get(i);
            UModelElement modelElement = pres2.getModel();
            // Presentations without a model are skipped.
            if (modelElement == null) {
                continue;
            }
            if (modelElement instanceof UStateVertex) {
                sv = (UStateVertex) modelElement;
                // Unlike removeVertex, the container is used without a null check.
                uc = sv.getContainer();
                // 分類（まとまり）から削除
                // トランザクション用設定
                EntityStore.recordChange(uc);
                uc.removeSubvertex(sv);

            } else if (modelElement instanceof UTransition) {
                trans = (UTransition) modelElement;
                // 逆方向の関係解除
                strans = new SimpleTransition(entityStore, trans);
                // Same unlinking order as removeTransition: reverse relation first, then the
                // source's outgoing and the target's incoming.
                strans.setTransitionsInv(null);
                sv = trans.getSource();
                sv2 = trans.getTarget();
                // トランザクション用設定
                EntityStore.recordChange(sv);
                sv.removeOutgoing(trans);
                EntityStore.recordChange(sv2);
                sv2.removeIncoming(trans);
            }
        }
    }
}
