/*
 * Handles the Enter key in the diagram editor. When a label is in direct edit, execute reads the
 * typed text and commits it through one of several commands: a tagged-value, DFD or requirement
 * edit via commitDirectEdit, a message-operation change when the text matches an operation
 * suggestion, a plain text change, or a rename command built by reflection; it then ends the edit
 * and repaints. When nothing is being edited, it instead creates a new attribute, operation or
 * template parameter from the selected one through createFromElement. Two static fields, shared by
 * every instance, swallow a second Enter arriving within 500 ms of a committed edit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PresentationRefresher;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;
import unnamed.EditGuard;
import unnamed.SuggestionProvider;
import unnamed.Suggestion;

/**
 *
 * 図エディタでEnter/Return が押された時のコントローラです。
 */
public class DgmEditorPressedEnterCommand extends BaseCommand {

    /**
     * Set just before a modifying command runs and cleared by the next execute; together with
     * lastEnterTime it turns an Enter within 500 ms of a commit into a no-op. Static, so every
     * instance, including the Shift+Enter subclass, shares it.
     */
    private static boolean pendingEnter = false;

    /**
     * Millisecond timestamp of the last commit that set pendingEnter; it starts at class-load
     * time.
     */
    private static long lastEnterTime = new Date().getTime();

    private static final Logger logger = LoggerFactory.getLogger(DgmEditorPressedEnterCommand.class);


    /**
     * 直接編集されたデータが入ったLabelFigureに応じて適切なCommandを呼び出します。
     */
    @Override
    public void execute() {
        long time = new Date().getTime();
        // Debounce: with pendingEnter set at 1000 ms, a second Enter at 1300 ms (300 < 500) only
        // clears the flag and returns, while one at 1600 ms falls through. The flag is cleared
        // either way, so at most one Enter is swallowed per commit.
        if (pendingEnter && time - lastEnterTime < 500) {
            pendingEnter = false;
            return;
        }
        pendingEnter = false;
        final DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        LabelFigure lf = view.getEditingLabel();
        // No label is in direct edit, so Enter means adding an element from the selection rather
        // than committing text; a selection holding any part presentation cancels that.
        if (lf == null) {
            Object[] models = view.getSelectedModels();
            UPresentation[] presentations = view.getSelectedPresentations();
            for (int i = 0; i < presentations.length; i++) {
                if (presentations[i] instanceof IPartPresentation) {
                    return;
                }
            }
            // findTargetModel may return null, and createFromElement then does nothing.
            createFromElement(findTargetModel(models));
            return;
        }

        String value = lf.getTextEditor().getText();
        final Object obj = lf.getModelRef();

        if (obj instanceof ModelRef) {
            JomtUtilities.setSelectedString(lf, obj);
            // DFD IDs, operators, object-node properties, transition weights and requirement ID or
            // text labels are committed by commitDirectEdit, ahead of the unchanged-value and
            // EditGuard checks below and without arming pendingEnter.
            if (JomtUtilities.isDFDID((ModelRef) obj)
                    || JomtUtilities.isDFDOperator((ModelRef) obj)
                    || JomtUtilities.isObjectNodeControl(((ModelRef) obj).getPresentation())
                    || JomtUtilities.isObjectNodeEffect(((ModelRef) obj).getPresentation())
                    || JomtUtilities.isObjectNodeOrdering(((ModelRef) obj).getPresentation())
                    || JomtUtilities.isObjectNodeStream(((ModelRef) obj).getPresentation())
                    || JomtUtilities.isObjectNodeUpperBound(((ModelRef) obj).getPresentation())
                    || JomtUtilities.isTransitionWeight((ModelRef) obj)) {
                commitDirectEdit(view, lf, (ModelRef) obj, value);
                return;
            } else if (JomtUtilities.isRequirementID((ModelRef) obj) ||
                JomtUtilities.isRequirementText((ModelRef) obj)) {
                commitDirectEdit(view, lf, (ModelRef) obj, value);
                return;
            }
        }
        // Unchanged text ends the edit without running a command. A label whose model ref is not a
        // ModelRef also ends here, because isValueModified returns false for it; a null value or
        // null obj skips this check.
        if (value != null && obj != null && !isValueModified(value, obj)) {
            finishEdit(view, lf);
            return;
        }
        // If the diagram may not be edited, the presentation is repainted and the edit ends
        // without changing the model.
        if (!EditGuard.canEdit(lf.getDiagram())) {
            if (obj instanceof ModelRef) {
                repaintPresentation(view, (ModelRef) obj);
            }
            finishEdit(view, lf);
            return;
        }

        // From here a command may run, so the debounce is armed for the Enter that follows.
        pendingEnter = true;
        lastEnterTime = new Date().getTime();
        try {
            if (obj instanceof ModelRef) {
                if (((ModelRef) obj).getPresentation() instanceof IMMTopicPresentation) {
                    if (value.equals("")) {
                        // トピック名が空文字の場合は、名前を変更せずにエラーを表示して編集を終了する
                        MessageDialogs.showErrorDialog("uml", "model_element_no_name_error.message");
                        finishEdit(view, lf);
                        return;
                    }
                }
            }

            // A message label whose text exactly equals one of its operation suggestions is
            // re-bound to that operation rather than renamed.
            UOperation oper = findOperation(obj, value);
            if (null != oper) {
                // メッセージのメソッドを変更します。
                ModifyMessageWithContentAssistCommand command =
                    new ModifyMessageWithContentAssistCommand();
                // The argument is "messageId,operationId,typedText"; findOperation returns
                // non-null only for a ModelRef, so the cast holds.
                String arg = String.format(
                    "%s,%s,%s",
                    ((ModelRef) obj).getElement().getId(),
                    oper.getId(),
                    value);
                command.setArgumentString(arg);
                executeCommand(command);
            } else if (obj instanceof ModelRef && ((ModelRef) obj).getElement() == null
                    && ((ModelRef) obj).getPresentation() instanceof ITextPresentation) {
                // a topic's or a text's own text, which has no model element to rename
                ModifyTextCommand command = new ModifyTextCommand();
                command.setText(value);
                command.setPresentation((ITextPresentation) ((ModelRef) obj).getPresentation());
                executeCommand(command);
            } else {
                // 名前を変更します。
                ModifyNameCommand command = null;
                // The rename command class is read from the "jude.modify_name_manager" property
                // and instantiated reflectively, so it must be a ModifyNameCommand with a no-arg
                // constructor. Any failure is logged and leaves command null.
                PropertyStore eenv = AppContext2.getProperties();
                if (eenv != null) {
                    try {
                        Class clas = Class.forName(
                            eenv.getString("jude.modify_name_manager"));
                        command = (ModifyNameCommand) clas.newInstance();
                    } catch (Exception ex) {
                        logger.error("error has occurred.", ex);
                    }
                }

                // Without a command nothing is renamed, and the method returns at once, before the
                // repaint and finishEdit below.
                if (command == null) {
                    return;
                }

                // 値が空の時は空白を入れておきます
                if (obj instanceof ModelRef) {
                    ModelRef ref = lf.getModelRef();
                    // Multiplicity labels carry the string "Multiplicity" as their ref object, and
                    // the command is told so.
                    if (ref.getObject() != null
                        && ref.getObject().equals("Multiplicity")) {
                        command.setMultiplicity(true);
                        if (value.equals("")) {
                            value = " ";
                        }
                    }
                }
                command.setNewName(value);
                ModelRef ref = lf.getModelRef();
                
                // The rename target is a model element (with its label presentation when there is
                // one), else a tagged value, else a bare label presentation. A ref matching none
                // of these leaves the command with only a new name.
                if (ref.getElement() instanceof UModelElement) {
                    UModelElement me = (UModelElement) ref.getElement();
                    if (ref.getPresentation() instanceof ILabelPresentation) {
                        command.setLabelPresentation((ILabelPresentation) ref.getPresentation());
                    }
                    command.setModelElement(me);
                } else if (ref.getElement() instanceof UTaggedValue) {
                    command.setTaggedValue((UTaggedValue) ref.getElement());
                } else if (ref.getPresentation() instanceof ILabelPresentation) {
                    command.setLabelPresentation((ILabelPresentation) ref.getPresentation());
                }
        
                if (obj instanceof ModelRef) {
                    JomtUtilities.setSelectedString(lf, obj);
                }
                // For a label showing name and type, the type is kept unless a non-blank suffix
                // was typed after the last colon: "obj:Customer" gives keepType false, while "obj"
                // or "obj: " gives true. Labels without a type always give false.
                if (lf.isNameWithType()) {
                    if (isNameSuffixEntered(obj, value)) {
                        command.setKeepType(false);
                    } else {
                        command.setKeepType(true);
                    }
                } else {
                    command.setKeepType(false);
                }

                executeCommand(command);
            }
            // 再描画前に編集モードを解除
            lf.setEditing(false);
            if (obj instanceof ModelRef) {
                repaintPresentation(view, (ModelRef) obj);
            }
            finishEdit(view, lf);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * 入力された文字列に一致する、メッセージの候補となっている操作を取得します。
     *
     * @param obj 直接編集したもの
     * @param value 編集した値
     * @return 一致する操作、無ければnull
     */
    private static UOperation findOperation(Object obj, String value) {
        // Only message elements are searched. The first suggestion whose target is an operation
        // and whose text equals the value exactly (case-sensitive) wins.
        if (obj instanceof ModelRef) {
            if (((ModelRef) obj).getElement() instanceof UMessage) {
                List<Suggestion> suggestions = SuggestionProvider.getSuggestions(obj);
                for (Suggestion suggestion : suggestions) {
                    if (suggestion.getTarget() instanceof UOperation) {
                        if (value.equals(suggestion.getText())) {
                            return suggestion.getTarget();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * DFDID、演算子名、タグ付き値を編集します。
     *
     * @param view 図エディタビュー
     * @param lf 直接編集中のラベル
     * @param mRef ラベルが割り当てられているモデル再利用単位
     * @param value 編集後の文字列
     */
    private void commitDirectEdit(DiagramView view, LabelFigure lf, ModelRef mRef, String value) {
        try {
            UModelElement model = null;
            UElement element = mRef.getElement();
            IUPresentation targetPresentation = mRef.getPresentation();
            // The owning model comes from the presentation, because the ref's element may be the
            // tagged value itself.
            model = targetPresentation.getModel();
            if (TaggedValueUtil.isTaggedValue(element)) {
                UTaggedValue tag = (UTaggedValue) element;
                String current = tag.getValue().getBody();
                // An existing tagged value is changed only when its body differs from the text; an
                // empty text is passed on as the new value.
                if (!current.equals(value)) {
                    ChangeTaggedValueCommand command = new ChangeTaggedValueCommand();
                    command.setModelElement(model);
                    command.setTaggedValue(tag);
                    command.setTag(tag.getTag().body);
                    command.setValue(value);
                    executeCommand(command);
                }
            } else if (!"".equals(value)) {
                Object tag = mRef.getObject();
                if (tag instanceof String
                        && isTaggedValueEditable(mRef)) {
                    CreateTaggedValueFromDirectEditCommand command =
                            new CreateTaggedValueFromDirectEditCommand();
                    command.setModelElement(model);
                    command.setTag((String) tag);
                    command.setValue(value);
                    executeCommand(command);
                }
            }
            // The edit is ended whether or not a command ran.
            lf.setEditing(false);
            repaintPresentation(view, mRef);
            finishEdit(view, lf);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * IUPresentationを再描画します。
     *
     * @param view 図エディタビュー
     * @param element 再描画するプレゼンテーションを持つもの
     */
    private void repaintPresentation(DiagramView view, ModelRef element) {
        // A null presentation skips the refresh.
        IUPresentation presentation = element.getPresentation();
        if (presentation != null && view != null) {
            // Only this one presentation is refreshed, not the whole diagram.
            IUPresentation[] elements = new IUPresentation[] {presentation, };
            new PresentationRefresher(view).refresh(elements);
        }
    }

    /**
     * 編集後の文字列を編集時点の文字列と比較し、異なればtrueを返します。
     * 一緒の場合はコマンドを呼び出さないので、ここで比較して、異なる場合のみ
     * trueを返します。
     *
     * @param newValue 編集後の文字列
     * @param label 直接編集をしたもの
     * @return 編集前と編集後でデータがことなるならばtrue
     */
    private boolean isValueModified(String newValue, Object label) {
        // LabelFigureのgetModelRefはModelRefが入っている場合と、文字列のみの場合が
        // あるので、appendでは処理前と処理後での文字列の比較をしている。
        if (!(label instanceof ModelRef)) {
            // A label that is not a ModelRef counts as unmodified, so execute just ends the edit.
            return false;
        }
        ModelRef ref = (ModelRef) label;
        UElement e = ref.getElement();

        if (e instanceof UTaggedValue) {
            return JomtUtilities.isTaggedValueValueModified(newValue, (UTaggedValue) e);
        }
        // Assumes the element is a UModelElement or null; a null element matches no branch and
        // reaches the final string comparison.
        UModelElement me = (UModelElement) ref.getElement();
        if (me instanceof UObject) {
            return JomtUtilities.isObjectModified(newValue, (UObject) me);
        } else if (me instanceof UClassifierRole) {
            return JomtUtilities.isLifeLineModified(newValue, (UClassifierRole) me);
        } else if (me instanceof UObjectFlowState) {
            // Datastores and external entities use the DFD comparison; other object flow states
            // use the plain one.
            if (TaggedValueUtil.isDatastoreElement(me)) {
                return JomtUtilities.isDFDObjectFlowStateModified(newValue, (UObjectFlowState) me);
            } else if (TaggedValueUtil.isExternalEntityElement(me)) {
                return JomtUtilities.isDFDObjectFlowStateModified(newValue, (UObjectFlowState) me);
            } else {
                return JomtUtilities.isObjectFlowStateModified(newValue, (UObjectFlowState) me);
            }
        } else if (me instanceof USubactivityState) {
            // BFDの場合もDFDの場合も同じ
            if (PresentationUtil.isBFDElement((UElement) me)) {
                return JomtUtilities.isSubactivityStateModified(newValue, me);
            } else {
                return JomtUtilities.isSubactivityStateModified(newValue, me);
            }
        } else if (me instanceof UComponentInstance) {
            return JomtUtilities.isComponentInstanceModified(newValue, (UComponentInstance) me);
        } else if (me instanceof UNodeInstance) {
            return JomtUtilities.isNodeInstanceModified(newValue, (UNodeInstance) me);
            
        } else if (me instanceof UAssociationEnd) {
            return JomtUtilities.isAssociationEndModified(newValue, ref);
        } else {
            // Fallback compares against the ModelRef's toString; newValue must be non-null here.
            return !newValue.equals(label.toString());
        }
    }


    /**
     * TaggedValueを編集可能か否かを判定します。
     *
     * @param ref 選択された要素とプレゼンテーション
     *
     * @return 編集可能ならtrue
     */
    private boolean isTaggedValueEditable(ModelRef ref) {
        // True for either the tag-name label or the tag-value label of the ref.
        return TaggedValueUtil.isTagLabel(ref)
                || TaggedValueUtil.isTagValueLabel(ref);
    }

    /**
     * モデル要素作成の対象となる要素を取得します。
     *
     * @param models モデル要素
     *
     * @return モデル要素
     */
    private UModelElement findTargetModel(Object[] models) {
        // Every selected model is cast to ModelRef. A single selection yields its element if that
        // is a model element.
        if (models.length == 1) {
            if (((ModelRef) models[0]).getElement() instanceof UModelElement) {
                return (UModelElement) ((ModelRef) models[0]).getElement();
            }
        } else if (models.length == 2) {
            // With two selections, e.g. a class and one of its attributes, the member whose
            // namespace is the selected classifier is returned, here the attribute; two unrelated
            // elements give null.
            UModelElement e1 = (UModelElement) ((ModelRef) models[0]).getElement();
            UModelElement e2 = (UModelElement) ((ModelRef) models[1]).getElement();
            if (e1 == null || e2 == null) {
                return null;
            }
            if (e1 instanceof UClassifier) {
                if (e2.getNamespace() == e1) {
                    return e2;
                }
            }
            if (e2 instanceof UClassifier) {
                if (e1.getNamespace() == e2) {
                    return e1;
                }
            }
        }

        // No selection, or more than two, gives null.
        return null;
    }

    /**
     * モデル要素からモデル要素追加コマンドを実行します。
     *
     * @param elem モデル要素
     */
    protected void createFromElement(UModelElement elem) {
        // Dispatches on element kind; null or any other kind does nothing. Each reference setter
        // receives false here, and DgmEditorPressedShiftEnterCommand repeats this method passing
        // true.
        if (elem instanceof UAttribute) {
            if (elem instanceof ERAttribute) {
                CreateERAttributeCommand command = new CreateERAttributeCommand();
                command.setReferenceERAttribute((ERAttribute) elem, false);
                // Primary-key ER attributes also pass "pk" as the argument string.
                if (((ERAttribute) elem).isPrimaryKey()) {
                    command.setArgumentString("pk");
                }
                executeCommand(command);
            } else {
                CreateFeatureCommand command = newAttributeCommand();
                command.setReferenceAttribute((UAttribute) elem, false);
                executeCommand(command);
            }

        } else if (elem instanceof UOperation) {
            CreateFeatureCommand command = newMethodCommand();
            command.setReferenceOperation((UOperation) elem, false);
            executeCommand(command);

        } else if (elem instanceof UClassifierTemplateParameter) {
            CreateTemplateParameterCommand command
                = new CreateTemplateParameterCommand();
            command.setReferenceElement(elem, false);
            // The new parameter's template is the classifier owning the reference parameter's
            // signature.
            command.setTemplate(
                (UClassifier) ((UClassifierTemplateParameter) elem)
                    .getSignatrue()
                    .getTemplate());
            executeCommand(command);
        }
    }

    /**
     * 属性作成コマンドを作成します。
     *
     * @return 属性作成コマンド
     */
    protected CreateFeatureCommand newAttributeCommand() {
        // Factory hook so subclasses can supply a different CreateFeatureCommand; both
        // createFromElement versions call it.
        return new CreateAttributeCommand();
    }

    /**
     * メソッド作成コマンドを作成します。
     *
     * @return メソッド作成コマンド
     */
    protected CreateFeatureCommand newMethodCommand() {
        return new CreateMethodCommand();
    }

    /**
     * 直接編集を終了します。
     *
     * @param view 図エディタビュー
     * @param lf LabelFigure
     */
    private void finishEdit(DiagramView view, LabelFigure lf) {
        // Order: deactivate the label, leave edit mode on the view, then repaint the canvas.
        lf.setActive(false);
        view.stopEditing();
        view.getCanvas().refresh();
    }

    /**
     * 名前の中に「:」が入力されたかチェックします。
     *
     * @param label 直接編集したもの
     * @param value 編集した値
     * @return 名前の中に「:」が入力されていればtrue
     */
    private boolean isNameSuffixEntered(Object label, String value) {
        boolean isValueAdded = false;
        if (label instanceof ModelRef) {
            UElement elem = ((ModelRef) label).getElement();
            if (elem instanceof UModelElement) {
                UModelElement model = (UModelElement) elem;
                if (supportsInlineEdit(model)) {
                    // Only the text after the last colon counts: "a:b:" has an empty suffix and
                    // gives false.
                    final int index = value.lastIndexOf(":");
                    if ((index != -1)
                    && !"".equals(value.substring(index + 1).trim())) {
                        isValueAdded = true;
                    }
                }
            }
        }
        return isValueAdded;
    }

    /**
     * 指定の要素が名前直接編集を受け付けるか否かを返します。
     *
     * @param elem モデル要素
     * @return 名前直接編集を受け付ける場合true
     */
    protected boolean supportsInlineEdit(UModelElement elem) {
        // Only these five kinds let a typed type suffix switch keepType off in execute; subclasses
        // may override this.
        if (elem instanceof UObject
                || elem instanceof UClassifierRole
                || elem instanceof UObjectFlowState
                || elem instanceof UComponentInstance
                || elem instanceof UNodeInstance) {
            return true;
        }
        return false;
    }
}
