/*
 * Lets the user draw a box on the map to choose what the diagram view shows, keeping the diagram
 * view's aspect ratio. The resize button is left, or right when the buttons are swapped. A press
 * records the anchor in map model coordinates and the diagram view's visible width and height in
 * model units. Dragging sizes a handle box from that anchor toward the mouse with that ratio.
 * Releasing after a drag moves the diagram view's origin to the box's top-left corner and rescales
 * the view so the box width fills it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MapView;

import java.awt.event.MouseEvent;

import unnamed.BoxFigure;
import unnamed.CoordinateConverter;
import unnamed.DrawingArea;

public class MapResizeMode extends MapMode {
    
    private BoxFigure resizeHandle;
    /**
     * Press position in map model coordinates; it stays one corner of the box throughout the drag.
     */
    private Pnt2d anchorPoint = new Pnt2d();
    /**
     * Visible width and height of the diagram view in model units at press time. Their ratio fixes
     * the box height, and baseScaleX sets the zoom on release.
     */
    private double baseScaleX;
    private double baseScaleY;
    /**
     * Set by the first drag after a press, so a click without a drag never rescales.
     */
    private boolean hasResized;
    
    /**
     * コンストラクタ。
     *
     * @param view マップビュー
     */
    public MapResizeMode(MapView view) {
        super(view);
    }
    
    /**
     * マウス押下イベントを処理する。
     *
     * @param e マウスイベント
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (!isResizeEvent(e)) {
            return;
        }
        
        // 始点の座標を画面座標から実座標に変換
        this.anchorPoint.x = mapScale.toModelX(e.getX());
        this.anchorPoint.y = mapScale.toModelY(e.getY());
        
        // create handle figure for resizing
        this.resizeHandle = new BoxFigure();
        this.resizeHandle.setUpdateMode((byte) 4);
        this.resizeHandle.setLineStyle(4);
        
        // register handle to screen
        figureSettings.apply(this.resizeHandle);
        mapView.getScreen().getFigureLayer().addFigure(this.resizeHandle);
        
        DrawingArea mapCanvas2 = mapView.getDiagramView().getDrawingArea();
        CoordinateConverter mapScale2 = mapView.getDiagramView().getCoordinateConverter();
        // A canvas 800 by 600 pixels at scale 2 gives a base of 400 by 300 model units.
        this.baseScaleX = mapCanvas2.getWidth() / mapScale2.getScale();
        this.baseScaleY = mapCanvas2.getHeight() / mapScale2.getScale();

        this.hasResized = false;
        e.consume();
    }
    
    private boolean isResizeEvent(MouseEvent e) {
        if (mapView.isButtonSwapped()) {
            if (MouseEventUtil.isRightButton(e) && mapView.getDiagramView() != null) {
                return true;
            }
            return false;
        }
        
        if (MouseEventUtil.isLeftButton(e) && mapView.getDiagramView() != null) {
            return true;
        }
        return false;
    }
    
    /**
     * マウス解放イベントを処理する。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // The zoom is applied only for the resize button after a drag that left a box wider than
        // zero; otherwise endResize just removes the handle. The new scale is oldScale times
        // baseScaleX over the box width. With scale 2, a base of 400 and a box 100 wide, the new
        // scale is 8, so the box's 100 units span the 800-pixel canvas.
        if (isResizeEvent(e) && this.hasResized && this.resizeHandle.getWidth() > 0.0) {
            DiagramView diagramView = mapView.getDiagramView();
            
            double oldScale = diagramView.getCoordinateConverter().getScale();
            diagramView.getCoordinateConverter().setOrigin(this.resizeHandle.getLeft(),
                    this.resizeHandle.getTop());
            double newScale = oldScale
                    * this.baseScaleX / this.resizeHandle.getWidth();
            diagramView.setScale(newScale, false);
            diagramView.updateView();
            
            // unregister handle figure from screen
            mapView.getScreen().getFigureLayer().removeFigure(this.resizeHandle);
            
            mapView.refresh();
            e.consume();
        } else {
            endResize();
        }
    }
    
    private void endResize() {
        if (this.resizeHandle != null) {
            mapView.getScreen().getFigureLayer().removeFigure(this.resizeHandle);
        }
        
        this.resizeHandle = null;
        this.anchorPoint = new Pnt2d();
        
        if (AppContext2.shouldRefresh()) {
            mapView.refresh();
        }
    }
    
    /**
     * マウスドラッグイベントを処理する。
     * ハンドル兼移動領域Figureを描画する。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (!isResizeEvent(e)) {
            return;
        }
        
        this.hasResized = true;
        
        // Only the horizontal distance sets the size, and the height follows the ratio: with a 400
        // by 300 base, a width of 40 gives a height of 30.
        double width = Math.abs(mapScale.toModelX(e.getX()) - this.anchorPoint.x);
        double height = width * this.baseScaleY  / this.baseScaleX;
        
        // The signs of the two offsets pick the quadrant, so the box grows toward larger or
        // smaller x and y and keeps the anchor as a corner. A zero offset counts as negative.
        if (mapScale.toModelX(e.getX()) - this.anchorPoint.x > 0.0) {
            if (mapScale.toModelY(e.getY()) - this.anchorPoint.y > 0.0) {
                this.resizeHandle.setBounds(this.anchorPoint.x,
                        this.anchorPoint.y,
                        width,
                        height);
            } else {
                this.resizeHandle.setBounds(this.anchorPoint.x,
                        this.anchorPoint.y - height,
                        width,
                        height);
            }
        } else {
            if (mapScale.toModelY(e.getY()) - this.anchorPoint.y > 0.0) {
                this.resizeHandle.setBounds(this.anchorPoint.x - width,
                        this.anchorPoint.y,
                        width, height);
            } else {
                this.resizeHandle.setBounds(this.anchorPoint.x - width,
                        this.anchorPoint.y - height,
                        width, height);
            }
        }
        mapView.refresh();
        e.consume();
    }
    
}
