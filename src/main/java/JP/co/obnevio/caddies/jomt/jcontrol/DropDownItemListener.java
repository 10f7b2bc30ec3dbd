/*
 * Reacts to a choice in a drop-down button's menu. It trims the chosen item's action command,
 * gives the drop-down button that item's icon and a NamedAction built from the trimmed name, and
 * then passes the same name and icon pair to a static setter of the view class that matches the
 * button's selected diagram element. The pair is kept in those view classes' static state, not in
 * this listener. After the setter call, the owning command's popup is hidden, whichever branch
 * ran.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActivationHandle;
import JP.co.obnevio.caddies.jomt.jviewElement.ActionStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.ActorFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.ComponentFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.DecisionView;
import JP.co.obnevio.caddies.jomt.jviewElement.EREntityView;
import JP.co.obnevio.caddies.jomt.jviewElement.InteractionUseView;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeInstanceView;
import JP.co.obnevio.caddies.jomt.jviewElement.NoteView;
import JP.co.obnevio.caddies.jomt.jviewElement.ModelPresentationView;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectFlowStateFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.PackageFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.jomt.jviewElement.FinalStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.SubmachineView;
import JP.co.obnevio.caddies.jomt.jviewElement.TransitionView;
import JP.co.obnevio.caddies.jomt.jviewElement.UseCaseElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import unnamed.ButtonIcon;
import unnamed.DiagramElement;
import unnamed.DropDownButton;
import unnamed.NamedAction;

/**
 * ドロップダウンボタンのメニューアイテムをクリックした場合の処理クラス。
 */
class DropDownItemListener implements ActionListener {

    /**
     * Drop-down button whose icon, action and selected element are read and updated on every menu
     * choice.
     */
    private DropDownButton button;
    /**
     * Owning command; only its popup is used here, to close the menu once a choice is handled.
     */
    final SetDropDownButtonModeCommand command;

    /**
     * DropDownItemListener のコンストラクタ。
     * @param button コマンドをセットするボタン
     * @param cmd 親コマンドハンドラ
     */
    public DropDownItemListener(SetDropDownButtonModeCommand cmd, DropDownButton button) {
        super();
        this.command = cmd;
        this.button = button;
    }

    /**
     * アクションリスナーのメソッド。
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The event source is cast to AbstractButton, so an event from any other component throws
        // ClassCastException here.
        AbstractButton btn = (AbstractButton) ae.getSource();
        String name = ae.getActionCommand();
        // The action command must hold at least two characters, or substring throws
        // StringIndexOutOfBoundsException; for example "xyNote" becomes "Note".
        name = name.substring(2); // コマンド文字列の先頭2文字を除く
        // Icons
        ButtonIcon icon = new ButtonIcon((ImageIcon)btn.getIcon());
        button.setButtonIcon(icon);

        // The button's icon and action change before any element check, so they are updated even
        // when no branch below matches.
        button.setAction(new NamedAction(name));

        // 選択中の図要素の種類に応じて、対応するツールバー項目を更新する
        DiagramElement element = button.getSelectedElement();

        // For a package the two checks run in order, and a bound target wins over a flagged model
        // element. The first and last outcomes use the same PackageFigure setter, so only a
        // flagged but unbound element goes to ModelPresentationView.
        if(element instanceof PackageFigure) {
            PresentationViewBase dpeBase = (PresentationViewBase) element;

            if (isBoundToFlaggedModel(dpeBase)) {
                PackageFigure.setSharedValues(new Object[] {name, icon});
            } else if (isModelElementFlagged(element)) {
                ModelPresentationView.setCachedArguments(new Object[] {name, icon});
            } else {
                PackageFigure.setSharedValues(new Object[] {name, icon});
            }

        } else if(element instanceof ClassifierFigure
                || element instanceof ActivationHandle
                || element instanceof InteractionUseView
                || element instanceof ComponentFigure) {
            // Any of these four element kinds updates all four stores, each with its own new
            // array.
            ClassifierFigure.setPopupItems(new Object[] { name, icon });
            ActivationHandle.setSharedArgs(new Object[] { name, icon });
            InteractionUseView.setSharedObjects(new Object[] { name, icon });
            ClassifierFigure.setComponentPopupItems(new Object[] { name, icon });
        } else if(element instanceof EREntityView){
        	EREntityView.setIconCache(new Object[] { name, icon });
        } else if(element instanceof UseCaseElement){
            // Use cases pick the dependency toolbar store when bound to a flagged model reference,
            // and the normal store otherwise.
            if(isBoundToFlaggedModel((PresentationViewBase)element)) {
                UseCaseElement.setDependencyToolbarItems(new Object[] { name, icon });
            } else {
                UseCaseElement.setNormalToolbarItems(new Object[] { name, icon });
            }
        } else if(element instanceof DecisionView){
            DecisionView.applyToolbarArgs(new Object[] { name, icon });
        } else if(element instanceof TransitionView){
            TransitionView.applyToolbarArgs(new Object[] { name, icon });
        } else if(element instanceof NodeInstanceView){
            NodeInstanceView.applyToolbarArgs(new Object[] { name, icon });
        } else if(element instanceof ObjectFlowStateFigure){
            ObjectFlowStateFigure.setSharedObjects(new Object[] { name, icon });
        } else if(element instanceof ActorFigure){
            // Actors go to ClassifierFigure's static state through its actor-specific setter.
            ClassifierFigure.setActorPopupItems(new Object[] { name, icon });
        } else if(element instanceof FinalStateView){
            FinalStateView.setToolIcons(new Object[] { name, icon });
        } else if(element instanceof ActionStateView){
            // SubmachineView is checked inside ActionStateView, so it must be tested before the
            // general ActionStateView case.
            if (element instanceof SubmachineView) {
                SubmachineView.applyToolbarArgs(new Object[] { name, icon });
            } else {
                ActionStateView.applyToolbarArgsAlt(new Object[] { name, icon });
            }
        } else if(element instanceof NoteView) {
            NoteView.applyToolbarArgs(new Object[] { name, icon });
        }
        // Runs after every branch, including when the selected element is null or matches no
        // listed kind.
        command.popup.setVisible(false);
    }

    /**
     * 表示要素の対象がフラグ付きのモデル参照かどうかを判定する。
     * @param view 表示要素
     * @return boolean
     */
    private boolean isBoundToFlaggedModel(PresentationViewBase view) {
        // Returns true only for a ModelRef target whose presentation GeometryUtil.isComponentClass
        // accepts; a null or other target gives false.
        Object target = view.getTarget();
        if (target instanceof ModelRef
            && GeometryUtil.isComponentClass(((ModelRef) target).getPresentation())) {
            return true;
        }
        return false;
    }

    /**
     * 図要素の対象となるモデル要素に依存フラグがあるかどうかを判定する。
     * @param element 図要素
     * @return boolean
     */
    private boolean isModelElementFlagged(DiagramElement element) {
        // The ModelRef's element is cast to UModelElement, so a ref holding another type throws
        // ClassCastException before the dependency check.
        Object target = element.getTarget();
        if (target instanceof ModelRef
            && DependencyUtil.isDependencyFlagged((UModelElement) ((ModelRef) target).getElement())) {
            return true;
        }
        return false;
    }
}
