/*
 * Helps a box match the width or height of other diagram items by drawing guide lines and
 * computing snap offsets. beginAlignment gathers candidate presentations that lie in the visible
 * model area and, only when it finds any, records the reference item and sets the active flag.
 * Until then drawGuides, hasXSnap and hasYSnap do nothing or return false. Guide shapes go onto
 * the canvas given to setCanvas and are tracked in two lists so clearGuides can remove them.
 * hasXSnap and hasYSnap store the nearest size difference in snapDistance, which adjustX and
 * adjustY later apply.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.graphics.ColorFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BoxFigure;
import unnamed.ArrowShape;
import unnamed.CoordinateConverter;

/**
 * 揃えガイドを提供するオブジェクトです。<br>
 * 
 */
public class AlignmentGuide2 {
    private static final Logger logger = LoggerFactory
            .getLogger(AlignmentGuide2.class);
    /**
     * Set only by beginAlignment when at least one candidate was found, and cleared by its next
     * call or by reset; drawGuides, hasXSnap and hasYSnap bail out while it is false.
     */
    private boolean active = false;
    /**
     * Presentations the box is compared against, rebuilt on each beginAlignment; holds no
     * duplicates and never the reference itself.
     */
    private List candidates = new ArrayList(0);
    
    /**
     * Kept from beginAlignment because computeVisibleRect needs its coordinate converter and
     * canvas size.
     */
    private DiagramEditor editor;
    /**
     * Every shape added by drawGuides for width matches, including the extra line under the box,
     * so clearGuides can take them all off the canvas.
     */
    private List horizontalLines = new ArrayList(0);
    private List verticalLines = new ArrayList(0);
    /**
     * エディタのキャンバスです。<br>
     * 揃えガイドを描画または破棄する際に使用します。<br>
     */
    private DiagramCanvas canvas;
    /**
     * Signed difference (box size minus candidate size) picked by the latest findNearestX or
     * findNearestY call; adjustX and adjustY read whichever of the two ran last, so call the
     * matching has*Snap method first.
     */
    private double snapDistance;
    /**
     * Reference of the last beginAlignment that found candidates; when it is an ER entity, the
     * height checks and the vertical box guide are offset by its name height.
     */
    private IJomtPresentation referencePresentation;

    /**
     * 揃えガイドを描画するキャンバスを設定します。<br>
     * 
     * @param canvas
     *            描画先のキャンバス
     */
    public void setCanvas(DiagramCanvas canvas) {
        // Must be set before drawGuides or clearGuides, and again after reset, because reset sets
        // it to null.
        this.canvas = canvas;
    }

    /**
     * 項目に揃えガイドによるスナップが必要であるかどうかを判定します。<br>
     * 
     * @param presentation
     *            対象となるPresentation
     * @return スナップが必要な場合 true
     */
    private boolean isSnappable(IJomtPresentation presentation) {
        // These kinds never start an alignment: beginAlignment returns before collecting
        // candidates, so the guide stays inactive.
        if (presentation instanceof ISwimlanePresentation
                || presentation instanceof IERSubtypeRelationshipPresentation
                || presentation instanceof IStateInvariantPresentation
                || presentation instanceof IPinPresentation
                || presentation instanceof IActivationPresentation) {
            return false;
        }
        return true;
    }

    /**
     * 項目が揃えガイドの構成要素として適当であるかどうかを判定します。<br>
     * 範囲指定によるスナップの対象データを評価する際に使用します。<br>
     * 
     * @param target
     *            対象となるPresentation
     * @return スナップが有効なら true
     */
    private boolean isAlignable(IJomtPresentation target) {
        // Excluded kinds are never compared against; any other kind passes here, but
        // intersectsBounds still keeps only rectangles and polylines.
        if (target instanceof ISwimlanePresentation
                || target instanceof IFramePresentation
                || target instanceof IBinaryRelationPresentation
                || target instanceof IActivationPresentation
                || target instanceof IMessageCLPresentation
                || target instanceof IPortPresentation
                || target instanceof IEntryPointPresentation
                || target instanceof IExitPointPresentation
                || target instanceof IPinPresentation
                || target instanceof ITerminationPresentation) {
            return false;
        }
        return true;
    }

    /**
     * 揃えを開始します。<br>
     * この処理により基準となる項目が設定されます。<br>
     * 
     * @param editor
     *            対象のエディタ
     * @param reference
     *            基準となる項目
     */
    public void beginAlignment(DiagramEditor editor,
            IJomtPresentation reference) {
        // Each call starts inactive with no candidates, so an early return below leaves the guide
        // off rather than reusing the previous set.
        this.editor = editor;
        this.active = false;
        this.candidates.clear();
        if (!isSnappable(reference)) {
            return;
        }
        UDiagram diagram = editor.getDiagram();
        // Candidates are limited to what is on screen in model coordinates, not the whole diagram.
        BoxFigure box = computeVisibleRect();
        if (box == null) {
            return;
        }
        for (Object obj : diagram.getPresentations()) {
            if (!(obj instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation target = (IJomtPresentation) obj;
            if (!isAlignable(target)) {
                continue;
            }
            if (target == reference) {
                continue;
            }
            if (candidates.contains(target)) {
                continue;
            }
            // Only rectangle or polyline presentations whose bounds overlap the visible area are
            // kept.
            if (intersectsBounds(box, target)) {
                candidates.add(target);
            }
        }
        // With no candidates the guide stays inactive and the previous reference is left in place.
        if (!candidates.isEmpty()) {
            referencePresentation = reference;
            active = true;
        }
    }
    
    private BoxFigure computeVisibleRect(){
        CoordinateConverter converter = editor.getCoordinateConverter();
        // Model coordinates of the canvas origin give the top-left corner of the visible area.
        double left = converter.toModelX(0);
        double top = converter.toModelY(0);
        // Pixel size is divided by the scale to get model units; at scale 2 an 800 by 600 visible
        // area becomes 400 by 300.
        double width = editor.getDiagramView().getCanvas().getVisibleRect().getWidth()
                / converter.getScale();
        double height = editor.getDiagramView().getCanvas().getVisibleRect().getHeight()
                / converter.getScale();
        BoxFigure box = new BoxFigure();
        box.setBounds(left, top, width, height);
        return box;
    }
    
    private boolean intersectsBounds(BoxFigure box, IJomtPresentation presentation){
        if(!((presentation instanceof IRectPresentation)
                || (presentation instanceof IPolyLinePresentation))){
            return false;
        }
        return box.intersects(presentation.getBoundsRect());
    }

    /**
     * 対象となる範囲を決定し、一致する項目の前後に線を表示して知らせます。<br>
     * 
     * @param box 対象範囲
     */
    public void drawGuides(BoxFigure box) {
        // The same box is compared against each candidate in turn, and matchWidth or matchHeight
        // may resize it to a near-equal value.
        if(box == null){
            return;
        }
        if (!active) {
            return;
        }
        // One guide line per matching candidate and direction, under the candidate for width and
        // to its right for height; lines drawn by earlier calls stay in the lists until
        // clearGuides.
        for (IJomtPresentation target : (List<IJomtPresentation>)candidates) {
            // 幅による水平線の表示
            if (matchWidth(box, target)) {
                ArrowShape line = createLine(belowPresentationPoints(target));
                canvas.addShape(line);
                horizontalLines.add(line);
            }
            // 高さによる垂直線の表示
            if (matchHeight(box, target)) {
                ArrowShape line = createLine(rightPresentationPoints(target));
                canvas.addShape(line);
                verticalLines.add(line);
            }
        }
        // 水平線がある場合は対象範囲に線を引く
        if (!horizontalLines.isEmpty()) {
            ArrowShape line = createLine(belowRectPoints(box));
            canvas.addShape(line);
            horizontalLines.add(line);
        }
        // 垂直線がある場合は対象範囲に線を引く
        if (!verticalLines.isEmpty()) {
            ArrowShape line = createLine(rightRectPoints(box));
            canvas.addShape(line);
            verticalLines.add(line);
        }
    }

    /**
     * 表示されている全ての線を消去します。<br>
     * このメソッドは現在表示されている揃えガイドを全て消去の上、内部データをリセットします。<br>
     */
    public void clearGuides() {
        // Shapes are removed before the lists are emptied; clearing first would leave them on the
        // canvas with no reference to remove them.
        for (ArrowShape line : (List<ArrowShape>)horizontalLines) {
            canvas.removeShape(line);
        }
        for (ArrowShape line : (List<ArrowShape>)verticalLines) {
            canvas.removeShape(line);
        }
        horizontalLines.clear();
        verticalLines.clear();
    }

    /**
     * データdataの下に水平に揃えガイドを引くための始点-終点を返します。<br>
     * 
     * @param data
     *            揃えの基準となるデータ
     * @return 揃えガイドの基準から10pxはなれた同じ幅の始点-終点を格納した配列
     */
    private Pnt2d[] belowPresentationPoints(IJomtPresentation data) {
        Pnt2d[] points = new Pnt2d[2];
        // Drawn 10 units below the bottom edge and spanning the full width; an item from x 20 to
        // 120 with bottom 80 gets a line from (20, 90) to (120, 90).
        points[0] = new Pnt2d(minXOf(data), maxYOf(data) + 10);
        points[1] = new Pnt2d(maxXOf(data), maxYOf(data) + 10);
        return points;
    }

    /**
     * データdataの右に垂直に揃えガイドを引くための始点-終点を返します。<br>
     * 
     * @param data
     *            揃えの基準となるデータ
     * @return 揃えガイドの基準から10pxはなれた同じ高さの始点-終点を格納した配列
     */
    private Pnt2d[] rightPresentationPoints(IJomtPresentation data) {
        Pnt2d[] points = new Pnt2d[2];
        // Placed 10 units right of the right edge, spanning from the top to the bottom of the
        // bounds.
        points[0] = new Pnt2d(maxXOf(data) + 10, minYOf(data));
        points[1] = new Pnt2d(maxXOf(data) + 10, maxYOf(data));
        return points;
    }

    /**
     * 対象範囲の下に水平に揃えガイドを引くための始点-終点を返します。<br>
     * 
     * @param box
     *            対象範囲
     * @return 揃えガイドの基準から10pxはなれた同じ幅の始点-終点を格納した配列
     */
    private Pnt2d[] belowRectPoints(BoxFigure box) {
        Pnt2d[] points = new Pnt2d[2];
        double x1 = box.getX();
        double x2 = box.getX() + box.getWidth();
        double y = box.getY() + box.getHeight();
        points[0] = new Pnt2d(x1, y + 10);
        points[1] = new Pnt2d(x2, y + 10);
        return points;
    }

    /**
     * 対象範囲の右に垂直に揃えガイドを引くための始点-終点を返します。<br>
     * 
     * @param box
     *            対象範囲
     * @return 揃えガイドの基準から10pxはなれた同じ高さの始点-終点を格納した配列
     */
    private Pnt2d[] rightRectPoints(BoxFigure box) {
        Pnt2d[] points = new Pnt2d[2];
        double x = box.getX() + box.getWidth();
        double y1 = box.getY();
        double y2 = box.getY() + box.getHeight();
        // ER図の場合を考慮する
        if (referencePresentation instanceof IEREntityPresentation) {
            IEREntityPresentation entity = (IEREntityPresentation) referencePresentation;
            y1 = (entity.isEntityLevel()) ? y1
                    : y1 - entity.getActualNameHeight();
            points[0] = new Pnt2d(x + 10, y1);
            points[1] = new Pnt2d(x + 10, y2);
        } else {
            points[0] = new Pnt2d(x + 10, y1);
            points[1] = new Pnt2d(x + 10, y2);
        }
        return points;
    }

    /**
     * 対象範囲の横幅が対象と等しいかどうかを判断します。<br>
     * わずかな差しかない場合は、対象範囲の幅をデータtargetに合わせます。<br>
     * 
     * @param box
     *            対象範囲
     * @param target
     *            対象データ
     */
    private boolean matchWidth(BoxFigure box, IJomtPresentation target) {
        double value = box.getWidth();
        double width = widthOf(target);
        // Exact equality matches without touching the box.
        if (value == width) {
            return true;
        }
        // A difference under 1e-9 also counts as a match, and the box width is set to the
        // candidate's width exactly.
        if (Math.abs(value - width) < 0.000000001D) {
            applyWidth(box, width);
            return true;
        }

        return false;
    }

    private void applyWidth(BoxFigure box, double value) {
        box.setWidth(value);
    }

    private double widthOf(IJomtPresentation target) {
        if (target instanceof IRectPresentation) {
            IRectPresentation rect = (IRectPresentation) target;
            return rect.getWidth();
        }
        if (target instanceof IPolyLinePresentation) {
            IPolyLinePresentation line = (IPolyLinePresentation) target;
            Rectangle2d bounds = polyLineBounds(line);
            return bounds.getWidth();
        }
        // Unreachable for candidates, since beginAlignment keeps only rectangles and polylines.
        return 0;
    }

    /**
     * 対象範囲の高さが対象と等しいかどうかを判断します。<br>
     * わずかな差しかない場合は、対象範囲の高さをデータtargetに合わせます。<br>
     * 
     * @param box
     *            対象範囲
     * @param target
     *            対象データ
     */
    private boolean matchHeight(BoxFigure box, IJomtPresentation target) {
        int result = -1;
        double y = box.getHeight();
        double height = heightOf(target);
        // For an ER entity reference not at entity level, the name height is added to the box
        // height first; box 60, name 20 and candidate 80 compare as equal.
        if (referencePresentation instanceof IEREntityPresentation) {
            IEREntityPresentation entity = (IEREntityPresentation) referencePresentation;
            if (entity.isEntityLevel()) {
                result = compareWithTolerance(y, height);
                if (result == 0) {
                    applyHeight(box, height);
                }
            } else {
                result = compareWithTolerance(y + entity.getActualNameHeight(),
                        height);
                if (result == 0) {
                    applyHeight(box, height);
                }
            }
        } else {
            result = compareWithTolerance(y, height);
            if (result == 0) {
                applyHeight(box, height);
            }
        }
        // Exact (1) and near (0) both count as a match, but the box height is only rewritten in
        // the near case.
        return result == 1 || result == 0;
    }
    
    private double heightOf(IJomtPresentation target) {
        if (target instanceof IRectPresentation) {
            IRectPresentation rect = (IRectPresentation) target;
            return rect.getHeight();
        }
        if (target instanceof IPolyLinePresentation) {
            IPolyLinePresentation line = (IPolyLinePresentation) target;
            Rectangle2d bounds = polyLineBounds(line);
            return bounds.getHeight();
        }
        return 0;
    }
    
    private void applyHeight(BoxFigure box, double value){
        double targetValue = value;
        // For an ER entity reference, the height written back is changed: one unit is added at
        // entity level, otherwise the name height is subtracted, so a near match with 80 and name
        // height 20 sets the box to 60.
        if (referencePresentation instanceof IEREntityPresentation) {
            IEREntityPresentation entity = (IEREntityPresentation) referencePresentation;
            if (entity.isEntityLevel()) {
                targetValue += 1;
            } else {
                targetValue -= entity.getActualNameHeight();
            }
        }
        box.setHeight(targetValue);
    }
    
    /**
     * 2値の差を評価します。<br>
     * 値にわずかな差(1e-9未満)がある場合、それを許容して0と判断します。<br>
     * 
     * @param value1 比較される値
     * @param value2 比較する値
     * @return 完全に等しい場合は1、わずかな差しかない場合は0、それ以外は-1
     */
    private int compareWithTolerance(double value1, double value2) {
        // Returns 1, not 0, for exact equality, so callers telling exact from near must check both
        // values.
        if (value1 == value2) {
            return 1;
        }
        if (Math.abs(value1 - value2) < 0.000000001D) {
            return 0;
        }
        return -1;
    }

    /**
     * 揃えガイドの線分を作成します。<br>
     * 
     * @param points
     *            線分の始点-終点を格納した配列
     * @return 作成された線分
     */
    private ArrowShape createLine(Pnt2d[] points) {
        ArrowShape line = new ArrowShape();
        // Both arrow types are 0 and the width is 2; sizes 16 are set for both end indices, 0 and
        // 1.
        line.setColor(ColorFactory.getColor(124, 252, 0));
        line.setStartArrowType((byte) 0);
        line.setEndArrowType((byte) 0);
        line.setLineWidth(2);
        line.setArrowSize(0, 16);
        line.setArrowSize(1, 16);
        line.setPoints(points);
        return line;
    }

    /**
     * 揃えガイドを破棄します。<br>
     * 破棄するまでに表示されていたガイドの線分を全て消去を行なった後に、<br>
     * 各種参照をnullに変更します。<br>
     * このメソッドを用いた場合、再び揃えガイドによるスナップを有効にするには beginAlignment を <br>
     * 実行し、基準の再設定を行ってください。<br>
     */
    public void reset() {
        // Guides are removed while canvas is still set; nulling it first would make clearGuides
        // fail.
        clearGuides();
        candidates.clear();
        canvas = null;
        referencePresentation = null;
        active = false;
    }

    /**
     * 対象範囲の横幅を取り囲むように、水平方向のスナップ領域が存在するかどうかを検査します。<br>
     * 
     * @param box
     *            対象範囲
     * @return 対象範囲の横に揃えガイドがある場合はtrue
     */
    public boolean hasXSnap(BoxFigure box) {
        if (box == null) {
            return false;
        }
        if (!active) {
            return false;
        }
        return findNearestX(box);
    }

    /**
     * snapDistance starts at 6, so only differences smaller than 6 in absolute value count. Each
     * closer candidate replaces it. With box width 105 and candidates of 100 and 103, it becomes 5
     * and then 2, and the method returns true.
     */
    private boolean findNearestX(BoxFigure box) {
        boolean result = false;
        snapDistance = 6;
        for (IJomtPresentation presentation : (List<IJomtPresentation>)candidates) {
            double baseX = 0;
            if (presentation instanceof IRectPresentation) {
                IRectPresentation rect = (IRectPresentation) presentation;
                // Positive when the box is wider than the candidate, negative when narrower; the
                // sign decides the direction adjustX moves.
                baseX = box.getWidth() - rect.getWidth();
            } else if (presentation instanceof IPolyLinePresentation) {
                IPolyLinePresentation line = (IPolyLinePresentation) presentation;
                baseX = box.getWidth()
                        - polyLineBounds(line).getWidth();
            }
            // Strictly closer only, so on a tie the first candidate in list order wins.
            if (Math.abs(baseX) < Math.abs(snapDistance)) {
                result = true;
                snapDistance = baseX;
            }
        }
        return result;
    }

    public boolean hasYSnap(BoxFigure box) {
        if (box == null) {
            return false;
        }
        if (!active) {
            return false;
        }
        return findNearestY(box);
    }

    private boolean findNearestY(BoxFigure box) {
        boolean result = false;
        // Same search as findNearestX over heights, sharing the same snapDistance field, so it
        // overwrites any x result.
        snapDistance = 6;
        for (IJomtPresentation presentation : (List<IJomtPresentation>)candidates) {
            double baseY = 0;
            double y = box.getHeight();
            if (presentation instanceof IRectPresentation) {
                IRectPresentation rect = (IRectPresentation) presentation;
                if (referencePresentation instanceof IEREntityPresentation) {
                    IEREntityPresentation entity = (IEREntityPresentation) referencePresentation;
                    double height = rect.getHeight();
                    // The ER entity offset matches matchHeight: at entity level the plain heights
                    // are compared, otherwise the name height is added to the box height before
                    // subtracting.
                    baseY = (entity.isEntityLevel()) ? y - height : y
                            + entity.getActualNameHeight() - height;
                } else {
                    baseY = y - rect.getHeight();
                }
            } else if (presentation instanceof IPolyLinePresentation) {
                // Polylines use their computed bounds with no ER entity offset.
                baseY = y
                        - polyLineBounds((IPolyLinePresentation)presentation)
                                .getHeight();
            }
            if (Math.abs(baseY) < Math.abs(snapDistance)) {
                result = true;
                snapDistance = baseY;
            }
        }
        return result;
    }

    /**
     * Codes 0 and 1 add snapDistance and 2 and 3 subtract it; any other code returns the value
     * unchanged. After findNearestX sets 5, adjustX(2, 200) gives 195.
     */
    public double adjustX(int status, double value) {
        double result = 0;
        switch (status) {
        case 0:
            result = value + snapDistance;
            break;
        case 1:
            result = value + snapDistance;
            break;
        case 2:
            result = value - snapDistance;
            break;
        case 3:
            result = value - snapDistance;
            break;
        default:
            result = value;
            break;
        }
        return result;
    }

    /**
     * The pairing differs from adjustX: codes 0 and 3 add snapDistance, while 1 and 2 subtract it.
     * After findNearestY sets -4, adjustY(0, 100) gives 96.
     */
    public double adjustY(int status, double value) {
        double result = 0;
        switch (status) {
        case 0:
            result = value + snapDistance;
            break;
        case 1:
            result = value - snapDistance;
            break;
        case 2:
            result = value - snapDistance;
            break;
        case 3:
            result = value + snapDistance;
            break;
        default:
            result = value;
            break;
        }
        return result;
    }

    // /////////////////////////////////
    // IJomtPresentationの境界取得メソッド
    // /////////////////////////////////
    private double minXOf(IJomtPresentation presentation) {
        return boundsOf(presentation).getMinX();
    }

    private double maxXOf(IJomtPresentation presentation) {
        return boundsOf(presentation).getMaxX();
    }

    private double minYOf(IJomtPresentation presentation) {
        return boundsOf(presentation).getMinY();
    }

    private double maxYOf(IJomtPresentation presentation) {
        return boundsOf(presentation).getMaxY();
    }

    /**
     * The polyline check runs before the rectangle check, so polylines use the computed polyline
     * bounds. Other kinds fall back to getBoundsRect.
     */
    private Rectangle2d boundsOf(IJomtPresentation presentation) {
        if (presentation instanceof IPolyLinePresentation) {
            return polyLineBounds((IPolyLinePresentation) presentation);
        }
        if (presentation instanceof IRectPresentation) {
            IRectPresentation rect = (IRectPresentation) presentation;
            return new Rectangle2d(rect.getMinX(), rect.getMinY(), rect
                    .getWidth(), rect.getHeight());
        }
        return presentation.getBoundsRect();
    }

    /**
     * Width, height and guide positions for polylines all use this same bounds calculation.
     */
    private Rectangle2d polyLineBounds(IPolyLinePresentation lineModel) {
        return PresentationBounds.getPolyLineBounds(lineModel);
    }

    // /////////////////////////////////
}
