/*
 * Draws an object-flow-state node and rebuilds its figures on each refresh. The body is drawn in
 * one of two ways. In simple notation it is one filled box. Otherwise it is a transparent
 * selectable box over two offset filled rims. refresh runs the steps in a fixed order. initialize
 * recreates the body, the label and the divider lines, then resets colours, layers and depths.
 * refreshFigures then sizes the body, and after that the label, dividers, mode button and icons
 * are updated. Several steps assume earlier ones have created bodyFigure2, labelText and the rims,
 * so changing the order can leave null fields being used. The sharedObjects array is static and
 * shared by all instances.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.ModeButtonIcons;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.DropDownButton;
import unnamed.Figure;
import unnamed.LineShape;

/**
 * 状態オブジェクトフロー用フィギュアクラス。
 *
 */
public class ObjectFlowStateFigure extends NodeElement {
    
    /**
     * アウターゴーストオブジェクト用フィギュア。
     */
    protected BoxFigure outerRim;
    /**
     * インナーゴーストオブジェクト用フィギュア。
     */
    protected BoxFigure innerRim;
    
    /**
     * コンパートメント第2ボディ。
     */
    protected BoxFigure bodyFigure2;
    /**
     * コンパートメントラベル・フィギュア。
     */
    private ViewBase labelFigure;
    /**
     * コンパートメント区切り線。
     */
    private LineShape firstDivider;
    
    /**
     * コンパートメント区切り線。
     */
    private LineShape secondDivider;
    
    /**
     * コンパートメント区切り線。
     */
    private LineShape thirdDivider;
    
    /**
    * クラスコンストラクタ。
    * @param presentation 状態オブジェクト
    */
    public ObjectFlowStateFigure(IObjectFlowStatePresentation presentation){
        super(presentation);
    }
    
    
    /**
    * 対応する選択・非選択のグラフィック処理。
    * @param b true のとき 選択
    */
    @Override
    public void setSelected(boolean b){
        if(bodyFigure != null){
            bodyFigure.setSelected(b);
        }
        if(bodyFigure2 != null){
            bodyFigure2.setSelected(b);
        }
        if(innerRim != null){
            innerRim.setSelected(b);
        }
        if(outerRim != null){
            outerRim.setSelected(b);
        }
        refresh();
    }
    
    
    //region Base Model変更に対するレスポンス関係
    
    /**
     * 基本レプリゼンテーションの再設定処理。
     */
    @Override
    public void refresh(){
        // The depth must be set first, because removeMiniIconsFromList, reached through
        // initialize, computes child depths from getDepth().
        setDepth(((IObjectFlowStatePresentation)getModelRef().getPresentation()).getDepth());
        initialize();

        // ボーダーフィギュアの設定
        refreshFigures();

        // ラベル設定
        updateLabel2();

        // コンパートメント区切り線
        layoutCompartmentLines();

        // 各種モードの設定
        updateModes();

        // The mini icons are keyed on the classifier of the flow state's type, which may be null.
        updateIconFigures((Object)new ModelRef(getClassifierType(), null));
        notifyUpdated();
    }
    
    
    @Override
    protected void prepareFigures(){
        // updateBodyState(false) releases bodyFigure2, while releaseBodyIf(false) does nothing.
        updateBodyState(false);
        releaseBodyIf(false);
    }
    
    
    /**
    * 指定された場合にボディを解放する。
    * @param b ボディを解放する場合は、true.
    */
    private void releaseBodyIf(boolean b){
        if(b){
            releaseBody();
        }
    }
    
    /**
    * ボディの状態を更新する。
    * @param b ボディを有効にする場合は、true
    */
    private void updateBodyState(boolean b){
        // With true, the inherited stereotype and body figures and this class's label figure are
        // removed, and bodyFigure2, if present, becomes movable, resizable and selectable; with
        // false, only bodyFigure2 is released.
        if(b){
            removeStereotypeFigure();
            removeBodyFigure();
            releaseLabelFigure();
            if(bodyFigure2 != null){
                bodyFigure2.setMovable(b);
                bodyFigure2.setResizable(b);
                bodyFigure2.setSelectable(b);
            }
        }
        else{
            releaseBody();
        }
    }
    
    /**
     * ボディを解放する。
     */
    private void releaseBody(){
        if(bodyFigure2 != null){
            removeFigure(bodyFigure2);
            bodyFigure2 = null;
        }
    }
    
    /**
     * ラベルフィギュアを解放する。
     */
    private void releaseLabelFigure(){
        if(labelFigure != null){
            removeFigure(labelFigure);
            labelFigure = null;
        }
    }
    
    
    /**
    * フィギュアのBoundsの更新を行う。
    */
    private void updateFigureBounds(){
        if(bodyFigure2 != null){
            IObjectFlowStatePresentation pres = (IObjectFlowStatePresentation)getModelRef().getPresentation();

            // 位置・サイズの計算
            Pnt2d pt = pres.getLocation();
            double w = pres.getWidth();
            double h = pres.getHeight();

            // The height never goes below the name height plus 4; for example, a name height of 16
            // with a stored height of 12 gives 20.
            h = Math.max(h, pres.getNameHeight() + 4);

            bodyFigure2.setMovable(true);
            bodyFigure2.setResizable(true);
            bodyFigure2.setSelectable(true);
            
            bodyFigure2.setBounds(pt.x, pt.y, w, h);
            
            if(!PresentationUtil.isSimpleNotation(pres.getDiagram())){
                // Both rims are 3 smaller than the body, and the inner one is shifted 3 right and
                // down, so the two overlap with a 3-unit offset. This branch relies on the rims
                // created by updateFigures2 in the non-simple case.
                innerRim.setBounds(pt.x+3, pt.y+3, w-3, h-3);
                outerRim.setBounds(pt.x, pt.y, w-3, h-3);
            }
            else{
                if(innerRim != null){
                    removeFigure(innerRim);
                    innerRim = null;
                }
                if(outerRim != null){
                    removeFigure(outerRim);
                    outerRim = null;
                }
                
            }
        }
    }
    
    
    /**
    * 更新処理。
    * 対応するObserverがあるとき(主にモデル更新)。
    * @param o Observable
    * @param arg 更新パラメータ
    */
    @Override
    public void update(Observable o,Object arg){
        // 更新後、既に削除状態となっている
        if(!((IObjectFlowStatePresentation)getModelRef().getPresentation()).isValid()){
            return;
        }
        
        boolean isSelected = false;
        
        // 選択状態の更新
        if(bodyFigure != null){
            if(bodyFigure.isSelected()){
                isSelected = true;
            }
        }
        else{
            // When the inherited bodyFigure is null, bodyFigure2 is assumed to exist from the last
            // initialize.
            if(bodyFigure2.isSelected()){
                isSelected = true;
            }
        }
        
        // refresh replaces bodyFigure2 with a new figure, so the selection read above is reapplied
        // afterwards.
        refresh();
        if(isSelected){
            refreshSelection();
        }
    }
    
    /**
    * フィギュアの選択状態の適用。
    */
    private void refreshSelection(){
        // When the label itself is selected, the selection is left on the label and the body is
        // not reselected.
        if(!labelText.isSelected()){
            if(bodyFigure == null){
                bodyFigure2.setSelected(true);
            }
            else{
                bodyFigure.setSelected(true);
            }
        }
    }
    
    
    /**
     * 各種フィギュアの初期化処理。
     */
    @Override
    protected void initialize(){
        updateFigures2();
        createLabel();
        
        // Despite its name, this call creates or removes the compartment divider lines; it must
        // run before reset and removeMiniIconsFromList, which style and position them.
        isMiniIconVisible();
        
        // A null classifier type is cast and passed on as it is.
        addObservable((IExObservable)getClassifierType());
        reset();
        onLayoutDone();
        removeMiniIconsFromList();
    }
    
    
    
    /**
    * 状態呼び出し表示ラベル初期化。
    */
    private void createLabel(){
        
        if(labelText == null){
            // The label is made only once per view and then reused. It is centred (alignment 1),
            // has a transparent background, cannot be edited and can grow, and its flags are 0x40
            // and 0x80.
            labelText = AppContext.ShapeFactory.createLabel();
            labelText.setAlignment((byte)1);
            labelText.setDepth(-2);
            
            labelText.setAlpha((float)0);
            labelText.setEditable(false);
            labelText.setFixedSize(false);
            
            labelText.setFlags(0 | 0x40 | 0x80);
            addFigure(labelText);
            
            labelText.setModelRef(getModelRef());
        }
        // bodyFigure2 is a new object after updateFigures2, so the label is attached as a
        // dependent again on every initialize.
        bodyFigure2.addDependent((Figure)labelText);
    }
    
    
    /**
     * コンパートメント区切り線の生成・削除。
     */
    protected void isMiniIconVisible(){
        ModelRef clRef = getModelRef();
        IObjectFlowStatePresentation pres = (IObjectFlowStatePresentation)clRef.getPresentation();

        boolean b = false;

        // Dividers exist only when isLastOfTypeInDiagram is true, that is, when an earlier
        // presentation in the diagram has the same classifier type or this one is not found. In
        // that case, simple notation gets three thin lines and the other notation gets one line of
        // width 2. When it is false, all three lines are removed.
        if(isLastOfTypeInDiagram(clRef)){

            if(PresentationUtil.isSimpleNotation(pres.getDiagram())){
                b = true;
            }

            if(b){
                if(firstDivider == null){
                    firstDivider = new LineShape();
                    firstDivider.setDepth(-2);
                    firstDivider.setLineWidth(1);
                    addFigure(firstDivider);
                }
                else{
                    firstDivider.setLineWidth(1);
                }

                if(secondDivider == null){
                    // An existing second or third divider keeps its current width; only the first
                    // divider's width is set again.
                    secondDivider = new LineShape();
                    secondDivider.setDepth(-2);
                    secondDivider.setLineWidth(1);
                    addFigure(secondDivider);
                }

                if(thirdDivider == null){
                    thirdDivider = new LineShape();
                    thirdDivider.setDepth(-2);
                    thirdDivider.setLineWidth(1);
                    addFigure(thirdDivider);
                }
            }
            else{
                if(firstDivider == null){
                    firstDivider = new LineShape();
                    firstDivider.setDepth(-2);
                    firstDivider.setLineWidth(2);
                    addFigure(firstDivider);
                }
                else{
                    firstDivider.setLineWidth(2);
                }

                if(secondDivider != null){
                    removeFigure(secondDivider);
                    secondDivider = null;
                }

                if(thirdDivider != null){
                    removeFigure(thirdDivider);
                    thirdDivider = null;
                }
            }
        }
        else{
            if(firstDivider != null){
                removeFigure(firstDivider);
                firstDivider = null;
            }

            if(secondDivider != null){
                removeFigure(secondDivider);
                secondDivider = null;
            }

            if(thirdDivider != null){
                removeFigure(thirdDivider);
                thirdDivider = null;
            }
        }
    }

    /**
    * ボディ・フィギュアの再設定（MULTI-LAYOUT対応版）。
    */
    private void updateFigures2(){
        ModelRef clRef = getModelRef();
        IObjectFlowStatePresentation pres
            = (IObjectFlowStatePresentation)clRef.getPresentation();

        // bodyFigure2 is cleared here before the checks below, so isNew is true in both branches
        // and a fresh body is built on every call.
        if(bodyFigure2 != null){
            removeFigure(bodyFigure2);
            bodyFigure2 = null;
        }

        if(PresentationUtil.isSimpleNotation(pres.getDiagram())){
            boolean isNew = false;

            if(bodyFigure2 == null){
                bodyFigure2 = new BoxFigure();
                isNew = true;
            }

            // The body uses flags 4 and 1 in both notations. Simple notation gives it a solid fill
            // at depth -1 with a pen width of 2, and the rims are dropped.
            bodyFigure2.setFlags(0 | 4 | 1);
            bodyFigure2.setFilled(true);
            bodyFigure2.setModelRef(clRef);
            bodyFigure2.setDepth(-1);
            bodyFigure2.setAlpha((float)1.0);
            bodyFigure2.setLineWidth(2);

            // 新規
            if(isNew){
                // The new body is made a dependent of itself and of this view, and then added to
                // the figure list.
                bodyFigure2.addDependent((Figure)bodyFigure2);
                bodyFigure2.addDependent((Figure)this);
                addFigure(bodyFigure2);
            }

            if(outerRim != null){
                removeFigure(outerRim);
                outerRim = null;
            }

            if(innerRim != null){
                removeFigure(innerRim);
                innerRim = null;
            }

            bodyFigure2.setSelected(ModelUpdater.isSelected(pres));
        }
        else{
            boolean isNew = false;
            if(bodyFigure2 == null){
                bodyFigure2 = new BoxFigure();
                isNew = true;
            }

            bodyFigure2.setFlags(0 | 4 | 1);
            bodyFigure2.setFilled(false);
            bodyFigure2.setModelRef(clRef);
            bodyFigure2.setDepth(-2);

            // In the other notation the body is fully transparent and has no pen. It serves as the
            // selectable frame over the two rims, which carry the visible fill.
            bodyFigure2.setAlpha((float)0.0);
            bodyFigure2.setLineWidth(0);

            // 新規
            if(isNew){
                bodyFigure2.addDependent((Figure)bodyFigure2);
                bodyFigure2.addDependent((Figure)this);
                addFigure(bodyFigure2);
            }

            // Create, init. Inner Rim.
            createInnerRim(clRef);
            // Create, init. Outer Rim.
            createOuterRim(clRef);

            bodyFigure2.setSelected(ModelUpdater.isSelected(pres));
            // The rims are not null here, because createInnerRim and createOuterRim have just run.
            this.innerRim.setSelected(ModelUpdater.isSelected(pres));
            this.outerRim.setSelected(ModelUpdater.isSelected(pres));
        }
    }


    /**
    * Outer Rimの初期化処理
    * @param clRef Model reference
    */
    private void createOuterRim(ModelRef clRef){
        // The rim is created once and reused; only its dependency on the new bodyFigure2 is added
        // again on each call.
        if(outerRim == null){
                outerRim = new BoxFigure();
                outerRim.setFilled(true);
                outerRim.setModelRef(clRef);
                outerRim.setDepth(-1);
                outerRim.setLineWidth(2);
                addFigure(outerRim);
        }
        bodyFigure2.addDependent((Figure)outerRim);
    }


    /**
    * Inner Rimの初期化処理
    * @param clRef Model reference
    */
    private void createInnerRim(ModelRef clRef){
        if(this.innerRim == null){
            innerRim = new BoxFigure();
            innerRim.setFilled(true);
            innerRim.setModelRef(clRef);
            innerRim.setDepth(-1);
            innerRim.setLineWidth(2);
            addFigure(innerRim);
        }
        bodyFigure2.addDependent((Figure)innerRim);
    }

    
    /**
     * ボディ・ボーダー・フローティングラベル等の
     * 各種フィギュアの状態設定リセット。
     */
    @Override
    public void reset(){
        ModelRef clRef = getModelRef();
        IObjectFlowStatePresentation pres
            = (IObjectFlowStatePresentation)clRef.getPresentation();

        // The simple notation fills the body with the presentation's fill colour. The other
        // notation gives that fill colour to both rims instead, so the rims must exist when the
        // diagram is not simple.
        if(PresentationUtil.isSimpleNotation(pres.getDiagram())){
            bodyFigure2.setBrushStyle((byte)2);
            bodyFigure2.setFillColor(ModelUpdater.getFillColor((LinePresentation2)pres));
            bodyFigure2.setFillMode((byte)2);
            bodyFigure2.setPenStyle((byte)7);
        }
        else{
            bodyFigure2.setFillMode((byte)2);
            
            // inner rim
            innerRim.setBrushStyle((byte)2);
            innerRim.setFillColor(ModelUpdater.getFillColor((LinePresentation2)pres));
            innerRim.setPenStyle((byte)7);

            // outer rim
            outerRim.setBrushStyle((byte)2);
            outerRim.setFillColor(ModelUpdater.getFillColor((LinePresentation2)pres));
            outerRim.setPenStyle((byte)7);
        }

        // label
        labelText.setBrushStyle((byte)2);
        labelText.setFillMode((byte)2);
        // The label text colour is changed only when the presentation supplies one; otherwise the
        // previous colour stays.
        ColorHandler ch = ModelUpdater.getTextColor(pres);
        if(ch != null){
            labelText.setTextColor(ch);
        }

        // firstDivider
        if(firstDivider != null){
            firstDivider.setBrushStyle((byte)2);
        }

        // secondDivider
        if(secondDivider != null){
            secondDivider.setBrushStyle((byte)2);
        }

        // thirdDivider
        if(thirdDivider != null){
            thirdDivider.setBrushStyle((byte)2);
        }
    }
    
    
    /**
    * 各フィギュアのレイヤを設定する。
    */
    @Override
    public void onLayoutDone(){
        ModelRef ref = getModelRef();
        IObjectFlowStatePresentation pres
            = (IObjectFlowStatePresentation)ref.getPresentation();

        boolean b = PresentationUtil.isSimpleNotation(pres.getDiagram());

        if(b){
            // The simple body goes on layer 3; in the other notation the body and label share
            // layer 1 and the rims use layer 2.
            bodyFigure2.setLayer((byte)3);
        }
        else{
            bodyFigure2.setLayer((byte)1);
            innerRim.setLayer((byte)2);
            outerRim.setLayer((byte)2);
        }
        labelText.setLayer((byte)1);
    }
    
    /**
     * 各フィギュアの層を設定する。
     */
    public void removeMiniIconsFromList(){
        ModelRef ref = getModelRef();
        IObjectFlowStatePresentation pres
            = (IObjectFlowStatePresentation)ref.getPresentation();
        
        int depth = getDepth();

        // The body and rims sit one step below the view's depth, and the label and dividers two
        // steps below, so they are at a different depth from the body.
        bodyFigure2.setDepth(depth-1);

        boolean b = PresentationUtil.isSimpleNotation(pres.getDiagram());
        if(!b){
            innerRim.setDepth(depth-1);
            outerRim.setDepth(depth-1);
        }

        labelText.setDepth(depth-2);

        // 層の設定
        setIconLayer(depth);

        setMiniIconLayer(depth);

        setCompartmentDepth(depth-2);
    }

    /**
    * コンパートメント区切り線に層の設定。
    * @param depth レイヤ値
    */
    private void setCompartmentDepth(int depth){
        if(firstDivider != null){
            firstDivider.setDepth(depth);
        }
        if(secondDivider != null){
            secondDivider.setDepth(depth);
        }
        if(thirdDivider != null){
            thirdDivider.setDepth(depth);
        }
    }
    
   
    /**
     * 各種フィギュアの描画処理。
     */
    public void refreshFigures(){
        updateBodyState(true);
        
        updateFigureBounds();
    }
    
    //endregion Base Model変更に対するレスポンス関係
    
    
    //region 各種ボディ・ラベル・線の描画関係
    
    /**
    * ラベル表示矩形用矩形領域を返す。
    * @return ラベル表示用矩形領域
    */
    private Rectangle2d nameBounds(){
        Rectangle2d r;

        IObjectFlowStatePresentation pres
            = (IObjectFlowStatePresentation)getModelRef().getPresentation();

        double ab = pres.getNameHeight();

        Pnt2d thisPt = pres.getLocation();

        // The name area is inset 10 on each side and 4 from the top. For example, location (100,
        // 50), width 120 and name height 16 give (110, 54, 100, 16).
        r = new Rectangle2d(thisPt.x + 10D,thisPt.y+4D,
                            pres.getWidth() - 10D - 10D,ab);

        return r;
    }
    
    /**
    * ラベル文字列とそのサイズの設定（非マルチモード用）。
    */
    private void updateLabel2(){
        IObjectFlowStatePresentation pres = (IObjectFlowStatePresentation)
                                                     getModelRef().getPresentation();

        labelText.setText(pres.getLabel());

        // A label that wraps onto more than one line at the value 10 switches to alignment 0; a
        // single line stays centred at alignment 1.
        if(pres.getLineCount(pres.getLabel(),10d) > 1){
            labelText.setAlignment((byte)0);
        }
        else{
            labelText.setAlignment((byte)1);
        }

        if(pres.getAutoResize()){
            labelText.setFixedSize(false);
        }
        else{
            labelText.setFixedSize(true);
        }

        labelText.setTypeName(getObjectTypeName());
        labelText.setFont(pres.getFont());
        labelText.setTextBounds(nameBounds());
    }


    /**
     * コンパートメント区切り線レイアウトの更新。
     */
    public void layoutCompartmentLines(){
        IObjectFlowStatePresentation pres = (IObjectFlowStatePresentation)
                                                   getModelRef().getPresentation();

        Pnt2d pt = pres.getLocation();

        // Three dividers draw a small mark in the bottom-right corner. With xOffset and yOffset of
        // 2, arrowLength is 3 and arrowWidth is 5. For location (0, 0) and size 100 x 40, rx is 98
        // and by is 38. The first line then runs from (96.5, 38) to (96.5, 33), the second from
        // (94, 34) to (99, 39), and the third from (99, 34) to (94, 39).
        if(firstDivider != null && secondDivider != null && thirdDivider != null){
            double rx = pt.x + pres.getWidth();
            double by = pt.y + pres.getHeight();
            double yOffset = 2D;
            double xOffset = 2D;
            double arrowLength = 7D - xOffset - 2D;
            double arrowWidth = 7D - yOffset;
            rx -= xOffset;
            by -= yOffset;

            Pnt2d[] points = new Pnt2d[2];
            points[0] = new Pnt2d(rx-(arrowLength/2), by);
            points[1] = new Pnt2d(rx-(arrowLength/2), by-arrowWidth);
            firstDivider.setPoints(points);

            points = new Pnt2d[2];
            points[0] = new Pnt2d(rx-arrowLength-1, by-arrowWidth+1);
            points[1] = new Pnt2d(rx+1, by-1);
            secondDivider.setPoints(points);

            points = new Pnt2d[2];
            points[0] = new Pnt2d(rx+1, by-arrowWidth+1);
            points[1] = new Pnt2d(rx-arrowLength-1, by-1);
            thirdDivider.setPoints(points);
        }
        else if(firstDivider != null && secondDivider == null && thirdDivider == null){
            // A single divider is a diagonal of 6 units in each direction near the bottom-right
            // corner, using the same minimum height as updateFigureBounds. For (0, 0), 100 x 40
            // and a name height of 16, it runs from (98.5, 32.5) to (92.5, 38.5).
            double h = pres.getNameHeight() + 4d;
            h = Math.max(pres.getHeight(), h);
            Pnt2d[] points = new Pnt2d[2];
            points[0] = new Pnt2d(pt.x+pres.getWidth()-1.5d, pt.y+h-1.5d-6d);
            points[1] = new Pnt2d(pt.x+pres.getWidth()-1.5d-6d, pt.y+h-1.5d);
            firstDivider.setPoints(points);
        }
    }
    
    //endregion 各種ボディ・ラベル・線の描画関係


    private String getObjectTypeName(){
        // Gives the classifier's name for the flow state's type, or an empty string when the model
        // is not a flow state or it has no type or classifier.
        UModelElement me = presentation.getModel();
        if(me instanceof UObjectFlowState){
            UObjectFlowState ofs = (UObjectFlowState)me;
            String name = "";
            UClassifierInState cis = ofs.getType();
            if(cis != null){
                UClassifier cls = cis.getType();
                if(cls != null){
                    name += cls.getNameString();
                }
            }
            
            return name;
        }
        return "";
    }
    
    private UClassifier getClassifierType(){
        UObjectFlowState ofs
            = ((IObjectFlowStatePresentation)presentation).getObjectFlowState();
        UClassifierInState cis = ofs.getType();
        if(cis != null){
            // Returns null when the flow state has no type; callers such as refresh and initialize
            // pass that null on.
            return cis.getType();
        }
        return null;
    }

    /**
     * 図上で自分より前に同じ型の状態オブジェクトがある場合、
     * または自分が見つからない場合に true を返す。
     */
    private boolean isLastOfTypeInDiagram(ModelRef ref){
        UObjectFlowState ofs = (UObjectFlowState)ref.getElement();
        UClassifierInState cis = (UClassifierInState)ofs.getType();
        UClassifier uc = cis != null ? cis.getType() : null;
        IObjectFlowStatePresentation pres = (IObjectFlowStatePresentation)ref.getPresentation();

        List pList = pres.getDiagram().getPresentations();
        boolean findMe = false;

        // ループで自分と同じ型をもつ状態を探す
        for(int i=0; i<pList.size(); ++i){
            IUPresentation p = (IUPresentation)pList.get(i);
            if(p instanceof IObjectFlowStatePresentation){
                UObjectFlowState objectFlow
                    = (UObjectFlowState)p.getModel();

                UClassifierInState ocis = (UClassifierInState)objectFlow.getType();
                // Objects.equals makes two flow states with no classifier type count as the same
                // type.
                if(java.util.Objects.equals(uc, ocis != null ? ocis.getType() : null)){
                    // Presentations are checked in diagram order. For three same-type states A, B
                    // and C in that order, A returns false and B and C return true.
                    if(objectFlow.equals(ofs)){
                        if(findMe){
                            return true;
                        }
                        else{
                            return false;
                        }
                    }
                    findMe = true;
                }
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
        
        updateModeButton();

        // The mode button is placed two steps below the view's depth.
        setModeButtonDepth(getDepth() - 2);
    }
    
    
    /**
     * 各種モードボタンの生成処理。
     */
    private void initModes(){
        createCreateFlowMode();
    }
    
    
    /**
     * データフロー作成モードボタンフィギュアの初期化。
     */
    private void createCreateFlowMode(){
        // The drop-down button is created once and registered again with addModeButton on each
        // refresh.
        if(modeButton == null){
            ButtonIcon buttonIcon = new ButtonIcon(ModeButtonIcons.getDefaultIcon());

            modeButton = new DropDownButton(buttonIcon,
                                            "SetMode%CreateDataFlowMode",
                                            1,
                                            "diagramview.button.external_entity.drop_down_relation");
            modeButton.setEnabled(true);
            modeButton.setState(0);
        }
        
        addModeButton(modeButton);
    }
    
    private DropDownButton modeButton;
    /**
    * データフロー作成モードボタンの更新。挿入・削除も含む。
    */
    private void updateModeButton(){
        if(modeButton != null){
            Pnt2d pt = getModeLocation();
            // With no location, the button is removed and the field is cleared, so the next
            // updateModes creates a new button through initModes.
            if(pt == null){
                removeModeButton(modeButton);
                modeButton = null;
            }
            else{
                refreshModeButton(modeButton);

                modeButton.setLocation(pt);
            }
        }
    }
    
    
    /**
    * データフロー作成モードボタンの位置を返す。
    * @return ボタンのロケーション
    */
    private Pnt2d getModeLocation(){
        return GeometryUtil.getButtonLocation(presentation, modeButton);
    }
    
    /**
     * 共有オブジェクトを返す。
     */
    @Override
    protected Object[] getSharedObjects(){
        return sharedObjects;
    }
    
    public static void setSharedObjects(Object[] objects){
        // This replaces the array for every instance of this class at once, since getSharedObjects
        // returns the same static field.
        sharedObjects = objects;
    }
    
    private static Object[] sharedObjects;
}
