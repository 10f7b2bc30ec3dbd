/*
 * Draws a UML message as an arrow edge with a name label, stereotype labels, an optional hyperlink
 * icon with an overlaid badge, and a row of mini icons. The constructor binds the model reference,
 * then runs initialize and refresh, and refresh runs initialize again before updating depth, edge
 * points, text, stereotypes, hyperlinks and icons. The arrow heads and line style come from the
 * message kind: return, create, asynchronous or synchronous. Icons are anchored at the right end
 * of the name label, or of the last stereotype label, or at the default name point when the name
 * is empty. Observer notifications trigger a refresh unless the presentation reports itself
 * invalid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ViewIcons;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.CadEditMode;
import unnamed.ColorHandler;
import unnamed.ContentAssistFigure;
import unnamed.CadSettings;
import unnamed.ColorScheme;
import unnamed.FontScheme;
import unnamed.IconFigure;

/**
 * <p>
 * MessageViewクラス。
 * </p>
 */
public class MessageView extends PresentationView {
    
    /**
     * アイコン
     */
    protected IconFigure iconFigure;
    
    /**
     * バッジ
     */
    protected BoxFigure iconBadge;
    
    /**
     * Mini icon figures, one per name in the presentation's mini icon list; null until
     * createMiniIcons first builds them, and given kind 4096 by layoutMiniIcons.
     */
    private IconFigure[] miniIcons;

    /**
     * メッセージビューインスタンスを生成します。
     * 
     * @param presentation
     *            メッセージプレゼンテーション
     */
    public MessageView(IMessagePresentation presentation) {
        super();
        // The reference pairs the model with this presentation and must be set before initialize,
        // because every create and update step reads getModelRef().
        ModelRef ref = new ModelRef(presentation.getModel(), presentation);
        setModelRef(ref);
        // Depth is taken from the presentation here and again in refresh, which then spreads it to
        // the child figures through updateDepth.
        setDepth(presentation.getDepth());
        initialize();
        // refresh calls initialize a second time; createNameView does nothing once labelView
        // exists, and setupIcons replaces any icon figures it finds.
        refresh();
    }

    /**
     * メッセージビューを生成します。
     */
    public void initialize() {
        // Layout runs first so the selection mode and arrow style are set before any child figure
        // is built.
        initLayout();
        // メッセージ名称の描画
        createNameView();
        // The name view has to exist before updateNameView and updateNameStyle run, since both
        // call methods on labelView.
        createStereotypeViews();
        createArrowFigures();
        // 名称に関する情報を更新
        updateNameView();
        updateNameStyle();
        // アイコンの描画
        bindObservable();
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PresentationView#initLayout()
     */
    @Override
    protected void initLayout() {
        super.initLayout();
        setSelectionMode(5);
        // Arrow style is chosen here from the message kind, so it is applied again each time
        // initialize runs.
        updateArrowStyle();
    }

    /**
     * ハイパーリンクのアイコンを設定します。
     */
    protected void bindObservable() {
        // The message presentation is the observable whose hyperlinks decide whether the icon is
        // shown.
        setupIcons(getModelRef().getPresentation());
    }

    /**
     * オブジェクトのアイコン情報を取得しビューを生成します。
     * 
     * @param observable
     *            アイコンを持つクラス
     */
    protected void setupIcons(IExObservable observable) {
        // 既存のアイコンを削除
        if (iconFigure != null) {
            // Old figures are removed first so the repeated calls made by each refresh do not
            // stack duplicate icons.
            removeFigure(iconFigure);
        }
        if (iconBadge != null) {
            removeFigure(iconBadge);
        }
        List links = HyperlinkUtil.getHyperlinks(observable);
        boolean isIconViewMode = AppContext.ViewList
                .getBoolean("hyperlink.diagram_icon_visibility");
        // The icon is added only when there is at least one hyperlink and the hyperlink icon
        // setting is on; otherwise nothing new is added.
        if (links.size() > 0 && isIconViewMode) {
            // アイコン
            ButtonIcon buttonIcon = new ButtonIcon(ViewIcons
                    .getHyperlinkIcon());
            iconFigure = new IconFigure(buttonIcon);
            addFigure(iconFigure);

            // バッジ
            iconBadge = new BoxFigure();
            addFigure(iconBadge);
        }
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PresentationView#updateArrowStyle()
     */
    @Override
    protected void updateArrowStyle() {
        // The element is cast to UMessage, so this view only works for presentations whose model
        // element is a message.
        UMessage msg = (UMessage) getModelRef().getElement();
        // The return check comes first, so a return message gets this style even if it is also a
        // create message, and neither case reads the action.
        if (msg.isReturnMsg()) {
            // 戻りメッセージ用の矢印スタイル
            setArrowTypes(1, 1);
            setLineStyle((byte) 2);
            return;
        }
        if (msg.isCreateMsg()) {
            setArrowTypes(1, 1);
            // A create message gets line style 2 like a return message unless the UML 1.4 notation
            // setting is on, in which case it gets style 0.
            boolean isUml14Notation = AppContext.ViewList
                    .getBoolean("basic.show_with_uml14_notation");
            if (!isUml14Notation) {
                setLineStyle((byte) 2);
            } else {
                setLineStyle((byte) 0);
            }
            return;
        }
        // For every other message the action must be non-null; a synchronous action gets target
        // arrow type 14, an asynchronous one the same type 1 as the other kinds.
        UAction action = msg.getAction();
        if (action.isAsynchronous()) {
            setArrowTypes(1, 1);
            setLineStyle((byte) 0);
        } else {
            setArrowTypes(1, 14);
            setLineStyle((byte) 0);
        }
    }

    /**
     * メッセージ名称を生成します。
     */
    private void createNameView() {
        // The label is built once; later initialize calls keep the existing label and its
        // content-assist setup.
        if (labelView == null) {
            ModelRef mRef = getModelRef();
            IMessagePresentation mPresentation = (IMessagePresentation) mRef
                    .getPresentation();
            // The flags combine to 0x400000C4 and are passed unchanged to setKind below.
            int nameTypes = 0 | 0x80 | 0x40 | 4 | 0x40000000;
            labelView = AppContext.ShapeFactory
                    .createLabel();
            
            // クラスロール宛てのメッセージ名に内容アシストを設定する
            if (labelView instanceof ContentAssistFigure 
                    && mRef.getElement() instanceof UMessage) {
                UMessage message = (UMessage) mRef.getElement();
                if (!message.isLostMessage()
                        && !message.isReturnMsg()
                        && message.getReceiver() instanceof UClassifierRole) {
                    ((ContentAssistFigure) labelView).enableContentAssist(CadSettings.getInstance(),
                    		CadEditMode.CAD_EDITABLE,
                            ColorScheme.getInstance().getColor(),
                            FontScheme.getInstance().getFont(),
                            new MessageContentAssistListener(this, message));
                }
            }
            
            // The label is bound to the name presentation rather than the message presentation;
            // updateNameText rebinds it if the name presentation object changes.
            ModelRef ref1 = new ModelRef(mPresentation.getModel(), mPresentation
                    .getNamePresentation());
            labelView.setModelRef(ref1);
            labelView.setKind(nameTypes);
            labelView.setAlpha(0f);
            addFigure(labelView);
        }
    }

    /**
     * メッセージ名称の色、フォントを設定します。
     */
    @Override
	public void updateNameView() {
        // The presentation is read before the superclass update so its text color can be applied
        // afterwards.
        IMessagePresentation message = (IMessagePresentation) getModelRef()
                .getPresentation();
        super.updateNameView();
        labelView.setLineColorMode((byte) 2);
        labelView.setFillColorMode((byte) 2);
        // The text color is set only when ModelUpdater returns one; on null the label keeps its
        // current color.
        ColorHandler color = ModelUpdater.getTextColor(message);
        if (color != null) {
            labelView.setTextColor(color);
        }
        setArrowColorModes((byte) 2, (byte) 2);
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PresentationView#updateNameStyle()
     */
    @Override
    public void updateNameStyle() {
        super.updateNameStyle();
        // The label, the edge and both arrows all get draw mode 1.
        labelView.setDrawMode((byte) 1);
        // ArrowEdgeの更新
        setEdgeDrawMode((byte) 1);
        setArrowDrawMode((byte) 1);
    }

    /**
     * デプスを更新します。
     */
    public void updateDepth() {
        // The edge sits one below the view depth and every other part one above; with depth 10,
        // the edge gets 9 and the label, arrows and icons get 11.
        int depth = getDepth();
        // ArrowEdge
        setEdgeDepth(depth - 1);
        // NameView
        labelView.setDepth(depth + 1);
        // 始点側矢印図形
        setSourceArrowDepth(depth + 1);
        // 終点側矢印図形
        setTargetArrowDepth(depth + 1);
        // アイコン
        setIconDepth(depth + 1);
        // 付加アイコン
        setMiniIconDepth(depth + 1);
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PresentationView#refresh()
     */
    @Override
    public void refresh() {
        // The presentation is read before initialize, whose setupIcons rebuilds the hyperlink icon
        // to match the current links before it is positioned below.
        IMessagePresentation model = (IMessagePresentation) getModelRef()
                .getPresentation();
        initialize();
        setDepth(model.getDepth());
        updateDepth();
        updateEdgePoints();
        // Text and stereotypes are updated before the icon steps, which place icons from the label
        // bounds or the stereotype label positions.
        updateNameText();
        updateStereotypeViews();
        updateHyperlinks();
        // アイコン
        updateIconPosition();
        updateMiniIcons();
    }

    /*
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable o, Object arg) {
        // Notifications for an invalid presentation are ignored, so refresh never reads it in that
        // state.
        if (!getModelRef().getPresentation().isValid()) {
            return;
        }
        refresh();
    }

    /**
     * アイコンの座標を更新します。
     */
    protected void updateIconPosition() {
        // Nothing is placed until setupIcons has created both figures.
        if (iconFigure == null || iconBadge == null) {
            return;
        }
        ModelRef ref = getModelRef();
        IMessagePresentation mp = (IMessagePresentation) ref.getPresentation();
        double nameW = 0;
        double nameH = 0;
        // With an empty name, the anchor is the right end of the last stereotype label; a
        // stereotype at (100, 40) with width 60 gives (160, 40), and with no stereotypes the
        // default name point is used.
        if (mp.getName().length() == 0) {
            java.util.List sp = mp.getStereotypePresentations();
            int stereoCount = sp.size();
            if (stereoCount > 0) {
                ILabelPresentation lp = mp
                        .getStereotypePresentation(stereoCount - 1);
                nameW = lp.getMovedLocation().getX() + lp.getWidth();
                nameH = lp.getMovedLocation().getY();
            } else {
                nameW = mp.getDefaultNamePnt().getX();
                nameH = mp.getDefaultNamePnt().getY();
            }
        } else {
            // With a visible name, the anchor is the label's right edge at its top; bounds at x
            // 50, width 80, y 20 give (130, 20).
            nameW = labelView.bounds.getX() + labelView.bounds.getWidth();
            nameH = labelView.bounds.getY();
        }
        // The icon and the badge share the same position and the same 16 by 16 size, so the badge
        // covers the icon exactly.
        iconFigure.setLocation(nameW, nameH);
        iconBadge.setLocation(nameW, nameH);
        iconFigure.setWidth(16.0);
        iconFigure.setHeight(16.0);
        iconFigure.setKind(512);
        iconBadge.setWidth(16.0);
        iconBadge.setHeight(16.0);
        iconBadge.setAlpha(0f);
        iconBadge.setKind(512);
        iconBadge.setSelectable(true);
        iconBadge.setTransparent(true);
        // The badge carries the message's own reference, so picking the badge refers to the
        // message.
        iconBadge.setModelRef(ref);
    }

    /**
     * アイコンのデプスを設定します。
     * 
     * @param value
     *            デプス
     */
    public void setIconDepth(int value) {
        // This does nothing until both hyperlink figures exist.
        if (iconFigure != null && iconBadge != null) {
            iconFigure.setDepth(value);
            iconBadge.setDepth(value);
        }
    }

    /**
     * Gives each mini icon the same depth; it does nothing before the first mini icons are
     * created.
     */
    public void setMiniIconDepth(int value) {
        if (miniIcons != null) {
            for (int i = 0; i < miniIcons.length; i++) {
                miniIcons[i].setDepth(value);
            }
        }
    }

    /**
     * Old mini icons are removed before new ones are attached and laid out, so each update leaves
     * one set.
     */
    protected void updateMiniIcons() {
        IMessagePresentation presentation = (IMessagePresentation) getModelRef()
                .getPresentation();
        removeHiddenMiniIcons();
        createMiniIcons(presentation);
        layoutMiniIcons(presentation);
    }

    /**
     * Removes from the list returned by getFigures every IconFigure of kind 4096, the kind
     * layoutMiniIcons gives mini icons.
     */
    private void removeHiddenMiniIcons() {
        // Before any mini icons have been created there is nothing to remove.
        if (miniIcons == null) {
            return;
        }

        List list = getFigures();
        // Matches are collected first and removed afterwards, so the index loop never walks a list
        // that is shrinking.
        List hiddenFigures = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            Object f1 = list.get(i);
            if (f1 instanceof IconFigure) {
                IconFigure f2 = (IconFigure) f1;
                if (f2.getKind() == 4096) {
                    hiddenFigures.add(f2);
                }
            }
        }
        for (int i = 0; i < hiddenFigures.size(); i++) {
            list.remove(hiddenFigures.get(i));
        }
    }

    private void createMiniIcons(IMessagePresentation presentation) {
        List miniIconNames = presentation.getMiniIcons();
        // With no names or with the mini icon setting off, no new figures are made and miniIcons
        // is left as it was.
        if (miniIconNames != null && isMiniIconVisible()) {
            // One figure is made per name in list order, so three names give an array of three.
            miniIcons = new IconFigure[miniIconNames.size()];
            for (int i = 0; i < miniIconNames.size(); i++) {
                // Each list entry is cast to String and used as the image name.
                ImageIcon imageIcon = UPresentation.getImageIcon(
                        (String) miniIconNames.get(i));
                ButtonIcon icon = new ButtonIcon(imageIcon);
                miniIcons[i] = new IconFigure(icon);
                attachFigure(miniIcons[i], true);
            }
        }
    }

    private boolean isMiniIconVisible() {
        boolean isVisible = AppContext.ViewList
                .getBoolean("mini_icon.diagram_icon_visibility");
        if (isVisible) {
            return true;
        }
        return false;
    }

    private void layoutMiniIcons(IMessagePresentation presentation) {
        if (miniIcons == null) {
            return;
        }
        if (miniIcons != null) {
            double startPos = 0;
            // When the hyperlink icon is shown, it takes the first 20-pixel slot, so the mini
            // icons start one slot to the right.
            if (hasHyperlinks((IExObservable) presentation)) {
                startPos += 20.0;
            }

            double basisX = 0;
            double basisY = 0;
            // The anchor follows the same rule as updateIconPosition, so the mini icons line up
            // with the hyperlink icon.
            if (presentation.getName().length() == 0) {
                java.util.List stereotypes = presentation
                        .getStereotypePresentations();
                int stereoCount = stereotypes.size();
                if (stereoCount > 0) {
                    ILabelPresentation lp = presentation
                            .getStereotypePresentation(stereoCount - 1);
                    basisX = lp.getMovedLocation().getX() + lp.getWidth();
                    basisY = lp.getMovedLocation().getY();
                } else {
                    basisX = presentation.getDefaultNamePnt().getX();
                    basisY = presentation.getDefaultNamePnt().getY();
                }
            } else {
                basisX = labelView.bounds.getX() + labelView.bounds.getWidth();
                basisY = labelView.bounds.getY();
            }
            // Icons are spaced 20 apart (16 wide plus 4 of gap); from anchor x 130 with a
            // hyperlink present they go to 150, 170 and 190.
            for (int i = 0; i < miniIcons.length; i++) {
                miniIcons[i].setLocation(basisX + startPos,
                        basisY);
                startPos += 20.0;
            }
        }
        if (miniIcons != null) {
            for (int i = 0; i < miniIcons.length; i++) {
                miniIcons[i].setWidth(16.0);
                miniIcons[i].setHeight(16.0);
                // Kind 4096 is what removeHiddenMiniIcons looks for on the next update.
                miniIcons[i].setKind(4096);
            }
        }
    }

    /**
     * Uses the same test as setupIcons, so the offset matches whether the hyperlink icon was
     * created.
     */
    private boolean hasHyperlinks(IExObservable observable) {
        List links = HyperlinkUtil.getHyperlinks(observable);
        boolean isIconViewMode = AppContext.ViewList
                .getBoolean("hyperlink.diagram_icon_visibility");
        if (links.size() > 0 && isIconViewMode) {
            return true;
        }
        return false;
    }

    /**
     * メッセージ名称の表示内容を更新します。
     */
    protected void updateNameText() {
        ModelRef ref = getModelRef();
        IMessagePresentation message = (IMessagePresentation) ref
                .getPresentation();
        UModelElement mElement = (UModelElement) ref.getElement();
        ILabelPresentation nameLabel = message
                .getNamePresentation();
        String nameText = message.getName();

        // When the name presentation object has changed, the label is rebound to it and keeps its
        // element.
        if (labelView.getModelRef().getPresentation() != nameLabel) {
            ModelRef nameRef = new ModelRef(labelView.getModelRef()
                    .getElement(), nameLabel);
            labelView.setModelRef(nameRef);
        }

        // The action is needed whenever the label is shown, since the display text comes from its
        // name.
        UAction action = ((UMessage) mElement).getAction();
        UGuard guard = ((UMessage) mElement).getGuard();

        // The label shows only when the name label exists, is visible and the name is not empty;
        // otherwise it is hidden, unselectable and blank.
        if (nameLabel != null && nameLabel.getVisibility()
                && !nameText.equals("")) {
            labelView.setVisible(true);
            // The label keeps the raw message name while the displayed text is built from the
            // action name, prefixed by a non-empty guard; guard "x > 0" with action "run()" shows
            // "[x > 0] run()".
            labelView.setLabel(nameText);
            if (guard != null && !guard.getNameString().equals("")) {
                String newName = action.getNameString();
                String msgName = "[" + guard.getNameString() + "] "
                        + newName;
                labelView.setDisplayText(msgName);
            } else {
                labelView.setDisplayText(action.getNameString());
            }
            labelView.setVisible(true);
            labelView.setSelectable(true);
            labelView.setFont(nameLabel.getFont());
            labelView.setRect(nameLabel.getRect());
        } else {
            labelView.setVisible(false);
            labelView.setSelectable(false);
            labelView.setDisplayText("");
        }
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PresentationView#setSelectable(boolean)
     */
    @Override
    public void setSelectable(boolean value) {
        // The label's selectability follows the message's, so it is enabled or disabled together
        // with the edge.
        super.setSelectable(value);
        labelView.setSelectable(value);
    }

    /*
     * @see JP.co.obnevio.caddies.jomt.jviewElement.PresentationView#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean value) {
        // Only the main figure's selection state changes; the label and icons are left as they
        // are.
        mainFigure.setSelected(value);
    }

}
