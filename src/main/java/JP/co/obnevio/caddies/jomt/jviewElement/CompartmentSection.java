/*
 * Renders a stereotype-specific notation inside an owned box: one main figure (rectangle, note
 * outline or box) plus a list of parts (rounded boxes, lines and texts). Each is placed by scaling
 * the geometry's fractional points by the presentation's location, width and height. setNotation
 * resolves the geometry through StereotypeGeometry.forNotation and calls rebuild, where teardown
 * removes the figure and parts and build recreates them. refresh then applies depth, styles and
 * coordinates. It places the label inside the figure when the geometry has node points, or centred
 * below it otherwise.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeGeometry;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import unnamed.Bounds;
import unnamed.BoxFigure;
import unnamed.BoxFigure2;
import unnamed.CompartmentBase;
import unnamed.DiagramElement;
import unnamed.LineShape;
import unnamed.Node;
import unnamed.NoteBoundary;
import unnamed.RectFigure;
import unnamed.RoundedBoxFigure;
import unnamed.TextFigure;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* 表記に応じた図形を描画する View コンポーネントです。<br>
*/
public class CompartmentSection extends CompartmentBase {

	private 	ILabelPresentation 	 presentation;
	private 	Bounds 	           figure;
	private 	List 			   parts = new ArrayList();
	private 	BoxFigure 		   box;
	private		LabelFigure 	   labelPart;
	private 	String  		   labelText = "";
	private 	StereotypeGeometry notation;

	/**
	 * <dt>構築</dt>
	 */
	public CompartmentSection(ILabelPresentation presentation,
										 BoxFigure box,LabelFigure labelPart){
		this.presentation = presentation;
		this.box = box;
		this.labelPart = labelPart;
	}

	/**
	 * <dt>選択状態の設定
	 */
	@Override
	public void setSelected(boolean value){
		// Selection is ignored until a figure exists, and the view is refreshed only while a
		// notation is resolved, since refresh dereferences it.
		if(figure != null){
			figure.setSelected(value);
			if(notation != null){
				refresh();
			}
		}
	}

	/**
	 * <dt>指定された表記に対応しているかどうかを返す
	 */
	public boolean isSupportedNotation(String notation){
		// Only notation type 1 supports these shapes, and only for texts that StereotypeGeometry
		// can resolve.
		if(presentation.getNotationType() == 1){
			StereotypeGeometry geo = StereotypeGeometry.forNotation(notation);
			if(geo != null){
				return true;
			}
		}
		return false;
	}

	/**
	 * <dt>表記の設定・再構築
	 */
	public void setNotation(String notation){
		// Rebuilds only when the text differs ignoring case, so a case-only change keeps the
		// current figure and parts. A null argument throws here. The refresh below runs either
		// way once a notation is resolved.
		if(!notation.equalsIgnoreCase(labelText)){
			labelText = notation;
			// An unknown text resolves to null. rebuild's teardown still clears the old figure,
			// while build then creates nothing.
			this.notation = StereotypeGeometry.forNotation(labelText);
			rebuild();
		}
		if(this.notation != null){
			refresh();
		}
	}

	/**
	 * <dt>表示の更新
	 */
	public void refresh(){

		// 深さをセットする
		this.setDepth(presentation.getDepth());

		// 描画順のセット
		updateLayout();

		// 外見のセット
		applyStyle();

		// 線のスタイルのセット
		resetStyle();

		// 図形と部品の座標
		applyNodePoints();
		applyPartPoints();

		// 枠
		updateBounds();

		// ラベル
		updateLabel();

	}

	/**
	 * <dt>部品作成
	 */
	private void createParts(){

		int count,index;

		// 部品のリストを作成する
		parts.clear();

		count = notation.getPartCount();
		// Geometry parts are numbered from 1 while the list is 0-based. applyPartPoints reads part
		// i back as parts.get(i - 1), so each index must add exactly one element here, in the same
		// order.
		for(index = 1; index <= count; index++){
			if(notation.isBoxPart(index)){
				RoundedBoxFigure part = new RoundedBoxFigure();
				part.setZOrder(notation.getZOrder(index));
				part.setBorderStyle((byte) 2);
				parts.add(part);
			}
			else if(notation.isLinePart(index)){
				// Line parts get fresh point objects sized from the geometry, because
				// applyLinePoints later overwrites these same objects in place.
				LineShape part = new LineShape(createPoints(
					notation.getPoints(index).length));
				part.setZOrder(notation.getZOrder(index));
				part.setBorderStyle((byte) 2);
				parts.add(part);
			}
			else if(notation.isTextPart(index)){
				TextFigure part = new TextFigure();
				// Text parts with z-order 1 use a plain font and all others a bold one, at the
				// geometry's size for that part.
				if(notation.getZOrder(index) == 1){
					part.setFont(new Font("TimesRoman",Font.PLAIN,
									notation.getFontSize(index)));
				}
				else{
					part.setFont(new Font("TimesRoman",Font.BOLD,
									notation.getFontSize(index)));
				}
				part.setBorderStyle((byte) 2);
				parts.add(part);
			}
		}
	}

	/**
	 * <dt>図形作成
	 */
	private void createFigure(){
		if(figure == null){
			if(notation.isRectNotation()){
				figure = new RectFigure();
			}
			else if(notation.isNoteNotation()){
				figure = new NoteBoundary(createPoints(
				notation.getPoints().length));
			}
			else if(notation.isBoxNotation()){
				figure = new BoxFigure2();
			}
			figure.setFlags(0 | 0x01 | 0x04);
			figure.setFilled(true);
			figure.setModelRef(getModelRef());
			figure.setZOrder(notation.getZOrder());
			figure.setEnabled(false);
			figure.setSelectable(true);
			figure.setShadowVisible(false);
			figure.setBorderStyle((byte) 2);
			figure.setFillStyle((byte) 7);
		}

		// ① 描画順をセットする
		updateLayout();

		// ② 外見をセットする
		applyStyle();

		// ③ 線のスタイルをセットする
		resetStyle();
	}

	/**
	 * <dt>枠位置設定
	 */
	private void updateBounds(){
		Pnt2d loc;

		loc = presentation.getLocation();
		// The owned box always covers the presentation's full bounds, whatever the notation.
		box.setBounds(loc.x,loc.y,
					presentation.getWidth(),
					presentation.getHeight());
	}

	/**
	 * <dt>座標配列生成
	 */
	private Pnt2d[] createPoints(int count){
		int index;

		Pnt2d[] points = new Pnt2d[count];

		for(index = 0; index < count; index++){
			points[index] = new Pnt2d();
		}

		return points;
	}

	/**
	 * <dt>外見のセット
	 */
	public void applyStyle(){

		// 枠のスタイルを設定する
		box.setShadowStyle((byte) 2);

		// 図形の線の色を設定する
		if(figure != null){
			// This cast requires the presentation to also be a LinePresentation once a figure
			// exists.
			figure.setLineColor(ModelUpdater.getLineColor((LinePresentation)presentation));
		}

		// ラベルのスタイルを設定する
		labelPart.setBorderStyle((byte) 2);
		labelPart.setShadowStyle((byte) 2);
	}

	/**
	 * <dt>線のスタイルのセット
	 */
	public void resetStyle(){

		// 枠の線のスタイルを設定する
		box.setLineStyle((byte) 1);

		// 図形の線のスタイルを設定する
		if(figure != null){
			figure.setLineStyle((byte) 2);
		}

		// ラベルの線のスタイルを設定する
		labelPart.setLineStyle((byte) 1);
	}

	/**
	 * <dt>描画順
	 */
	public void updateLayout(){

		// Depths step down from the box: box at the base depth, figure one less, every part two
		// less, label four less; e.g. base 10 gives 10, 9, 8 and 6.
		int	depth = getBaseDepth();

		// 図形の深さを設定する
		if(figure != null){
			figure.setDepth(depth - 1);
		}

		// 部品の深さを設定する
		java.util.Iterator itr = parts.iterator();
		while(itr.hasNext()){
			DiagramElement        part = (DiagramElement)itr.next();
			part.setDepth(depth - 2);
		}

		// ラベルの深さを設定する
		labelPart.setDepth(depth - 4);

		// 枠の深さを設定する
		box.setDepth(depth);
	}

	/**
	 * <dt>ラベルの配置
	 */
	private void updateLabel(){

		labelPart.setSelectable(true);

		// Geometries with node points keep the label inside the figure; all others place it below.
		if(notation.hasNodePoints()){
			layoutSingleLineLabel();
		}
		else{
			layoutMultiLineLabel();
		}
	}

	/**
	 * <dt>図形内のラベルレイアウト
	 */
	private void layoutSingleLineLabel(){

		Pnt2d[] points;
		Pnt2d  loc;

		double x,y;
		double width,height,space;

		points = notation.getNodePoints();
		loc = presentation.getLocation();

		// Node point 0 gives the label centre as fractions of the size, and point 1's x is half
		// the available width. E.g. location (100, 200), width 80, height 40, points (0.5, 0.5)
		// and x 0.4 give centre (140, 220), space 64 and left edge 108.
		x = loc.x + presentation.getWidth() * points[0].x;
		y = loc.y + presentation.getHeight() * points[0].y;

		// The IActionStatePresentation casts here and in the other label helpers require the
		// presentation to implement that interface.
		width = ((IActionStatePresentation)presentation).getNameWidth();
		space = presentation.getWidth() * points[1].x * 2;
		height = 15;

		x -= space / 2;

		labelPart.setFont(presentation.getFont());
		labelPart.setText(presentation.getLabel());
		labelPart.setTitle(presentation.getLabel());

		// A label that fits gets one 15-unit row centred on y. Otherwise wrapping is turned on and
		// the height grows to the name height, still centred on y. The wrap flag is only written
		// when it changes.
		if(fitsOnOneLine(space)){
			if(labelPart.isWrapped()){
				labelPart.setWrapped(false);
			}
			labelPart.setBounds(x,y - height / 2,space,height);
		}
		else{
			if(!labelPart.isWrapped()){
				labelPart.setWrapped(true);
			}
			height = ((IActionStatePresentation)presentation).getNameHeight();
			labelPart.setBounds(x,y - height / 2,space,height);
		}
	}

	/**
	 * <dt>図形下のラベルレイアウト
	 */
	protected void layoutMultiLineLabel(){

		double x,y;
		double width,height;

		labelPart.setText(presentation.getLabel());
		labelPart.setTitle(presentation.getName());
		labelPart.setFont(presentation.getFont());

		width = ((IActionStatePresentation)presentation).getNameWidth();
		height = 15;

		// 1行なら中央揃え、複数行なら左揃え
		if(JomtUtilities.splitStringByReturnMark(presentation.getLabel()).length < 2){
			labelPart.setAlignment((byte) 1);
		}
		else{
			height = ((IActionStatePresentation)presentation).getNameHeight();
			labelPart.setAlignment((byte) 0);
		}

		x = presentation.getLocation().x
				+ presentation.getWidth() / 2 - width / 2;
		y =	presentation.getMaxY() + 2;

		labelPart.setBounds(x,y,width,height);
	}

	/**
	 * <dt>ラベル改行判定
	 */
	private boolean fitsOnOneLine(double width){
		// 改行付き判定
		if(JomtUtilities.splitStringByReturnMark(presentation.getLabel()).length > 1){
			return false;
		}

		return (((IActionStatePresentation)presentation).getNameWidth() <= width);
	}

	/**
	 * <dt>図形の座標セット
	 */
	private void applyNodePoints(){

		if(notation.isRectNotation()){
			applyRectPoints((RectFigure)figure,notation.getPoints());
		}
		else if(notation.isNoteNotation()){
			applyNotePoints((NoteBoundary)figure,notation.getPoints());
		}
		else if(notation.isBoxNotation()){
			applyBoxPoints((BoxFigure2)figure,notation.getPoints());
		}
	}

	/**
	 * <dt>部品の座標セット
	 */
	private void applyPartPoints(){

		int count,index;

		count = notation.getPartCount();
		for(index = 1; index <= count; index++){
			if(notation.isBoxPart(index)){
				applyRoundedBoxPoints(
					(RoundedBoxFigure)parts.get(index - 1),
					notation.getPoints(index));
			}
			else if(notation.isLinePart(index)){
				applyLinePoints(
					(LineShape)parts.get(index - 1),
					notation.getPoints(index));
			}
			else if(notation.isTextPart(index)){
				applyTextPoints(
					(TextFigure)parts.get(index-1),
					notation.getText(index),
					notation.getPoints(index));
			}
		}
	}

	/**
	 * <dt>文字座標セット
	 */
	private void applyTextPoints(TextFigure part,String text,Pnt2d[] points){

		Pnt2d loc;

		double x,y;
		double width;

		loc = presentation.getLocation();

		// Text is centred horizontally on the scaled point by its measured width and sits 5 units
		// below it.
		x = presentation.getWidth() * points[0].x;
		y = presentation.getHeight() * points[0].y;

		width = TextMeasure.getStringWidth(part.getFont(),text);

		part.setText(text);
		part.setPosition((loc.x + x - width / 2),
							loc.y + y + 5);
	}

	/**
	 * <dt>線座標設定
	 */
	private void applyLinePoints(LineShape part,Pnt2d[] points){

		Pnt2d    loc;
		Pnt2d[]    points2;

		double width,height;

		loc = presentation.getLocation();

		width = presentation.getWidth();
		height = presentation.getHeight();

		// The part's own point array is rewritten in place, so its length, fixed when the part was
		// created, decides how many geometry points are read.
		points2 = part.getPoints();
		for(int index = 0; index < points2.length; index++){
			points2[index].set((loc.x + width * points[index].x),
							(loc.y + height * points[index].y));
		}

		part.setPoints(points2);
	}

	/**
	 * <dt>角丸四角の座標設定
	 */
	private void applyRoundedBoxPoints(RoundedBoxFigure part,Pnt2d[] points){

		Pnt2d loc;

		double width,height;

		loc = presentation.getLocation();

		width = presentation.getWidth();
		height = presentation.getHeight();

		part.setPosition((loc.x + width * points[0].x),
							(loc.y + height * points[0].y));
		// Point 1 is the opposite corner, so the size is the scaled difference; the corner values
		// in point 2 are passed unscaled.
		part.setWidth(width * (points[1].x - points[0].x));
		part.setHeight(height * (points[1].y - points[0].y));

		part.setCornerX(points[2].x);
		part.setCornerY(points[2].y);
	}

	/**
	 * <dt>箱の座標設定
	 */
	private void applyBoxPoints(BoxFigure2 part,Pnt2d[] points){

		Pnt2d loc;

		double width,height;

		loc = presentation.getLocation();

		width = presentation.getWidth();
		height = presentation.getHeight();

		// Unlike the rounded box, point 2 is scaled by width and height before being passed as the
		// extra pair of dimensions.
		part.setBounds((loc.x + width * points[0].x),
						(loc.y + height * points[0].y),
						width * (points[1].x - points[0].x),
						height * (points[1].y - points[0].y),
						width * points[2].x,
						height * points[2].y);
	}

	/**
	 * <dt>多角形の座標設定
	 */
	private void applyNotePoints(NoteBoundary part,Pnt2d[] points){

		Pnt2d loc;
		Pnt2d[] points2;

		double width,height;

		loc = presentation.getLocation();

		width = presentation.getWidth();
		height = presentation.getHeight();

		points2 = part.getPoints();
		for(int index = 0; index < points2.length; index++){
			points2[index].set((loc.x + width * points[index].x),
							(loc.y + height * points[index].y));
		}

		part.setPoints(points2);
	}

	/**
	 * <dt>四角座標設定
	 */
	private void applyRectPoints(RectFigure part,Pnt2d[] points){

		Pnt2d loc;

		double width,height;

		loc = presentation.getLocation();

		width = presentation.getWidth();
		height = presentation.getHeight();

		// E.g. location (100, 200), width 80, height 40 and points (0.1, 0.2), (0.9, 0.8) give
		// position (108, 208), width 64 and height 24.
		part.setPosition((loc.x + width * points[0].x),
							(loc.y + height * points[0].y));
		part.setWidth(width * (points[1].x - points[0].x));
		part.setHeight(height * (points[1].y - points[0].y));
	}

	/**
	 * <dt>再構築
	 */
	private void rebuild(){

		// 現在の図形を削除
		teardown();

		// 図形を構築する
		build();
	}

	/**
	 * <dt>図形と部品の作成
	 */
	public void build(){

		// Nothing is built for an unresolved notation. An existing figure blocks a new build, so a
		// fresh build needs teardown first, as rebuild does.
		if(notation == null){
			return;
		}

		// すでに作成済み？
		if(figure == null){

			// 図形を作成する
			createFigure();
			addFigure(figure);
			box.addChild((Node)figure);

			// 部品を作成する
			createParts();
			Iterator itr = parts.iterator();
			while(itr.hasNext()){
				addFigure((DiagramElement)itr.next());
			}

			// ① 描画順をセットする
			updateLayout();

			// ② 外見をセットする
			applyStyle();

			// ③ 線のスタイルをセットする
			resetStyle();
		}
	}

	/**
	 * <dt>図形と部品の削除
	 */
	public void teardown(){

		// Parts are only removed when a figure exists, since build creates both together.
		if(figure != null){

			// 図形を削除する
			box.removeChild((Node)figure);
			removeFigure(figure);
			figure = null;

			// 部品を削除する
			Iterator itr = parts.iterator();
			while(itr.hasNext()){
				removeFigure((DiagramElement)itr.next());
			}
			parts.clear();
		}
	}
}
