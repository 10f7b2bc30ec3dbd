/*
 * Draws a stick figure inside the presentation's bounds: a filled square head, a vertical body
 * line, a horizontal arm line and two leg lines. An extra diagonal crosses the head when the model
 * carries the business stereotype. The constructor builds every figure except the diagonal, which
 * it creates only when business is true; otherwise layoutStereotypeIcon creates it lazily.
 * refreshLayout recomputes the business flag from the model's stereotypes and repositions each
 * piece. All lengths derive from the body height, which is the presentation height minus the label
 * height once setLabelVisible(true) has been called.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import unnamed.ColorHandler;
import unnamed.LineShape;
import unnamed.Node;
import unnamed.RectFigure;

import java.util.List;

/**
* business ステレオタイプに対応した人型アイコンの View コンポーネントです。<br>
*/
public class BusinessClassView extends ViewBase {

	private boolean            labelVisible = false;
	private RectFigure         frame;
	private LineShape          stereotypeLine;
	private LineShape          headerLine;
	private LineShape          attributeLine;
	private LineShape          operationLeftLine;
	private LineShape          operationRightLine;
	private boolean            business = false;

	private  IRectPresentation presentation;

	/**
	 * View コンポーネントを生成します。
	 */
	public BusinessClassView(IRectPresentation presentation){
		this(presentation, false);
	}

	/**
	 * View コンポーネントを生成します。
	 */
	public BusinessClassView(IRectPresentation presentation, boolean business){

		this.business = business;
		this.presentation = presentation;

		frame = new RectFigure();
		frame.setFilled(true);
		this.addFigure(frame,true);
		addChild((Node)frame);

		if(this.business)
		{
			stereotypeLine = new LineShape();
			addFigure(stereotypeLine,true);
			addChild((Node)stereotypeLine);
		}

		headerLine = new LineShape();
		addFigure(headerLine,true);
		addChild((Node)headerLine);

		attributeLine = new LineShape();
		addFigure(attributeLine,true);
		addChild((Node)attributeLine);

		operationLeftLine = new LineShape();
		addFigure(operationLeftLine,true);
		addChild((Node)operationLeftLine);

		operationRightLine = new LineShape();
		addFigure(operationRightLine,true);
		addChild((Node)operationRightLine);

		// The style setters run only after every part exists, because each override dereferences
		// the lines unconditionally.
		setBorderStyle((byte) 1);
        setFillStyle((byte) 7);
        setLineStyle((byte) 2);
	}

	/**
	 * business ステレオタイプを持っているかどうかを返します。
	 */
	public boolean isBusiness()
	{
		return business;
	}

	/**
	 * 深さをセットします
	 */
	@Override
	public void setDepth(int depth){

		// Each part gets its own depth below the view's, from depth - 1 for the head down to depth
		// - 5 for the right leg; the diagonal shares the body line's depth - 2.
		super.setDepth(depth);
		frame.setDepth(depth - 1);
		if(stereotypeLine != null)
		{
			stereotypeLine.setDepth(depth - 2);
		}
		headerLine.setDepth(depth - 2);
		attributeLine.setDepth(depth - 3);
		operationLeftLine.setDepth(depth - 4);
		operationRightLine.setDepth(depth - 5);
	}

	/**
	 * Z 順番をセットします
	 */
	@Override
	public void setZOrder(int order){

		frame.setZOrder(order);
		if(stereotypeLine != null)
		{
			stereotypeLine.setZOrder(order);
		}
		headerLine.setZOrder(order);
		attributeLine.setZOrder(order);
		operationLeftLine.setZOrder(order);
		operationRightLine.setZOrder(order);
	}
	
	/**
     * business ステレオタイプが含まれているかどうかを判定します。
	 */
	private boolean hasBusinessStereotype(List stereotypes) {
		boolean result = false;
		for (int i = 0; i < stereotypes.size(); i++) {
			UStereotype st = (UStereotype) stereotypes.get(i);
			if ("business".equals(st.getNameString())) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void refreshLayout(){
		UModelElement model = presentation.getModel();
		
		// With no model, the business flag keeps its previous value rather than being reset.
		if (model != null) {
			List stereotypes = model.getStereotypes();

			if(model != null && hasBusinessStereotype(stereotypes)) {
				business = true;
			}
			else
			{
				business = false;
			}
		}

		// The flag must be settled before layoutStereotypeIcon reads it; the other layout steps
		// read only the presentation.
		layoutHeader();
		layoutStereotypeIcon();
		layoutSeparator();
		layoutAttributes();
		layoutOperations();
	}

	/**
	 * 幅を取得します
	 */
	public double getWidth(){
	
		return presentation.getWidth();
	}

	/**
	 * ボディの高さを取得します
	 */
	private double getBodyHeight(){

		double height;

		height = presentation.getHeight();

		// ラベルの表示チェック
		if(labelVisible){
			// This cast requires the presentation to also implement ILabelPresentation whenever
			// the label is visible.
			height -= ((ILabelPresentation)presentation).getLabelHeight();
		}

		return height;
	}

	/**
	 * 頭部の位置とサイズを設定します
	 */
	private void layoutHeader(){

		Pnt2d     pos;
		int     w,h,x;

		pos = presentation.getLocation();

		// The head is a square one third of the body height, centred horizontally; e.g. width 60
		// and body height 90 give a 30 by 30 head at x + 15, y.
		h = (int)(getBodyHeight() / 3);
		w = h;
		x = (int)(pos.x + (getWidth() - w) / 2.0);

		frame.setPosition(x,pos.y);
		frame.setWidth((double)w);
		frame.setHeight((double)h);
	}

	/**
	 * 胴体の縦線を設定します
	 */
	private void layoutSeparator(){

		Pnt2d loc;
		Pnt2d[] points;

		loc = presentation.getLocation();

		points = new Pnt2d[2];
		// The body line runs down the centre from one third to two thirds of the body height;
		// width 60 and height 90 give (x + 30, y + 30) to (x + 30, y + 60).
		int h = (int)(getBodyHeight() / 3);
		points[0] = new Pnt2d(loc.x + getWidth() / 2,
							loc.y + h);
		points[1] = new Pnt2d(loc.x + getWidth() / 2,
							loc.y + h * 2);

		headerLine.setPoints(points);
	}

	/**
	 * ステレオタイプアイコンのレイアウト
	 */
	private void layoutStereotypeIcon(){
		
		if(business)
		{
			if(stereotypeLine == null)
			{
				stereotypeLine = new LineShape();
				addFigure(stereotypeLine,true);
				addChild((Node)stereotypeLine);

				stereotypeLine.setBorderStyle((byte) 2);
				stereotypeLine.setZOrder(2);
			}

			Pnt2d    loc;
			Pnt2d[]    points;

			loc = presentation.getLocation();

			// 頭部に重なる斜線の座標を計算する
			points = new Pnt2d[2];
			// The diagonal runs from the head's right edge at mid-height to its bottom centre,
			// both shifted by a 3 degree rotation. For h = 30, half = 15 gives offsets of about
			// 0.02 in x and 0.79 in y, so roughly (base + 29.98, y + 14.21) to (base + 14.98, y +
			// 29.21).
			int h = (int)(getBodyHeight() / 3);
			int half = h / 2;
			int base = (int)(loc.x + (getWidth() - h) / 2);
			double angle = 3;
			double x = half - half * Math.cos(angle / 180 * Math.PI);
			double y = half * Math.sin(angle / 180 * Math.PI);
			points[0] = new Pnt2d(base + h - x,loc.y + h / 2 - y);
			points[1] = new Pnt2d(base + h / 2 - x,loc.y + h - y);

			stereotypeLine.setPoints(points);
			stereotypeLine.setSelectable(true);
		}
		else
		{
			// Without the stereotype, a diagonal that was already created is kept but made
			// unselectable rather than removed.
			if(stereotypeLine != null)
			{
				stereotypeLine.setSelectable(false);
			}
		}
	}

	/**
	 * 横線を設定します
	 */
	private void layoutAttributes(){

		Pnt2d loc;
		Pnt2d[] points;

		loc = presentation.getLocation();

		points = new Pnt2d[2];
		// The arm line sits at 45% of the body height, inset a sixth of the width on each side;
		// width 60 and body height 90 give (x + 10, y + 40.5) to (x + 50, y + 40.5).
		int offset = (int)(getWidth() / 6);
		points[0] = new Pnt2d(loc.x + offset, loc.y + getBodyHeight() * 0.45);
		points[1] = new Pnt2d(loc.x + getWidth() - offset,
							loc.y + getBodyHeight() * 0.45);

		attributeLine.setPoints(points);
	}

	/**
	 * 下部の逆V字型の線を設定します
	 */
	private void layoutOperations(){

		Pnt2d    loc;
		Pnt2d[]    points;

		double offset, h;

		loc = presentation.getLocation();

		// Both values are truncated to whole numbers. The legs start where the body line ends, at
		// two thirds of the body height, and reach the bottom inset by a sixth of the width, e.g.
		// (x + 10, y + 90) and (x + 50, y + 90).
		h		 = (int)(getBodyHeight() / 3);
		offset = (int)(getWidth() / 6);

		// 左下への線を描く
		points = new Pnt2d[2];
		points[0] = new Pnt2d(loc.x + getWidth() / 2,loc.y + h * 2);
		points[1] = new Pnt2d(loc.x + offset,loc.y + getBodyHeight());

		operationLeftLine.setPoints(points);

		// 右下への線を引く
		points = new Pnt2d[2];
		points[0] = new Pnt2d(loc.x + getWidth() / 2,loc.y + h * 2);
		points[1] = new Pnt2d(loc.x + getWidth() - offset,loc.y + getBodyHeight());

		operationRightLine.setPoints(points);
	}

	/**
	 * 線スタイルを設定します
	 */
	@Override
	public void setLineStyle(byte style){

		frame.setLineStyle(style);
		headerLine.setLineStyle(style);
		attributeLine.setLineStyle(style);
		operationLeftLine.setLineStyle(style);
		operationRightLine.setLineStyle(style);

		super.setLineStyle(style);
	}

	/**
	 * 塗りのスタイルを設定します
	 */
	@Override
	public void setFillStyle(byte style){

		frame.setFillStyle(style);
		headerLine.setFillStyle(style);
		attributeLine.setFillStyle(style);
		operationLeftLine.setFillStyle(style);
		operationRightLine.setFillStyle(style);
	}

	/**
	 * 枠のスタイルを設定します
	 */
	@Override
	public void setBorderStyle(byte style){

		frame.setBorderStyle(style);
		if(stereotypeLine != null)
		{
			stereotypeLine.setBorderStyle(style);
		}
		headerLine.setBorderStyle(style);
		attributeLine.setBorderStyle(style);
		operationLeftLine.setBorderStyle(style);
		operationRightLine.setBorderStyle(style);
	}

	/**
	 * 頭部の線の色を設定します
	 */
	@Override
	public void setLineColor(ColorHandler col) {

		// Only the head outline takes this colour; the lines keep theirs.
		frame.setLineColor(col);
	}

	/**
	 * ラベル表示の有無を設定します
	 */
	@Override
	public void setLabelVisible(boolean value){
		labelVisible = value;
	}
}
