/*
 * Draws a UML classifier either as a compartment box (name, alias, template parameters, attribute
 * and operation rows with separator lines and per-row hyperlink figures) or as a stereotype icon,
 * rebuilding its child figures from the presentation on each refresh. refresh picks the notation,
 * initialize lazily creates the fixed figures, then syncLabels and bindElements resize and rebind
 * the member labels by position; styles, layout, depths and action buttons follow. Attributes and
 * operations each keep three index-aligned lists: labels, hyperlink buttons and hyperlink boxes. A
 * selected label is moved to its element's new index on rebuild. Popup item arrays are static and
 * shared by every instance.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.DiagramIcons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.CadEditMode;
import unnamed.CadKeyListener;
import unnamed.CadKeys;
import unnamed.ColorHandler;
import unnamed.DiagramElement;
import unnamed.DropDownButton;
import unnamed.EditorSettings;
import unnamed.FeatureLists;
import unnamed.HyperlinkButton;
import unnamed.LineShape;
import unnamed.SuggestionFinder;
import unnamed.Tool;

/**
 * 分類子プレゼンテーションクラス<BR>
 */
public class ClassifierFigure extends ERViewElement implements NotationAware, SortTextNode {

    /**
	 * 別名表示用ラベル
	 */
	private LabelFigure aliasLabel;

	/**
	 * 属性ラベル
	 */
    private List attributeLabels;

    /**
     * 操作ラベル
     */
    private List operationLabels;

    /**
     * テンプレートパラメータラベル
     */
    private List templateParameterLabels;

    /**
     * セパレータ線
     */
    private LineShape[] separatorLines;

    /**
     * クラスボックス
     */
    private BoxFigure classBox;

    /**
     * テンプレートパラメータ位置設定用
     */
    private BoxFigure templateParameterBox;

    /**
     * 部品ステレオタイプ用ボックス
     */
    private BoxFigure subElementBox;

    /**
     * Stereotype figure.
     */
    private ViewBase stereotypeFigure2;

    /**
     * 属性または操作の数が変わったかどうか。<BR>
     */
    private boolean structureChanged = false;

    /**
     * 属性ラベル、操作ラベルが一つも無いかどうか。<BR>
     */
    private boolean noMembers = true;

    /**
     * 属性ハイパーリンク
     */
    private List attributeBoxes;

    /**
     * 属性ハイパーリンク用ボックス
     */
    private List attributeShapes;

    /**
     * 操作ハイパーリンク
     */
    private List operationBoxes;

    /**
     * 操作ハイパーリンク用ボックス
     */
    private List operationShapes;

    /**
     * 属性編集モード設定用ツールバー
     */
    private Tool attributeAction;

    /**
     * 操作編集モード設定用ツールバー
     */
    private Tool operationAction;

    /**
     * 関連編集モード設定用ツールバー。
     */
    private DropDownButton relationAction;

    /**
     * クラス・インターフェイスの共通のポップアップ項目。
     */
    private static Object[] popupItems;

    /**
     * アクタのポップアップ項目。
     */
    private static Object[] actorPopupItems;

    /**
     * コンポーネントクラスのポップアップ項目。
     */
    private static Object[] componentPopupItems;

    /**
     * コンストラクタ。<BR>
     *
     * @param handle IClassifierPresentation
     */
    public ClassifierFigure(IClassifierPresentation handle) {
        // Field initializers run only after this call returns, so anything the superclass
        // constructor reaches through overridden methods sees the lists and figures as null and
        // noMembers as false rather than true; the null checks in the lazy creators cover that
        // state.
        super(handle);
    }

    /**
     * クラスボックスの選択状態を設定し、表示を更新します。<BR>
     *
     * @param b boolean
     */
    @Override
    public void setSelected(boolean b) {
        // The super constructor calls this before initialize has made the class box.
        createClassBox();
        classBox.setSelected(b);
        // Refreshing after the box flag is set lets the rebuild read it: syncLabels checks
        // classBox.isSelected() when deciding whether newly created member labels stay selected.
        refresh();
    }

    @Override
    public void refresh() {
        // The depth flag comes from the model's stereotypes: any stereotype named "business" turns
        // it on, and a missing model or no such stereotype turns it off, before applyDepth uses
        // the presentation's stored depth.
        UModelElement model = labelPresentation.getModel();
        if (model != null) {
			List stereotypes = model.getStereotypes();
			if(model != null && hasBusinessStereotype(stereotypes)){
				setDepth(true);
			}else{
				setDepth(false);
			}
		}else{
			setDepth(false);
		}
        applyDepth(labelPresentation.getDepth());
        // initialize must run before every layout branch below, because those methods index
        // separatorLines and the member label lists that it creates and resizes to match the
        // model.
        initialize();
        // Three display cases: notation 1 or 3 with an icon stereotype draws the stereotype figure
        // through updateNameLayoutWithStereotype; notation 2 with a valid stereotype icon uses the
        // superclass updateFigures; anything else lays out the full box, with separator and
        // template visibility following the presentation's visibility flag.
        if ((labelPresentation.getNotationType() == 1
            || labelPresentation.getNotationType() == 3)
            && DependencyUtil.hasIconStereotype(labelPresentation.getModel())) {
            setPartsVisible(false);
            updateNameLayoutWithStereotype();
            // Both icon cases hide the member hyperlink buttons and boxes and pass false to the
            // template layout, which hides the template labels and takes the template parameter
            // box off the layer.
            setMembersVisible(false);
            updateTemplateParameterLayout(false/* TemplateParameter非表示 */);
        } else if ((2 == labelPresentation
                .getNotationType())
                && hasValidStereotypeIcon()) {
            setPartsVisible(false);
            updateFigures();
            setMembersVisible(false);
            updateTemplateParameterLayout(false/* TemplateParameter非表示 */);
        } else {
            setPartsVisible(labelPresentation.getVisibility());
            updateVisibleLayout();
            updateTemplateParameterLayout(labelPresentation.getVisibility());
        }
        // Buttons come after layout because getAttributeActionPoint and getOperationActionPoint
        // read the separator line points that updateAttributeLayout and updateOperationLayout have
        // just set.
        initButtons();
        this.updateIconPositions();
        updateAllIcons();
    }

    /**
     * Toggles all three separators together; the null check lets it run before
     * createSeparatorLines has built the array. In the detailed case the separator at index 2 is
     * set again by updateSeparatorLayout.
     */
    private void setPartsVisible(boolean visible) {
        if (separatorLines != null) {
            for (int i = 0; i < separatorLines.length; i++) {
                separatorLines[i].setVisible(visible);
                separatorLines[i].setMovable(visible);
            }
        }
    }

    /**
     * プレゼンテーションの変更に合わせて表示を更新します。<BR>
     *
     * @param o Observable
     * @param object object
     */
    @Override
    public void update(Observable o, Object object) {
        // Notifications for a presentation that is no longer valid are ignored, so no figures are
        // rebuilt for it.
        if (!labelPresentation.isValid()) {
            return;
        }
        // Selection is captured before refresh because the rebuild can discard bodyFigure
        // (setAllVisible(true) removes it) and clear label selection; the body counts when it
        // exists, otherwise the class box.
        boolean isClassBoxSelected = false;
        if (bodyFigure != null && bodyFigure.isSelected()) {
             isClassBoxSelected = true;
        } else if (bodyFigure == null && classBox.isSelected()){
             isClassBoxSelected = true;
        }
        refresh();
        if(isClassBoxSelected == true) {
             // Only restored when the body or box was selected before, so an unselected classifier
             // is not selected by a model change.
             updateSelection();
        }
    }

    // クラス名やメンバのラベルが選択されていなければ、クラス本体を選択状態にする。
    private void updateSelection() {
        // A selected name, extra, attribute or operation label keeps the focus; only when none is
        // selected does the body or box get it, and with a body present the class box is cleared
        // so just one of the two is selected.
        if (!nameLabel.isSelected() && !hasSelectedTemplateParameter() 
                && !hasSelectedOperation() && !hasSelectedAttribute()) {
            if(bodyFigure == null) {
                classBox.setSelected(true);
            } else {
                bodyFigure.setSelected(true);
                classBox.setSelected(false);
            }
        }
    }

    // 選択されている属性が存在するかを判定する。
    // 存在する場合はtrue
    private boolean hasSelectedAttribute() {
        boolean ret = false;
        // Returns at the first selected attribute label; an empty list gives false.
        for (int i = 0; i < attributeLabels.size(); i++) {
                if (((LabelFigure) attributeLabels.get(i)).isSelected()) {
                    ret = true;
                    break;
                }
        }
        return ret;
    }

    // 選択されている操作が存在するかを判定する。
    // 存在する場合はtrue
    private boolean hasSelectedOperation() {
        boolean ret = false;
        for (int i = 0; i < operationLabels.size(); i++) {
                if (((LabelFigure) operationLabels.get(i)).isSelected()) {
                    ret = true;
                    break;
                }
        }
        return ret;
    }

    // 親クラスが管理するラベルのうち選択されているものが存在するかを判定する。
    // 存在する場合はtrue
    private boolean hasSelectedTemplateParameter() {
        boolean ret = false;
        for (int i = 0; i < extraLabels.size(); i++) {
            if (((LabelFigure) extraLabels.get(i)).isSelected()) {
                    ret = true;
                    break;
                }
        }
        return ret;
    }

    @Override
    protected void initialize() {
        // initialize runs on every refresh, so each list is created only once and later calls keep
        // the same lists and the figures already in them.
        if (this.attributeLabels == null) {
            this.attributeLabels = new ArrayList(0);
        }

        if (this.operationLabels == null) {
            this.operationLabels = new ArrayList(0);
        }

        if (this.templateParameterLabels == null) {
            this.templateParameterLabels = new ArrayList( 0);
        }
        // 属性または操作の数が変わったかどうかを記録する。
        structureChanged = hasStructureChanged();

        // Also reflects the previous rebuild; syncLabels uses it to leave new labels unselected
        // when the classifier had no member labels and nothing was selected.
        noMembers = this.attributeLabels.isEmpty() && this.operationLabels.isEmpty();

        if (attributeBoxes == null) {
            // ハイパーリンク付の属性ラベル一覧
            attributeBoxes = new ArrayList();
        }

        if (attributeShapes == null) {
            // ハイパーリンク用の属性アイコン一覧
            attributeShapes = new ArrayList();
        }

        if (operationBoxes == null) {
            // ハイパーリンク付の操作ラベル一覧
            operationBoxes = new ArrayList();
        }

        if (operationShapes == null) {
            // ハイパーリンク用の操作アイコン一覧
            operationShapes = new ArrayList();
        }

        // クラスボックスの作成。
        createClassBox();
        // クラス名ラベルの作成。
        createNameLabel();
        // エイリアス名ラベルの作成。
        createAliasLabel();
        isMiniIconShown();
        // テンプレートパラメータラベルの作成。
        updateTemplateParameters();
        // Both the class box and this box must exist before createSubElementBox, which adds them
        // as its children; the class box also has to precede createNameLabel, which makes the name
        // label its child.
        createTemplateParameterBox();

        // セパレータ線の作成。
        createSeparatorLines();
        // 部品ステレオタイプ用ボックスの作成
        createSubElementBox();

        // 属性ラベル、操作ラベルの作成。
        if (attributeCountChanged()) {
            // 属性の数が変わった場合、属性ラベルを操作ラベルより先に作成する。
            updateAttributes();
            // Each branch runs both updates and only the order differs; the second update runs
            // after the first may already have created labels and marked them selected.
            updateOperations();
        } else if (operationCountChanged()) {
            // 操作の数が変わった場合、操作ラベルを属性ラベルより先に作成する。
            updateOperations();
            updateAttributes();
        } else {
            updateAttributes();
            updateOperations();
        }

        // Order matters: reset looks up colors from each label's bound element, so it follows the
        // label updates, and onLayoutDone then fixes the layout modes of the final label set.
        updateHyperlinks();
        this.reset();
        this.onLayoutDone();

        // Depths are assigned last so every figure created or resized above, including new labels
        // and hyperlink figures, gets a depth relative to the current top layer.
        removeMiniIconsFromList();
    }

    /**
     * エイリアス名ラベルを作成します。<BR>
     */
    private void createAliasLabel() {

        // The alias label is bound to the whole classifier, not to a member, and is created once.
        ModelRef handle = this.getModelObject();

        if (aliasLabel == null) {
            // エイリアス名ラベルの作成。
            this.aliasLabel = AppContext.ShapeFactory.createLabel(handle);
            this.addFigure(aliasLabel);
            // It is made non-wrapping, unselectable and not editable here; updateAliasLayout later
            // sets its text, bounds and visibility.
            aliasLabel.setAlignment((byte) 1);
            aliasLabel.setLineWidth(0.0F);
            aliasLabel.setWrapping(false);
            aliasLabel.setLayoutFlags(0x40 | 0x40000000);
            aliasLabel.setFont(labelPresentation.getFont());
            aliasLabel.setEditable(false);
            aliasLabel.setSelectable(false);
        }
    }

    /**
     * 属性ラベルの更新。<BR>
     *
     * <br>[UseCase] <br>
     * 1.ラベルの数を構成要素数に合わせる。<br>
     * 2.ラベルと構成要素を対応付ける。<br>
     */
    private void updateAttributes() {

        // Both steps use this one feature list, so afterwards the i-th attribute label, hyperlink
        // button and hyperlink box all refer to the i-th feature; the attribute finder is passed
        // so new labels get attribute completion.
        List structures = ClassifierPresentationUtil.getStructualFeatures((IClassifierPresentation)labelPresentation);

        // ラベルが構成要素数になるようにする。
        syncLabels(
                FeatureLists.getInstance().getAttributeFinder(), attributeLabels,
                structures, attributeBoxes, attributeShapes);

        // ラベルと構成要素の紐付け
        bindElements(attributeLabels, structures, attributeBoxes, attributeShapes);
    }

    /**
     * 操作ラベルの更新。<BR>
     *
     * <br>[UseCase] <br>
     * 1.ラベルの数を操作数に合わせる。<br>
     * 2.ラベルと操作を対応付ける。<br>
     */
    private void updateOperations() {

        // Same two steps as updateAttributes, fed by getTargetOperations and the operation finder,
        // against the operation label, button and box lists.
        List operations = getTargetOperations();

        // ラベルが構成要素数になるようにする。
        syncLabels(
                FeatureLists.getInstance().getOperationFinder(), operationLabels,
                operations, operationBoxes, operationShapes);

        // ラベルと構成要素の紐付け
        bindElements(operationLabels, operations, operationBoxes, operationShapes);
    }

    /**
     * テンプレートパラメータラベルの位置設定用の作成。<BR>
     *
     * <br>[UseCase] <br>
     * 1.BoxFigureの作成。<br>
     * 2.ハンドルとして"templateParameterRect"を指定する。<br>
     */
    private void createTemplateParameterBox() {
        // Created once; its ModelRef shares the classifier's element and presentation but carries
        // the key "templateParameterRect", so it is a separate handle from the class box's.
        ModelRef handle = this.getModelObject();
        if (this.templateParameterBox == null) {
            int layoutFlag = 4 | 1;
            this.templateParameterBox = new BoxFigure();
            this.templateParameterBox.setLayoutFlags(layoutFlag);
            this.templateParameterBox.setEditable(true);
            this.templateParameterBox
                    .setHandle(new ModelRef(handle.getElement(),handle.getPresentation(),
                            "templateParameterRect"));
            this.templateParameterBox.setLineStyle(1);
            this.templateParameterBox.setFillMode((byte) 1);
            this.templateParameterBox
                    .setVisibleLayer(3);
            this.addFigure(templateParameterBox);
        }
    }

    /**
     * 対象の操作(BehavioralFeature)一覧を取得します。<BR>
     *
     * @return 操作一覧
     */
    private List getTargetOperations() {
        // The element is cast to UClassifier, so the handle must refer to one; its behavioral
        // features are then filtered for this presentation by getTargetFeatures.
        List target =
                ((UClassifier) getModelObject().getElement())
                        .getBehavioralFeatures();
        List rv = ClassifierPresentationUtil.getTargetFeatures(
                (IClassifierPresentation) labelPresentation,
                target);
        return rv;
    }

    /**
     * 構成要素の数にラベルを合わせる。<BR>
     *
     * @param setup Suggest起動用
     * @param labels ラベル
     * @param elements 構成要素
     * @param array2 ハイパーリンク付ラベル
     * @param array3 ハイパーリンク用アイコン
     */
    private void syncLabels(
            SuggestionFinder setup,
            List labels,
            List elements,
            List array2,
            List array3) {

        // 構成要素の数
        int count = elements.size();

        // 初期状態のラベル数
        int labelCount = labels.size();

        // 選択状態のラベルがあったならそのラベルとelementsの順番を合わせる。
        int index = indexOfSelected(labels);
        // A selected label is first moved to the index its element now has, so the selection
        // follows the element when the model reorders. Example: labels for [a,b,c], b selected at
        // 1, elements [b,a,c]: newIndex 0, so b is removed and reinserted at 0. An element no
        // longer present (newIndex -1) leaves the label where it is.
        if (index > -1) {
            LabelFigure selectedFigure = (LabelFigure) labels.get(index);
            int newIndex =
                    elements
                            .indexOf(selectedFigure.getModelObject()
                                    .getElement());
            if (index != newIndex && newIndex > -1) {
                labels.remove(index);
                // After the removal the list is one shorter; a newIndex beyond its end appends
                // instead, since add(int, Object) throws for an index greater than the size.
                if (labels.size() < newIndex) {
                    labels.add(selectedFigure);
                } else {
                    labels.add(newIndex, selectedFigure);
                }
            }
        }

        // Surplus entries are removed from the end, highest index first, so the remaining indexes
        // stay valid; each figure leaves the layer before its list entry goes. Example: 5 labels
        // and 3 elements removes index 4, then 3, from all three lists.
        if (count < labelCount) {

            // ラベル数が要素数より多いなら余っているラベルを削除。
            for (int i = 0; i < labelCount - count; i++) {
                // レイヤから消す。
                removeFigure((DiagramElement) labels.get(labelCount - 1 - i));
                // ラベルのリストから削除。
                labels.remove(labelCount - 1 - i);
                // レイヤから消す。
                removeFigure((DiagramElement) array2.get(labelCount - 1 - i));
                // ラベルのリストから削除。
                array2.remove(labelCount - 1 - i);
                // レイヤから消す。
                removeFigure((DiagramElement) array3.get(labelCount - 1 - i));
                // ラベルのリストから削除。
                array3.remove(labelCount - 1 - i);
            }

        } else if (count > labelCount) {

            // 要素の数よりラベル数が少なければラベルを作成。
            int insertIndex = findInsertIndex(labels, elements);
            int layoutFlag = 0x40;

            // Every new label is inserted at the same insertIndex, the first element lacking a
            // label, so several new labels land before one another, while buttons and boxes are
            // appended; bindElements then rebinds every entry by position. Example: labels bound
            // to [a,c], elements [a,b,c,d]: insertIndex 1, two labels inserted there.
            for (int i = 0; i < count - labelCount; i++) {

                // ラベル作成。
                LabelFigure label = AppContext.ShapeFactory.createLabel();

                // Keyboard handling and completion are wired only when the factory's label
                // implements CadKeyListener, using the finder passed in for attributes or
                // operations.
                if (label instanceof CadKeyListener) {
                    ((CadKeyListener) label).setupKeys(
                            CadKeys.getInstance(),
                            CadEditMode.CAD_KEY_LEFT_RIGHT,
                            setup,
                            EditorSettings.getInstance().getCompletionSettings());
                }

                // Each label gets its own hyperlink button and box, added to the layer right away;
                // bindElements decides afterwards whether they show.
                ButtonIcon buttonIcon =
                        new ButtonIcon(DiagramIcons.getHyperlinkIcon());
                HyperlinkButton hyperlinkIcon = new HyperlinkButton(buttonIcon);
                addFigure(hyperlinkIcon);

                BoxFigure hyperlinkBox = new BoxFigure();
                addFigure(hyperlinkBox);

                // insertIndex is -1 only when every element already has a label; then the new
                // figures are on the layer but none of the three lists grows.
                if (insertIndex >= 0) {
                    labels.add(insertIndex, label);
                    array2.add(hyperlinkIcon);
                    array3.add(hyperlinkBox);
                }

                // レイヤを追加する。
                this.addFigure(label);
                label.setLineWidth(0.0F);
                label.setLayoutMode((byte) 1);
                label.setStyleMode((byte) 2);
                label.setDecoration((byte) 2);
                label.setLayoutFlags(layoutFlag);

                // 既存のラベルに選択状態があるなら、選択されていないようにする。
                if (index >= 0) {
                    ((DiagramElement) labels.get(index))
                        .setSelected(false);
                    ((DiagramElement) labels.get(index + 1))
                        .setSelected(false);
                    // Inserting ahead of the previously selected label can shift it, so the
                    // entries at index, index+1 and, when the list reaches that far, index+2 are
                    // deselected. Example: size 5 and index 2 gives 5-2=3, so index 4 is cleared
                    // too.
                    if (labels.size() - index >= 3) {
                        ((DiagramElement) labels.get(index + 2))
                            .setSelected(false);
                    }
                }

                // A new label starts selected and highlighted when selection is enabled and either
                // getSelectedFigures() is non-empty or a label of this list was selected.
                if (isSelectionEnabled()
                    && (getSelectedFigures().size() > 0 || index > -1)) {

                    label.setSelected(true);
                    label.setHighlighted(true);

                }

                // && binds tighter than ||: the label is unselected again when selection is
                // disabled, or when box and name are unselected, no label in this list was
                // selected, and the classifier had no member labels before this rebuild.
                if (!isSelectionEnabled() || !classBox.isSelected()
                    && !nameLabel.isSelected() && index < 0 && noMembers) {
                    label.setSelected(false);
                    label.setHighlighted(false);
                }
            }
        } else if (index >= 0) {

            // Count unchanged but a label selected: structureChanged is then true only because the
            // other member list changed size, and the selected label is deselected.
            if (structureChanged){
                ((DiagramElement) labels.get(index)).setSelected(false);
            }

        }
    }

    /**
     * 属性または操作の数が変わったかどうかを判定します。<BR>
     *
     * @return boolean
     */
    private boolean hasStructureChanged() {
        return (attributeCountChanged()) || (operationCountChanged());
    }

    /**
     * 操作の数が変わったかどうか<BR>
     *
     * @return boolean
     */
    private boolean operationCountChanged() {
        // getTargetOperations is fetched anew each call, so this compares the model's current
        // operations with the labels built on the previous rebuild.
        return operationLabels.size() != getTargetOperations().size();
    }

    /**
     * 属性の数が変わったかどうか<BR>
     *
     * @return boolean
     */
    private boolean attributeCountChanged() {
        // Uses the same filtered list as updateAttributes, so the comparison matches what
        // syncLabels will size the list to.
        return attributeLabels.size() != ClassifierPresentationUtil
                .getStructualFeatures((IClassifierPresentation)labelPresentation).size();
    }

    /**
     * 追加位置を検索します。<BR>
     *
     * <br>[UseCase] <br>
     * 1.既存のラベルに対応する要素をリストアップする(pre)。<br>
     * 2.ラベルの無い最初の構成要素の位置を返す。<br>
     *
     * @param labels List
     * @param elements List
     * @return 挿入すべき位置
     */
    private int findInsertIndex(List labels, List elements) {
        // pre collects the elements that already have a label and are still in elements; the first
        // element not in pre is returned. Example: labels bound to [a,c], elements [a,b,c] returns
        // 1. Empty elements or every element labelled gives -1. Both contains checks are linear
        // scans.
        List pre = new ArrayList(0);
        Iterator labelsIt = labels.iterator();
        while (labelsIt.hasNext()) {
            DiagramElement label = (DiagramElement) labelsIt.next();
            UElement element =
                    label.getModelObject()
                            .getElement();
            if (elements.contains(element)) {
                pre.add(element);
            }
        }
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            UModelElement current = (UModelElement) it.next();
            if (!pre.contains(current)) {
                return elements.indexOf(current);
            }
        }
        return -1;
    }

    /**
     * 選択状態のラベルのインデックスを取得します。<BR>
     * <br>[UseCase] <br>
     * 1.ラベルの状態が選択状態の場合、そのインデックスを返す。<BR>
     *
     * @param list List
     * @return インデックス
     */
    private int indexOfSelected(List list) {
        // Only the first selected label counts; -1 when none is selected or the list is empty.
        for (int i = 0; i < list.size(); i++) {
            DiagramElement label = (DiagramElement) list.get(i);
            if (label.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Elementと対応付けをします。<BR>
     *
     * <br>[UseCase] <br>
     * 1.ラベルに構成要素と表示要素を対応付ける。<BR>
     * 2.ハイパーリンク用の図形に構成要素を対応付ける。<BR>
     * 3.ハイパーリンクの有無に応じて可視性を設定する。<BR>
     *
     * @param labels ラベル
     * @param elements 構成要素
     * @param array2 ハイパーリンク付ラベル
     * @param array3 ハイパーリンク用アイコン
     */
    private void bindElements(
            List labels,
            List elements,
            List array2,
            List array3) {

        // The view setting is read once for the whole pass.
        boolean hyperlinkFlag =
                AppContext.ViewList
                        .getBoolean("hyperlink.diagram_icon_visibility");

        for (int i = 0; i < labels.size(); i++) {

            // ラベル用
            LabelFigure figure = (LabelFigure) labels.get(i);
            // Binding is purely by position: label, button and box i all refer to elements.get(i),
            // which is why syncLabels keeps the lists the same size as elements.
            UModelElement element = (UModelElement) elements.get(i);
            // 対応付け。
            figure.setHandle(
                    new ModelRef(
                            element,
                            labelPresentation));

            List list = HyperlinkUtil.getHyperlinks(element);

            // ハイパーリンク用
            HyperlinkButton icon = (HyperlinkButton) array2.get(i);
            // エレメントと対応付け。
            icon.setHandle(new ModelRef(element, null));

            // The hyperlink button and box get a ModelRef with no presentation, while the label's
            // ModelRef carries labelPresentation.
            BoxFigure miniIcon = (BoxFigure) array3.get(i);
            // エレメントと対応付け。
            miniIcon.setHandle(new ModelRef(element, null));

            // Both hyperlink figures show and move only when the element has at least one
            // hyperlink and the hyperlink.diagram_icon_visibility setting is on; otherwise both
            // are hidden and fixed.
            if (list.size() > 0 && hyperlinkFlag) {
                icon.setVisible(true);
                icon.setMovable(true);
                miniIcon.setVisible(true);
                miniIcon.setMovable(true);
            } else {
                icon.setVisible(false);
                icon.setMovable(false);
                miniIcon.setVisible(false);
                miniIcon.setMovable(false);
            }
        }
    }

    /**
     * 各セパレータ線を作成します<BR>
     *
     * <br>[UseCase] <br>
     * 1.セパレータ線の数を3とする。<br>
     * 2.各セパレータ線に2つのPnt2dをセットする。<BR>
     */
    private void createSeparatorLines() {
        if (separatorLines == null) {

            // Index 0 is the attribute separator, index 1 the operation separator and index 2 the
            // one updateSeparatorLayout uses for class type 1; points start as default Pnt2d
            // values and are set during layout.
            final int SEPARATORS = 3;

            separatorLines = new LineShape[SEPARATORS];

            for (int i = 0; i < SEPARATORS; i++) {

                separatorLines[i] = new LineShape();

                Pnt2d[] points = new Pnt2d[2];

                points[0] = new Pnt2d();
                points[1] = new Pnt2d();

                separatorLines[i].setPoints(points);

                this.addFigure(separatorLines[i]);
            }
        }
    }

    /**
     * テンプレートパラメータの数にtemplateParameterLabelsの数を対応させます。
     *
     * <br>[UseCase] <br>
     * 1.UClassifierのテンプレートシグニチャを取得し、Nullならラベルを<BR>
     * クリアする。<BR>
     * 2.それ以外ならtemplateParameterLabelsを調整する。<BR>
     */
    protected void updateTemplateParameters() {

        // The model is cast to UClassifier. Without a template signature, syncing against an empty
        // list removes every template label; otherwise the labels are sized to the owned
        // parameters and bound to them by position.
        UTemplateSignature sig = ((UClassifier) this.labelPresentation.getModel())
                .getOwnedTemplateSignature();

        // テンプレートシグニチャがNullの場合はリストをクリア。
        if (sig == null) {

            syncTemplateLabels(templateParameterLabels, new ArrayList());

        } else {

            List params = sig.getOwnedParameters();

            syncTemplateLabels(templateParameterLabels, params);

            // Templateのモデルとの連携
            bindTemplateParameters(templateParameterLabels, params);
        }
    }

    /**
     * templateParameterLabelsの数をparamsに合わせる。<BR>
     *
     * <br>[UseCase] <br>
     * 1.templateParameterLabelsが選択されている場合、<BR>
     * paramsのインデックスにラベルの順番を合わせる<BR>
     * 2.ラベルが要素数より多い場合は多いラベルを削除する。<BR>
     * 3.ラベルが要素数より少ない場合はラベルを作成する。<BR>
     *
     * @param labels List
     * @param params List
     */
    private void syncTemplateLabels(List labels, List params) {
        // Same reordering as syncLabels: a selected template label moves to the index its
        // parameter now has, appended when that index is past the shortened list.
        int index = indexOfSelected(labels);
        if (index > -1) {
            LabelFigure selectedFigure = (LabelFigure) labels.get(index);
            int newIndex =
                    params
                            .indexOf(selectedFigure.getModelObject().getElement());
            if (index != newIndex && newIndex > -1) {
                labels.remove(index);
                if (labels.size() < newIndex) {
                    labels.add(selectedFigure);
                } else {
                    labels.add(newIndex, selectedFigure);
                }
            }
        }

        int count = params.size();
        int labelCount = labels.size();

        // Surplus template labels are removed from the end, highest index first; template labels
        // have no hyperlink figures to remove.
        if (count < labelCount) {

            // ラベル数が要素数より多いなら余っているラベルを削除。
            for (int i = 0; i < labelCount - count; i++) {

                // レイヤから消す。
                removeFigure((DiagramElement) labels.get(labelCount - 1 - i));
                // ラベルのリストから削除。
                labels.remove(labelCount - 1 - i);
            }

        } else if (count > labelCount) {

            // 要素の数よりラベル数が少なければラベルを作成。
            int insertIndex = findInsertIndex(labels, params);

            // Unlike member labels, new template labels take the presentation font here;
            // layoutTemplateParameters sets it again later.
            int lf = 0x40;
            for (int i = 0; i < count - labelCount; i++) {

                // ラベル作成。
                LabelFigure label = AppContext.ShapeFactory.createLabel();

                // Same single insert point as syncLabels; bindTemplateParameters rebinds all
                // labels by position afterwards, and with -1 the label joins the layer but not the
                // list.
                if (insertIndex >= 0) {
                    labels.add(insertIndex, label);
                }

                // レイヤを追加する。
                this.addFigure(label);
                label.setLineWidth(0.0F);
                label.setLayoutMode((byte) 1);
                label.setStyleMode((byte) 2);
                label.setDecoration((byte) 2);
                label.setLayoutFlags(lf);

                label.setFont(labelPresentation.getFont());

                // 既存のラベルに選択状態があるなら、選択されていないようにする。
                if (index >= 0) {
                    ((DiagramElement) labels.get(index)).setSelected(false);
                    ((DiagramElement) labels.get(index + 1)).setSelected(false);
                    // Clears the previously selected label wherever the insertion shifted it, with
                    // the same bound check on index+2 as syncLabels.
                    if (labels.size() - index >= 3) {
                        ((DiagramElement) labels.get(index + 2)).setSelected(false);
                    }
                }

                // A new label starts selected under the same rule as member labels; here there is
                // no second check that clears it when nothing was selected.
                if (isSelectionEnabled()
                    && (getSelectedFigures().size() > 0 || index > -1)) {

                    label.setSelected(true);
                    label.setHighlighted(true);

                }
            }
        }
        // Every template label is shown here; updateTemplateParameterLayout later in refresh sets
        // visibility and movability again from the notation and settings.
        setTemplateParametersVisible(true);
    }

    /**
     * TemplateParameterとのバインド。
     *
     * @param labels List
     * @param params List
     */
    private void bindTemplateParameters(List labels, List params) {

        // Label i is bound to params.get(i) together with the classifier's presentation.
        for (int i = 0; i < labels.size(); i++) {

            // ラベル用
            LabelFigure figure = (LabelFigure) labels.get(i);
            UModelElement element = (UModelElement) params.get(i);
            // 対応付け。
            figure.setHandle(
                    new ModelRef(
                            element,
                            labelPresentation));
        }
    }

    /**
     * TemplateParameterLabelsの可視性を一括設定します。
     *
     * @param visible boolean
     */
    protected void setTemplateParametersVisible(boolean visible) {
        // Sets visibility, movability and selectability together for every template label.
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            LabelFigure label = (LabelFigure) templateParameterLabels.get(i);
            label.setVisible(visible);
            label.setMovable(visible);
            label.setSelectable(visible);
        }
    }

    /**
     * クラス名ラベルを作成します。
     */
    private void createNameLabel() {
        // nameLabel is a superclass field, so another path may already have created it; when
        // created here it is bound to the classifier and made a child of classBox.
        if (nameLabel == null) {
            this.nameLabel = AppContext.ShapeFactory.createLabel();
            nameLabel.setAlignment((byte) 1);
            nameLabel.setHandle(getModelObject());
            nameLabel.setLineWidth(0.0F);
            nameLabel.setLayoutFlags(0x40 | 0x80);
            classBox.addChild(nameLabel);
            // レイヤを追加する。
            this.addFigure(nameLabel);
        }
    }

    /**
     * クラスボックスの作成をします。
     *
     * <br>[UseCase] <br>
     * 1.ClassBoxの作成。<br>
     */
    private void createClassBox() {

        ModelRef handle = this.getModelObject();

        // Created once with the classifier's own handle; layout flags 4 | 1 equal 5, the same
        // value given to the template parameter and sub element boxes.
        if (this.classBox == null) {
            int layoutFlag = 4 | 1;
            this.classBox = new BoxFigure();
            this.classBox.setLayoutFlags(layoutFlag);
            this.classBox.setEditable(true);
            this.classBox.setHandle(handle);
            this.classBox.setLineStyle(2);
            // The box and this element follow the box (listeners, as the other views' bodies).
            classBox.addListener(classBox);
            classBox.addListener(this);
            this.addFigure(classBox);
        }
    }

    /**
     * ステレオタイプFigureの更新をします。
     */
    private void updateStereotypeFigure2() {
        // prepareStereotype, from the superclass, runs before the figure is checked or built.
        prepareStereotype();

        ModelRef handle = this.getModelObject();

        // A figure that no longer matches the stereotype and notation is removed and nulled so a
        // new one is built below from the model's first stereotype. Example: under notation 1 the
        // stereotype changing from actor to entity fails every instanceof test, so the ActorFigure
        // is dropped.
        if (!isStereotypeFigureValid() && stereotypeFigure2 != null) {
            removeFigure(stereotypeFigure2);
            stereotypeFigure2 = null;
        }
        // ステレオタイプFigureの作成。
        if ((1 == labelPresentation
                .getNotationType() || 3 == labelPresentation
                .getNotationType())
                && stereotypeFigure2 == null) {
            // Only notations 1 and 3 build a figure, and only when none is kept; the new figure is
            // bound to the classifier, made a child of bodyFigure, flagged to follow its parent
            // and added to the layer.
            stereotypeFigure2 = createStereotypeFigure2();
            stereotypeFigure2
                    .setLayoutFlags(2);
            stereotypeFigure2.setHandle(handle);
            stereotypeFigure2.setFollowParent(true);

            bodyFigure.addChild(stereotypeFigure2);
            this.addFigure(stereotypeFigure2);
        }

        // Layout, body order and depths are applied on every call, whether the figure was kept or
        // rebuilt.
        updateStereotypeLayout();

        updateBoxOrder();

        setStereotypeDepth();

    }

    /**
     * 表示しているステレオタイプFigureが現在のステレオタイプに合っているかどうかを検査する
     * @return 合っている場合true
     */
    private boolean isStereotypeFigureValid() {
        // Notation 1 accepts six icon figure classes, each matched to its stereotype name;
        // notation 3 accepts only the enhanced interface figure for "interface". A null
        // stereotype, any other notation or any mismatch gives false.
        String stereotype = labelPresentation.getStereotype();
        // 特定ステレオタイプのためのアイコン表記がある場合
        if (stereotype != null && labelPresentation.getNotationType() == 1) {
            if ((stereotype.equals("interface")) && (stereotypeFigure2 instanceof InterfaceFigure)
                            || (stereotype.equals("actor")) && (stereotypeFigure2 instanceof ActorFigure)
                            || (stereotype.equals("control")) && (stereotypeFigure2 instanceof ControlFigure)
                            || (stereotype.equals("boundary")) && (stereotypeFigure2 instanceof BoundaryFigure)
                            || (stereotype.equals("entity")) && (stereotypeFigure2 instanceof EntityFigure)
                            || (stereotype.equals("information")) && (stereotypeFigure2 instanceof InformationFigure)) {
                return true;
            }

        } else if (stereotype != null && 3 == labelPresentation.getNotationType()) {
            if (stereotype.equals("interface") && (stereotypeFigure2 instanceof EnhancedInterfaceFigure))
                return true;

        }
        return false;
    }

    /**
     * 指定のリストに業務モデルのステレオタイプがあるかどうかを検査する
     * @param stereotypes ステレオタイプ一覧
     * @return 存在する場合true
     */
    private boolean hasBusinessStereotype(List stereotypes) {
        // The literal comes first in equals, so a stereotype with a null name is no match; an
        // empty list gives false.
        for (int i = 0; i < stereotypes.size(); i++) {
            UStereotype stereotype = (UStereotype)stereotypes.get(i);
            if ("business".equals(stereotype.getNameString())) {
                return true;
            }
        }
        return false;
    }

    private ViewBase createStereotypeFigure2() {
        ViewBase figure = null;
        UClassifier model = (UClassifier) this.getModelObject().getElement();
        List stereotypes = model.getStereotypes();
        // No stereotypes means no figure: null is returned.
        if (stereotypes == null || stereotypes.size() == 0) {
            return figure;
        }

        // Only the first stereotype picks the figure class, while a "business" stereotype anywhere
        // in the list selects the business variant for actor, control and entity. Example: [actor,
        // business] gives new ActorFigure(presentation, true).
        String type = ((UStereotype) stereotypes.get(0)).getNameString();
        if (type != null) {
            // Only notations 1 and 3 produce a figure; interface uses InterfaceFigure under 1 and
            // EnhancedInterfaceFigure under 3. "process" maps to InformationFigure as
            // "information" does, and any other name leaves figure null.
            if (labelPresentation.getNotationType() == 1 || labelPresentation.getNotationType() == 3) {
                if (type.equals("interface")) {
                    if (labelPresentation.getNotationType() == 1) {
                        figure = new InterfaceFigure(labelPresentation);
                    } else {
                        figure = new EnhancedInterfaceFigure(labelPresentation);
                    }
                } else if (type.equals("actor")) {
                    if (hasBusinessStereotype(stereotypes)) {
                        figure = new ActorFigure(labelPresentation, true);
                    } else {
                        figure = new ActorFigure(labelPresentation);
                    }
                } else if (type.equals("control")) {
                    if (hasBusinessStereotype(stereotypes)) {
                        figure = new ControlFigure(labelPresentation, true);
                    } else {
                        figure = new ControlFigure(labelPresentation);
                    }
                } else if (type.equals("boundary")) {
                    figure = new BoundaryFigure(labelPresentation);
                } else if (type.equals("entity")) {
                    if (hasBusinessStereotype(stereotypes)) {
                        figure = new EntityFigure(labelPresentation, true);
                    } else {
                        figure = new EntityFigure(labelPresentation);
                    }
                } else if (type.equals("information")) {
                    figure = new InformationFigure(labelPresentation);
                } else if (type.equals("process")) {
                    figure = new InformationFigure(labelPresentation);
                }
            }
        }
        return figure;
    }

    // 属性を復旧する。
    @Override
    public void reset() {
        // Styles are restored from the presentation on every refresh; line and fill colors come
        // from ModelUpdater, and the cast to LinePresentation2 throws ClassCastException for a
        // presentation that is not one.
        classBox.setStyleMode((byte) 2);
        classBox.setLineColor(ModelUpdater.getLineColor((LinePresentation2) labelPresentation));
        classBox.setFillColor(ModelUpdater.getFillColor(labelPresentation));
        classBox.setFilled(true);
        classBox.setDecoration((byte) 2);
        classBox.setMask((byte) 7);

        templateParameterBox.setStyleMode((byte) 2);
        templateParameterBox.setLineColor(ModelUpdater.getLineColor((LinePresentation2) labelPresentation));
        setStereotypeStyle((byte) 2, (byte) 2);

        // クラス名ラベルのフォント属性を復旧する。
        nameLabel.setStyleMode((byte) 2);
        // A null name color leaves the label's current color in place.
        ColorHandler cl2 = ModelUpdater.getNameColor(this.labelPresentation);
        if (cl2 != null) {
            nameLabel.setColor(cl2);
        }
        nameLabel.setDecoration((byte) 2);
        // 属性ラベルのフォント属性を復旧する。
        for (int idx=0; idx < this.attributeLabels.size(); idx++) {
            LabelFigure label = (LabelFigure) this.attributeLabels.get(idx);
            label.setStyleMode((byte) 2);
            // Each member's color is looked up by its bound element, so the labels must already
            // have been bound by bindElements; a null color keeps the existing one.
            UElement element = label
                    .getModelObject().getElement();
            ColorHandler cl = ModelUpdater.getFeatureColor(this.labelPresentation, element);
            if (cl != null) {
                label.setColor(cl);
            }
            label.setDecoration((byte) 2);
        }
        // 操作ラベルのフォント属性を復旧する。
        for (int idx=0; idx < this.operationLabels.size(); idx++) {
            LabelFigure label = (LabelFigure) this.operationLabels.get(idx);
            label.setStyleMode((byte) 2);
            UElement element = label
                    .getModelObject().getElement();
            ColorHandler cl = ModelUpdater.getFeatureColor(this.labelPresentation, element);
            if (cl != null) {
                label.setColor(cl);
            }
            label.setDecoration((byte) 2);
        }
        //templateParameterLabels
        for (int idx=0; idx < templateParameterLabels.size(); idx++) {
            // Template labels get style and decoration only, no color.
            LabelFigure label = (LabelFigure) templateParameterLabels.get(idx);
            label.setStyleMode((byte) 2);
            label.setDecoration((byte) 2);
        }
        // セパレータ罫線の属性を復旧する
        for (int idx = 0 ; idx < separatorLines.length; idx++) {
                separatorLines[idx].setStyleMode((byte) 2);
        }
    }

    /**
     * ステレオタイプFigureのレイアウト更新をします。
     */
    private void updateStereotypeLayout() {
        // Sets the stereotype figure's position, alignment and line color and the body's
        // decoration; both stereotypeFigure2 and bodyFigure must be non-null when this runs.
        stereotypeFigure2
                .setPosition((byte) 7);
        stereotypeFigure2.setAlignment((byte) 2);
        stereotypeFigure2.setLineColor(ModelUpdater.getLineColor(((LinePresentation2) labelPresentation)));
        bodyFigure.setDecoration((byte) 2);

    }

    /**
     * Layout完了後の処理。<BR>
     */
    @Override
    public void onLayoutDone() {
        // Run after reset at the end of initialize: the box, stereotype figures and every name,
        // member and template label get their layout modes.
        classBox.setLayoutMode((byte) 3);
        setStereotypeLayoutMode((byte) 1);
        nameLabel.setLayoutMode((byte) 1);
        for (int i = 0; i < attributeLabels.size(); i++) {
            ((LabelFigure) attributeLabels.get(i))
                    .setLayoutMode((byte) 1);
        }
        for (int i = 0; i < operationLabels.size(); i++) {
            ((LabelFigure) operationLabels.get(i))
                    .setLayoutMode((byte) 1);
        }
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            ((LabelFigure) templateParameterLabels.get(i))
                    .setLayoutMode((byte) 1);
        }
    }

    /**
     * ボディとステレオタイプFigureのレイアウトモードを設定します。<BR>
     */
    private void updateBoxOrder() {
        // Whichever branch runs, the body gets layout mode 1 and the stereotype figure mode 2;
        // isBodyFirst decides which of the two is set first.
        if(DependencyUtil.isBodyFirst(this.labelPresentation.getModel())){
            this.bodyFigure.setLayoutMode((byte)1);
            this.stereotypeFigure2.setLayoutMode((byte)2);
        }else{
            this.stereotypeFigure2.setLayoutMode((byte)2);

            this.bodyFigure.setLayoutMode((byte)1);
        }
    }

    // 各図形の表示深度を設定する。
    public void removeMiniIconsFromList() {
        // Depths are set relative to the top layer T. Example: T = 10 gives class box 9, sub
        // element box 9, template box, name, handles, separators and member figures 8, template
        // labels 7, icons and mini icons 10.
        int i = getTopLayer();

        classBox.setDepth(i - 1);
        templateParameterBox.setDepth(i - 2);

        nameLabel.setDepth(i - 2);
        setHandleDepth(i - 2);

        setSeparatorDepth(i - 2);
        setAttributeDepth(i - 2);
        setOperationDepth(i - 2);
        setTemplateDepth(i - 3);
        setSubElementDepth(i - 1);

        setIconLayer(i);
        setMiniIconLayer(i);
    }

    /**
     * テンプレートパラメータの表示深度を変更します。
     *
     * @param depth int
     */
    private void setTemplateDepth(int depth) {
        for (int i = 0; i < templateParameterLabels.size(); i++) {
            ((LabelFigure) templateParameterLabels.get(i))
                    .setDepth(depth);
        }
    }

    /**
     * 操作ラベルの表示深度を変更します。
     *
     * @param depth int
     */
    private void setOperationDepth(int depth) {
        // Indexes operationBoxes and operationShapes with the label index, so both lists must be
        // at least as long as operationLabels.
        for (int i = 0; i < operationLabels.size(); i++) {
            ((LabelFigure) operationLabels.get(i)).setDepth(depth);
            ((HyperlinkButton) operationBoxes.get(i)).setDepth(depth);
            ((BoxFigure) operationShapes.get(i)).setDepth(depth);
        }
    }

    /**
     * 属性ラベルの表示深度を変更します。
     *
     * @param depth int
     */
    private void setAttributeDepth(int depth) {
        // Same index alignment as setOperationDepth, for the attribute label, button and box
        // lists.
        for (int i = 0; i < attributeLabels.size(); i++) {
            ((LabelFigure) attributeLabels.get(i)).setDepth(depth);
            ((HyperlinkButton) attributeBoxes.get(i)).setDepth(depth);
            ((BoxFigure) attributeShapes.get(i)).setDepth(depth);
        }
    }

    /**
     * セパレータ線の表示深度を変更します。
     *
     * @param depth int
     */
    private void setSeparatorDepth(int depth) {
        for (int i = 0; i < separatorLines.length; i++) {
            separatorLines[i].setDepth(depth);
        }
    }

    /**
     * ボディとステレオタイプFigureの表示深度を変更します。
     */
    private void setStereotypeDepth() {
        // Body at T-1 and stereotype figure at T-2 for top layer T; both must exist when this
        // runs.
        bodyFigure.setDepth(getTopLayer() - 1);
        stereotypeFigure2.setDepth(getTopLayer() - 2);
    }

    /**
     * クラスの詳細表示レイアウト更新をします。<BR>
     *
     * <br>[UseCase] <br>
     * 1.各要素を表示状態にする。<br>
     * 2.クラスボックスの更新。<br>
     * 3.クラス名ラベル、エイリアス名ラベルの更新。<br>
     * 4.属性ラベル、操作ラベル、セパレータ線の更新。<BR>
     * 5.非表示のプレゼンテーションなら各要素を非表示にする。<BR>
     */
    private void updateVisibleLayout() {
        // Showing everything first also discards any icon notation figures (see setAllVisible)
        // before the box parts are laid out.
        setAllVisible(true);

        updateClassBoxLayout();
        updateCommonLayout();
        updateNameLayout();
        updateAliasLayout();
        updateSubElementLayout();
        updateAttributeLayout();
        updateOperationLayout();
        updateSeparatorLayout();

        // A hidden presentation is still laid out in full and only then hidden, so figure bounds
        // are computed either way.
        IClassifierPresentation pre = (IClassifierPresentation) getModelObject()
                .getPresentation();
        if (!pre.getVisibility()) {
            setAllVisible(false);
            nameLabel.setVisible(false);
            nameLabel.setMovable(false);
        }
    }

    /**
     * クラスボックスの表示レイアウトを変更します。
     */
    private void updateClassBoxLayout() {

        IClassifierPresentation presentation = (IClassifierPresentation) getModelObject()
                .getPresentation();

        // Class type 1 with sub elements turns the class box into a container; createSubElementBox
        // uses the same test.
        if (presentation.getClassType() == 1
            && !presentation.getAllSubElements().isEmpty()) {
            classBox.setContainer(true);
        } else {
            classBox.setContainer(false);
        }

        Pnt2d p2d = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        classBox.setBounds(p2d.x, p2d.y, width, height);
        // An active classifier gets line style 3, any other 2.
        if (((UClassifier) presentation.getModel()).isActive()) {
            classBox.setLineStyle(3);
        } else {
            classBox.setLineStyle(2);
        }
        classBox.setVisible(presentation.getVisibility());
        classBox.setMovable(presentation.getVisibility());
    }

    /**
     * 属性ラベル、ハイパーリンクボタン、ハイパーリンク用アイコンの<BR>
     * 表示位置、サイズの変更をします。
     *
     * <br>[UseCase] <br>
     * 1.属性の区切り線のY座標を取得。<BR>
     * 2.クラスの種類とAttributeVisibilityの有無に応じて可視性を設定。<BR>
     * 3.可視性(ON)の場合、ラベルの文字列、位置を設定し、<BR>
     * ハイパーリンクが存在した場合、ハイパーリンクボタン、ハイパーリンク用アイコンの<BR>
     * 座標、サイズを設定する。<BR>
     */
    private void updateAttributeLayout() {
        Pnt2d rootPoint = labelPresentation.getLocation();
        double rootWidth = labelPresentation.getWidth();

        IClassifierPresentation presentation = (IClassifierPresentation) labelPresentation;
        // Rows start 4 below the attribute separator and 10 right of the left edge, stacking by
        // label height. Example: lineY 50 and height 16 give rows at y 54, 70 and 86.
        final double lineY =
                ClassifierPresentationUtil
                        .getAttributeLineY(presentation);

        // ラベル位置設定
        double startY = lineY + 4.0;
        final double startX = rootPoint.x
                + 10.0;
        final double width = presentation.getAttrMaxWidth();
        final double height = labelPresentation.getLabelHeight();
        double currentY = startY;

        // Attributes show only when all-attribute visibility is on and the class type is not 1;
        // type 1 instead gets the separator at index 2 from updateSeparatorLayout.
        if (presentation.getAllAttributeVisibility() &&
            presentation.getClassType() != 1) {

            Pnt2d[] linePoints = separatorLines[0].getPoints();
            linePoints[0].set(rootPoint.x, lineY);
            linePoints[1].set(rootPoint.x + rootWidth, lineY);
            separatorLines[0].setPoints(linePoints);
            separatorLines[0].setVisible(true);
            separatorLines[0].setMovable(true);

            // 座標設定
            List attributeStrings = presentation.getAttributeInfos();

            List structures =
                    ((UClassifier) getModelObject()
                            .getElement()).getStructuralFeatures();
            // The loop runs over the presentation's attribute infos and indexes attributeLabels
            // with the same i, so there must be at least as many labels as infos.
            for (int i = 0; i < attributeStrings.size(); i++) {
                // 属性情報取得
                String[] singleAttribute = (String[]) attributeStrings.get(i);
                LabelFigure label = (LabelFigure) attributeLabels.get(i);

                // The label shows the drawing string and keeps the full signature as its full
                // text.
                label.setText(presentation
                        .getDummyDrawingAttrStr(singleAttribute));
                label.setFullText(ClassifierPresentationUtil
                        .getFullSignatureAttrString(singleAttribute, true));
                label.setFont(labelPresentation.getFont());
                label.setVisible(true);
                label.setMovable(true);
                label.setSelectable(true);
                label.setBounds(startX, currentY, width, height);
                currentY += height;
                // Involve Instance Feature
                if (singleAttribute[4].equals("Classifier")) {
                    // When field 4 of the info array equals "Classifier" the row is underlined,
                    // the UML notation for classifier-scoped members; any other value clears the
                    // underline.
                    label.setUnderline(true);
                } else {
                    label.setUnderline(false);
                }
                startY += labelPresentation.getLabelHeight()
                        + 0.0;

                // モデルに存在しない属性のラベルは選択できないようにする。
                if (!structures
                        .contains(label
                                .getModelObject().getElement())) {
                    // The check is against the classifier's unfiltered structural features, so a
                    // label bound to any other element can be neither selected nor left selected.
                    label.setSelectable(false);
                    label.setSelected(false);
                }
                boolean hyperlinkFlag =
                        AppContext.ViewList
                                .getBoolean("hyperlink.diagram_icon_visibility");

                List list = HyperlinkUtil.getHyperlinks(label.getModelObject().getElement());
                if (list.size() > 0 && hyperlinkFlag) {
                    HyperlinkButton hyperlinkIcon =
                            (HyperlinkButton) attributeBoxes
                                    .get(i);
                    // The 15 by 15 icon sits 19 in from the right edge with its bottom on the
                    // row's bottom, because currentY has already advanced. Example: x 100, width
                    // 120, row from 54 to 70 gives the icon at (201, 55).
                    hyperlinkIcon.setLocation(rootPoint.x
                                    + rootWidth
                                    - 15.0
                                    - 4.0,
                            currentY - 15.0);
                    hyperlinkIcon.setWidth(15.0);
                    hyperlinkIcon.setHeight(15.0);
                    hyperlinkIcon.setLayoutFlags(512);
                    BoxFigure hyperlinkBox =
                            (BoxFigure) attributeShapes.get(i);
                    hyperlinkBox.setLocation(rootPoint.x
                                    + rootWidth
                                    - 15.0
                                    - 4.0,
                            currentY - 15.0);
                    hyperlinkBox.setWidth(15.0);
                    hyperlinkBox.setHeight(15.0);
                    hyperlinkBox.setLineWidth(0.0F);
                    hyperlinkBox.setLayoutFlags(512);
                    hyperlinkBox.setMovable(true);
                    hyperlinkBox.setSelectable(true);
                }
            }
        } else {

            // Hidden attributes hide separator 0 and every attribute label, button and box,
            // deselecting them as well.
            separatorLines[0].setVisible(false);
            separatorLines[0].setMovable(false);
            hideLabels(attributeLabels);
            hideLabels(attributeShapes);
            hideLabels(attributeBoxes);
        }
    }

    /**
     * 操作ラベルの表示位置、サイズの変更をします。
     */
    private void updateOperationLayout() {
        Pnt2d rootPoint = labelPresentation.getLocation();
        double rootWidth = labelPresentation.getWidth();

        IClassifierPresentation presentation = (IClassifierPresentation) labelPresentation;
        final double lineY = ClassifierPresentationUtil
                .getMethodLineY(presentation);

        // ラベル位置設定
        double startY = lineY + 4.0;
        final double startX = rootPoint.x
                + 10.0;
        final double width = presentation.getMethodMaxWidth();
        final double height = presentation.getLabelHeight();
        double currentY = startY;

        // Same row layout as attributes, below the operation separator at index 1; class type 1
        // hides it.
        if (presentation.getAllOperationVisibility() &&
            presentation.getClassType() != 1) {

            Pnt2d[] linePoints = separatorLines[1].getPoints();
            linePoints[0].set(rootPoint.x, lineY);
            linePoints[1].set(rootPoint.x + rootWidth, lineY);
            separatorLines[1].setPoints(linePoints);
            separatorLines[1].setVisible(true);
            separatorLines[1].setMovable(true);

            // 座標設定
            List methodStrings = presentation.getOperationInfos();

            // With no operation labels the method returns after placing the separator, without
            // touching any label.
            if (operationLabels.size() == 0) {
                return;
            }

            for (int i = 0; i < methodStrings.size(); i++) {
                // メソッド情報取得
                List singleMethod = (List) methodStrings.get(i);
                LabelFigure label = (LabelFigure) operationLabels.get(i);
                String drawingString =
                        presentation.getDummyDrawingMethodStr(singleMethod);
                // Entry 5 of the operation info is passed as a Boolean to pick the row's font; the
                // cast throws ClassCastException if it holds another type.
                Font font = JomtUtilities.getFontForOperation(presentation,
                        (Boolean) singleMethod.get(5));

                label.setText(drawingString);
                label.setFullText(ClassifierPresentationUtil
                        .getFullSignatureMethodStr(singleMethod, true));
                label.setFont(font);
                label.setVisible(true);
                label.setMovable(true);
                label.setSelectable(true);
                label.setBounds(startX, currentY, width, height);
                currentY += height;
                // Involve Instance Feature
                if (((String) singleMethod.get(4))
                        .equals("Classifier")) {
                    label.setUnderline(true);
                } else {
                    label.setUnderline(false);
                }
                startY += 0.0;

                boolean hyperlinkFlag =
                        AppContext.ViewList
                                .getBoolean("hyperlink.diagram_icon_visibility");

                List list =
                        HyperlinkUtil.getHyperlinks(label.getModelObject()
                                .getElement());
                if (list.size() > 0 && hyperlinkFlag) {
                    HyperlinkButton hyperlinkIcon =
                            (HyperlinkButton) this.operationBoxes
                                    .get(i);
                    hyperlinkIcon.setLocation(rootPoint.x
                                    + rootWidth
                                    - 15.0
                                    - 4.0,
                            currentY - 15.0);
                    hyperlinkIcon.setWidth(15.0);
                    hyperlinkIcon.setHeight(15.0);
                    hyperlinkIcon.setLayoutFlags(512);

                    BoxFigure hyperlinkBox =
                            (BoxFigure) this.operationShapes
                                    .get(i);
                    hyperlinkBox.setLocation(rootPoint.x
                                    + rootWidth
                                    - 15.0
                                    - 4.0,
                            currentY - 15.0);
                    hyperlinkBox.setWidth(15.0);
                    hyperlinkBox.setHeight(15.0);
                    hyperlinkBox
                            .setLineWidth(0.0F);
                    hyperlinkBox.setLayoutFlags(512);
                    hyperlinkBox.setMovable(true);
                    hyperlinkBox.setSelectable(true);
                }
            }
        } else {
            separatorLines[1].setVisible(false);
            separatorLines[1].setMovable(false);

            hideLabels(operationLabels);
            hideLabels(operationShapes);
            hideLabels(operationBoxes);
        }
    }

    /**
     * Used for labels and hyperlink figures alike; each is hidden, fixed, made unselectable and
     * deselected.
     */
    private void hideLabels(List list) {
        for (int i = 0; i < list.size(); i++) {
            DiagramElement figure = (DiagramElement) list.get(i);
            figure.setVisible(false);
            figure.setMovable(false);
            figure.setSelectable(false);
            figure.setSelected(false);
        }
    }

    /**
     * セパレータ線の表示位置、サイズの変更をします。<BR>
     *
     * <br>[UseCase] <br>
     * 1. AttributeLineのY座標を取得。<BR>
     * 2. セパレータ線の座標を設定。<BR>
     * 3. クラスの種類が1の場合のみ、設定したセパレータ線の可視性をtrueにする。<BR>
     * 4. それ以外の場合は、セパレータ線の可視性をfalseにする。<BR>
     */
    private void updateSeparatorLayout() {
        // Class type 1 uses the separator at index 2, drawn at the attribute line across the full
        // width; other types hide it.
        if (((IClassifierPresentation) labelPresentation).getClassType() ==
            1) {
            Pnt2d rootPoint = labelPresentation.getLocation();
            double rootWidth = labelPresentation.getWidth();
            double lineY = ClassifierPresentationUtil
                    .getAttributeLineY((IClassifierPresentation) labelPresentation);
            // 3番目のセパレータ線使用
            Pnt2d[] linePoints = separatorLines[2].getPoints();
            linePoints[0].set(rootPoint.x,
                    lineY
                    );
            linePoints[1].set(rootPoint.x + rootWidth,
                    lineY
                    );
            separatorLines[2].setPoints(linePoints);
            separatorLines[2].setVisible(true);
            separatorLines[2].setMovable(true);
        } else {
            separatorLines[2].setVisible(false);
            separatorLines[2].setMovable(false);
        }
    }

    /**
     * テンプレートパラメータ枠とテンプレートパラメータラベルの可視性を設定します。<BR>
     *
     * @param visible boolean
     * @return 設定した可視性
     */
    private boolean setStereotypeVisible2(boolean visible) {

        // Removal happens only when getContainer is non-null and adding only when it is null; the
        // argument is returned so the caller can branch on it.
        this.templateParameterBox.setVisible(visible);
        this.templateParameterBox.setMovable(visible);

        if (!visible) {
            if (this.templateParameterBox.getContainer() != null) {
                this.removeFigure(templateParameterBox);
            }
        } else {
            if (this.templateParameterBox.getContainer() == null) {
                this.addFigure(templateParameterBox);
            }
        }

        for (int i = 0; i < this.templateParameterLabels.size(); i++) {
            LabelFigure label = (LabelFigure) this.templateParameterLabels
                    .get(i);
            label.setVisible(visible);
            label.setMovable(visible);
        }
        return visible;
    }

    /**
     * TemplateParameterLabelsのレイアウトを変更します。
     *
     * @param visible boolean
     */
    private void updateTemplateParameterLayout(boolean visible) {
        // The template area shows only if template visibility is on, the caller allows it, the
        // model has a signature and that signature owns parameters; && evaluates left to right, so
        // getOwnedParameters is reached only after the null check. Otherwise the box and labels
        // are hidden and layout is skipped.
        if (!setStereotypeVisible2(((ClassifierPresentation) this.labelPresentation)
                .isTemplateParameterVisibility()
                && visible
                && ((UClassifier) this.labelPresentation.getModel())
                        .getOwnedTemplateSignature() != null
                && !((UClassifier) this.labelPresentation.getModel())
                        .getOwnedTemplateSignature().getOwnedParameters()
                        .isEmpty())) {
            return;
        }

        // 格納されたTemplate情報を復帰
        Rectangle2d rect = ((IClassifierPresentation) this.labelPresentation)
                .getTemplateParameterRect();

        // Labels are placed inside the rectangle stored on the presentation, then the box is given
        // the same bounds.
        layoutTemplateParameters(rect);

        // BoxFigureにテンプレートパラメータの範囲を設定する。
        setTemplateParameterRect(rect);
    }

    private void layoutTemplateParameters(Rectangle2d boundsRect) {

        final int PADDING = 4;

        // 縦書き時のテンプレートパラメータの行間
        final int MINIMUM_PADDING = 2;

        // Multiline stacks the labels vertically; otherwise they run in one row.
        boolean isVertical =
                ((IClassifierPresentation) this.labelPresentation)
                        .isTemplateParameterMultiline();

        List sizes = new ArrayList();

        // ラベルから情報を取得
        double width = 0;
        // The loop goes from the last label to the first, so sizes holds the texts in reverse; the
        // placement loop reads index size-1-i to get label i's text. Example with 3 labels: sizes
        // is [t2, t1, t0] and label 0 reads index 2.
        for (int i = this.templateParameterLabels.size() - 1; i > -1; i--) {
            LabelFigure label =
                (LabelFigure) this.templateParameterLabels.get(i);
            UClassifierTemplateParameter param =
                (UClassifierTemplateParameter) label.getModelObject().getElement();
            String name = getTemplateParameterText(param);

            if (isVertical) {
                // 縦書きの場合
                width =
                    width > TextMeasure.getStringWidth(
                            this.labelPresentation.getFont(),
                            name) ? width
                            : TextMeasure.getStringWidth(this.labelPresentation.getFont(), name)
                                    + PADDING;
            } else {
                // 横書きの場合
                name +=
                    i == this.templateParameterLabels.size() - 1 ? "" : ", ";
                // In a row every name but the last gets ", " appended, so parameters T and U
                // become "T, " and "U".
                width +=
                        TextMeasure.getStringWidth(this.labelPresentation.getFont(), name) + PADDING;
            }
            label.setFont(this.labelPresentation.getFont());
            JomtUtilities.setSelectedString(label, label.getModelObject());
            label.setText(name);

            sizes.add(name);
        }
        // The first label starts 4 right of and 2 below the rectangle's corner.
        Pnt2d next = new Pnt2d(boundsRect.x + 4.0, boundsRect.y
                + 2.0);
        for (int i = 0; i < this.templateParameterLabels.size(); i++) {

            // Vertical placement uses MINIMUM_PADDING as the gap between lines; horizontal
            // placement receives PADDING.
            if (isVertical) {
                next =
                    placeTemplateVertical(
                            next,
                            (LabelFigure) this.templateParameterLabels.get(i),
                            MINIMUM_PADDING,
                            sizes.get(this.templateParameterLabels.size() - i - 1).toString());
            } else {
                next =
                        placeTemplateHorizontal(
                                next,
                                (LabelFigure) this.templateParameterLabels.get(i),
                                PADDING,
                                sizes.get(this.templateParameterLabels.size() - i - 1).toString());
            }

        }
    }

    /**
     * Templateのまとまりエリアを設定します。<BR>
     *
     * @param bounds 範囲
     */
    private void setTemplateParameterRect(Rectangle2d bounds) {
        this.templateParameterBox.setBounds(bounds.x,
                bounds.y,
                bounds.width,
                bounds.height);

    }

    /**
     * Template boxを横に並べます
     *
     * @param next 配置位置
     * @param label ラベル
     * @param padding 間隔
     * @param name 表示文字列
     * @return 次の配置位置
     */
    private Pnt2d placeTemplateHorizontal(Pnt2d next,
                                          LabelFigure label,
                                          double padding,
                                          String name){


        // Labels sit edge to edge: the next position is this one moved right by the text width, so
        // the visible gap comes from the ", " in the text. Example: x 104 and a width of 20 give
        // 124.
        double elemWidth =
                TextMeasure.getStringWidth(labelPresentation.getFont(),
                        name);
        double elemHeight =
                TextMeasure
                        .getStringHeight(this.labelPresentation.getFont(), name);

        label.setBounds(next.x,
                next.y,
                elemWidth,
                elemHeight);
        return new Pnt2d(next.x+elemWidth,next.y);
    }

    /**
     * Template boxを縦に並べます
     *
     * @param next 配置位置
     * @param label ラベル
     * @param padding 行間
     * @param name 表示文字列
     * @return 次の配置位置
     */
    private Pnt2d placeTemplateVertical(Pnt2d next,
                                        LabelFigure label,
                                        double padding,
                                        String name){
        double elemWidth =
                TextMeasure.getStringWidth(labelPresentation.getFont(),
                        name);
        double elemHeight =
                TextMeasure
                        .getStringHeight(this.labelPresentation.getFont(), name);

        label.setBounds(next.x,
                next.y,
                elemWidth,
                elemHeight);
        // Advances by the text height plus the padding. Example: height 14 and padding 2 move y
        // from 52 to 68.
        return new Pnt2d(next.x, next.y + padding
                + TextMeasure.getStringHeight(this.labelPresentation.getFont(), name));
    }

    /**
     * クラス名ラベルの位置・サイズの変更をします。
     */
    private void updateNameLayout() {

        // isNameLabelEnabled returns true, so the name is placed through the else branch.
        if (!isNameLabelEnabled()) {
            nameLabel.setBounds(0.0, 0.0, 0.0, 0.0);
            nameLabel.setVisible(false);
            nameLabel.setMovable(false);

        } else {
            ClassifierPresentation pre = (ClassifierPresentation) this.getModelObject()
                    .getPresentation();
            Pnt2d p2d = pre.getLocation();
            double rw = pre.getWidth();
            nameLabel.setVisible(true);
            nameLabel.setMovable(true);
            nameLabel.setText(pre.getLabel());
            nameLabel.setFullText(pre.getName());
            Font font = pre.getNameFont();
            nameLabel.setFont(font);

            // Ten units of margin on each side, and 4 below the top plus the stereotype rows.
            // Example: location (100, 50), width 120, stereotype height 14 give bounds (110, 68,
            // 100, label height).
            double startX = p2d.x + 10.0;
            double startY = p2d.y
                    + 4.0
                    + pre.getStereotypesHeight();
            double width = rw - 20.0;

            double height = pre.getLabelHeight();
            nameLabel.setBounds(startX, startY, width, height);

            // When a member count changed the name label is deselected.
            if (structureChanged) {
                nameLabel.setSelected(false);
            }
        }
    }

    /**
     * エイリアス名ラベルの位置、サイズの変更をします。
     */
    private void updateAliasLayout() {
        // isAliasLabelEnabled returns false, so the alias gets zero bounds and stays hidden.
        if (!isAliasLabelEnabled()){
            aliasLabel.setBounds(0.0, 0.0, 0.0, 0.0);
            aliasLabel.setVisible(false);
            aliasLabel.setMovable(false);

        } else {
            aliasLabel.setVisible(true);
            aliasLabel.setMovable(true);
            aliasLabel.setFont(labelPresentation.getFont());
            aliasLabel.setText(labelPresentation.getAliasName());

            // エイリアス名ラベルの位置・サイズ算出。
            double x =
                    labelPresentation.getCenterX()
                            - labelPresentation.getIDWidth() / 2.0;
	        // Centered on the presentation's center X; placed one label height above the top when
	        // the name is shown, otherwise at getAliasY, the name row position.
	        double y =
                     (isNameLabelEnabled() == true)?
                          labelPresentation.getMinY()
                                - labelPresentation.getLabelHeight()
        						:getAliasY();
            double width = labelPresentation.getIDWidth();
            double height = labelPresentation.getIDHeight();
            aliasLabel.setBounds(x, y, width, height);

        }
    }

    /**
     * エイリアス名ラベルのY座標を取得します。
     *
     * @return double
     */
    private double getAliasY() {
         // Same vertical offset as the name row: 4 below the top plus the stereotype height.
         return labelPresentation.getLocation().y
                                + 4.0
                                + labelPresentation.getStereotypesHeight();
    }

    @Override
    protected double getTopMargin() {
        // The top margin is 4 below the presentation's top edge.
        return labelPresentation.getLocation().y
                + 4.0;
    }

    /**
     * クラスボックス、セパレータ線、属性ラベル、操作ラベル、アイコンの<BR>
     * 可視性を一括して変更します。
     *
     * @param visible 表示非表示
     */
    private void setAllVisible(boolean visible) {
        // 表示する場合はステレオタイプ表記用の図形を削除する。
        if ((visible) && (stereotypeFigure2 != null)){
            // Only showing the box discards the icon notation figures (stereotypeFigure2, the
            // superclass stereotypeFigure and bodyFigure); hiding keeps them, and under notation 1
            // or 3 updateStereotypeFigure2 builds stereotypeFigure2 again once it is null.
            removeFigure(stereotypeFigure2);
            stereotypeFigure2 = null;
        }
        if ((visible) && (stereotypeFigure != null)){
            removeFigure(stereotypeFigure);
            stereotypeFigure = null;
        }
        if ((visible) && (bodyFigure != null)){
            removeFigure(bodyFigure);
            bodyFigure = null;
        }
        // エイリアス名ラベル
        setAliasVisible(visible);
        // クラス背景枠
        classBox.setVisible(visible);
        classBox.setMovable(visible);
        classBox.setSelectable(visible);
        // セパレータ線
        separatorLines[0].setVisible(visible);
        separatorLines[0].setMovable(visible);
        // Only separators 0 and 1 are toggled here; index 2 belongs to updateSeparatorLayout and
        // template labels to updateTemplateParameterLayout.
        separatorLines[1].setVisible(visible);
        separatorLines[1].setMovable(visible);
        // 属性ラベル
        for (int i = 0; i < this.attributeLabels.size(); i++) {
            DiagramElement label = (DiagramElement) this.attributeLabels.get(i);
            label.setVisible(visible);
            label.setMovable(visible);
            label.setSelectable(visible);
        }
        // 操作ラベル
        for (int i = 0; i < this.operationLabels.size(); i++) {
            DiagramElement label = (DiagramElement) this.operationLabels.get(i);
            label.setVisible(visible);
            label.setMovable(visible);
            label.setSelectable(visible);
        }
        // アイコン
        setIconsVisible(visible);
    }

    /**
     * 詳細表示要素とステレオタイプFigureを非表示にします。<BR>
     */
    @Override
    protected void hideDetails() {
        // Hides the box parts, then the stereotype figure; passing false leaves the superclass
        // stereotypeFigure in place.
        setAllVisible(false);
        setStereotypeFigureVisible(false);
    }

    /**
     * エイリアス名ラベルの可視性を変更します。
     *
     * @param visible 表示非表示
     */
    private void setAliasVisible(boolean visible) {
        if (aliasLabel != null) {
            aliasLabel.setVisible(visible);
            aliasLabel.setMovable(visible);
            aliasLabel.setSelectable(visible);
        }
    }

    /**
     * ステレオタイプFigureの可視性を変更します。
     *
     * @param visible 表示非表示
     */
    private void setStereotypeFigureVisible(boolean visible) {
        // Showing removes the superclass stereotypeFigure so only stereotypeFigure2 is drawn;
        // hiding only toggles stereotypeFigure2.
        if ((visible) && (stereotypeFigure != null)) {
            removeFigure(stereotypeFigure);
            stereotypeFigure = null;
        }
        if (stereotypeFigure2 != null) {
             stereotypeFigure2.setVisible(visible);
             stereotypeFigure2.setMovable(visible);
        }
    }

    /**
     * ステレオタイプ表記時のクラス名ラベルの位置・サイズの変更をします。
     */
    private void updateNameLayoutWithStereotype() {

        // Steps run in order: build or keep the stereotype figure, show it, enable the body, hide
        // the box parts (false keeps the icon figures), then size the body to the presentation and
        // lay out the figure.
        IClassifierPresentation presentation = (IClassifierPresentation) labelPresentation;

        // ステレオタイプFigureの更新。
        updateStereotypeFigure2();
        // ステレオタイプ部分を表示する。
        setStereotypeFigureVisible(true);
        setBodyEnabled(true);
        // クラス詳細表示要素をオフにする。
        setAllVisible(false);
        Pnt2d point = presentation.getLocation();

        bodyFigure.setLocation(point.x, point.y);
        bodyFigure.setWidth(presentation.getWidth());
        bodyFigure.setHeight(presentation.getHeight());
        stereotypeFigure2.updateLayout();

        if (isNameLabelEnabled() && isAliasLabelEnabled()) {
            aliasLabel.setVisible(false);
            aliasLabel.setMovable(false);
        }

        double dw =
                TextMeasure
                        .getStringWidth(presentation.getNameFont(), presentation.getLabel());

        nameLabel.setText(presentation.getLabel());
        nameLabel.setFullText(presentation.getName());

        if (isAliasLabelEnabled() && !isNameLabelEnabled()) {
            aliasLabel.setVisible(false);
            aliasLabel.setMovable(false);
            
            // A non-empty alias replaces the name text in this case.
            if (presentation.getAliasName() != null && !presentation.getAliasName().equals("")) {
                nameLabel.setText(presentation.getAliasName());
            }
            nameLabel.setVisible(true);
            nameLabel.setMovable(true);
        }

        // getFont2 returns the name font, the same font used to measure dw, so the label width
        // matches the drawn text.
        Font lf = getFont2();
        nameLabel.setFont(lf);

        // Centered horizontally: x 100, width 80 and text width 40 give 120. The row's bottom
        // meets the bottom of the combined interface bound.
        double sx =
                point.x + presentation.getWidth()
                        / 2.0 - dw / 2.0;
        double sy =
                presentation.getCombinedInterfaceBound().getMaxY() - labelPresentation.getLabelHeight();

        double width = dw;
        double height = labelPresentation.getLabelHeight();
        nameLabel.setBounds(sx, sy, width, height);

        boolean stereotypeIsVisible = presentation.getVisibility();
        // 分類子名を表示するか
        boolean stereotypeNameIsVisible = presentation.isNameVisibility();

        // The name shows only when the presentation is visible and its name visibility is on; the
        // stereotype figure and body follow the presentation visibility alone.
        if (stereotypeIsVisible && stereotypeNameIsVisible) {
            nameLabel.setVisible(true);
            nameLabel.setMovable(true);
        } else {
            nameLabel.setVisible(false);
            nameLabel.setMovable(false);
        }

        stereotypeFigure2.setVisible(stereotypeIsVisible);
        stereotypeFigure2.setMovable(stereotypeIsVisible);

        bodyFigure.setVisible(stereotypeIsVisible);
        bodyFigure.setMovable(stereotypeIsVisible);
    }

    /**
     * Label用フォントを指定させます。
     *
     * @return ラベル用フォント。
     */
    @Override
    protected Font getFont2() {
        return ((IClassifierPresentation) labelPresentation).getNameFont();
    }

    @Override
    public boolean isWithinBounds(Rectangle2d rectangle) {

        // An empty rectangle counts as containing the figure.
        if (rectangle.isEmpty()) {
            return true;
        }

        // The class box is tested when visible, else a visible body; with neither, the figure is
        // outside.
        BoxFigure fig = null;
        if (classBox.isVisible()) {
            fig = classBox;
        } else if (bodyFigure != null && bodyFigure.isVisible()) {
            fig = bodyFigure;
        }

        // The box is tested first, then the name label's bounds; either intersecting the rectangle
        // gives true.
        boolean in = false;

        if (fig == null) {
            in = false;
        } else {
            // クラスボックスがrectangleに入っているとき
            if (rectangle.intersects(fig.getX(), fig
                    .getY(), fig.getWidth(), fig.getHeight())) {
                in = true;
            }
            // クラス名がrectangleに入っているとき
            else if (rectangle.intersects(nameLabel.x,nameLabel.y,nameLabel.width,nameLabel.height)){
                in = true;
            } else {
                //どの要素もrectangleに入っていない
                in = false;
            }
        }
        return in;
    }

    /**
     * Fixed at true; the name layout methods branch on it.
     */
    private boolean isNameLabelEnabled(){
        return true;
    }

    /**
     * Fixed at false; the alias layout branches on it.
     */
    private boolean isAliasLabelEnabled(){
        return false;
    }

    private void setMembersVisible(boolean visible){
        // Toggles only the hyperlink buttons and boxes of both member kinds; the member labels
        // themselves are handled by setAllVisible.
        hideElements2(attributeBoxes, visible);
        hideElements2(attributeShapes, visible);
        hideElements2(operationShapes, visible);
        hideElements2(operationBoxes, visible);
    }

    private void hideElements2(List list,boolean visible){
        // A null list is skipped.
        if(list != null){
            Iterator it = list.iterator();
            while(it.hasNext()){
                DiagramElement element = (DiagramElement)it.next();
                element.setVisible(visible);
                element.setMovable(visible);
            }
        }
    }

    @Override
    protected boolean hasTemplateParameters() {
        // True only for a signature that owns at least one parameter; the model must be a
        // UClassifier.
        UTemplateSignature sig = ((UClassifier) labelPresentation.getModel())
                .getOwnedTemplateSignature();
        return sig != null && !sig.getOwnedParameters().isEmpty();
    }

    @Override
    protected boolean hasOwnedTemplateParameters() {
        UTemplateSignature sig = ((UClassifier) labelPresentation.getModel())
                .getOwnedTemplateSignature();
        return sig != null && !sig.getOwnedParameters().isEmpty();
    }

    /**
     * ハイパーリンクアイコンの表示位置を設定します。<br>
     */
    @Override
    protected void layoutHyperlinkIcons() {
        // The superclass hyperlink icon and box go at the top-right corner of the bounds that
        // include the template parameter area, 16 above it. Example: bounds (100, 50, 120, 80)
        // give (220, 34).
        IClassifierPresentation presentation = (IClassifierPresentation) labelPresentation;
        Rectangle2d bounds = presentation.getBoundsRectWithParameter();

        hyperlinkIcon.setLocation(bounds.getX()
                + bounds.getWidth(), bounds.getY()
                - 16.0);
        hyperlinkBox.setLocation(bounds.getX() + bounds.getWidth(), bounds
                .getY()
                - 16.0);
    }

    /**
     * ミニアイコンの表示位置を設定します。<br>
     */
    @Override
    protected void layoutMiniIcons() {
        // Mini icons start 20 further right when the presentation has hyperlinks, leaving a slot
        // for the hyperlink icon, and each takes 20. Example: right edge 220 with hyperlinks and
        // two icons gives x 240 and 260.
        boolean hyperlinkFlag = hasHyperlinks((IExObservable) labelPresentation);

        if (miniIconFigures != null) {
            double dx = 0;
            if (hyperlinkFlag) {
                dx += 20.0;
            }

            IClassifierPresentation presentation = (IClassifierPresentation) labelPresentation;
            Rectangle2d bounds = presentation.getBoundsRectWithParameter();

            for (int i = 0; i < miniIconFigures.length; i++) {
                miniIconFigures[i]
                        .setLocation(bounds.getX()
                                + bounds.getWidth()
                                + dx, bounds.getY()
                                - 16.0);
                dx += 20.0;
            }
        }
    }

    @Override
    protected void updateHandles() {
        // Relation labels are refreshed first, then every label list, with the name label going
        // through reset2.
        updateRelationLabels();
        updateRelationLabels2();
        syncTemplateLabels2(templateParameterLabels);
        syncTemplateLabels2(extraLabels);
        reset2(nameLabel);
        syncTemplateLabels2(attributeLabels);
        syncTemplateLabels2(operationLabels);
    }

    private void createSubElementBox() {
        ModelRef handle = getModelObject();
        IClassifierPresentation presentation = (IClassifierPresentation) handle.getPresentation();
        // Created only for class type 1 with sub elements, and only once; afterwards
        // updateSubElementLayout shows it whenever it exists. The class box and template box
        // become its children, which is why both are built before it.
        if (presentation.getClassType() == 1 && !presentation.getAllSubElements().isEmpty()) {
            if (this.subElementBox == null) {
                int layoutFlag = 4 | 1;
                this.subElementBox = new BoxFigure();
                this.subElementBox.setLayoutFlags(layoutFlag);
                this.subElementBox.setEditable(false);
                this.subElementBox.setLineWidth(0.0F);
                this.subElementBox.setHandle(handle);
                this.subElementBox.setDepth(-1);
                this.subElementBox.addChild(classBox);
                this.subElementBox.addChild(templateParameterBox);
                this.addFigure(subElementBox);
            }
        }
    }

    private void updateSubElementLayout() {
        if (subElementBox != null) {
            IClassifierPresentation presentation = (IClassifierPresentation) getModelObject()
                    .getPresentation();
            Pnt2d p2d = presentation.getLocation();
            double rw = presentation.getWidth();
            // Covers just the header: 4 + stereotype height + label height + 4. Example: 14 and 16
            // give 38.
            double rh = 4.0
                    + labelPresentation.getStereotypesHeight()
                    + labelPresentation.getLabelHeight()
                    + 4.0;
            subElementBox.setVisible(true);
            subElementBox.setMovable(true);
            subElementBox.setBounds(p2d.x, p2d.y, rw, rh);
            subElementBox.setSelectable(true);
        }
    }

    private void setSubElementDepth(int depth) {
        if (subElementBox != null) {
            subElementBox.setDepth(depth);
        }
    }

    /**
     * Buttons are created or reused, then shown and placed or dropped, then put 3 below the top
     * layer.
     */
    protected void initButtons() {
        createActionButtons();
        updateAttributeAction();
        updateOperationAction();
        updateRelationAction();

        int depth = getTopLayer() - 3;
        setButtonDepth(depth);
    }

    /**
     * アクションボタンを作成する。
     */
    private void createActionButtons() {
        createAttributeAction();
        createOperationAction();
        createRelationAction();
    }

    /**
     * 属性用アクションボタンを作成する。
     */
    private void createAttributeAction() {
        // The Tool is cached across refreshes, but addButton runs on each call.
        if (attributeAction == null) {
            ButtonIcon icon =
                    new ButtonIcon(DiagramIcons.getAttributeIcon());
            String command =
                    AppContext2.getResources()
                            .getString(
                                    "diagram.editor.action.create_attribute");
            attributeAction = new Tool(icon, command, 1);
        }
        addButton(attributeAction);
    }

    /**
     * 操作用アクションボタンを作成する。
     */
    private void createOperationAction() {
        if (operationAction == null) {
            ButtonIcon icon =
                    new ButtonIcon(DiagramIcons.getOperationIcon());
            String command =
                    AppContext2.getResources().getString(
                            "diagram.editor.action.create_method");
            operationAction = new Tool(icon, command, 1);
        }
        addButton(operationAction);
    }

    /**
     * 関連用アクションボタンを作成する。
     */
    private void createRelationAction() {
        if (this.relationAction == null) {
            ButtonIcon icon = new ButtonIcon(DiagramIcons.getAssociationIcon());
            String command = "SetMode%CreateAssociationMode";
            String tooltip = "diagramview.button.class.drop_down_relation";


            // A component class swaps icon, mode command and tooltip for dependency ones; an actor
            // only gets its own tooltip. The choice is fixed once the button exists.
            if (GeometryUtil.isComponentClass(labelPresentation)) {
                icon = new ButtonIcon(DiagramIcons.getDependencyIcon());
                command = "SetMode%CreateDependencyMode";
                tooltip = "diagramview.button.component_class.drop_down_relation";
            } else if (isActorPresentation()) {
                tooltip = "diagramview.button.actor.drop_down_relation";
            }
            this.relationAction = new DropDownButton(icon, command, 1, tooltip);
            this.relationAction.setDropDownEnabled(true);
            this.relationAction.setOrientation(0);
        }
        this.addButton(this.relationAction);
    }


    /**
     * 属性用アクションボタンの情報を更新する
     */
    private void updateAttributeAction() {
        IClassifierPresentation presentation = (IClassifierPresentation) labelPresentation;
        if (attributeAction == null) {
            return;
        }

        // Shown only when all attributes are visible, the compartments are drawn (isLabelVisible)
        // and the class type is not 1.
        if (presentation.getAllAttributeVisibility()  && isLabelVisible(presentation)
                            && !isSpecialClassType()) {
            showButton(attributeAction);
            attributeAction.setLocation(getAttributeActionPoint());
        } else {
            // Nulling the field makes the next initButtons build a new Tool through
            // createAttributeAction, which runs before this update.
            removeButton(attributeAction);
            attributeAction = null;
        }
    }

    /**
     * 操作用アクションボタンの情報を更新する
     */
    private void updateOperationAction() {
        IClassifierPresentation presentation = (IClassifierPresentation) labelPresentation;
        if (operationAction == null) {
            return;
        }

        if (presentation.getAllOperationVisibility() && isLabelVisible(presentation)
                && !isSpecialClassType()) {
            showButton(operationAction);
            operationAction.setLocation(getOperationActionPoint());
        } else {
            removeButton(operationAction);
            operationAction = null;
        }
    }

    private boolean isSpecialClassType() {
        return ((IClassifierPresentation)labelPresentation).getClassType() == 1;
    }

    /**
     * 関連用アクションボタンの情報を更新する。
     */
    private void updateRelationAction() {
        if (this.relationAction == null) {
            return;
        }
        // Hidden by GeometryUtil, disabled, or with no location, the button is removed and the
        // field nulled, so createRelationAction builds it afresh on the next refresh.
        if ((GeometryUtil.isRelationActionHidden(labelPresentation)) || !isRelationActionEnabled()) {
            this.removeButton(this.relationAction);
            this.relationAction = null;
            return;
        }
        Pnt2d p = this.getRelationActionPoint();
        if (p == null) {
            // 位置が取得できない場合はボタンを削除する。
            this.removeButton(this.relationAction);
            this.relationAction = null;
            return;
        }
        this.showButton(this.relationAction);
        this.relationAction.setLocation(p);
    }
    
    /**
     * Returns true; being protected, a subclass can override it to drop the relation button.
     */
    protected boolean isRelationActionEnabled() {
        return true;
    }

    /**
     * @return 位置
     */
    private Pnt2d getAttributeActionPoint() {
        Pnt2d rootPoint = labelPresentation.getLocation();
        double rootWidth = labelPresentation.getWidth();

        // Right-aligned 3 in from the edge and centered on separator 0's Y. Example: x 100, width
        // 120, a 16 by 16 button and the separator at 60 give (201, 52).
        double currentX =
                rootPoint.x
                        + rootWidth
                        - attributeAction.getWidth()
                        - 3.0;

        double currentY =
                separatorLines[0].getPoints()[0].getY()
                        - (attributeAction.getHeight())/2.0;

        return new Pnt2d(currentX, currentY);
    }

    /**
     * @return 位置
     */
    private Pnt2d getOperationActionPoint() {
        Pnt2d rootPoint = labelPresentation.getLocation();
        double rootWidth = labelPresentation.getWidth();

        double currentX =
                rootPoint.x
                        + rootWidth
                        - operationAction.getWidth()
                        - 3.0;

        // Same placement against separator 1's Y.
        double currentY = separatorLines[1].getPoints()[0].getY()
                        - (operationAction.getHeight())/2.0;
        return new Pnt2d(currentX, currentY);
    }

    /**
     * 関連用ボタンの位置を取得します。
     *
     * @return ボタンの位置。
     */
    private Pnt2d getRelationActionPoint() {
        IClassifierPresentation presentation = (IClassifierPresentation) labelPresentation;
        boolean hasAliasTemplateParameters = hasAliasTemplateParameters(presentation);
        return GeometryUtil.getRelationActionLocation(presentation, relationAction, hasAliasTemplateParameters);
    }

    /**
     * @param presentation 対象プレゼンテーション。
     * @return テンプレートパラメータが表示されているか。
     */
    private boolean hasAliasTemplateParameters(
        IClassifierPresentation presentation) {
        List params =
            ClassifierPresentationUtil
                .getAliasTemplateParameterInfos(
                    (UClassifier) presentation.getModel());
        // True when template visibility is on, the model has alias template parameter infos and
        // the compartments are drawn.
        return presentation.isTemplateParameterVisibility()
            && !params.isEmpty() && isLabelVisible(presentation);
    }

    /**
     * @param presentation ラベルのプレゼンテーション。
     * @return 可視か。
     */
    private boolean isLabelVisible(ILabelPresentation presentation) {
        // Mirrors the two icon branches in refresh: false wherever those hide the compartments,
        // true otherwise.
        if ((presentation.getNotationType() == 1
        				|| presentation.getNotationType() == 3)
            && DependencyUtil.hasIconStereotype(presentation.getModel())) {
            return false;
        } else if (presentation.getNotationType() == 2
            && hasValidStereotypeIcon()) {
            return false;
        }
        return true;
    }

    /**
     * 共通のポップアップ項目を取得します。
     *
     * @return 共通ポップアップ項目。
     */
    @Override
    protected Object[] getSharedArgs() {

        // The component check comes first, so a component class that is also an actor gets the
        // component items; each array stays null until its static setter runs.
        if (GeometryUtil.isComponentClass(labelPresentation)) {
            return componentPopupItems;
        } else if (isActorPresentation()) {
            return actorPopupItems;
        } else {
            return popupItems;
        }
    }

    private boolean isActorPresentation() {
        return DependencyUtil.isActor(labelPresentation.getModel());
    }
    /** 共通のポップアップ項目セッタ。 */
    public static void setPopupItems(Object[] items) {
        // Shared by all instances; the reference is stored as given.
        ClassifierFigure.popupItems = items;
    }

    /** アクタ用のポップアップ項目セッタ。 */
    public static void setActorPopupItems(Object[] items) {
        ClassifierFigure.actorPopupItems = items;
    }

    /** コンポーネント用のポップアップ項目セッタ。 */
    public static void setComponentPopupItems(Object[] items) {
        ClassifierFigure.componentPopupItems = items;
    }

    /**
     * テンプレートパラメータのテキストを取得します。
     *
     * @param param テンプレートパラメータ。
     * @return テキスト。
     */
    public static String getTemplateParameterText(
        UClassifierTemplateParameter param) {
        // まず表記を取得
        String[] dummy =
            ClassifierPresentationUtil
                .getAliasTemplateParameterInfo(param);

        // null以外の表記を連結する
        StringBuffer buffer = new StringBuffer();
        // Non-null parts are joined with no separator. Example: ["A", null, "B"] gives "AB"; an
        // empty array gives an empty string.
        for (int i = 0; i < dummy.length; i++) {
            if (dummy[i] != null) {
                buffer.append(dummy[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * ボディのバウンドを取得します。<BR>
     *
     * @return ボディのバウンド。
     */
    public Rectangle2d getBodyBounds() {
        ModelRef ref = this.getModelObject();
        IClassifierPresentation presentation = (IClassifierPresentation) ref.getPresentation();
        // For class type 1 the body is the area below the header. Example: location (100, 50),
        // height 200, stereotype 14, label 16 give (100, 80, width, 170). Other types return null.
        if (isSpecialClassType()) {
            Pnt2d rootPoint = presentation.getLocation();
            double rootY =
                    presentation.getStereotypesHeight()+ presentation.getLabelHeight();
            double currentX = rootPoint.x;
            double currentY = rootPoint.y + rootY;
            double width = presentation.getWidth();
            double height = presentation.getHeight() - rootY;
            return new Rectangle2d(currentX, currentY, width, height);
        } else {
            return null;
        }
    }

    @Override
    public Rectangle2d getBoundary() {
        // Same rectangle as getBodyBounds, null for class types other than 1.
        return getBodyBounds();
    }

    @Override
    public void setCompartmentVisible(boolean compvir) {
        // Only the class box's container flag changes.
        this.classBox.setContainer(compvir);
    }

    /**
     * False before the class box exists; && binds tighter than ||, so the body is checked only
     * when it is not null.
     */
    @Override
    public boolean isSelected() {
        // the class box's (or its body's) selection, as ComponentFigure reads its root figure's
        return classBox != null && (classBox.isSelected() || bodyFigure != null && bodyFigure.isSelected());
    }

    /** The attribute or operation label before the given one. */
    @Override
    public LabelFigure getPreviousLabel(LabelFigure label) {
        return neighbourLabel(label, -1);
    }

    /** The attribute or operation label after the given one. */
    @Override
    public LabelFigure getNextLabel(LabelFigure label) {
        return neighbourLabel(label, 1);
    }

    /**
     * Searches attributes first, then operations; a label is never paired across lists. Example:
     * attributes [a, b], operations [c]: next of b is null, previous of c is null. Labels in
     * neither list also give null.
     */
    private LabelFigure neighbourLabel(LabelFigure label, int step) {
        for (List labels : new List[] { attributeLabels, operationLabels }) {
            int index = labels == null ? -1 : labels.indexOf(label);
            if (index >= 0) {
                index += step;
                return index >= 0 && index < labels.size() ? (LabelFigure) labels.get(index) : null;
            }
        }
        return null;
    }
}
