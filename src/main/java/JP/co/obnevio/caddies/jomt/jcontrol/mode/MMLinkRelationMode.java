/*
 * Gives handle-drag previews for binary relations that are MMLink presentations or curves, on top
 * of NormalRelationMode. When the parent asks for adjustment, such relations get new preview
 * figures built from the presentation's stored points and the selected handle. endIndex 0 or 3
 * selects the body, 1 the start and 2 the end. During the drag, handleRelationPoint moves those
 * figures: the straight link line goes through updateLinkPoints and the curve through
 * updateSegment. For an MMLink, a clone of the presentation is re-routed toward the mouse so the
 * previews follow the new routing while the model stays as it is. setCommandPoints then gives the
 * command the role name and the anchor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SegmentLocator;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import unnamed.ArrowShape;
import unnamed.CurveFigure;
import unnamed.LineShape;

public class MMLinkRelationMode extends NormalRelationMode {
    
    /**
     * コンストラクタ
     */
    public MMLinkRelationMode() {
    }
    
    /**
     * MMLinkまたは曲線の場合はFigureを再生成し、
     * それ以外の場合は親クラスの処理を行う。
     *
     * @param points 座標配列
     * @param handle 操作対象のハンドル
     */
    @Override
    protected void adjustPoints(Pnt2d[] points, int handle) {
        // MMLink relations and curves drop the parent's point adjustment and get rebuilt preview
        // figures; the points and handle arguments are used only on the parent's branch.
        if ((presentation instanceof IMMLinkPresentation)
            || presentation.isCurve()) {
            
            createNewFigures();
        } else {
            
            super.adjustPoints(points, handle);
        }
    }
    
    /**
     * 選択したセグメントのタイプによって処理を分ける。
     *
     * @param x X座標
     * @param y Y座標
     * @param figure 選択したセグメント
     */
    @Override
    protected void handleRelationPoint(double x, double y, Object figure) {
        // A plain line shape, such as the arrow from createLinkFigure, has its end points moved,
        // and a curve figure is reshaped; any other figure is ignored.
        if (figure instanceof LineShape && (! (figure instanceof CurveFigure))) {
            updateLinkPoints(x, y, figure);
        } else if (figure instanceof CurveFigure) {
            updateSegment(x, y, figure);
        }
    }
    
    /**
     * Figureの座標のみを変更する
     *
     * @param x X座標
     * @param y Y座標
     * @param figure 更新するFigure
     */
    @Override
    protected void updateLinkPoints(double x, double y, Object figure) {
        // The array from getPoints is changed in place and then handed back through setPoints.
        LineShape lineShape = (LineShape)figure;
        Pnt2d[] pnts = lineShape.getPoints();
        
        // Only while an MMLink is the editor's target model is the line rerouted. It runs from the
        // end of the re-routed relation to the mouse, which is the first point for endIndex 1 and
        // the last for endIndex 2. For example, if re-routing gives (0,0),(10,0),(20,5) and
        // endIndex is 2, the line goes from (20,5) to (x,y). Other cases set back the points
        // unchanged.
        ModelRef registred = diagramView.getEditor().getTargetModel();
        if (registred.getPresentation() instanceof IMMLinkPresentation) {
            Pnt2d[] orgPnts = computeReroutedPoints(x, y,
                    (IMMLinkPresentation) registred.getPresentation());
            if (endIndex == 1) {
                pnts[0].x = orgPnts[0].x;
                pnts[0].y = orgPnts[0].y;
                pnts[1].x = x;
                pnts[1].y = y;
            } else if (endIndex == 2) {
                pnts[0].x = orgPnts[orgPnts.length - 1].x;
                pnts[0].y = orgPnts[orgPnts.length - 1].y;
                pnts[1].x = x;
                pnts[1].y = y;
            }
        }
        
        lineShape.setPoints(pnts);
        // Update mode 4 is used when SegmentLocator reports the points as degenerate, and 3
        // otherwise; these are the modes createLinkFigure and createFigure start with.
        if (SegmentLocator.isDegenerate(pnts)) {
            lineShape.setUpdateMode((byte) 4);
        } else {
            lineShape.setUpdateMode((byte) 3);
        }
    }

    /**
     * @see NormalRelationMode
     */
    @Override
    protected void setCommandPoints(IBinaryRelationPresentation presentation,
                                    Pnt2d[] pnts,
                                    ModRelationPntsCommand cmd) {
        // Only MMLink presentations fill the command: the role name derived from endIndex and one
        // point copied from the anchor. Any other presentation leaves the command untouched, and
        // the parent's version is not called.
        if (presentation instanceof IMMLinkPresentation) {
            cmd.setRoleName(getRoleName());
            cmd.setPoints(new Pnt2d[] {new Pnt2d(this.anchor)});
        }
    }
    
    /**
     * 選択したcurveのFigureを再生成する。
     *
     * @param x X座標
     * @param y Y座標
     * @param figure 更新するFigure
     */
    private void updateSegment(double x, double y, Object figure) {
        // The curve is always rebuilt from four points: the first, second, second-to-last and last
        // of the source array, with the mouse replacing one of them.
        CurveFigure curveFigure = (CurveFigure) figure;

        // controlPointが持つ点配列
        Pnt2d[] controlPoints = null;
        // For an MMLink the control points come from a re-routed clone, so the curve follows the
        // drag; for other relations they are the stored points.
        if (this.presentation instanceof IMMLinkPresentation) {
            controlPoints = computeReroutedPoints(x, y,
                    (IMMLinkPresentation) this.presentation);
        } else {
            controlPoints = this.presentation.getAllPoints();
        }

        // endIndex 1 puts the mouse in the curve's second slot and endIndex 2 in its third. With
        // control points P0..P3 and endIndex 1, the curve is P0, (x,y), P2, P3.
        if (this.endIndex == 1) {
            // start点の変更
            curveFigure.setCurve(controlPoints[0].x,
                                     controlPoints[0].y,
                                     x,
                                     y,
                                     controlPoints[controlPoints.length - 2].x,
                                     controlPoints[controlPoints.length - 2].y,
                                     controlPoints[controlPoints.length - 1].x,
                                     controlPoints[controlPoints.length - 1].y);
        } else if (this.endIndex == 2) {
            // end点の変更
            curveFigure.setCurve(controlPoints[0].x,
                                     controlPoints[0].y,
                                     controlPoints[1].x,
                                     controlPoints[1].y,
                                     x,
                                     y,
                                     controlPoints[controlPoints.length - 1].x,
                                     controlPoints[controlPoints.length - 1].y);
        } else {
            // Other handles always use the stored points, never a re-route. endIndex 0 moves the
            // curve's start to the mouse and endIndex 3 its end, both only when segmentIndex is
            // -1. Any other combination leaves the curve as it was.
            Pnt2d[] ary = this.presentation.getAllPoints();
            if (this.endIndex == 0 && this.segmentIndex == -1) {
                // body点の変更
                // start点の変更
                curveFigure.setCurve(x,
                                         y,
                                         ary[1].x,
                                         ary[1].y,
                                         ary[ary.length - 2].x,
                                         ary[ary.length - 2].y,
                                         ary[ary.length - 1].x,
                                         ary[ary.length - 1].y);
            } else if (this.endIndex == 3 && this.segmentIndex == -1) {
                // body点の変更
                // end点の変更
                curveFigure.setCurve(ary[0].x,
                                         ary[0].y,
                                         ary[1].x,
                                         ary[1].y,
                                         ary[ary.length - 2].x,
                                         ary[ary.length - 2].y,
                                         x,
                                         y);
            }
        }
    }
    
    /**
     * presentationの座標からFigureを再生成する。
     */
    private void createNewFigures() {
        // presentationが持つ座標
        Pnt2d[] pnts = presentation.getAllPoints();
        
        // create Curve and Arrow Figures
        
        if (this.endIndex == 0 || this.endIndex == 3) {
            // body 選択
            
            CurveFigure newFigure = new CurveFigure(pnts[0].x,
                    pnts[0].y,
                    pnts[1].x,
                    pnts[1].y,
                    pnts[pnts.length - 2].x,
                    pnts[pnts.length - 2].y,
                    pnts[pnts.length - 1].x,
                    pnts[pnts.length - 1].y);
            // Body selection adds one curve through the stored first, second, second-to-last and
            // last points, without the dash, head and update settings that createFigure applies.
            figures.add(newFigure);
            
        } else if (this.endIndex == 1) {
            // start 始点選択
            
            // リンクFigureの生成
            LineShape link = createLinkFigure(new Pnt2d[] {
                        new Pnt2d(pnts[0]), new Pnt2d(this.point)
                    });
            // Start selection adds a dashed arrow from the stored first point to this.point. It
            // also adds a curve whose second slot is this.point.
            figures.add(link);
            
            // カーブFigureの生成
            CurveFigure figure = createFigure(new Pnt2d[] {
                        new Pnt2d(pnts[0]),
                        new Pnt2d(this.point),
                        new Pnt2d(pnts[pnts.length - 2]),
                        new Pnt2d(pnts[pnts.length - 1])
                    });
            figures.add(figure);
            
        } else if (this.endIndex == 2) {
            // end 終点選択
            
            // link Figureの生成
            LineShape link = createLinkFigure(new Pnt2d[] {
                        new Pnt2d(pnts[pnts.length - 1]), new Pnt2d(this.point)
                    });
            // End selection starts the arrow at the stored last point and puts this.point in the
            // curve's third slot.
            figures.add(link);
            
            // curve Figureの生成
            CurveFigure figure = createFigure(new Pnt2d[] {
                        new Pnt2d(pnts[0]),
                        new Pnt2d(pnts[1]),
                        new Pnt2d(this.point),
                        new Pnt2d(pnts[pnts.length - 1])
                    });
            // An endIndex outside 0 to 3 adds no figure.
            figures.add(figure);
        }
    }
    
    /**
     * Pnt2d型の配列から CurveFigure を生成
     *
     * @param pnts Pnt2d型の配列
     */
    private CurveFigure createFigure(Pnt2d[] pnts) {
        // The array must hold at least four points; only pnts[0] to pnts[3] are used, in order.
        CurveFigure retFigure = new CurveFigure(pnts[0].x,
                pnts[0].y,
                pnts[1].x,
                pnts[1].y,
                pnts[2].x,
                pnts[2].y,
                pnts[3].x,
                pnts[3].y);
        
        // Same dash type 5 as the link arrow from createLinkFigure, so the two previews draw
        // alike.
        retFigure.setDashType(5);
        retFigure.setHeadType((byte) 1);
        retFigure.setUpdateMode((byte) 3);
        
        return retFigure;
    }
    
    /**
     * Pnt2d型の配列から LineShapeを生成
     *
     * @param pnts Pnt2d型の配列
     */
    private LineShape createLinkFigure(Pnt2d[] pnts) {
        // An ArrowShape with its arrow shown, returned as the LineShape that updateLinkPoints
        // later moves.
        LineShape retFigure = new ArrowShape();
        
        retFigure.setShowArrow(true);
        retFigure.setDashType(5);
        retFigure.setHeadType((byte) 0);
        retFigure.setUpdateMode((byte) 4);
        retFigure.setArrowDirection((byte) 3);
        
        retFigure.setPoints(pnts);
        return retFigure;
    }
    
    /**
     * 現在のハンドル操作を反映した始点・辺の座標配列。
     *
     * @param x ハンドル操作後のX座標
     * @param y ハンドル操作後のY座標
     * @param presentation ハンドル操作するリンク
     * @return 始点・辺の座標配列
     */
    private Pnt2d[] computeReroutedPoints(double x, double y,
                                          IMMLinkPresentation presentation) {
        try {
            // Re-routing runs on a clone, so changeInclination never alters the presentation being
            // dragged. The role name tells the clone which part the mouse point applies to.
            IMMLinkPresentation mml = presentation.clone();
            
            // 現在のハンドル操作を反映した始点・辺の座標配列
            mml.changeInclination(getRoleName(), new Pnt2d(x, y));
            return mml.getAllPoints();
        } catch (Exception ex) {
            // Any exception, including a checked one from clone or changeInclination, is rethrown
            // unchanged. The throw keyword only satisfies the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(ex);
        }
    }
    
    /**
     * 現在の選択するアンカのロール名。
     *
     * @return ロール名
     */
    private String getRoleName() {
        // endIndex 1 maps to "start", 2 to "end", and every other value, including 0 and 3, to
        // "body".
        String roleName = "body";
        if (this.endIndex == 1) {
            roleName = "start";
        } else if (this.endIndex == 2) {
            roleName = "end";
        }
        return roleName;
    }
    
    /**
     * 例外を宣言せずにそのまま再送出する。
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as is,
        // neither wrapped nor declared. The return type only lets callers write throw
        // sneakyThrow(ex).
        throw (T) thrown;
    }
    
}
