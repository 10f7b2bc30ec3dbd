/*
 * Draws a final-state node as a rounded frame rectangle with a selectable box outline over it,
 * both sized from an IFinalStatePresentation. The constructor builds the two figures through
 * createFigures and then calls refresh. refresh reads the presentation's depth, restacks the
 * figures, copies location and size into them and, for anchor elements, shows a drop-down mode
 * button. Observer updates re-run refresh only while the presentation is valid. The tool icon
 * array is a static field, so every instance returns the same array.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.IconResources;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.util.Map;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorStyleFactory;
import unnamed.DropDownButton;
import unnamed.Figure;
import unnamed.RectFigure;

public class FinalStateView extends PresentationViewBase {
	/**
	 * Box figure linked to itself, this view and the frame; it receives the presentation's
	 * location and size on each refresh.
	 */
	private BoxFigure outline;

	private RectFigure frame;

	/**
	 * Created the first time an anchor element is refreshed; cleared again when no button location
	 * is found, so a later refresh builds a new one.
	 */
	private DropDownButton modeButton;

	public FinalStateView(IUPresentation pres) {
		setModelRef(new ModelRef(pres.getModel(), pres));
		createFigures();
		refresh();

	}

	@Override
	public void update(Observable o, Object arg) {
		IFinalStatePresentation p =
			(IFinalStatePresentation) getModelRef().getPresentation();
		// An invalid presentation leaves the figures as they were.
		if (!p.isValid())
			return;
		refresh();
	}

	@Override
	public void refresh() {
		int depth =
			((IFinalStatePresentation) getModelRef().getPresentation())
				.getDepth();
		setDepth(depth);
		adjustDepths();
		updateBounds();
		updateModeButton();

	}

	/**
	 * 各要素に depth値を設定します。
	 *
	 */
	public void adjustDepths() {
		// With a view depth of 10 the outline gets 8 and the frame 9; this overwrites the depths
		// given in createFigures on every refresh.
		int depth = getDepth();
		outline.setDepth(depth - 2);
		frame.setDepth(depth - 1);
	}

	private void createFigures() {
		ModelRef ref = getModelRef();
		IFinalStatePresentation p =
			(IFinalStatePresentation) ref.getPresentation();
		int depth = p.getDepth();

		// Each figure is built only while its field is null, so repeated calls keep the existing
		// figures. The frame must exist first because the outline links to it below.
		if (frame == null) {
			frame = new RectFigure(p);
			frame.setModelRef(ref);
			frame.setDepth(depth - 2);
			frame.setCornerRadius(2);
			appendFigure(frame);

		}

		if (outline == null) {
			outline = new BoxFigure();
			outline.setFlags(0 | 1 | 4);
			outline.setModelRef(ref);
			outline.setDepth(depth - 1);
			outline.setLineWidth(0.0F);
			outline.addLinkedFigure((Figure) outline);
			outline.addLinkedFigure((Figure) this);

			outline.addLinkedFigure((Figure) frame);

			addFigure(outline, true);
		}

		// Styling runs after both figures exist, since configureFigures and applyRenderFlags
		// dereference both fields.
		configureFigures();
		applyRenderFlags();

	}

	/**
	 * 表示に必要なFigureを設定します。
	 */
	public void configureFigures() {
		frame.setBorderStyle((byte) 7);
		// The frame's two colors come from styleColors entries 1 and 2, which are not declared in
		// this class.
		frame.setColors(styleColors[1], styleColors[2]);
		applyBorderColor(frame, styleMap);

		outline.setLineType((byte) 2);
	}


	/**
	 * カスタムカラーを適用します。
	 */
	public static void applyBorderColor(RectFigure frame, Map map) {
		// The map must not be null and any value under border_color must be a Color, or the lookup
		// or the cast throws. With no entry the frame gets line style 2 and black; otherwise only
		// the line color changes and the line style is left as it was.
		Color colorValue = (Color) map.get("border_color");
		if (colorValue == null) {
			frame.setLineStyle((byte) 2);
			ColorStyleFactory csf = ColorStyleFactory.getInstance();
			frame.setLineColor(csf.getColor(Color.BLACK));
		} else {
			ColorStyleFactory csf = ColorStyleFactory.getInstance();
			frame.setLineColor(csf.getColor(colorValue));
		}
	}


	public void applyRenderFlags() {
		frame.setFillStyle((byte) 2);
		outline.setFillStyle((byte) 1);
	}

	/**
	 * 境界線の矩形を設定します。
	 *
	 */
	public void updateBounds() {

		IFinalStatePresentation p =
			(IFinalStatePresentation) getModelRef().getPresentation();

		Pnt2d loc = p.getLocation();
		double w = p.getWidth();
		double h = p.getHeight();
		outline.setLocation(loc.x, loc.y);
		outline.setWidth(w);
		outline.setHeight(h);

		// The frame takes the same rectangle as the outline, so after each refresh both cover the
		// presentation's bounds.
		frame.setBounds(loc.x, loc.y, w, h);
	}

	/**
	 * モードボタンを表示、更新します。
	 */
	protected void updateModeButton() {
		// For a non-anchor element nothing happens, and a button created earlier stays where it
		// is.
		if (TaggedValueUtil.isAnchor(
			(UModelElement) getModelRef().getElement())) {
			showModeButton();
			updateModeButtonPosition();
			setButtonDepth(getDepth() - 2);
		}
	}

	/**
	 * モードボタンを表示します。
	 */
	private void showModeButton() {
		addModeButton();
	}

	/**
	 * モードボタンを追加します。
	 */
	private void addModeButton() {
		if (modeButton == null) {
			ButtonIcon buttonIcon = new ButtonIcon(IconResources.getDataFlowIcon());
			modeButton =
				new DropDownButton(
					buttonIcon,
					"SetMode%CreateDataFlowMode",
					1,
					"diagramview.button.anchor.drop_down_relation");

			modeButton.setAlwaysVisible(true);
			modeButton.setAnchorType(0);
		}

		// The button is passed to addButton on each call, whether it was just created or reused.
		addButton(modeButton);
	}

	/**
	 * モードボタンの位置を変更します。
	 */
	private void updateModeButtonPosition() {
		if (modeButton != null) {
			Pnt2d p = getModeButtonLocation();
			// No location means the button cannot be placed, so it is removed and the field
			// cleared; the next anchor refresh creates a new one.
			if (p == null) {
				removeButton(modeButton);
				modeButton = null;
			} else {
				refreshButton(modeButton);
				modeButton.setPosition(p);
			}
		}
	}

	/**
	 * モードボタンの位置を求めます。
	 * @return ボタンの位置
	 */
	private Pnt2d getModeButtonLocation() {
		IFinalStatePresentation state =
			(IFinalStatePresentation) getModelRef().getPresentation();
		return GeometryUtil.getButtonLocationForWide(state, modeButton);
	}

	/**
	 * Shared by all instances; null until setToolIcons is called.
	 */
	private static Object[] toolIcons;

	@Override
	protected Object[] getToolIcons() {
		return toolIcons;
	}

	public static void setToolIcons(Object[] array) {
		toolIcons = array;
	}
}
