/*
 * Lets the user drag attribute and operation labels to a new place in a class, ER entity or
 * subsystem figure, and only does so while the view option "basic.move_attribute_on_diagram" is
 * on. mousePressed filters the selection, insists that it is all attributes or all operations,
 * locks the selection and sets up a bounding box guide and a line feedback figure. While dragging,
 * onDrag works out the insertion index first and then the feedback line's Y, because the Y is
 * derived from insertionIndex. canMove applies ER key and index checks. The commit then builds a
 * MoveFeaturePatternCommand from insertionIndex, keyInsertionIndex and inPrimaryKeyArea, and
 * resetDragState clears that drag state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveFeaturePatternCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BoxFigure;
import unnamed.CommandEvent;
import unnamed.DiagramElement;
import unnamed.LineShape;

/**
 * 属性・操作を表す図形を移動するモードです。
 *
 */
public class MoveFeatureMode extends PluralMoveMode {

    /**
     * Line showing where the dropped features would be inserted; onDrag collapses it to a point at
     * the origin when there is no valid spot.
     */
    private LineShape lineFeedback;

    /**
     * Selection left after hasMessage removes the excluded figures; entries are cast both to
     * DiagramElement and to LabelFigure.
     */
    private List selectedViews;

    /**
     * Row index among the visible features of the target, set on each drag step; -1 means no
     * position was found.
     */
    private int insertionIndex = -1;

    /**
     * True when the pointer is over the primary key part of an ER entity; it is passed to the
     * command and skips the subtype foreign key check.
     */
    private boolean inPrimaryKeyArea;

    /**
     * Distinct UAttribute and UOperation model elements behind the selection, in selection order.
     */
    private List movingFeatures;
    
    /**
     * 非表示の要素がある場合の、全要素中での挿入位置。
     */
    private int keyInsertionIndex = -1;

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(MoveFeatureMode.class);

/**
 * マウスが押下された際の処理を行います。
 * @param e 発生したマウスイベント
 */
@Override
public void mousePressed(MouseEvent e) {
    // Set before the option check, so a press marks the drag as started even when the option is
    // off.
    dragStarted = true;
    if (AppContext.ViewList.getBoolean("basic.move_attribute_on_diagram")) {
        // Double clicks and non-left buttons start no move.
        if (e.getClickCount() > 1 || !MouseEventUtil.isLeftButton(e)) {
            return;
        }

        // selectOnPress may leave selectedItems null; the editor's current selection is then used
        // instead, but only if the press lands on one of those movable items.
        selectOnPress(e, false);
        if (selectedItems == null) {
            List movableItems = filterMovable(diagramView.getEditor().getSelected(64));
            if (movableItems.isEmpty()) {
                return;
            }

            // The first presentation under the pointer must be part of the movable selection, or
            // the press is ignored.
            List targetRect = findElements(e, 65, true);
            if (targetRect == null || targetRect.isEmpty()) {
                return;
            } else if (!movableItems.contains(getFirstPresentation(targetRect))) {
                return;
            }
            selectedItems = movableItems;
        }

        movingPresentations = collectMovablePresentations();

        selectedViews = hasMessage();

        // With nothing movable left, the event is consumed so it is not handled further, and no
        // drag state is built.
        if (selectedViews.isEmpty()) {
            e.consume();
            return;
        }

        // pressPoint stays in screen coordinates, while anchorPoint and lastPoint are in model
        // coordinates.
        pressPoint = new Pnt2d(e.getX(), e.getY());

        double nPressPointX = converter.toModelX(e.getX());
        double nPressPointY = converter.toModelY(e.getY());
        anchorPoint = new Pnt2d(nPressPointX, nPressPointY);

        // A fresh Pnt2d, so later changes to lastPoint do not touch anchorPoint.
        lastPoint = new Pnt2d(anchorPoint.x, anchorPoint.y);

        // flag means every element is an attribute and reset means every element is an operation;
        // a mixed selection returns here before the selection is locked.
        boolean flag = getSelectedTopics();
        boolean reset = resetGuides();

        if (!flag && !reset) {
            return;
        }

        // Unlocked again in findLabelSide, on each rejecting path of canMove and in
        // resetDragState.
        AppContext.SelectionAccess.setSelectionLocked(true);

        movingFeatures = isAllRectOrPseudo();

        // The guide box starts on the union of the selected labels, and dragOffsets holds its
        // top-left corner.
        selectionBounds = collectMovableWithMessages();
        dragOffsets = new Pnt2d(selectionBounds.x, selectionBounds.y);

        moveGuide = new BoxFigure(selectionBounds);

        lineFeedback = new LineShape();

        // The canvas is cleared, so only the guide, the feedback line and the two highlight
        // rectangles are drawn during the drag.
        canvas.clearFigures();
        canvas.addFigure(moveGuide);
        canvas.addFigure(lineFeedback);

        moveGuide.setLineStyle((byte) 3);
        lineFeedback.setLineStyle((byte) 3);

        canvas.addFigure(highlightRect);
        canvas.addFigure(swimlaneRect);

        ModeHelper.endModeOperation(diagramView);

        e.consume();
    } else {
        return;
    }
}

/**
 * 選択された要素がすべて操作かどうかを返します。
 */
private boolean resetGuides() {
    // Returns JomtUtilities.isAllOperations over the model elements of selectedViews; it is called
    // again on every drag step, not cached.
    List selectedElement = new ArrayList();
    Iterator itr = selectedViews.iterator();
    while (itr.hasNext()) {
        DiagramElement figure = (DiagramElement)itr.next();
        selectedElement.add(figure.getModelObject().getElement());
    }

    return JomtUtilities.isAllOperations(selectedElement);
}

/**
 * 選択された要素がすべて属性かどうかを返します。
 */
private boolean getSelectedTopics() {
    // Same loop as resetGuides, but asks isAllAttributes; it is re-evaluated on each drag step
    // too.
    List selectedElement = new ArrayList();
    Iterator itr = selectedViews.iterator();
    while (itr.hasNext()) {
        DiagramElement figure = (DiagramElement)itr.next();
        selectedElement.add(figure.getModelObject().getElement());
    }
    
    return JomtUtilities.isAllAttributes(selectedElement);
}

/**
 * 選択された図形全体を囲む矩形を返します。
 */
protected Rectangle2d collectMovableWithMessages() {

    // The first figure seeds all four edges, so the extremes do not start from 0. For figures
    // (10,20,30,10) and (5,40,20,10) the result is left 5, top 20, right 40, bottom 50, which
    // gives (5,20,35,30).
    boolean firstDone = true;
    double left   = 0;
    double top    = 0;
    double right  = 0;
    double bottom = 0;

    for (int i = 0; i < selectedViews.size(); i++) {
        LabelFigure figure = (LabelFigure) selectedViews.get(i);

        double x = figure.x;
        double y = figure.y;
        double w = figure.width;
        double h = figure.height;

        if (firstDone) {
            left   = x;
            top    = y;
            right  = x + w;
            bottom = y + h;

            firstDone = false;
        }

        left   = Math.min(left, x);
        top    = Math.min(top, y);
        right  = Math.max(right, x + w);
        bottom = Math.max(bottom, y + h);
    }

    return new Rectangle2d(left, top, right - left, bottom - top);
}

/**
 * ドラッグ先の要素を検索します。
 * @param targetPresentations ドラッグ先の要素リスト
 * @param p 判定を行う点を示すオブジェクト
 * @param dgm 対象となる図
 * @return ドラッグ先の要素
 */
@Override
protected IRectPresentation findDropTarget(List targetPresentations, Pnt2d p, UDiagram dgm) {

    // Collects the model elements of the selected items whose presentation is in
    // targetPresentations, then lets PresentationFinder choose the container at a copy of p.
    List movingElements = new ArrayList();
    UElement element = null;

    for (int i = 0; i < selectedItems.size(); i++) {
        ModelRef ref = ((DiagramElement) selectedItems.get(i)).getModelObject();
        List presList = targetPresentations;
        IUPresentation pres = ref.getPresentation();
        if (presList.contains(pres)) {
            element = ref.getElement();
            movingElements.add(element);
        }
    }

    return PresentationFinder.findContainer(dgm, movingElements, new Pnt2d(p.x, p.y));
}

/**
 * movingElements, anchorPoint and translation are ignored; the move goes entirely through the
 * feature command.
 */
@Override
protected void commitCompositePatternMove(MouseEvent e, List movingElements, Pnt2d anchorPoint, Vec2d translation) {
    findLabelSide(e);
}

/**
 * 属性・操作の移動コマンドを実行します。
 * @param e 発生したマウスイベント
 */
private void findLabelSide(MouseEvent e) {
    // The command class name comes from the "jude.move_feature_pattern_manager" property and is
    // created by reflection; with no properties, or when creation or the cast fails, nothing is
    // fired.
    MoveFeaturePatternCommand c = null;
    PropertyStore prop = AppContext2.getProperties();
    if (prop != null) {
        try {
            c = (MoveFeaturePatternCommand) Class.forName(prop.getString("jude.move_feature_pattern_manager")).newInstance();
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
        }
    }

    if (c == null)
        return;

    c.setFeatures(movingFeatures);
    
    c.setPrimaryKey(inPrimaryKeyArea);
    // keyInsertionIndex, when set, is the position in the full list with hidden features counted,
    // so it takes precedence over the visible row index.
    if (keyInsertionIndex != -1) {
        c.setFeatureIndex(keyInsertionIndex);
    } else {
        c.setFeatureIndex(insertionIndex);
    }
    // A presentation is passed only for targets whose model is a UClassifier and that are not
    // requirement or test case presentations; otherwise the command gets none.
    if (targetRect != null && !(targetRect instanceof RequirementPresentation) && !(targetRect instanceof TestCasePresentation)
        && targetRect.getModel() instanceof UClassifier) {

        c.setPresentation(targetRect);
    }

    fireCommand(new CommandEvent(e.getSource(), e.getID(), "MoveFeaturePatternCommand", c, e.getModifiers()));
    
    AppContext.SelectionAccess.setSelectionLocked(false);
}

/**
 * Keeps only attributes and operations and drops repeats, so two labels of the same element yield
 * one entry.
 */
private List isAllRectOrPseudo() {
    List list = new ArrayList();
    List frames = selectedItems;

    for (int i = 0; i < frames.size(); i++) {
        DiagramElement dgElem = (DiagramElement) frames.get(i);
        UElement elem = dgElem.getModelObject().getElement();
        if (elem instanceof UAttribute || elem instanceof UOperation) {
            if (!list.contains(elem)) {
                list.add(elem);
            }
        }
    }

    return list;
}

@Override
protected void onDrag(MouseEvent e) {
    // Both ends default to the origin, which gives a zero-length line when there is no target or
    // the spot is not allowed.
    Pnt2d[] lp = new Pnt2d[2];
    if (targetRect != null) {
        double x = converter.toModelX(e.getX());
        double y = converter.toModelY(e.getY());
        Pnt2d p = new Pnt2d(x, y);
        Rectangle2d rect = targetRect.getRect();

        // Must run before getFeedbackY, which reads insertionIndex; it also resets
        // keyInsertionIndex.
        insertionIndex = getTargetIndex(rect, p);
        inPrimaryKeyArea = isInKeyArea(rect, p);

        if (canMoveFeature(rect, p)) {
            double xO = 0;
            double yO = 0;
            double xT = 0;
            double yT = 0;

            xO = rect.x;
            yO = getFeedbackY(rect, p);

            // The line starts at the target's left edge and spans the length given by
            // getSubsystemRight_.
            xT = rect.x + getSubsystemRight_();
            yT = yO;

            lp[0] = new Pnt2d(xO, yO);
            lp[1] = new Pnt2d(xT, yT);
        } else {
            lp[0] = new Pnt2d(0, 0);
            lp[1] = new Pnt2d(0, 0);
        }
    } else {
        lp[0] = new Pnt2d(0, 0);
        lp[1] = new Pnt2d(0, 0);
    }

    lineFeedback.setPoints(lp);
}

/**
 * フィードバック線の長さ(対象図形の幅)を取得します。
 * @return フィードバック線の長さ
 */
private double getSubsystemRight_() {
    // For a subsystem this is the horizontal span of its specification block line; for every other
    // target it is the target width.
    double x = 0;
    if (targetRect instanceof ISubsystemPresentation) {
        Line2d line = ((ISubsystemPresentation) targetRect).getSpecificationBlockLine();
        x = Math.abs(line.getP1().getX() - line.getP2().getX());

    } else {
        x = targetRect.getWidth();
    }

    return x;
}

/**
 * 挿入位置のindexを取得します。
 * @param rect 四角形を示すオブジェクト
 * @param p 点を示すオブジェクト
 */
private int getTargetIndex(Rectangle2d rect, Pnt2d p) {
    // Reset on each call so that a value from an earlier target or row is not reused; targets of
    // other kinds return -1.
    int index = -1;
    keyInsertionIndex = -1;
    // テーブルの時
    if (targetRect instanceof IEREntityPresentation) {
        index = getEntityIndex(rect, p);
    }
    // クラスの時
    else if (targetRect instanceof IClassifierPresentation) {
        index = getClassifierIndex(rect, p);
    }
    // サブシステムの時
    else if (targetRect instanceof ISubsystemPresentation) {
        index = getSubsystemIndex(rect, p);
    }

    return index;
}

/**
 * エンティティでの挿入位置を取得します。
 * @param rect 四角形を示すオブジェクト
 * @param p 点を示すオブジェクト
 */
private int getEntityIndex(Rectangle2d rect, Pnt2d p) {
    // Entity level yields -1; the two other levels compute a row from a list top and the label
    // height.
    int index = -1;
    IEREntityPresentation erPres = (IEREntityPresentation) targetRect;
    EREntity entity = (EREntity) erPres.getModel();
    double top;
    double rowHeight;
    double bottom;

    if (!erPres.isEntityLevel()) {
        if (erPres.isPrimaryKeyLevel()) {
            // 総称付き主キーリストの場合
            top = erPres.getLocation().y + 4 + 4 + erPres.getLabelHeight();
            rowHeight = erPres.getLabelHeight();
            // With no primary keys the drop goes to position 0.
            if (entity.getPrimaryKeys().isEmpty()) {
                index = 0;
            } else {
                List vp = filterVisibleFeatures(entity.getPrimaryKeys(), erPres);
                index = findRowIndex(p, top, rowHeight, vp);
                // If some keys are hidden, the visible row is mapped to the full list: keys
                // [A,B,C] with [A,C] visible and index 2 give vp.get(1)=C, then indexOf(C)+1 = 3.
                if (vp.size() != entity.getPrimaryKeys().size() && index > 0) {
                    keyInsertionIndex = entity.getPrimaryKeys().indexOf(vp.get(index - 1)) + 1;
                } else {
                    keyInsertionIndex = -1;
                }
            }
        } else {
            // 総称付き属性リストの場合
            top = getEntityAttributesTop(erPres);
            rowHeight = erPres.getLabelHeight();
            // Between the figure top and the attribute list top, the pointer targets the primary
            // key list, so top is recomputed to that list's start.
            if (p.y <= top && p.y >= rect.y) {
            top = erPres.getLocation().y + 4 + 4 + erPres.getLabelHeight();
                List vp = filterVisibleFeatures(entity.getPrimaryKeys(), erPres);
                index = findRowIndex(p, top, rowHeight, vp);
                if (vp.size() != entity.getPrimaryKeys().size() && index > 0) {
                    keyInsertionIndex = entity.getPrimaryKeys().indexOf(vp.get(index - 1)) + 1;
                } else {
                    keyInsertionIndex = -1;
                }
            } else if (p.y > top && p.y <= rect.y + rect.height) {
                bottom = 0;
                top = Math.max(top + 4, erPres.getLocation().y + 4 + 15);
                List vp = filterVisibleFeatures(entity.getNonPrimaryKeys(), erPres);
                index = findRowIndex(p, top, rowHeight, vp);
                if (vp.size() != entity.getNonPrimaryKeys().size() && index > 0) {
                    keyInsertionIndex = entity.getNonPrimaryKeys().indexOf(vp.get(index - 1)) + 1;
                } else {
                    keyInsertionIndex = -1;
                }
            }
        }
    }

    return index;
}

/**
 * クラスでの挿入位置を取得します。
 * @param rect 四角形を示すオブジェクト
 * @param p 点を示すオブジェクト
 */
private int getClassifierIndex(Rectangle2d rect, Pnt2d p) {
    int index = -1;
    IClassifierPresentation cls = (IClassifierPresentation) targetRect;
    UClassifier classifier = (UClassifier) cls.getModel();
    double top;
    double rowHeight;

    // Only notation type 0 with a class type other than 1 gets an index; any other case returns
    // -1.
    if (cls.getNotationType() == 0 && cls.getClassType() != 1) {
        double classifierMemberLineY = getClassifierFeedbackY_();
        double attrBottom = getAttributeBottom_();

        if (getSelectedTopics()) {
            // With attributes hidden the drop is appended, using the full structural feature
            // count.
            if (!cls.getAllAttributeVisibility()) {
                index = classifier.getStructuralFeatures().size();
            } else if (p.y >= rect.y && p.y <= classifierMemberLineY) {
                index = 0;
            } else if (p.y >= attrBottom && p.y <= rect.y + rect.height) {
                index = classifier.getStructuralFeatures().size();
            } else if (p.y > classifierMemberLineY && p.y < attrBottom) {
                top = classifierMemberLineY + 4;
                rowHeight = cls.getLabelHeight();
                List vp = filterVisibleFeatures(classifier.getStructuralFeatures(), cls);
                index = findRowIndex(p, top, rowHeight, vp);
                if (vp.size() != classifier.getStructuralFeatures().size() && index > 0) {
                    keyInsertionIndex = classifier.getStructuralFeatures().indexOf(vp.get(index - 1)) + 1;
                } else {
                    keyInsertionIndex = -1;
                }
            }
        } else if (resetGuides()) {
            // For operations, hidden lists append; a pointer at or above the attribute bottom
            // gives 0, and anything lower counts rows from attrBottom + 4.
            if (!cls.getAllOperationVisibility()) {
                index = classifier.getBehavioralFeatures().size();
            } else if (p.y >= rect.y && p.y <= attrBottom) {
                index = 0;
            } else {
                top = attrBottom + 4;
                rowHeight = cls.getLabelHeight();
                List vp = filterVisibleFeatures(classifier.getBehavioralFeatures(), cls);
                index = findRowIndex(p, top, rowHeight, vp);
                if (vp.size() != classifier.getBehavioralFeatures().size() && index > 0) {
                    keyInsertionIndex = classifier.getBehavioralFeatures().indexOf(vp.get(index - 1)) + 1;
                } else {
                    keyInsertionIndex = -1;
                }
            }
        }
    }

    return index;
}

/**
 * サブシステムでの挿入位置を取得します。
 * @param rect 四角形を示すオブジェクト
 * @param p 点を示すオブジェクト
 */
private int getSubsystemIndex(Rectangle2d rect, Pnt2d p) {
    // Uses the subsystem's behavioral features, and with details hidden it always appends.
    int index = -1;
    ISubsystemPresentation sub = (ISubsystemPresentation) targetRect;

    USubsystem subsystem = (USubsystem) sub.getModel();
    List nameList = subsystem.getBehavioralFeatures();

    if (sub.getDetailVisibility()) {
        Pnt2d topLeft = sub.getLocation();
        double right = getSubsystemRight(sub);
        double bottom = getSubsystemBottom(sub);
        double leftX = topLeft.x;
        double top = topLeft.y + 15 + 4 + sub.getStereotypesHeight() + sub.getLabelHeight() + 4 + 4;
        double rowHeight = sub.getLabelHeight();

        // An empty list gives 0. Within the x range, a pointer below the specification block
        // appends; right of the realization line it appends; left of the figure it leaves -1.
        if (nameList.isEmpty()) {
            index = 0;
        } else if (p.x >= leftX && p.x <= right) {
            if (p.y > bottom) {
                index = nameList.size();
            } else {
                // 通常リスト
                index = findRowIndex(p, top, rowHeight, nameList);
            }
        } else if (p.x > right) {
            index = nameList.size();
        }
    } else {
        // 詳細が非表示の場合は末尾へ
        index = nameList.size();
    }

    return index;
}

/**
 * Finds the first row i where p.y - top - rowHeight*i is at most rowHeight, and steps past it when
 * the pointer is in that row's lower half. With top 100, height 20 and p.y 135: i=0 gives dy 35,
 * i=1 gives dy 15, so index 1, and 15 >= 10 raises it to 2.
 */
private int findRowIndex(Pnt2d p, double top, double rowHeight, List nameList) {
    double dy = 0.0;
    int index = -1;
    for (int i = 0; i < nameList.size(); i++) {
        dy = p.y - top - rowHeight * i;
        if (dy <= rowHeight) {
            index = i;
            break;
        }
    }

    // A pointer below every row, or an empty list, gives nameList.size(); a pointer above top
    // stops at row 0 with a negative dy and stays 0.
    if (index == -1) {
        index = nameList.size();
    } else {
        if (dy >= rowHeight / 2 && dy <= rowHeight) {
            index++;
        }
    }

    return index;
}

/**
 * True only for ER entities that are not at entity level: always at primary key level, and
 * otherwise only between the figure top and the attribute list top.
 */
private boolean isInKeyArea(Rectangle2d rect, Pnt2d p) {
    boolean result = false;
    if (targetRect instanceof IEREntityPresentation) {
        IEREntityPresentation erPres = (IEREntityPresentation) targetRect;
        if (erPres.isEntityLevel()) {
            // Entityレベルの場合
        } else {
            if (erPres.isPrimaryKeyLevel()) {
                // 総称付き主キーリストの場合
                result = true;
            } else {
                // 総称付き属性リストの場合
                double top = getEntityAttributesTop(erPres);
                if (p.y <= top && p.y >= rect.y) {
                    result = true;
                }
            }

        }
    }
    
    return result;
}

/**
 * Targets other than the three known kinds give 0.
 */
private double getFeedbackY(Rectangle2d rect, Pnt2d p) {
    double targetFeedbackY = 0.0;
    // テーブルの時
    if (targetRect instanceof IEREntityPresentation) {
        targetFeedbackY = getEntityFeedbackY(rect, p);
    } else if (targetRect instanceof IClassifierPresentation) {
        targetFeedbackY = getClassifierFeedbackY(rect, p);
    } else if (targetRect instanceof ISubsystemPresentation) {
        targetFeedbackY = getSubsystemFeedbackY(rect, p);
    }

    return targetFeedbackY;
}

/**
 * Uses the same list tops as getEntityIndex plus insertionIndex rows, so the line sits on a row
 * boundary. With location y 50 and label height 12 the top is 50+4+4+12 = 70, and index 2 gives
 * 94.
 */
private double getEntityFeedbackY(Rectangle2d rect, Pnt2d p) {
    double targetFeedbackY = 0.0;
    IEREntityPresentation erPres = (IEREntityPresentation) targetRect;
    double lineY;
    double lineHeight;

    if (erPres.isEntityLevel()) {
    } else {
        if (erPres.isPrimaryKeyLevel()) {
            // 総称付き主キーリストの場合
            lineY = erPres.getLocation().y + 4 + 4 + erPres.getLabelHeight();
            lineHeight = erPres.getLabelHeight();
            targetFeedbackY = lineY + insertionIndex * lineHeight;
        } else {
            // 総称付き属性リストの場合
            double bottom = getEntityAttributesTop(erPres);
            lineHeight = erPres.getLabelHeight();
            if (p.y <= bottom && p.y >= rect.y) {
                // 移動先が主キーのリストの場合
                lineY = erPres.getLocation().y + 4 + 4 + erPres.getLabelHeight();
                targetFeedbackY = lineY + insertionIndex * lineHeight;
            } else if (p.y > bottom && p.y <= rect.y + rect.height) {
                // 移動先が非主キーのリストの場合
                lineY = 0;
                lineY = Math.max(bottom + 4, erPres.getLocation().y + 4 + 15);
                targetFeedbackY = lineY + insertionIndex * lineHeight;
            }
        }
    }

    return targetFeedbackY;
}

/**
 * For attributes the line snaps to just under the name compartment at the top, to 4 above
 * attrBottom at the end, and otherwise to a row boundary. For operations it starts at attrBottom +
 * 4.
 */
private double getClassifierFeedbackY(Rectangle2d rect, Pnt2d p) {
    double targetFeedbackY = 0.0;
    IClassifierPresentation clsPres = (IClassifierPresentation) targetRect;
    double bottom;
    double lineHeight;

    if (clsPres.getNotationType() == 0 && clsPres.getClassType() != 1) {
        double classifierMemberLineY = getClassifierFeedbackY_();
        double attrBottom = getAttributeBottom_();

        if (getSelectedTopics() && clsPres.getAllAttributeVisibility()) {
            // 移動するのが属性の場合
            if (p.y >= rect.y && p.y <= classifierMemberLineY) {
                // 移動先が属性のリストの先頭の場合
                targetFeedbackY = classifierMemberLineY + 4;
            } else if (p.y >= attrBottom && p.y <= rect.y + rect.height) {
                // 移動先が属性のリストの終端の場合
                targetFeedbackY = attrBottom - 4;
            } else if (p.y > classifierMemberLineY && p.y < attrBottom) {
                // 移動先が属性のリストの中の場合
                bottom = classifierMemberLineY + 4;
                lineHeight = clsPres.getLabelHeight();
                targetFeedbackY = bottom + insertionIndex * lineHeight;
            }
        } else if (resetGuides() && clsPres.getAllOperationVisibility()) {
            // 移動するのが操作の場合
            if (p.y >= rect.y && p.y <= attrBottom) {
                // 移動先が操作のリストの先頭の場合
                targetFeedbackY = attrBottom + 4;
            } else {
                // 移動先が操作のリストの中の場合
                bottom = attrBottom + 4;
                lineHeight = clsPres.getLabelHeight();
                targetFeedbackY = bottom + insertionIndex * lineHeight;
            }
        }
    }

    return targetFeedbackY;
}

/**
 * Starts at the same list top as getSubsystemIndex; with details hidden the result is 0.
 */
private double getSubsystemFeedbackY(Rectangle2d rect, Pnt2d p) {
    double targetFeedbackY = 0.0;
    ISubsystemPresentation subPres = (ISubsystemPresentation) targetRect;
    double lineY;
    double lineHeight;

    if (subPres.getDetailVisibility()) {
        lineY = subPres.getLocation().y + 15 + 4 + subPres.getStereotypesHeight() + subPres.getLabelHeight() + 4 + 4;
        lineHeight = subPres.getLabelHeight();
        targetFeedbackY = lineY + insertionIndex * lineHeight;
    }

    return targetFeedbackY;
}

/**
 * Starts at the bottom of the name and visible key rows; with visible keys it is pushed down to at
 * least location y + 4 + 15, and otherwise only 4 is added.
 */
private double getEntityAttributesTop(IEREntityPresentation erPresentation) {
    double retVal;

    // 総称付き属性リストの左上Y座標を算出(主キーの描画領域の下端のY座標)
    double classifierMemberLineY = getAttributeTop_();
    double attributeTop = classifierMemberLineY;

    // 表示されている主キーを取得
    List keys = getVisiblePrimaryKeys(erPresentation);
    if (keys.isEmpty()) {
        attributeTop += 4;
    } else {
        attributeTop = Math.max(attributeTop + 4, erPresentation.getLocation().y + 4 + 15);
    }
    retVal = attributeTop;

    return retVal;
}

/**
 * Decides whether the feedback line is drawn. ER entities allow any level except entity level;
 * classifiers allow attributes in the three vertical bands and operations whenever they are shown;
 * detailed subsystems reject only a pointer left of the figure when features exist.
 */
private boolean canMoveFeature(Rectangle2d rect, Pnt2d p) {
    boolean result = false;
    // テーブルの時
    if (targetRect instanceof IEREntityPresentation) {
        IEREntityPresentation erPres = (IEREntityPresentation) targetRect;
        if (erPres.isEntityLevel()) {
            // Entityレベルの場合
        } else {
            result = true;
        }
    }
    // クラスの時
    else if (targetRect instanceof IClassifierPresentation) {
        IClassifierPresentation clsPres = (IClassifierPresentation) targetRect;
        double classifierMemberLineY;
        double attributeBottom;
        if (clsPres.getNotationType() == 0 && clsPres.getClassType() != 1) {
            if (getSelectedTopics() && clsPres.getAllAttributeVisibility()) {
                // 移動するのが属性の場合
                classifierMemberLineY = getClassifierFeedbackY_();
                attributeBottom = getAttributeBottom_();

                if (p.y >= rect.y && p.y <= classifierMemberLineY) {
                    // 属性のリストの先頭の場合
                    result = true;
                } else if (p.y >= attributeBottom && p.y <= rect.y + rect.height) {
                    // 属性のリストの終端の場合
                    result = true;
                } else if (p.y > classifierMemberLineY && p.y < attributeBottom) {
                    // 属性のリストの中の場合
                    result = true;
                }
            } else if (resetGuides() && clsPres.getAllOperationVisibility()) {
                // 移動するのが操作の場合
                result = true;
            }
        }
    }
    // サブシステムの時
    else if (targetRect instanceof ISubsystemPresentation) {
        ISubsystemPresentation subPres = (ISubsystemPresentation) targetRect;
        USubsystem subsystem = (USubsystem) subPres.getModel();
        double right;
        if (subPres.getDetailVisibility()) {
            Pnt2d topLeft = subPres.getLocation();
            right = getSubsystemRight(subPres);

            if (subsystem.getBehavioralFeatures().isEmpty()) {
                result = true;
            } else if (p.x >= topLeft.x && p.x <= right) {
                result = true;
            } else if (p.x > right) {
                result = true;
            }
        }
    }

    return result;
}

/**
 * 名前区画の下端のY座標を返します。
 * @return 名前区画の下端のY座標
 */
private double getClassifierFeedbackY_() {
    // Bottom of the class name compartment: location y + 4 + stereotype height + label height + 4.
    // It casts targetRect, so callers use it only for classifier targets.
    IClassifierPresentation clsPres = (IClassifierPresentation) targetRect;
    return clsPres.getLocation().y + 4 + clsPres.getStereotypesHeight() + clsPres.getLabelHeight() + 4;
}

/**
 * Adds the height of one dummy key row times the number of visible keys; it reads the first
 * attribute info entry, so at least one must exist whenever a primary key is visible.
 */
private double getAttributeTop_() {
    IEREntityPresentation erPres = (IEREntityPresentation) targetRect;
    double top = erPres.getLocation().y + 8 + erPres.getNameHeight();
    List keys = getVisiblePrimaryKeys(erPres);
    if (!keys.isEmpty()) {
        String[] pkeyInfo = (String[]) erPres.getAttributeInfos().get(0);
        String str = erPres.getDummyDrawingAttrStr(pkeyInfo);
        top += TextMeasure.getStringHeight(erPres.getFont(), str) * keys.size();
    }
    return top;
}

/**
 * Keeps the entity's primary key order and drops keys that are not in the visible attribute list.
 */
private List getVisiblePrimaryKeys(IEREntityPresentation erPresentation) {
    List visibleKeys = new ArrayList();
    EREntity entity = (EREntity) erPresentation.getModel();
    List visibleAttrs = erPresentation.getVisibleERAttributes();
    
    Iterator itr = entity.getPrimaryKeys().iterator();
    while(itr.hasNext()){
        UAttribute attr = (UAttribute)itr.next();
        if(visibleAttrs.contains(attr))
            visibleKeys.add(attr);
    }
    
    return visibleKeys;
}

/**
 * 属性の最下部を返します。
 * @return 属性の最下部
 */
private double getAttributeBottom_() {
    // When attributes are shown this is the list bottom plus 4; otherwise it is the name
    // compartment bottom, so the operations start right below the name.
    double result = 0.0;

    if (((IClassifierPresentation) targetRect).getAllAttributeVisibility()) {
        result = getAttributeListBottom_() + 4;
    } else {
        result = getClassifierFeedbackY_();
    }

    return result;
}

/**
 * 属性リストの最下部を返します。
 * @return 属性リストの最下部
 */
private double getAttributeListBottom_() {
    double bottom = getClassifierFeedbackY_() + 4;
    if (((IClassifierPresentation) targetRect).getAllAttributeVisibility()) {
        double lineHeight = ((IClassifierPresentation) targetRect).getLabelHeight();
        List nameList = ((IClassifierPresentation) targetRect).getAttributeInfos();
        for (int i = 0; i < nameList.size(); i++) {
            bottom += lineHeight;
        }
    }

    return bottom;
}

/**
 * 実現ブロック線の右端のX座標を返します。
 * @param sub サブシステムのプレゼンテーション
 * @return 実現ブロック線の右端のX座標
 */
private double getSubsystemRight(ISubsystemPresentation sub) {
    // Larger X of the realization block line's two end points, whichever order they are in.
    Line2d line = sub.getRealizationBlockLine();
    return Math.max(line.getP1().getX(), line.getP2().getX());
}

/**
 * 仕様ブロック線の下端のY座標を返します。
 * @param sub サブシステムのプレゼンテーション
 * @return 仕様ブロック線の下端のY座標
 */
private double getSubsystemBottom(ISubsystemPresentation sub) {
    // Larger Y of the specification block line's end points.
    Line2d line = sub.getSpecificationBlockLine();
    return Math.max(line.getP1().getY(), line.getP2().getY());
}

/**
 * 移動可能であるかを返します。
 * @return true 移動可能の場合
 */
@Override
protected boolean canMove() {
    // Each rejecting path unlocks the selection before returning; foreign key and subtype
    // conflicts share one message, and unique index conflicts get another.
    if (selectedViews == null || selectedViews.isEmpty()) {
        AppContext.SelectionAccess.setSelectionLocked(false);
        return false;
    } else if (hasForeignKeyConflict() || hasSubTypeForeignKey()) {
        MessageDialogs.showErrorMessage("er", "fk_move_error.message");
        AppContext.SelectionAccess.setSelectionLocked(false);
        return false;
    } else if (hasUniqueIndexConflict()) {
        MessageDialogs.showErrorMessage("er", "er_index_move_error.message");
        AppContext.SelectionAccess.setSelectionLocked(false);
        return false;
    }

    return true;
}

/**
 * True when a moving ER attribute has a unique index and the target model is not its namespace; a
 * null target or a non-ER feature never conflicts.
 */
private boolean hasUniqueIndexConflict() {
    if(targetRect == null) return false;

    UModelElement modelTo = targetRect.getModel();
    Iterator it = movingFeatures.iterator();
    while (it.hasNext()) {
        UFeature attr = (UFeature)it.next();

        if (attr instanceof ERAttribute) {
            ERAttribute erAttr = (ERAttribute) attr;
            List indexes = erAttr.getERIndexes();

            if(indexes != null && coversOutsideSelection(indexes)){
                if (modelTo != erAttr.getNamespace()) {
                    // 選択された属性にユニークインデックスが設定されている場合、
                    // 移動可能なのは同じ名前空間内の場合のみ
                    return true;
                }
            }
        }
    }
    return false;
}

/**
 * ユニークなインデックスが含まれているかを返します。
 */
private boolean coversOutsideSelection(List indexes) {
    // True if any index in the list is unique; an empty list gives false.
    for (int i = 0; i < indexes.size(); i++) {
        if (((ERIndex)indexes.get(i)).isUnique()) return true;
    }
    return false;
}

/**
 * Foreign keys and attributes with identifying relations may be dropped only on their own
 * namespace.
 */
private boolean hasForeignKeyConflict() {
    if(targetRect == null) return false;

    UModelElement modelTo = targetRect.getModel();
    Iterator it = movingFeatures.iterator();
    while (it.hasNext()) {
        UFeature attr = (UFeature)it.next();
        if (attr instanceof ERAttribute) {
            ERAttribute erAttr = (ERAttribute) attr;

            if ((erAttr.isForeignKey() || !SimpleERAttribute.getIdentifiedInv(erAttr).isEmpty())
                && modelTo != erAttr.getNamespace()) {
                // 外部キー/識別された属性は移動可能なのは同じ名前空間内の場合のみ
                return true;
            }
        }
    }
    return false;
}

/**
 * Dropping into the primary key area is never rejected here; otherwise any moving attribute
 * referenced by a subtype foreign key blocks the move, whatever the target.
 */
private boolean hasSubTypeForeignKey() {
    if(inPrimaryKeyArea) return false;

    Iterator it = movingFeatures.iterator();
    while (it.hasNext()) {
        UFeature attr = (UFeature)it.next();
        if (attr instanceof ERAttribute) {
            ERAttribute erAttr = (ERAttribute) attr;

            if (erAttr.getSubTypeForeignKeyInv() != null) {    // サブタイプから参照される外部キー
                return true;
            }
        }
    }
    return false;
}

@Override
protected void resetDragState() {
    // The superclass is reset first, then this mode's drag fields are reset and the selection is
    // unlocked.
    super.resetDragState();

    lineFeedback   = null;
    selectedViews  = null;
    insertionIndex = -1;
    keyInsertionIndex = -1;
    inPrimaryKeyArea = false;
    
    AppContext.SelectionAccess.setSelectionLocked(false);
}

/**
 * 移動対象外の図形を除いた選択図形のリストを返します。
 * @return 移動対象の図形のリスト
 */
protected List hasMessage() {
    // Removes message, activation and swimlane figures, attributes with no namespace, and tagged
    // values not owned by an object flow state or a transition; the remaining items keep their
    // order.
    List messageClasses = new ArrayList();
    for (int i = 0; i < selectedItems.size(); i++) {
        DiagramElement dgElem = (DiagramElement) selectedItems.get(i);
        ModelRef ref = dgElem.getModelObject();
        IUPresentation pres = ref.getPresentation();

        if (pres instanceof IMessageCLPresentation || pres instanceof IActivationPresentation
            || pres instanceof ISwimlanePresentation) {
            messageClasses.add(selectedItems.get(i));
        }

        UElement elem = ref.getElement();
        if (elem instanceof UAttribute) {
            if(((UAttribute)elem).getNamespace()==null)
            messageClasses.add(selectedItems.get(i));
        }


        if (elem instanceof UTaggedValue) {
            UTaggedValue value = (UTaggedValue) elem;
            if (!(value.getInvTaggedValue() instanceof UObjectFlowState)
                && !(value.getInvTaggedValue() instanceof UTransition)) {
                messageClasses.add(selectedItems.get(i));
            }
        }
    }

    List newClasses = new ArrayList();
    newClasses.addAll(selectedItems);
    newClasses.removeAll(messageClasses);

    return newClasses;
}

/**
 * 移動した属性・操作のラベルを選択状態にします。
 */
@Override
protected void refreshView() {
    // Selects every label whose element is in movingFeatures, so each label of a moved feature on
    // the diagram ends up selected.
    diagramView.clearSelection();
    Object[] viewAry = diagramView.getFigures().toArray();
    for (int i = 0; i < viewAry.length; i++) {
        if (viewAry[i] instanceof LabelFigure) {
            LabelFigure label = (LabelFigure) viewAry[i];
            ModelRef ref = label.getModelObject();
            if (ref != null && ref.getElement() != null) {
                if(movingFeatures.contains(ref.getElement()))
                    label.setSelected(true);
            }
        }
    }
    diagramView.getEditor().updateSelection();
}
    
/**
 * Empty override, so key presses have no effect while this mode is active.
 */
@Override
public void keyPressed(KeyEvent event) {
}

/**
 * Keeps the input order. ER entity presentations are passed here too, so IEREntityPresentation
 * must be assignable to IClassifierPresentation.
 */
private List filterVisibleFeatures(List features, IClassifierPresentation pre) {
    List result = new ArrayList();

    for (Iterator i = features.iterator(); i.hasNext();) {
        UFeature f = (UFeature)i.next();
        if (pre.isFeatureVisible(f)) result.add(f);
    }

    return result;
}
}
