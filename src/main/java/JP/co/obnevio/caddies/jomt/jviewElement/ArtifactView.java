/*
 * Draws an artifact or object presentation as a filled body box that holds a framed box, with a
 * text label inside the frame, and keeps these figures in step with the presentation. refresh is
 * the single entry point. It sets the depth and runs initialize. It then either hands layout to
 * updateFigures, when the notation type is 2 and a valid stereotype icon exists, or places the
 * body, frame and label itself from the presentation's location and size. setSelected and update
 * both end in refresh, and update skips it while the presentation is invalid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.BoxFigure;
import unnamed.ColorHandler;
import unnamed.Node;

import java.util.Observable;

/**
 * Artifact の View コンポーネントです。
 */
public class ArtifactView extends ERViewElement {
		
	/**
	 * 本体の枠
	 */
	private BoxFigure linkLine;

	/**
	 * ArtifactView を生成します。
	 */
	public ArtifactView(IArtifactPresentation presen){
		super(presen);
	}

	/**
	 * オブジェクト（クラス図のインスタンス）も同じ名前付きの箱で描く ArtifactView を生成します。
	 */
	public ArtifactView(IObjectClassPresentation presen){
		super(presen);
	}
	
	/**
	 * 選択状態を設定し、表示を更新します。<br>
	 */
	@Override
	public void setSelected(boolean status){
		
		// linkLine exists once refresh has run initialize; the constructor selects before that.
		if(linkLine != null) {
			linkLine.setSelected(status);
		}
		refresh();
	}
	
	/**
	 * 図形を初期化し、位置と表示属性を更新します。<br>
	 */
	@Override
	public void refresh(){
		
		// 深さをセットする
		setDepth(presentation.getDepth());
		
		// 図形の初期化
		initialize();
		
		// アイコン表記で表示するか調べます
		if(presentation.getNotationType() == 2 
			&& hasValidStereotypeIcon())
		{
			updateFigures();
		}
		else
		{
			removeMiniIconsFromList();
		}
		
		updateIconPositions();
		updateAllIcons();
	}
	
	/**
	 * オブザーバ更新
	 */
	@Override
	public void update(Observable o, Object arg){
		
		// プレゼンテーションが無効な場合は、モデルからのイベントを無視します。
		if(!presentation.isValid()){
			return;
		}
		
		refresh();
	}
	
	/**
	 * グラフィック要素の初期化<br>
	 */
	@Override
	protected void initialize(){
		
		// Order matters here: the frame is added as a child of bodyFigure and the label as a child
		// of the frame. So the body must exist before createLine, and the frame before
		// createLabel. reset, onLayoutDone and isMiniIconVisible then dereference all three. The
		// frame and label are only built on the first call, so later refreshes reuse them.
		createBodyFigure(); // ボディの箱
		createLine();       // 本体の枠
		createLabel();      // ラベル
		createIcons();      // アイコン
		updateHyperlinks();  // ハイパーリンク

		reset();
		onLayoutDone();
		isMiniIconVisible();
	}
	
	/**
	 * ラベルの生成<br>
	 */
	private void createLabel() {
		
		if(labelFigure == null) {
			labelFigure = AppContext.ShapeFactory.createLabel();
			labelFigure.setAlignment((byte) 1);
			labelFigure.setModelRef(getModelRef());
			labelFigure.setDepth(-2);
			labelFigure.setHeight(0.0F);
			
			int flags = 0 | 0x40 | 0x80;
			labelFigure.setFlags(flags);
			
			// 枠の子にする
			linkLine.addChild((Node)labelFigure);
			// 図形リストに追加
			addFigure(labelFigure);
		}
	}
    
    /**
     * 本体の枠の生成
     */
	private void createLine(){
    
		ModelRef ref = getModelRef();
		
		if( linkLine == null ) {
			int flags = 0 | 4 | 1;
			
			linkLine = new BoxFigure();
			linkLine.setFlags(flags);
			linkLine.setFilled(true);
	        linkLine.setModelRef(ref);
			linkLine.setDepth(-1);
	        linkLine.setZOrder(2);
	        // The frame and this element follow the frame (listeners; as children they drew each other).
	        linkLine.addListener(linkLine);
	        linkLine.addListener(this);
			
			// 枠はボディの箱の子です
			bodyFigure.addChild((Node)linkLine);
			// 図形リストに追加
			addFigure(linkLine);
		}
		
	}

	/**
	 * 図形の外見の設定<br>
	 */
	@Override
	public void reset(){
	
		bodyFigure.setShadowStyle((byte) 2);

		// 枠の外見を指定します。
		linkLine.setBorderStyle((byte) 2);
		linkLine.setLineColor(ModelUpdater.getLineColor(presentation));
		linkLine.setShadowStyle((byte) 2);
		linkLine.setFillStyle((byte) 7);
		
		// ラベルの枠を指定します。
		labelFigure.setBorderStyle((byte) 2);
		
		// 色が取得できれば、ラベルの文字色を設定します。
		ColorHandler color = ModelUpdater.getTextColor(presentation);
		if(color != null) {
			labelFigure.setTextColor(color);
		}
		labelFigure.setShadowStyle((byte) 2);

		// アイコンを一括して指定します。
		setFigureStyles((byte) 2,(byte) 2);
    }

	/**
	 * 線のスタイルの設定
	 */
	@Override
	public void onLayoutDone() {
		// 箱は実線を指定する
		bodyFigure.setLineStyle((byte) 1);
		
		linkLine.setLineStyle((byte) 3);
		
		// ラベルは実線を指定する
		labelFigure.setLineStyle((byte) 1);
		
		// アイコンを一括して実線にする
		setIconsLineStyle((byte) 1);
	}
		
	/**
	 * 各図形の深さを設定します。<br>
	 */
	public void isMiniIconVisible(){

		// Body and frame sit one below the base depth, label and stereotype layer two below, and
		// both icon layers at the base depth itself; e.g. base depth 10 gives body and frame 9,
		// label 8, icons 10.
		int depth = getBaseDepth();
		
		bodyFigure.setDepth(depth - 1);
		linkLine.setDepth(depth - 1);

		labelFigure.setDepth(depth - 2);

		setStereotypeLayer(depth - 2);
		setIconLayer(depth);
		setMiniIconLayer(depth);
	}
	
	/**
	 * 通常表記で図形を配置します。<br>
	 */
	public void removeMiniIconsFromList() {
		
		// Showing the parts also discards any stereotype figure left over from icon notation. Then
		// body, frame, icons and label are placed in that order.
		setPartsVisible(true);
		setBodyFlags(false);
		updateHeaderBounds();
		updateLineBounds();
		updateIconBounds();
		updateLabelBounds();		
	}
	
	/**
	 * 部品を非表示にします。<br>
	 */
	@Override
	protected void prepareFigures() {
		setPartsVisible(false);
	}

	/**
	 * 部品の表示・非表示設定<br>
	 */
	protected void setPartsVisible(boolean status) {
		
		// 表示する場合はステレオタイプの図形を削除する
		if(status && stereotypeFigure != null) {
			removeFigure(stereotypeFigure);
			stereotypeFigure = null;
		}
		
		if( linkLine != null ) {
			linkLine.setSelectable(status);
			linkLine.setShadowVisible(status);
			linkLine.setEnabled(status);
		}
		
		// アイコン
		setIconsVisible(status);
	}
	
	/**
	 * 枠位置設定<br>
	 */
	private void updateHeaderBounds(){
		
		Pnt2d loc = presentation.getLocation();
		
		// Position and size are truncated to whole units for the body, while updateLineBounds
		// gives the frame the unrounded doubles; a location x of 10.7 puts the body at 10 but the
		// frame at 10.7.
		int x = (int)loc.x;
		int y = (int)loc.y;
		
		int w = (int)presentation.getWidth();
		int h = (int)presentation.getHeight();
		bodyFigure.setPosition(x, y);
		bodyFigure.setWidth((double)w);
		bodyFigure.setHeight((double)h);
	}
	
	/**
	 * 本体の枠設定<br>
	 */
	private void updateLineBounds(){
		
		Pnt2d loc = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();
		
		linkLine.setBounds(loc.x, loc.y, width, height);
		linkLine.setZOrder(2);
	}

	/**
	 * ラベルの枠設定<br>
	 */
	private void updateLabelBounds(){
		Pnt2d    loc;
		double width;
		double height;

		double x,y;

		loc = presentation.getLocation();
		width = presentation.getWidth();

		// Update label
		labelFigure.setText(presentation.getLabel());
		labelFigure.setTitle(presentation.getLabel());
		labelFigure.setFont(presentation.getFont());

		// Set label dimensions
		x = loc.x + 10.0;
		y = loc.y + 4 + presentation.getStereotypesHeight();
		width = width - 20.0;
		height = presentation.getLabelHeight();
		labelFigure.setBounds(x,y,width,height);
	}
}
