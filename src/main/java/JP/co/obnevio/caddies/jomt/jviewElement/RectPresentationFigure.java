/*
 * Draws a plain rectangle from an IRectPresentation, together with a button that starts a
 * transition-creation mode. The constructor sets the model reference, builds the body box and then
 * refreshes. Each refresh takes depth, location and size from the presentation, reapplies the
 * body's style and layer, and places the mode button. The button's mode class depends on whether
 * the presentation belongs to a business diagram.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.ModeButtonIcons;

import java.util.Observable;


import com.fenralia.judebiz.model.BizDiagramChecker;

import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.Figure;
import unnamed.Tool;

/**
 * 矩形フィギュア。
 */
public class RectPresentationFigure extends PresentationViewBase{
    
    /**
     * コンストラクタ。
     * @param presentation レプリゼンテーション
     */
    public RectPresentationFigure(IRectPresentation presentation){
        // The model reference must be set first, because createFigure and refresh read the
        // presentation through it.
        setModelRef(new ModelRef(presentation.getModel(), presentation));
        createFigure();
        refresh();
    }
 
    
    /**
     * プロトコルに併せた矩形フィギュア作成。
     */
    public void createFigure(){
        IRectPresentation pres = (IRectPresentation)getModelRef().getPresentation();
        int depth = pres.getDepth();
        Pnt2d pt = pres.getLocation();
        double w = pres.getWidth();
        double h = pres.getHeight();
        if(bodyFigure == null){
            bodyFigure = new BoxFigure();
            bodyFigure.setLocation(pt.x, pt.y);
            bodyFigure.setWidth(w);
            bodyFigure.setHeight(h);
            bodyFigure.setLineWidth(1);
            // The body gets flags 1 and 4, sits one step below the presentation's depth, and is
            // made a dependent of itself and of this view.
            bodyFigure.setFlags(0 | 1 | 4);
            bodyFigure.setDepth(depth-1);
            bodyFigure.setModelRef(getModelRef());
            bodyFigure.addDependent((Figure)bodyFigure);
            bodyFigure.addDependent((Figure)this);
            addFigure(bodyFigure, true);
        }
        // Style and layer are reapplied on every call, even when the body already exists.
        updateFigureStyle();
        setFigureLayer();
    }

    
    /**
     * 矩形フィギュア初期スタイル。
     */
    public void updateFigureStyle(){
        bodyFigure.setFillMode((byte)2);
        applyLineColor(bodyFigure, lineColor);
        // The fill comes from entry 2 of the inherited fillColors array.
        bodyFigure.setFillColor(fillColors[2]);
        bodyFigure.setPenStyle((byte)7);
    }
    
    
    /**
     * Static Layerの設定。
     */
    public void setFigureLayer(){
        bodyFigure.setLayer((byte)3);
    }
    
    
    /**
    * 更新処理。
    * 対応するObserverがあるとき(主にモデル更新)。
    * @param o Observable
    * @param arg 更新パラメータ
    */
    @Override
    public void update(Observable o,Object arg){
        IRectPresentation pres = (IRectPresentation)getModelRef().getPresentation();
        
        // Once the presentation is invalid, nothing else runs and the figure is not redrawn.
        if(!pres.isValid()){
            // 更新後、既に削除状態となっている
            return;
        }
        
        refresh();
    }
    
    
    /**
     * 再表示処理。
     */
    @Override
    public void refresh(){
        
        IRectPresentation pres = (IRectPresentation)getModelRef().getPresentation();
        
        // 層の確定
        int depth = pres.getDepth();
        
        setDepth(depth);
        // updateDepth reads the depth just set, so the order of these two calls matters.
        updateDepth();
        
        // When the body already exists, this call only reapplies its style and layer; the position
        // and size are set below.
        createFigure();
        
        Pnt2d pt = pres.getLocation();
        double w = pres.getWidth();
        double h = pres.getHeight();
        
        bodyFigure.setLocation(pt.x, pt.y);
        bodyFigure.setWidth(w);
        bodyFigure.setHeight(h);
        bodyFigure.setFilled(true);
        
        // 各種モードの設定
        updateModes();
    }
    
    
    /**
     * Depth更新
     */
    public void updateDepth(){
        int depth = getDepth();
        bodyFigure.setDepth(depth-1);
    }
    
    @Override
    public boolean intersects(Rectangle2d rect){
        if(bodyFigure == null){
            return false;
        }
        
        // An empty query rectangle counts as a hit whenever the body exists; only a rectangle that
        // is not empty is tested against the body.
        if(!rect.isEmpty()){
            if(!bodyFigure.intersects(rect)){
                return false;
            }
        }
        return true;
    }

      
    /**
     * 各種モード初期化・削除処理呼び出し。
     */
    @Override
    protected void updateModes(){
        initModes();
        
        updateModeButtonPosition();
        
        setModeButtonDepth(getDepth() - 1);
    }
    
    
    /**
     * 各種モードボタンの生成処理。
     */
    private void initModes(){
        createModeButton();
    }
    
    
    /**
     * 遷移作成モードボタンフィギュアの初期化。
     */
    private void createModeButton(){
        if(modeButton == null){
            ButtonIcon buttonIcon = new ButtonIcon(ModeButtonIcons.getDefaultIcon());
            
            String clsName = "CreateTransitionMode";
            
            // For business-diagram presentations the button starts a solid-arrow flow-transition
            // mode instead of the plain transition mode.
            if(BizDiagramChecker.isBizPresentation(getModelRef().getPresentation())){
                clsName = "com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode";
            }
            modeButton = new Tool(buttonIcon,
                    "SetMode%" + clsName, 1);
            modeButton.setEnabled(true);
            modeButton.setState(0);
        }
        
        addModeButton(modeButton);
    }
    
    private Tool modeButton;
    /**
    * 遷移作成モードボタンの位置の更新。
    */
    private void updateModeButtonPosition(){
        if(modeButton != null){
            refreshModeButton(modeButton);
            
            modeButton.setLocation(getModeButtonLocation());
        }
    }
    
    
    /**
    * 遷移作成モードボタンの位置を返す。
    * @return 遷移作成ボタンのロケーション
    */
    private Pnt2d getModeButtonLocation(){
        IRectPresentation pres = (IRectPresentation)getModelRef().getPresentation();
        // Wide rectangles use the wide-button placement; a square or tall rectangle uses the tall
        // placement.
        if(pres.getWidth() > pres.getHeight()){
            return GeometryUtil.getButtonLocationForWide(pres, modeButton);
        }
        
        return GeometryUtil.getButtonLocationForTall(pres, modeButton);
    }
    
    
    private BoxFigure bodyFigure;
    
}
