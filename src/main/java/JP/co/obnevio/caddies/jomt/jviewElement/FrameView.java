/*
 * Draws a diagram frame: a rounded outline box, a tab polygon at its top-left corner, and a bold
 * abbreviated type label and a name label inside the tab, all derived from an IFramePresentation.
 * The constructor stores the presentation with no model element, takes its depth and calls
 * refresh. refresh creates any missing figures, then recomputes bounds, text, tab shape, line
 * styles, fill, colors, depths and visibility in that order. On sequence diagrams it also keeps a
 * message drop-down button placed on the frame. Observer updates re-run refresh only while the
 * presentation is valid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.IconResources;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Font;
import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.DropDownButton;
import unnamed.Figure;
import unnamed.FlexPolygon;

public class FrameView extends PresentationViewBase {
	public FrameView(IFramePresentation p) {
		setModelRef(new ModelRef(null, p));
		setDepth(p.getDepth());
		refresh();
	}

	/****************************************
	 * Figure作成系
	 ****************************************/

	private void createFigures() {
		// The outline must be created first, because the name label and the tab both link
		// themselves to it and would fail on a null field.
		createFrameOutline();
		createTypeLabel();
		createNameLabel();
		createTabOutline();
	}

	/**
	 * 要素のFigureの編集を行います。
	 */
	@Override
	public void refresh() {
		// Creating figures inside refresh means the constructor's first refresh builds them; later
		// calls reuse them because each create method checks for null.
		createFigures();
		updateFrameBounds();

		updateTypeLabel();
		updateNameLabel();
		updateTabShape();

		updateLineStyles();
		updateLayers();
		updateFrameStyle();
		updateFrameColors();
		updateDepths();
		updateVisibility();
		updateModeButton();
	}

	private BoxFigure frameOutline;
	/**
	 * The outline is linked to itself and to this view and is not editable; its bounds come later
	 * from updateFrameBounds.
	 */
	private void createFrameOutline() {
		if (frameOutline == null) {
			frameOutline = new BoxFigure();
			frameOutline.setCornerRadius(2);
			frameOutline.setModelRef(getModelRef());
			frameOutline.setFlags(0 | 4 | 1);
			frameOutline.setFilled(true);
			frameOutline.setShadowStyle((byte) 0);
			frameOutline.addLinkedFigure((Figure) frameOutline);
			frameOutline.addLinkedFigure((Figure) this);
			frameOutline.setEditable(false);

			addFigure(frameOutline, true);
		}
	}

	private IFramePresentation getFramePresentation() {
		IFramePresentation p = (IFramePresentation) getModelRef().getPresentation();
		return p;
	}

	private FlexPolygon tabOutline;
	private void createTabOutline() {
		if (tabOutline == null) {
			tabOutline = new FlexPolygon();
			tabOutline.setModelRef(getModelRef());
			frameOutline.setFilled(true);
			frameOutline.setShadowStyle((byte) 0);
			frameOutline.addLinkedFigure((Figure) tabOutline);
			addFigure(tabOutline, true);
		}
	}

	private void updateFrameBounds() {
		IFramePresentation p = getFramePresentation();
		frameOutline.moveTo(p.getLocation());
		// The width never drops below the presentation's default width: a default of 200 with a
		// stored width of 150 gives 200, while a stored 260 is kept. Height is not clamped.
		frameOutline.setWidth(Math.max(p.getDefaultWidth(), p.getWidth()));
		frameOutline.setHeight(p.getHeight());
	}

	private void updateTabShape() {
		IFramePresentation p = getFramePresentation();

		Pnt2d loc = p.getLocation();
		// Tab width is the name and type widths plus 10 padding on each side, matching the label
		// layout: label width 60 and type width 30 give 110. Height is the label height plus 5
		// above and 5 below, so 12 gives 22.
		double tabWidth = 20.0 +
					p.getLabelWidth() + p.getAbbreviateTypeWidth();
		double tabHeight = 5.0 + p.getLabelHeight() + 5.0;

		// タブの右上から反時計回りに、右下の角を斜めに落とした形
		Pnt2d[] tabPoints = {
						new Pnt2d(loc.x + tabWidth,
								loc.y + 1.0),
						new Pnt2d( loc.x + tabWidth,
								loc.y + tabHeight - 10.0),
						new Pnt2d(loc.x + tabWidth - 10.0,
								loc.y + tabHeight),
						new Pnt2d(loc.x, loc.y + tabHeight)
		};

		// With the 110 by 22 example at location (x, y), the points are (x+110, y+1), (x+110,
		// y+12), (x+100, y+22) and (x, y+22), a 10 by 10 cut at the lower right corner.
		tabOutline.setPoints(tabPoints);
	}

	private void createTypeLabel() {
		if (typeLabel == null) {
			typeLabel = AppContext.ShapeFactory.createLabel();
			typeLabel.setTextAlignment((byte) 1);
			typeLabel.setAngle(0.0F);
			typeLabel.setWrapText(false);
			// Unlike the name label, the type label gets no model reference and is not linked to
			// the outline.
			appendFigure(typeLabel);
		}
	}

	private void updateTypeLabel() {
		IFramePresentation p = getFramePresentation();

		typeLabel.setText(p.getAbbreviateType());

		// Only a plain italic font keeps italic here: a bold italic font has style BOLD|ITALIC,
		// fails this equality test and is derived as bold only.
		if (p.getFont().getStyle() == Font.ITALIC) {
			typeLabel.setFont(p.getFont().deriveFont(Font.ITALIC | Font.BOLD));
		} else {
			typeLabel.setFont(p.getFont().deriveFont(Font.BOLD));
		}

		Pnt2d loc = p.getLocation();
		// The label sits 10 to the right of and 5 below the frame's corner, sized by the
		// presentation's type width and label height.
		double x = loc.x + 10.0;
		double y = loc.y + 5.0;
		double width =  p.getAbbreviateTypeWidth();
		double height = p.getLabelHeight();
		Rectangle2d bounds = new Rectangle2d(x, y , width, height);

		typeLabel.setBounds(bounds);
	}

	private void createNameLabel() {
		if (nameLabel == null) {
			nameLabel = AppContext.ShapeFactory.createLabel();
			nameLabel.setTextAlignment((byte) 1);
			nameLabel.setModelRef(getModelRef());
			nameLabel.setAngle(0.0F);
			nameLabel.setFlags(0 | 0x40 | 0x80);
			nameLabel.setEditable(false);

			frameOutline.addLinkedFigure((Figure) nameLabel);
			appendFigure(nameLabel);
		}
	}

	/**
	 * Returns an empty string when there is no diagram or the diagram's name is null. Otherwise it
	 * casts to FramePresentation, which throws for any other IFramePresentation type, and returns
	 * its real name rather than the diagram's name string.
	 */
	private String getDisplayName(IFramePresentation p) {
		UDiagram diagram = p.getDiagram();
		if (diagram == null) {
			return "";
		}
		String name = diagram.getNameString();
		if (name == null) {
			return "";
		}
		return ((FramePresentation)p).getRealName();
	}

	private void updateNameLabel() {
		IFramePresentation p = getFramePresentation();

		nameLabel.setText(p.getLabel());
		// The label shows the presentation's label as main text and the diagram-derived name as
		// secondary text.
		nameLabel.setSecondaryText(getDisplayName(p));
		Pnt2d loc = p.getLocation();

		nameLabel.setFont(p.getFont());

		// The name starts where the type label ends, 10 from the left edge plus the type width: a
		// type width of 30 puts it at loc.x + 40.
		double nx = loc.x + 10.0 + p.getAbbreviateTypeWidth();
		double ny = loc.y + 5.0;
		double width  = p.getLabelWidth();
		double height = p.getLabelHeight();
		Rectangle2d bounds = new Rectangle2d(nx, ny, width, height);

		nameLabel.setBounds(bounds);
	}





	/**********
	 * 編集操作から呼び出されるメソッドこちら
	 **********/

	@Override
	public void update(Observable o, Object arg) {
		IFramePresentation p = getFramePresentation();
		if (! p.isValid()) {
			return;
		}

		refresh();
	}


	protected void updateDepths() {
        // Outline at the view depth, tab one less, name label two less; the type label's depth is
        // not set here.
        frameOutline.setDepth(getDepth());

		tabOutline.setDepth(getDepth() - 1);
		nameLabel.setDepth(getDepth() - 2);
	}

	private void updateFrameStyle() {
		IFramePresentation p = getFramePresentation();

		frameOutline.setFillType(5);
        frameOutline.setFillColor(ModelUpdater.getFillColor(p));

        tabOutline.setFillType(5);
        tabOutline.setFillColor(ModelUpdater.getFillColor(p));
	}

	private void updateFrameColors() {
		IFramePresentation p = getFramePresentation();

		frameOutline.setLineColor(ModelUpdater.getLineColor(p));
		tabOutline.setLineColor(ModelUpdater.getLineColor(p));
	}

	public void updateLineStyles() {
		IFramePresentation p = getFramePresentation();

		frameOutline.setLineType((byte) 2);
		frameOutline.setStroke(ModelUpdater.getLineStroke(p));
		frameOutline.setBorderStyle((byte) 7);

		tabOutline.setLineType((byte) 2);
		tabOutline.setStroke(ModelUpdater.getLineStroke(p));
		tabOutline.setBorderStyle((byte) 7);

		nameLabel.setBorderStyle((byte) 2);
		nameLabel.setLineType((byte) 2);
	}

	public void updateLayers() {
		frameOutline.setFillStyle((byte) 3);
		nameLabel.setFillMode((byte) 1);
	}

	public void updateVisibility() {
		// Visibility defaults to true when no presentation is attached, and all four figures share
		// the same value.
		boolean v = true;
		IFramePresentation p = getFramePresentation();
		if (p != null)
			v = p.getVisibility();

		frameOutline.setVisible(v);
		tabOutline.setVisible(v);
		typeLabel.setVisible(v);
		nameLabel.setVisible(v);
	}

	/****************************************
	 *  ボタン系
	 ***************************************/
	protected void updateModeButton() {
		// Outside sequence diagrams nothing is done, so an existing button is neither moved nor
		// removed.
		if (isSequenceDiagram()) {
			ensureMessageButton();
			updateMessageButtonPosition();
			setButtonDepth(getDepth() - 4);
		}
	}

	private void ensureMessageButton() {
		createMessageButton();
	}

	private DropDownButton messageButton;

	private void createMessageButton() {
		if (messageButton == null) {
			ButtonIcon buttonIcon = new ButtonIcon(IconResources.getMessageIcon());
			messageButton = new DropDownButton(buttonIcon, "SetMode%CreateMessageMode", 1, "diagramview.button.drop_down_message");
			messageButton.setAlwaysVisible(true);
			messageButton.setAnchorType(0);
		}

		addButton(messageButton);
	}
	private void updateMessageButtonPosition() {
		if (messageButton != null) {
			IFramePresentation pres =
				(IFramePresentation)getModelRef().getPresentation();
			// A hidden frame drops its button; clearing the field makes a later refresh of a
			// visible frame build a new one.
			if (!pres.getVisibility()) {
				removeButton(messageButton);
				messageButton = null;
				return;
			}
			Pnt2d p = GeometryUtil.getMiniIconLocation(pres, messageButton);
			// A null location from GeometryUtil also removes and clears the button.
			if (p == null) {
				removeButton(messageButton);
				messageButton = null;
			} else {
				refreshButton(messageButton);
				messageButton.setPosition(p);
			}
		}
	}

	/**
	 * Static, so all frame views share one array; null until setToolIcons is called.
	 */
	private static Object[] toolIcons;
	public static void setToolIcons(Object[] array) {
		toolIcons = array;
	}
	@Override
	protected Object[] getToolIcons() {
		return toolIcons;
	}

	public boolean isSequenceDiagram() {
		// Any exception along this chain, such as a missing diagram, is printed and the method
		// answers false. The check is an exact match on the diagram type string.
		try {
		return (getModelRef()).getPresentation().
			getDiagram().getDiagramType().equals("Sequence Diagram");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Created in createTypeLabel; every update method that runs after createFigures assumes it is
	 * non-null.
	 */
	private TextLabel typeLabel;
	
}
