/*
 * Draws one ER entity on a diagram: a box (plain or rounded), a name label, a key line between the
 * primary-key rows and the other rows, and one row label per visible attribute. Each row label has
 * four sub-labels, a hyperlink icon and a relation box. refresh drives everything: it sets the
 * depth, then initViews creates or reuses figures and binds rows to the presentation's visible
 * attributes, then layoutElements places the box, name, key line, rows and toolbar buttons, then
 * the corner icons and decorations. attributeViews, keyIconViews and relationIconViews are read by
 * one shared index, and labelMap links each row label to its four sub-labels, so any code that
 * adds or removes a row must touch all of them. update reruns refresh for a valid presentation and
 * then restores the selection. The relation drop-down button swaps its icons between the default
 * and IE notation sets by matching icons against two static arrays.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.AttributeMetrics;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jview.DiagramIcons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BaseFigure;
import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.DiagramElement;
import unnamed.Figure;
import unnamed.IconFigure;
import unnamed.IconHandle;
import unnamed.LineShape;
import unnamed.NameUtil;

/**
 * View element for one IEREntityPresentation; selectionFrame, editFrame, nameLabel, presentation,
 * cornerIcon and cornerIconFrame are used here but not declared here, so they come from
 * ERViewElement.
 */
public class EREntityView extends ERViewElement {

    /**
     * One LabelFigure per visible attribute row, created lazily by initViews. Its size compared
     * with the visible attribute count tells whether rows must be added or removed.
     */
    private List attributeViews;
    /**
     * Maps each attribute row label to a list of exactly four sub-labels made by createSubLabels.
     * layoutAttributes fills index 0 with type and length, 1 with the NULL option, 2 with the
     * foreign-key sign and 3 with the alternate key or inversion entry text.
     */
    private Map labelMap;
    /**
     * Two-point horizontal line, created once; layoutKeyLines moves its points and
     * getCreateAttributeButtonPosition reads the y of its first point.
     */
    private unnamed.LineShape keyLine;
    /**
     * Holds either a BoxFigure or a RoundedBoxFigure; createBox replaces it when needsNewBox
     * reports that the kind no longer matches the entity.
     */
    private unnamed.BaseFigure boxFigure;

    /**
     * Set on every initViews, before syncing, to whether the row count differs from the visible
     * attribute count; read by the equal-count branch of syncAttributeList.
     */
    private boolean countChanged = false;

    /**
     * True when there were no row labels before the current sync; syncAttributeList uses it when
     * deciding whether a newly added row starts unselected.
     */
    private boolean attributesEmpty = true;
    /**
     * Per-row hyperlink icon and its frame box, looked up by the same index as attributeViews in
     * bindAttributes, setAttributeDepth and layoutAttributes.
     */
    private List keyIconViews, relationIconViews;
    /**
     * The toolbar buttons are created lazily by initButtons and set back to null when a layout
     * method removes them, so the next toolbar layout builds fresh ones.
     */
    private unnamed.Tool createPkButton;
    private unnamed.Tool createAttributeButton;
    private unnamed.DropDownButton relationButton;

    /**
     * Static, so every entity view shares one cache; getIconCache returns it and
     * updateRelationButtonIcons rewrites entry 1 to match the diagram's notation.
     */
    private static Object[] iconCache;
    /**
     * Four relation icons in the order identifying, non-identifying, many-to-many, subtype; the
     * entry at index i pairs with the entry at the same index in ieNotationIcons, which is how
     * mapIconForNotation translates one to the other.
     */
    private static final ImageIcon[] defaultNotationIcons = {
            DiagramIcons.getIdentifyingRelationIcon(),
            DiagramIcons.getNonIdentifyingRelationIcon(),
            DiagramIcons.getManyToManyRelationIcon(),
            DiagramIcons.getSubtypeRelationIcon(),};
    private static final ImageIcon[] ieNotationIcons = {
            DiagramIcons.getIdentifyingRelationIconIE(),
            DiagramIcons.getNonIdentifyingRelationIconIE(),
            DiagramIcons.getManyToManyRelationIconIE(),
            DiagramIcons.getSubtypeRelationIconIE(),};

    /**
     * {@link IEREntityPresentation}モデルに対応するビュー要素を構築します。
     *
     * @param model {@link IEREntityPresentation}モデル
     */
    public EREntityView(IEREntityPresentation model) {
        // Only hands the model to the superclass; the figures themselves are built later by
        // initViews during refresh.
        super(model);
    }

    /**
     * Pushes the new state to whichever of the selection frame, edit frame and box exist, then
     * rebuilds the view so the layout reflects it.
     */
    @Override
    public void setSelected(boolean newselected) {
        if (selectionFrame != null) {
            selectionFrame.setSelected(newselected);
        }

        if (editFrame != null) {
            editFrame.setSelected(newselected);
        }

        if (boxFigure != null) {
            boxFigure.setSelected(newselected);
        }

        refresh();
    }

    /** The entity's selection is its box's (or its selection frame's), as ClassifierFigure reads its box's. */
    @Override
    public boolean isSelected() {
        // Because && binds tighter than ||, this reads as (box exists and is selected) or (frame
        // exists and is selected).
        return boxFigure != null && boxFigure.isSelected() || selectionFrame != null && selectionFrame.isSelected();
    }

    /**
     * このビュー要素を表すオブジェクトを作成します。
     */
    @Override
    public void refresh() {
        // The depth is set first because initViews ends with updateDepths, which reads getDepth;
        // initViews must run before any layout step since the layout methods read the figures it
        // creates.
        setDepth(presentation.getDepth());
        initViews();
        // layoutElements turns the line on again through setActive, and layoutKeyLines hides it at
        // entity level, so this call matters only if a later step reads its visibility in between.
        setKeyLineVisible(true);
        layoutElements();
        // Returns at once unless both the corner icon and its frame exist.
        layoutRelationIcons();
        layoutDecorations();

    }

    /**
     * Does nothing when the key line has not been created yet.
     */
    private void setKeyLineVisible(boolean b) {
        if (keyLine != null) {
            keyLine.setVisible(b);
        }
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Notifications for an invalid presentation are ignored, leaving the figures as they were
        // last drawn.
        if (!presentation.isValid()) {
            return;
        }

        // The selection is read before refresh because refresh can replace the box (createBox) and
        // setActive removes and nulls the selection frame, so afterwards neither still holds the
        // old state.
        boolean selected = false;

        if (selectionFrame != null && selectionFrame.isSelected()) {
            selected = true;
        } else if (selectionFrame == null && boxFigure.isSelected()) {
            selected = true;
        }

        refresh();

        if (selected) {
            // Only a view that was selected before the refresh gets its selection put back.
            syncSelection();
        }
    }

    /**
     * Leaves the selection alone when the name label or an attribute row is selected; otherwise
     * selects the box, or, when a selection frame exists, selects the frame and clears the box.
     */
    private void syncSelection() {
        if (nameLabel.isSelected()) {
            return;
        } else if (hasSelectedAttribute()) {
            return;
        }

        if (selectionFrame == null) {
            if (boxFigure != null) {
                boxFigure.setSelected(true);
            }
        } else {
            selectionFrame.setSelected(true);
            if (boxFigure != null) {
                boxFigure.setSelected(false);
            }
        }
    }

    private boolean hasSelectedAttribute() {
        // Linear scan that stops at the first selected row; it expects initViews to have created
        // attributeViews.
        for (int index = 0; index < attributeViews.size(); ++index) {
            LabelFigure view = (LabelFigure) attributeViews.get(index);

            if (view.isSelected()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void initViews() {
        // The lists and map are created once and reused across refreshes, so existing row figures
        // keep their identity and their selected state.
        if (attributeViews == null) {
            attributeViews = new ArrayList(0);
        }

        if (relationIconViews == null) {
            relationIconViews = new ArrayList();
        }

        if (keyIconViews == null) {
            keyIconViews = new ArrayList();
        }

        if (labelMap == null) {
            labelMap = new HashMap();
        }

        // Computed before syncAttributeViews, because the sync makes the row count match the
        // attribute count.
        countChanged = attributeCountChanged();

        attributesEmpty = attributeViews.isEmpty();

        // The box is made before the name label because createNameLabel attaches the new label to
        // the box if one exists; rows are synced before styling because applyStyles walks the rows
        // and labelMap, and depths are set last so new figures get them too.
        createBox();
        createNameLabel();
        createKeyLine();

        syncAttributeViews();

        initDecorations();

        applyStyles();
        applyDefaultStyle();

        updateDepths();
    }

    private void syncAttributeViews() {
        // Reads the visible attributes through the presentation field, while getVisibleAttributes
        // goes through getModelRef().getPresentation().
        List visibleAttributes = ((IEREntityPresentation) presentation).getVisibleERAttributes();
        // The row count is matched to the attribute list first, then each row is bound to the
        // attribute at its own index; bindAttributes requires at least as many attributes as rows.
        syncAttributeList(attributeViews, visibleAttributes, keyIconViews,
            relationIconViews);
        bindAttributes(attributeViews, visibleAttributes, keyIconViews,
            relationIconViews);
    }

    private List getVisibleAttributes() {
        return ((IEREntityPresentation) getModelRef().getPresentation())
                .getVisibleERAttributes();
    }

    /**
     * Makes the row list match the attribute list in size. A selected row whose attribute has
     * moved is first moved to that attribute's new index, so the selection follows the attribute.
     * Surplus rows are then removed from the end, or missing rows are created and inserted where
     * findInsertIndex says.
     */
    private void syncAttributeList(List views, List attributes,
            List keyViews, List relationViews) {
        int attrCount = attributes.size();
        int viewCount = views.size();
        int selectIndex = indexOfSelected(views);

        if (selectIndex > -1) {
            LabelFigure view = (LabelFigure) views.get(selectIndex);
            int index = attributes.indexOf(view.getModelRef()
                    .getElement());
            // index > -1 means the selected row's attribute is still visible; if it is gone the
            // row stays where it is. Example: the selected row is at 0 and its attribute is now at
            // 2, so the row is removed and inserted again at 2.
            if (selectIndex != index && index > -1) {
                views.remove(selectIndex);
                // After the removal the list can be shorter than the target index; add(index,
                // view) would then throw IndexOutOfBoundsException, so the row is appended
                // instead.
                if (views.size() < index) {
                    views.add(view);
                } else {
                    views.add(index, view);
                }
            }
        }

        // Removes the surplus from the end. Example: 5 rows and 3 attributes remove indices 4 and
        // then 3, each with its sub-labels, key icon and relation box.
        if (attrCount < viewCount) {
            for (int index = 0; index < viewCount - attrCount; ++index) {
                DiagramElement de = (DiagramElement) views.get(viewCount
                        - 1 - index);
                // The sub-labels are found through labelMap, so they are removed before the row
                // label itself leaves the list.
                removeSubLabels(de);
                removeFigure(de);
                views.remove(viewCount - 1 - index);

                removeFigure((DiagramElement) keyViews.get(viewCount - 1 - index));
                keyViews.remove(viewCount - 1 - index);

                removeFigure((DiagramElement) relationViews.get(viewCount - 1
                            - index));
                relationViews.remove(viewCount - 1 - index);

            }
        } else if (attrCount > viewCount) {
            // The same attribute bit that createLabel gives to sub-labels.
            int attr = 0;

            attr |= 0x40;

            // Adds attrCount - viewCount rows; each new row gets a hyperlink icon figure and a
            // relation box figure as well as its label.
            for (int index = 0; index < attrCount - viewCount; ++index) {
                LabelFigure view = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ShapeFactory
                        .createLabel();

                ButtonIcon icon = new ButtonIcon(DiagramIcons.getHyperlinkIcon());
                IconFigure keyIcon = new IconFigure(icon);
                addFigure(keyIcon);

                BoxFigure relationBox = new BoxFigure();
                addFigure(relationBox);

                // Takes the attributes past the current row count, which are the ones that have no
                // row yet.
                ERAttribute attr1 = (ERAttribute) attributes
                        .get(viewCount + index);
                int found = findInsertIndex(attr1, views, attributes);

                // The row label and its sub-labels are stored only when a slot is found; the key
                // icon and relation box are appended at the end of their lists rather than at that
                // slot.
                if (found >= 0) {
                    views.add(found, view);
                    keyViews.add(keyIcon);
                    relationViews.add(relationBox);
                    createSubLabels(view);
                }

                // The row label is added as a figure whether or not a slot was found.
                addFigure((DiagramElement) view);


                view.setLineWidth(0.0F);
                view.setDrawMode((byte) 1);
                view.setLineStyle((byte) 2);
                view.setFillStyle((byte) 2);
                view.setAttribute(attr);

                // When a row was selected before the sync, the row at that index and the one after
                // it are deselected, and the one after that too when enough rows remain.
                if (selectIndex >= 0) {
                    ((DiagramElement) views.get(selectIndex)).setSelected(false);
                    ((DiagramElement) views.get(selectIndex + 1)).setSelected(false);
                    if (views.size() - selectIndex >= 3) {
                        ((DiagramElement) views.get(selectIndex + 2))
                                .setSelected(false);
                    }
                }


                // The new row starts unselected when notation labels are hidden, or when neither
                // the box nor the name label is selected, no row was selected, and either there
                // were no rows before or the attribute is a foreign key.
                if (!isNotationLabelVisible()
                        || (!(boxFigure.isSelected() || nameLabel.isSelected())
                                && selectIndex < 0 && (attributesEmpty || attr1
                                .isForeignKey()))) {
                    view.setSelected(false);
                    view.setFocused(false);
                }

                // Runs after the previous check, so when both apply the row ends up selected and
                // focused.
                if (((isNotationLabelVisible()) && (getRowHeightList().size() > 0 || selectIndex > -1))) {
                    view.setSelected(true);
                    view.setFocused(true);
                }
            }
        } else if (selectIndex >= 0 && countChanged) {
            ((DiagramElement) views.get(selectIndex)).setSelected(false);
        }
    }

    /**
     * Compares the current row count with the visible attribute count read through the model
     * reference.
     */
    private boolean attributeCountChanged() {
        return attributeViews.size() != getVisibleAttributes().size();
    }

    /**
     * Collects the attributes already bound to rows through their ModelRef. If toInsert is not
     * among them, its own index in attributes is returned; otherwise the first attribute with no
     * row wins. Example: attributes [A, B, C] with rows for A and C give 1 for toInsert B, and
     * also 1 for toInsert A, because B is the first unbound one. Returns -1 when toInsert and
     * every other attribute are already bound.
     */
    private int findInsertIndex(ERAttribute toInsert, List views,
            List attributes) {
        List existingAttributes = new ArrayList(0);

        for (Iterator i = views.iterator(); i.hasNext();) {
            DiagramElement view = (DiagramElement) i
                    .next();
            ModelRef ref = view
                    .getModelRef();
            // Skips rows that have no ModelRef yet, such as ones created in this sync before
            // bindAttributes runs.
            if (ref == null) {
                continue;
            }
            UElement element = ref.getElement();
            if (attributes.contains(element)) {
                existingAttributes.add(element);
            }
        }

        if (!existingAttributes.contains(toInsert)) {
            return attributes.indexOf(toInsert);
        }

        for (Iterator i = attributes.iterator(); i.hasNext();) {
            UFeature attr = (UFeature) i.next();

            if (!existingAttributes.contains(attr)) {
                return attributes.indexOf(attr);
            }
        }

        return -1;
    }

    /**
     * Index of the first selected row, or -1 when none is selected or the list is empty.
     */
    private int indexOfSelected(List views) {
        for (int index = 0; index < views.size(); ++index) {
            if (((DiagramElement) views.get(index)).isSelected()) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Binds the row at each index, its four sub-labels, its hyperlink icon and its relation box to
     * the attribute at the same index. The ModelRef object is tagged "PK" or "NON-PK", which
     * layoutAttributes reads back through getObject when hiding rows. Every row needs a labelMap
     * entry, and both icon lists need at least as many entries as there are rows.
     */
    private void bindAttributes(List views, List attributes, List keyIconViews2, List relationIconViews2) {
        // The preference is read once per call and shared by every row.
        boolean showIcon = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ViewList.getBoolean("hyperlink.diagram_icon_visibility");
        for (int index = 0; index < views.size(); ++index) {
            LabelFigure view = (LabelFigure) views.get(index);
            UModelElement ue = (UModelElement) attributes.get(index);
            // A new ModelRef is made on each bind, so a row that moved to another index picks up
            // its new attribute.
            ModelRef ref = new ModelRef(ue, presentation, ((ERAttribute) ue)
                    .isPrimaryKey() ? "PK" : "NON-PK");
            view.setModelRef(ref);

            List labels = (List) labelMap.get(view);

            ((LabelFigure) labels.get(0)).setModelRef(ref);
            ((LabelFigure) labels.get(1)).setModelRef(ref);
            ((LabelFigure) labels.get(2)).setModelRef(ref);
            ((LabelFigure) labels.get(3)).setModelRef(ref);

            List hyperlinks = HyperlinkUtil.getHyperlinks(ue);

            IconFigure keyIcon = (IconFigure) keyIconViews2.get(index);
            // The icon and the box get references to the attribute with a null presentation,
            // unlike the row label.
            keyIcon.setModelRef(new ModelRef(ue, null));

            BoxFigure relationIcon = (BoxFigure) relationIconViews2.get(index);
            relationIcon.setModelRef(new ModelRef(ue, null));

            // The icon and the box are shown only when the attribute has at least one hyperlink
            // and the preference is on; layoutAttributes gives them their position.
            if (hyperlinks.size() > 0 && showIcon) {
                keyIcon.setVisible(true);
                relationIcon.setVisible(true);
            } else {
                keyIcon.setVisible(false);
                relationIcon.setVisible(false);
            }
        }
    }

    /**
     * Made once with two placeholder points; layoutKeyLines sets the real coordinates on every
     * layout.
     */
    private void createKeyLine() {
        if (keyLine == null) {
            keyLine = new LineShape();

            Pnt2d[] points = new Pnt2d[2];

            points[0] = new Pnt2d();
            points[1] = new Pnt2d();
            keyLine.setPoints(points);

            addFigure(keyLine);
        }
    }

    /**
     * Made once and tied to the entity's own ModelRef; it is attached to the box only if a box
     * exists at that moment.
     */
    private void createNameLabel() {
        if (nameLabel == null) {
            nameLabel = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ShapeFactory.createLabel();
            nameLabel
                    .setFrameType((byte) 1);
            nameLabel.setModelRef(getModelRef());
            nameLabel.setLineWidth(0.0F);

            int attr = 0;
            attr |= 0x40;
            attr |= 0x80;

            nameLabel.setAttribute(attr);

            if (boxFigure != null) {
                boxFigure.attach((Figure) nameLabel);
            }

            addFigure((DiagramElement) nameLabel);
        }
    }

    /**
     * Builds a new box only when needsNewBox says so. The old box is disposed of and removed
     * first, and a rounded box is chosen for a dependent entity or a subtype.
     */
    private void createBox() {
        ModelRef ref = getModelRef();

        if (needsNewBox()) {
            BaseFigure oldBox = boxFigure;

            if (boxFigure != null) {
                boxFigure.dispose();
                removeFigure(boxFigure);
            }

            int attr = 0;

            attr |= 4;

            attr |= 1;

            if (((IEREntityPresentation) presentation).isDependency()
                    || isSubtype((IEREntityPresentation) presentation)) {
                // 角丸矩形を作成します。
                boxFigure = new unnamed.RoundedBoxFigure();
            } else {
                boxFigure = new BoxFigure();
            }

            // copySelectedState copies nothing unless the old and new boxes have the same class.
            copySelectedState(oldBox, boxFigure);

            boxFigure.setAttribute(attr);

            boxFigure.setInteractive(true);
            boxFigure.setModelRef(ref);
            boxFigure.setShapeType(2);
            boxFigure.attach((Figure) boxFigure);
            boxFigure.attach((Figure) this);

            addFigure(boxFigure);
        }
    }

    /**
     * Copies the selected flag only when both figures exist and have the same class; in any other
     * case the new figure keeps its default state.
     */
    private void copySelectedState(BaseFigure oldFigure, BaseFigure newFigure) {
        if (oldFigure == null || newFigure == null
                || !oldFigure.getClass().equals(newFigure.getClass())) {
            return;
        }

        newFigure.setSelected(oldFigure.isSelected());
    }

    /**
     * True when there is no box yet, when a plain box is shown but the entity is now dependent or
     * a subtype, or when a rounded box is shown but the entity is neither.
     */
    private boolean needsNewBox() {
        if (boxFigure == null) {
            return true;
        }

        IEREntityPresentation model = (IEREntityPresentation) presentation;

        if (boxFigure instanceof BoxFigure) {
            if (model.isDependency()) {
                return true;
            } else if (isSubtype(model)) {
                return true;
            }
        } else if (boxFigure instanceof unnamed.RoundedBoxFigure) {
            if (!(model.isDependency() || isSubtype(model))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Styles the border, the name label, each row and its four sub-labels. A null colour handler
     * from ModelUpdater leaves the figure's current colour; the other style settings are applied
     * either way.
     */
    @Override
    public void applyStyles() {
        // ボーダーの色設定
        boxFigure.setLineStyle((byte) 2);
        boxFigure.setBorderColor(ModelUpdater.getBorderColor((JP.co.obnevio.caddies.jomt.jmodel.IBorderedPresentation) presentation));
        boxFigure.setFillStyle((byte) 2);
        boxFigure.setTextStyle((byte) 7);

        // 名前ラベルの色設定
        nameLabel.setLineStyle((byte) 2);
        ColorHandler colorHandler = ModelUpdater.getNameColor(presentation);
        if (colorHandler != null) {
            nameLabel.setColor(colorHandler);
        }
        nameLabel.setFillStyle((byte) 2);

        // 属性の色設定
        for (int index = 0; index < attributeViews.size(); ++index) {
            LabelFigure view = (LabelFigure) attributeViews.get(index);
            view.setLineStyle((byte) 2);
            UElement attr = view.getModelRef().getElement();
            // The colour is chosen per attribute, so each row and its sub-labels can differ from
            // the name label.
            colorHandler = ModelUpdater.getAttributeColor(presentation, attr);
            if (colorHandler != null) {
                view.setColor(colorHandler);
            }
            view.setFillStyle((byte) 2);

            List labels = (List) labelMap.get(view);

            if (colorHandler != null) {
                ((LabelFigure) labels.get(0)).setColor(colorHandler);
                ((LabelFigure) labels.get(1)).setColor(colorHandler);
                ((LabelFigure) labels.get(2)).setColor(colorHandler);
                ((LabelFigure) labels.get(3)).setColor(colorHandler);
            }
            ((LabelFigure) labels.get(0)).setTextStyle((byte) 7);
            ((LabelFigure) labels.get(1)).setTextStyle((byte) 7);
            ((LabelFigure) labels.get(2)).setTextStyle((byte) 7);
            ((LabelFigure) labels.get(3)).setTextStyle((byte) 7);
        }

        // キーラインの色設定
        keyLine.setLineStyle((byte) 2);
    }

    /**
     * Sets draw modes for the frames, box, name label and rows; the sub-labels and key line are
     * left as they are.
     */
    @Override
    public void applyDefaultStyle() {
        // ボーダーのスタイル設定
        if (selectionFrame != null) {
            selectionFrame.setDrawMode((byte) 1);
        }
        if (editFrame != null) {
            editFrame.setDrawMode((byte) 1);
        }

        boxFigure.setDrawMode((byte) 3);

        // 名前ラベルのスタイル設定
        nameLabel.setDrawMode((byte) 1);

        for (int index = 0; index < attributeViews.size(); ++index) {
            LabelFigure view = (LabelFigure) attributeViews.get(index);

            view.setDrawMode((byte) 1);
        }
    }

    /**
     * Offsets from the view depth. Example: depth 10 gives the box 9; the name label, key line,
     * rows, icons and sub-labels 8; the corner icons and handles 10. layoutToolbar later gives the
     * buttons 7.
     */
    public void updateDepths() {
        int depth = getDepth();

        boxFigure.setDepth(depth - 1);
        nameLabel.setDepth(depth - 2);

        setKeyLineDepth(depth - 2);
        setAttributeDepth(depth - 2);

        setIconDepth(depth);
        setHandleDepth(depth);
    }

    /**
     * Needs both icon lists at least as long as attributeViews and a labelMap entry for every row.
     */
    private void setAttributeDepth(int depth) {
        for (int index = 0; index < attributeViews.size(); ++index) {
            LabelFigure view = (LabelFigure) attributeViews
                    .get(index);
            view.setDepth(depth);
            ((IconFigure) keyIconViews.get(index))
                    .setDepth(depth);
            ((BoxFigure) relationIconViews.get(index))
                    .setDepth(depth);

            List labels = (List) labelMap.get(view);

            ((LabelFigure) labels.get(0)).setDepth(depth);
            ((LabelFigure) labels.get(1)).setDepth(depth);
            ((LabelFigure) labels.get(2)).setDepth(depth);
            ((LabelFigure) labels.get(3)).setDepth(depth);
        }
    }

    private void setKeyLineDepth(int depth) {
        keyLine.setDepth(depth);
    }

    /**
     * setActive(true) first makes the box, key line and every row visible; layoutKeyLines then
     * hides the rows that do not belong to the current detail level.
     */
    private void layoutElements() {
        setActive(true);

        layoutBox();
        layoutNameLabel();

        layoutKeyLines();
        layoutToolbar();
    }

    /**
     * エンティティを描画します。
     */
    private void layoutBox() {
        // Unless the entity is at entity level, the box starts one row lower and is one row
        // shorter, leaving the top row for the name label. Example: y 100 and label height 12 give
        // a row height of 16, so the box starts at 116 and loses 16 of its height.
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        IEREntityPresentation modelRef = (IEREntityPresentation) presentation;
        double y = location.y;
        double theHeight = height;

        if (!modelRef.isEntityLevel()) {
            y += getRowHeight();
            theHeight -= getRowHeight();
        }

        // The rounded box uses 16 for both corner radii.
        if (boxFigure instanceof unnamed.RoundedBoxFigure) {
            ((unnamed.RoundedBoxFigure) boxFigure).setRoundBounds(location.x, y, width,
                    theHeight, 16.0d, 16.0d);
        } else {
            ((BoxFigure) boxFigure).setBounds(location.x,
                            y, width, theHeight);
        }
    }

    /**
     * Lays out in two passes: primary-key rows from just under the name row, then the key line,
     * then the other rows. The key line is first placed at an initial y and moved below the
     * primary-key rows when there are any.
     */
    private void layoutKeyLines() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        // Initial line position: with top 100 and row height 16 it is 100 + 4 + 4 + 16 = 124.
        double y = presentation.getLocation().y + 4.0d + 4.0d
                + getRowHeight();
        Pnt2d[] points = keyLine.getPoints();

        points[0].set(location.x, y);
        points[1].set(location.x + width, y);

        keyLine.setPoints(points);
        keyLine.setVisible(true);

        y = presentation.getLocation().y + 4.0d + getRowHeight();

        IEREntityPresentation entityPresen = (IEREntityPresentation) presentation;

        // The first pass draws the primary-key rows unless the entity is at entity level, and
        // returns the y just under the last one drawn.
        y = layoutAttributes(!entityPresen.isEntityLevel(), true, y);

        if (!((EREntity) entityPresen.getModel())
                .getPrimaryKeys().isEmpty()
                && !entityPresen.isEntityLevel()) {
            // The line sits 4 below the last primary-key row but never above top + 19. Example:
            // top 100 and rows ending at 148 give a line at 152, and the other rows start at 156.
            y = Math.max(y + 4.0d,
                    presentation.getLocation().y + 4.0d
                            + 15.0d);

            points = keyLine.getPoints();
            points[0].set(location.x, y);
            points[1].set(location.x + width, y);

            keyLine.setPoints(points);
            keyLine.setVisible(true);

            y += 4.0d;
        }

        // With no primary keys at attribute level, an 8-unit gap is left, while the line stays at
        // its initial position.
        if (((EREntity) entityPresen.getModel())
                .getPrimaryKeys().isEmpty()
                && entityPresen.isAttributeLevel()) {
            y += 8;
        }

        // The second pass draws the other rows only at attribute level; otherwise it hides them.
        layoutAttributes(entityPresen.isAttributeLevel(), false, y);

        // At entity level only the name is shown, so the line is hidden whatever the earlier steps
        // set.
        if (entityPresen.isEntityLevel()) {
            keyLine.setVisible(false);
        }
    }

    /**
     * Sub-label factory: no frame, zero line width, one attribute bit, and registered as a figure
     * of this view straight away.
     */
    private LabelFigure createLabel() {
        LabelFigure label = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ShapeFactory
                .createLabel();
        label.setFrameType((byte) 0);
        label.setLineWidth(0.0F);

        int attr = 0;
        attr |= 0x40;
        label.setAttribute(attr);
        addFigure((DiagramElement) label);

        return label;
    }

    /**
     * Always exactly four sub-labels; every caller reads indices 0 to 3 directly, so the count and
     * the order matter.
     */
    private void createSubLabels(LabelFigure figure) {
        List subLabels = new ArrayList();

        subLabels.add(createLabel());
        subLabels.add(createLabel());
        subLabels.add(createLabel());
        subLabels.add(createLabel());

        labelMap.put(figure, subLabels);
    }

    /**
     * 属性を描画します。
     *
     * @return 最後に描画した属性の下端のY座標
     */
    private double layoutAttributes(boolean isDraw, boolean isPrimaryKey,
            double startY) {

        // With isDraw, every row of the requested kind (primary key or not) is given text and
        // bounds, stacked downwards from startY by the label height, and the y under the last
        // drawn row is returned. Without isDraw, the matching rows and their extras are hidden and
        // startY comes back unchanged.
        EREntityPresentation modelRef = (EREntityPresentation) presentation;
        Pnt2d location = modelRef.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getLabelHeight();

        if (isDraw) {
            UERDiagram diagram = (UERDiagram) modelRef.getDiagram();
            // Rows are inset 10 from the entity's left edge.
            double x = location.x + 5.0d + 5.0d;

            // Width of the name column; at attribute level the larger of the primary-key and
            // non-key widths is used, so both sections share one column. Example: key names 60
            // wide and the others 80 give 80.
            double pk = AttributeMetrics.getNameWidth(modelRef, isPrimaryKey);
            if (modelRef.isAttributeLevel()) {
                pk = Math.max(pk, AttributeMetrics.getNameWidth(modelRef, !isPrimaryKey));
            }
            double type = 0;
            double nullOption = 0;
            double fk = 0;

            // With aligned start positions each part gets its own column: the type label at x +
            // type, NULL at x + type + fk, the foreign-key sign at x + type + fk + nullOption, and
            // the last label at that plus fk2. Example: x 110 and widths 80, 50, 30, 20 give 190,
            // 240, 270 and 290.
            if (diagram.isAlignStartPos()) {
                type = AttributeMetrics.getNameWidth(modelRef, isPrimaryKey);
                if (modelRef.isAttributeLevel()) {
                    type = Math.max(type, AttributeMetrics.getNameWidth(modelRef, !isPrimaryKey));
                }

                if (modelRef.getTypeAndLengthVisibility()) {
                    fk = AttributeMetrics.getTypeWidth(modelRef, isPrimaryKey);
                    if (modelRef.isAttributeLevel()) {
                        fk = Math.max(fk, AttributeMetrics.getTypeWidth(modelRef, !isPrimaryKey));
                    }
                }

                if (modelRef.getNullOptionVisibility()) {
                    nullOption = AttributeMetrics.getNullOptionWidth(modelRef, isPrimaryKey);
                    if (modelRef.isAttributeLevel()) {
                        nullOption = Math.max(nullOption, AttributeMetrics.getNullOptionWidth(modelRef, !isPrimaryKey));
                    }
                }
            }

            List als = modelRef.getVisibleERAttributes();
            List infos =  modelRef.getAttributeInfos();

            // Loops over the attribute infos and reads attributeViews by the same index, so there
            // must be at least as many rows as infos, in the same order.
            for (int i = 0; i < infos.size(); ++i) {
                String[] info = (String[]) infos.get(i);

                LabelFigure view = (LabelFigure) attributeViews.get(i);
                ERAttribute pk2 = (ERAttribute) view.getModelRef().getElement();

                if (!isSkipped(pk2, isPrimaryKey)) {

                    String drawingStr = "";
                    // Aligned mode puts only part 0 in the row label and the other parts in
                    // sub-labels; otherwise the whole text comes from getDummyDrawingAttrStr and
                    // every sub-label is hidden.
                    if (diagram.isAlignStartPos()) {
                        StringBuilder sb = new StringBuilder();
                        appendPart(sb, info, 0);
                        drawingStr = sb.toString();
                    } else {
                        drawingStr = modelRef.getDummyDrawingAttrStr(info);
                    }

                    view.setText(drawingStr);
                    view.setName(getAttributeLabel(pk2));

                    view.setFont(presentation.getFont());
                    view.setVisible(true);
                    view.setPrintable(true);
                    view.setSelectable(true);
                    // The row label is only as wide as the name column; the other columns belong
                    // to the sub-labels.
                    view.setBounds(x, startY, pk, height);

                    // startY advances only for drawn rows, so skipped rows take no vertical space.
                    startY += height;

                    // A row whose attribute is no longer in the visible list stays drawn but
                    // cannot be selected.
                    if (!als.contains(pk2)) {
                        view.setSelectable(false);
                        view.setSelected(false);
                    }

                    // The icon and its box sit 19 in from the right edge, with their bottom at the
                    // row's bottom, 15 by 15.
                    boolean showIcon = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ViewList.getBoolean("hyperlink.diagram_icon_visibility");
                    if (HyperlinkUtil.getHyperlinks(view.getModelRef().getElement()).size() > 0
                        && showIcon) {
                        IconFigure iconView = (IconFigure) keyIconViews
                                .get(i);
                        iconView.setLocation(location.x + width - 15.0d
                                        - 4.0d, startY - 15.0d);
                        iconView.setWidth(15.0d);
                        iconView.setHeight(15.0d);
                        iconView.setAttribute(512);

                        BoxFigure relationIcon = (BoxFigure) relationIconViews
                                .get(i);
                        relationIcon.setLocation(location.x + width - 15.0d
                                - 4.0d, startY - 15.0d);
                        relationIcon.setWidth(15.0d);
                        relationIcon.setHeight(15.0d);
                        relationIcon.setLineWidth((float) 0);
                        relationIcon.setAttribute(512);
                        relationIcon.setPrintable(true);
                        relationIcon.setSelectable(true);
                    }


                    List labels = (List) labelMap.get(view);
                    if (diagram.isAlignStartPos()) {
                        // タイプ
                        if (modelRef.getTypeAndLengthVisibility()) {
                            StringBuilder sb = new StringBuilder();
                            appendPart(sb, info, 2);
                            appendPart(sb, info, 3);
                            if (sb.length() > 0) {
                                LabelFigure nullLabel = (LabelFigure) labels
                                        .get(0);

                                nullLabel.setText(sb.toString());
                                setLabelStyle(nullLabel);

                                // startY has already been advanced, so startY - height is the top
                                // of the current row.
                                nullLabel.setBounds(x + type, startY
                                                - height, fk, height);
                            } else {
                                hideLabel((LabelFigure) labels.get(0));
                            }
                        } else {
                            hideLabel((LabelFigure) labels.get(0));
                        }

                        // NULL区分
                        if (modelRef.getNullOptionVisibility()) {
                            StringBuilder sb = new StringBuilder();
                            appendPart(sb, info, 5);
                            if (sb.length() > 0) {
                                LabelFigure nullLabel = (LabelFigure) labels
                                        .get(1);

                                nullLabel.setText(sb.toString());
                                setLabelStyle(nullLabel);

                                nullLabel.setBounds(x + type + fk, startY
                                                - height, nullOption, height);
                            } else {
                                hideLabel((LabelFigure) labels.get(1));
                            }
                        } else {
                            hideLabel((LabelFigure) labels.get(1));
                        }

                        // 外部キー区分
                        double fk2 = 0;
                        // fk2 is left at 0 when the sign is hidden, which moves the last column
                        // left by that width.
                        if (modelRef.getForeignKeySignVisibility()) {
                            fk2 = AttributeMetrics.getForeignKeyWidth(modelRef, isPrimaryKey);
                            if (modelRef.isAttributeLevel()) {
                                fk2 = Math.max(fk2, AttributeMetrics.getForeignKeyWidth(modelRef, !isPrimaryKey));
                            }

                            StringBuilder sb = new StringBuilder();
                            appendPart(sb, info, 6);
                            if (sb.length() > 0) {
                                LabelFigure nullLabel = (LabelFigure) labels
                                        .get(2);
                                // This label is as wide as its measured text, not its column
                                // width.
                                double ww = JP.co.obnevio.caddies.jomt.jutil.TextMeasure.getStringWidth(presentation.getFont(), sb.toString());

                                nullLabel.setText(sb.toString());
                                setLabelStyle(nullLabel);

                                nullLabel.setBounds(x + type + fk + nullOption, startY
                                                - height, ww, height);
                            } else {
                                hideLabel((LabelFigure) labels.get(2));
                            }
                        } else {
                            hideLabel((LabelFigure) labels.get(2));
                        }

                        // 代替キー・インバージョンエントリ
                        if (modelRef.getAlternateKeyVisibility()
                                || modelRef.getInversionEntryVisibility()) {
                            StringBuilder sb = new StringBuilder();
                            // Part 7 is used when both flags are on, part 11 for the alternate key
                            // alone and part 12 for the inversion entry alone.
                            if (modelRef.getAlternateKeyVisibility()
                                    && modelRef.getInversionEntryVisibility()) {
                                appendPart(sb, info, 7);
                            } else if (modelRef.getAlternateKeyVisibility()) {
                                appendPart(sb, info, 11);
                            } else if (modelRef.getInversionEntryVisibility()) {
                                appendPart(sb, info, 12);
                            }

                            if (sb.length() > 0) {
                                LabelFigure nullLabel = (LabelFigure) labels
                                        .get(3);
                                double ww = JP.co.obnevio.caddies.jomt.jutil.TextMeasure.getStringWidth(presentation.getFont(), sb.toString());

                                nullLabel.setText(sb.toString());
                                setLabelStyle(nullLabel);

                                nullLabel.setBounds(x + type + fk + nullOption + fk2
                                                , startY - height, ww, height);
                            } else {
                                hideLabel((LabelFigure) labels.get(3));
                            }
                        } else {
                            hideLabel((LabelFigure) labels.get(3));
                        }
                    } else {
                        hideLabel((LabelFigure) labels.get(0));
                        hideLabel((LabelFigure) labels.get(1));
                        hideLabel((LabelFigure) labels.get(2));
                        hideLabel((LabelFigure) labels.get(3));
                    }
                }
            }
        } else {
            // The non-draw path also hides the key line.
            keyLine.setVisible(false);

            for (int index = 0; index < attributeViews.size(); ++index) {
                DiagramElement view = (DiagramElement) attributeViews
                        .get(index);
                String propName = (String) (((LabelFigure) view)
                        .getModelRef()).getObject();

                // Because && binds tighter than ||: the primary-key pass hides every row, and the
                // other pass hides only rows not tagged "PK". Example: with isPrimaryKey false, a
                // "NON-PK" row is hidden and a "PK" row is left as it was.
                if (!isPrimaryKey && !"PK".equals(propName) || isPrimaryKey) {
                    view.setVisible(false);
                    view.setPrintable(false);
                    view.setSelectable(false);
                    view.setSelected(false);

                    DiagramElement rIconView = (DiagramElement) relationIconViews
                            .get(index);
                    rIconView.setVisible(false);
                    rIconView.setPrintable(false);
                    rIconView.setSelectable(false);
                    rIconView.setSelected(false);

                    DiagramElement dl = (DiagramElement) keyIconViews
                            .get(index);
                    dl.setVisible(false);
                    dl.setPrintable(false);
                    dl.setSelectable(false);
                    dl.setSelected(false);

                    List subLabels = (List) labelMap.get(view);

                    hideLabel((LabelFigure) subLabels.get(0));
                    hideLabel((LabelFigure) subLabels.get(1));
                    hideLabel((LabelFigure) subLabels.get(2));
                    hideLabel((LabelFigure) subLabels.get(3));
                }
            }
        }

        return startY;
    }

    /**
     * Sub-labels are shown and printed but cannot be selected or interacted with.
     */
    private void setLabelStyle(LabelFigure figure) {
        figure.setFont(presentation.getFont());
        figure.setVisible(true);
        figure.setPrintable(true);
        figure.setSelectable(false);
        figure.setInteractive(false);
    }

    /**
     * Skips null and empty parts; every appended part is followed by one space, so joined text
     * always ends with a space, and sb.length() > 0 tells whether anything was added.
     */
    private void appendPart(StringBuilder sb, String[] strings, int part) {
        if (strings[part] != null && !"".equals(strings[part])) {
            sb.append(strings[part]);
            sb.append(" ");
        }
    }

    /**
     * Also clears the selection so that a hidden label cannot stay selected.
     */
    private void hideLabel(LabelFigure label) {
        label.setVisible(false);
        label.setPrintable(false);
        label.setSelectable(false);
        label.setSelected(false);
    }

    /**
     * Needs a labelMap entry for the row; only the four sub-label figures are removed here.
     */
    private void removeSubLabels(DiagramElement set) {
        List labels = (List) labelMap.get(set);
        removeFigure((DiagramElement) (LabelFigure) labels.get(0));
        removeFigure((DiagramElement) (LabelFigure) labels.get(1));
        removeFigure((DiagramElement) (LabelFigure) labels.get(2));
        removeFigure((DiagramElement) (LabelFigure) labels.get(3));
    }

    // 主キー側の描画では主キー以外を、それ以外の描画では主キーを対象外とする
    private boolean isSkipped(ERAttribute attr, boolean isPrimaryKey) {
        if (isPrimaryKey) {
            return !attr.isPrimaryKey();
        } else {
            return attr.isPrimaryKey();
        }

    }

    /**
     * エンティティ名を表すラベルのレイアウトを行ないます。
     */
    private void layoutNameLabel() {
        // At entity level the name is centred vertically in the full height and inset 10 on each
        // side. Example: y 100, height 60 and label height 12 give y 124. Otherwise it sits at the
        // top-left corner, as wide as its measured text.
        IEREntityPresentation modelRef = (EREntityPresentation) getModelRef()
                .getPresentation();
        Pnt2d location = modelRef.getLocation();
        double height = modelRef.getHeight();
        double width = modelRef.getWidth();

        nameLabel.setVisible(true);
        nameLabel.setText(modelRef.getLabel());
        nameLabel.setName(modelRef.getName());
        Font nameFont = modelRef.getNameFont();
        nameLabel.setFont(nameFont);

        if (modelRef.isEntityLevel()) {
            double x = location.x + 5.0d + 5.0d;
            double y = location.y + height / 2.0d
                    - modelRef.getLabelHeight() / 2.0d;
            double w = width - 10.0d - 10.0d;
            double h = modelRef.getLabelHeight();

            nameLabel.setBounds(x, y, w, h);
        } else {
            double x = location.x;
            double y = location.y;
            double w = JP.co.obnevio.caddies.jomt.jutil.TextMeasure.getStringWidth(modelRef
                    .getNameFont(), modelRef.getLabel());
            double h = modelRef.getLabelHeight();

            nameLabel.setBounds(x, y, w, h);
        }
    }

    /**
     * One row is the label height plus 4; for example 12 gives 16.
     */
    private double getRowHeight() {
        return 4.0d + presentation.getLabelHeight();
    }

    /**
     * Activating removes and nulls the edit and selection frames; deactivating leaves them and
     * only hides the box, the key line and the rows.
     */
    private void setActive(boolean active) {
        if (active && editFrame != null) {
            removeFigure(editFrame);
            editFrame = null;
        }

        if (active && selectionFrame != null) {
            removeFigure(selectionFrame);
            selectionFrame = null;
        }

        boxFigure.setVisible(active);
        boxFigure.setPrintable(active);
        boxFigure.setSelectable(active);

        keyLine.setVisible(active);

        for (int index = 0; index < attributeViews.size(); ++index) {
            DiagramElement view = (DiagramElement) attributeViews
                    .get(index);
            view.setVisible(active);
            view.setPrintable(active);
            view.setSelectable(active);
        }
    }

    @Override
    protected void deactivate() {
        // Hides the box, key line and rows; removeTempLabel is given false, so the edit frame
        // stays.
        setActive(false);
        removeTempLabel(false);
    }

    /**
     * Removes the edit frame only when apply is true.
     */
    private void removeTempLabel(boolean apply) {
        if (apply && editFrame != null) {
            removeFigure(editFrame);
            editFrame = null;
        }
    }

    /**
     * 図形が矩形領域とヒットするかを判定します。
     *
     * @param rect 矩形領域
     * @return ヒットしたらtrue
     */
    @Override
    public boolean hitTest(Rectangle2d rect) {
        // An empty rectangle always counts as a hit.
        if (rect.isEmpty()) {
            return true;
        }

        // An invisible box means no hit, even over the name label.
        if (boxFigure.isVisible()) {
            if (boxFigure instanceof BoxFigure) {
                // The name label is tested separately because outside entity level it sits above
                // the box.
                return intersectsBox(rect, (BoxFigure) boxFigure)
                        || rect.intersects(nameLabel.x, nameLabel.y,
                                        nameLabel.width, nameLabel.height);
            } else {
                return intersectsRoundedBox(rect,
                                (unnamed.RoundedBoxFigure) boxFigure)
                        || rect.intersects(nameLabel.x, nameLabel.y,
                                        nameLabel.width, nameLabel.height);
            }
        }

        return false;
    }

    /**
     * 角丸矩形図形と矩形領域が重なっているか判定します。
     *
     * @param rect 矩形領域
     * @param box 角丸矩形図形
     * @return 重なっていたらtrue
     */
    private boolean intersectsRoundedBox(Rectangle2d rect,
            unnamed.RoundedBoxFigure box) {
        return rect.intersects(box.getX(), box.getY(),
                        box.getWidth(), box.getHeight());
    }

    /**
     * 矩形図形と矩形領域が重なっているか判定します。
     *
     * @param rect 矩形領域
     * @param box 矩形図形
     * @return 重なっていた場合true
     */
    private boolean intersectsBox(Rectangle2d rect, BoxFigure box) {
        return rect.intersects(box.getX(), box.getY(),
                        box.getWidth(), box.getHeight());
    }

    /**
     * 図のモデル種別に応じて、属性の論理名または物理名を返します。
     *
     * @param attr
     *            ERAttributeオブジェクト
     * @return 属性の表示名称
     */
    private String getAttributeLabel(ERAttribute attr) {

        // A diagram that is not a UERDiagram gives the logical name; "Logical Model" gives the
        // name and "Physical Model" the physical name; any other model type gives an empty label.
        String label = "";
        UDiagram uDiagram = getModelRef().getPresentation()
                .getDiagram();
        UERDiagram erDiagram = null;

        if (uDiagram instanceof UERDiagram) {
            erDiagram = (UERDiagram) uDiagram;
        }

        if (erDiagram == null) {
            return attr.getNameString();

        } else if ("Logical Model".equals(erDiagram.getModelType())) {
            label = attr.getNameString();
        } else if ("Physical Model".equals(erDiagram.getModelType())) {
            label = NameUtil.getPhysicalName(attr);

        }

        return label;

    }

    @Override
    protected void layoutRelationIcons() {
        // Example: location (100, 200) and width 120 put the icon at (216, 188) when inset, at
        // (220, 184) at entity level, and at (220, 204) otherwise; it is always 16 by 16, and the
        // frame gets the same place and size.
        if (cornerIcon == null || cornerIconFrame == null) {
            return;
        }

        double width = presentation.getWidth();

        if (isIconInset()) {
            cornerIcon
                    .setLocation(presentation.getLocation().x + width - 4.0d, presentation
                            .getLocation().y
                            - 16.0d + 4.0d);
        } else if (((IEREntityPresentation) presentation).isEntityLevel()) {
            cornerIcon.setLocation(presentation.getLocation().x + width, presentation.getLocation().y
                            - 16.0d);
        } else {
            cornerIcon.setLocation(presentation.getLocation().x + width, presentation.getLocation().y + 4);
        }

        cornerIcon.setWidth(16.0d);
        cornerIcon.setHeight(16.0d);
        cornerIcon.setAttribute(512);

        if (isIconInset()) {
            cornerIconFrame
                    .setLocation(presentation.getLocation().x + width - 4.0d, presentation
                            .getLocation().y
                            - 16.0d + 4.0d);
        } else if (((IEREntityPresentation) presentation).isEntityLevel()) {
            cornerIconFrame.setLocation(presentation.getLocation().x + width, presentation.getLocation().y
                            - 16.0d);
        } else {
            cornerIconFrame.setLocation(presentation.getLocation().x + width, presentation.getLocation().y + 4);
        }

        cornerIconFrame.setWidth(16.0d);
        cornerIconFrame.setHeight(16.0d);

        cornerIconFrame.setLineWidth((float) 0);

        cornerIconFrame.setAttribute(512);

        cornerIconFrame.setPrintable(true);
        cornerIconFrame.setSelectable(true);

        // The frame is bound to the entity itself rather than to any one attribute.
        cornerIconFrame.setModelRef(getModelRef());
    }

    /**
     * Returns the live map, so changes made by a caller affect this view.
     */
    public Map getLabelMap() {
        return labelMap;
    }

    /**
     * True if any generalization of the entity is an ERSubtypeRelationship whose subtype is this
     * same entity object, compared by reference; other generalization kinds are ignored.
     */
    private boolean isSubtype(IEREntityPresentation model) {
        EREntity entity = (EREntity) model.getModel();

        for (Iterator i = entity.getGeneralizations().iterator(); i.hasNext();) {
            UGeneralization generalization = (UGeneralization) i.next();

            if (!(generalization instanceof ERSubtypeRelationship)) {
                continue;
            }

            ERSubtypeRelationship relationship = (ERSubtypeRelationship) generalization;

            if (entity == relationship.getSubtype()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void refreshChildren() {
        // Refreshes the frame, the icons, the name label and every row label; the sub-labels and
        // icon lists are not passed.
        refreshFrame();
        refreshIcons();
        refreshFigure(nameLabel);
        refreshFigures(attributeViews);
    }

    @Override
    protected void layoutToolbar() {
        // Buttons are added on every layout and the layout methods then remove the ones that do
        // not apply, nulling them so that the next pass recreates them.
        initButtons();

        layoutCreatePkButton();
        layoutCreateAttributeButton();
        layoutRelationButton();

        // Buttons sit three below the view depth, for example 7 when the depth is 10.
        setButtonDepth(getDepth() - 3);
    }

    private void initButtons() {
        initCreatePkButton();
        initCreateAttributeButton();
        initRelationButton();
    }

    private void initCreatePkButton() {
        if (createPkButton == null) {
            ButtonIcon icon = new ButtonIcon(DiagramIcons.getCreatePrimaryKeyIcon());

            createPkButton = new unnamed.Tool(icon,
                            "CreateERAttribute%pk",
                            1);
        }

        // The button is added on every call, whether it was just created or reused.
        addButton(createPkButton);
    }

    private void initCreateAttributeButton() {

        if (createAttributeButton == null) {
            ButtonIcon icon = new ButtonIcon(DiagramIcons.getCreateAttributeIcon());

            createAttributeButton = new unnamed.Tool(icon,
                            "CreateERAttribute",
                            1);
        }

        addButton(createAttributeButton);
    }

    private void initRelationButton() {
        if (relationButton == null) {

            ButtonIcon icon = new ButtonIcon(getRelationButtonIcon());
            // The command string is the same for both notations; only the icon and the text key
            // depend on the notation.
            relationButton = new unnamed.DropDownButton(icon,
                            "SetMode%CreateIdentifyingERRelationshipMode",
                            1,
                            getRelationButtonKey());

            relationButton.setInteractive(true);
            relationButton.setAlignment(0);
        }

        addButton(relationButton);
    }

    private void layoutCreatePkButton() {
        IEREntityPresentation model = (IEREntityPresentation) presentation;

        if (createPkButton == null) {
            return;
        }

        // Shown only at primary-key or attribute level; at any other level the button is removed
        // and dropped.
        if (!(model.isPrimaryKeyLevel() || model.isAttributeLevel())) {
            removeButton(createPkButton);
            createPkButton = null;

        } else {
            showButton(createPkButton);
            createPkButton.setLocation(getCreatePkButtonPosition());
        }
    }

    /**
     * The button's right edge meets the entity's right edge and it is centred on the line one row
     * below the top. Example: top 100, row height 16, x 100, width 120 and a 16 by 16 icon give
     * (204, 100).
     */
    private Pnt2d getCreatePkButtonPosition() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double buttonWidth = createPkButton.getIconWidth();
        double buttonHeight = createPkButton.getIconHeight();
        double x = location.x + width - buttonWidth;
        double y = location.y + getRowHeight();

        return new Pnt2d(x, y - buttonHeight / 2.0d);
    }

    private void layoutCreateAttributeButton() {
        IEREntityPresentation modelRef = (IEREntityPresentation) presentation;

        if (createAttributeButton == null) {
            return;
        }

        // Only the attribute level keeps this button.
        if (modelRef.isAttributeLevel()) {
            showButton(createAttributeButton);
            createAttributeButton.setLocation(getCreateAttributeButtonPosition());
        } else {
            removeButton(createAttributeButton);
            createAttributeButton = null;
        }
    }

    /**
     * Centred on the key line's y, so layoutKeyLines must run before this, as layoutElements
     * ensures.
     */
    private Pnt2d getCreateAttributeButtonPosition() {
        Pnt2d location = presentation.getLocation();
        double width = presentation.getWidth();
        double buttonWidth = createAttributeButton.getIconWidth();
        double buttonHeight = createAttributeButton.getIconHeight();
        double x = location.x + width - buttonWidth;
        double y = keyLine.getPoints()[0].getY();

        return new Pnt2d(x, y - buttonHeight / 2.0d);
    }

    private void layoutRelationButton() {
        if (relationButton == null) {
            return;
        }

        Pnt2d location = getRelationButtonPosition();

        // A null position from GeometryUtil means the button has no place, so it is removed and
        // dropped.
        if (location == null) {
            removeButton(relationButton);
            relationButton = null;

        } else {
            showButton(relationButton);
            relationButton.setLocation(location);
            // The text key and icons are refreshed on every layout, so a change of notation shows
            // up without recreating the button.
            relationButton.setText(getRelationButtonKey());
            updateRelationButtonIcons();
        }
    }

    private Pnt2d getRelationButtonPosition() {
        return JP.co.obnevio.caddies.jomt.jutil.GeometryUtil.getButtonLocation((IEREntityPresentation) presentation, relationButton);
    }

    @Override
    protected Object[] getIconCache() {

        return iconCache;
    }

    /**
     * Replaces the cache for every entity view, because the field is static.
     */
    public static void setIconCache(Object[] IconCache) {

        iconCache = IconCache;
    }

    private String getRelationButtonKey() {
        // Only the exact notation "IE" selects the IE resources; any other value selects the
        // defaults.
        if ("IE".equals(((UERDiagram) presentation.getDiagram()).getNotation())) {
            return "diagramview.button.er_entity.drop_down_relation_ie";
        } else {
            return "diagramview.button.er_entity.drop_down_relation";
        }
    }

    private ImageIcon getRelationButtonIcon() {
        if ("IE".equals(((UERDiagram) presentation.getDiagram()).getNotation())) {
            return DiagramIcons.getIdentifyingRelationIconIE();
        } else {
            return DiagramIcons.getIdentifyingRelationIcon();
        }
    }

    /**
     * Converts cache entry 1 and the button's first icon to the diagram's notation; when the icon
     * already belongs to that notation, mapIconForNotation returns null and nothing changes.
     */
    private void updateRelationButtonIcons() {
        UERDiagram erDiagram = (UERDiagram) presentation.getDiagram();

        Object[] icons = getIconCache();

        if (icons != null) {
            IconHandle icon = mapIconForNotation(erDiagram,
                    (IconHandle) icons[1]);

            if (icon != null) {
                icons[1] = icon;
                setIconCache(icons);
            }
        }

        IconHandle icon = mapIconForNotation(erDiagram, relationButton
                .getIcon(0));

        if (icon != null) {
            relationButton.setIcon(icon);
        }
    }

    /**
     * On an IE diagram an icon from the default set is swapped for the IE icon at the same index,
     * and the reverse happens otherwise. Example: the default subtype icon at index 3 becomes the
     * IE subtype icon. An icon found in neither opposite set gives null.
     */
    private IconHandle mapIconForNotation(UERDiagram erDiagram, IconHandle icon) {
        if ("IE".equals(erDiagram.getNotation())) {
            int index = indexOfIcon(defaultNotationIcons, icon
                            .getImageIcon());

            if (index >= 0) {
                return new ButtonIcon(ieNotationIcons[index]);
            }
        } else {
            int index = indexOfIcon(ieNotationIcons, icon.getImageIcon());

            if (index >= 0) {
                return new ButtonIcon(defaultNotationIcons[index]);
            }
        }

        return null;
    }

    /**
     * Returns the first matching position, or -1 when no icon in the array matches.
     */
    private int indexOfIcon(ImageIcon[] icons, ImageIcon icon) {
        for (int index = 0; index < icons.length; ++index) {
            if (isSameIcon(icon, icons[index])) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Two icons match when their descriptions, widths, heights and Image objects are all equal.
     */
    private boolean isSameIcon(ImageIcon o1, ImageIcon o2) {
        return (o1.getDescription().equals(o2.getDescription())
                        && o1.getIconWidth() == o2.getIconWidth()
                        && o1.getIconHeight() == o2.getIconHeight() && o1.getImage()
                .equals(o2.getImage()));
    }

}
