/*
 * Shows a port presentation as a box body with a name label and a connector tool button. refresh
 * rebuilds the model reference from the presentation and reapplies depth, creating the figures if
 * needed, then copies body geometry and name data and places the connector button. initialize
 * creates the body and label only once but reapplies their styles each time. update skips invalid
 * presentations, and a hidden port loses its connector button until a later layout pass creates it
 * again.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.GeometryUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramIcons;

import java.util.Observable;


import unnamed.BoxFigure;
import unnamed.ButtonIcon;
import unnamed.ColorHandler;
import unnamed.Figure;
import unnamed.Tool;

public class PortPresentationView extends PresentationViewBase {
	/**
	 * Created on demand in createConnectorButton and set back to null when the port is hidden.
	 */
	private Tool	connectorButton;

	public PortPresentationView(IPortPresentation presentation)
	{
		super();
		// The model reference must exist before initialize, because createNameView and
		// updateBodyStyle read the presentation through it.
		setModelRef(new ModelRef(presentation.getModel(), presentation));
		setDepth(presentation.getDepth());

		initialize();
		refresh();
	}

	/**
	 * Runs again on every refresh; the create methods return early once their figure exists, but
	 * styles are reapplied each time.
	 */
	public void initialize()
	{
		createBody();
		createNameView();

		updateBodyStyle();
		updateLineStyle();
	}

	protected void createBody()
	{
		if (null != body){
			return;
		}

		body = new BoxFigure();
		body.setVisible(true);
		body.setLineWidth(2);
		body.setLineStyle(0 | 1 | 4);
		body.setModelRef(getModelRef());
		body.setLineStyle((byte) 0);
		body.setOwner((Figure) body);
		body.setOwner((Figure) this);
		addFigure(body);
	}

	private void createNameView()
	{
		if(null != nameView)
		{
			return;
		}

		IPortPresentation presentation = (IPortPresentation)getModelRef().getPresentation();

		int lineStyle = 0 | 0x40 | 4 | 0x80;

		nameView = AppContext.ShapeFactory.createLabel();
		// The label's reference pairs the port's model with its name presentation rather than with
		// the port presentation.
		ModelRef ref = new ModelRef(presentation.getModel(),presentation.getNamePresentation());
		nameView.setModelRef(ref);
		nameView.setLineStyle(lineStyle);
		nameView.setAngle(0.0f);
		addFigure(nameView);
	}

	@Override
	protected void updateChildLayout()
	{
		updateFigureLayout();
		updateToolLayout();
	}

	@Override
	protected void refreshLayout()
	{
		updateConnectorButton();
		updateConnectorPosition();

		// Inset follows depth; for depth 10 it is 6.
		setInset(getDepth() - 4);
	}

	protected void updateConnectorButton()
	{
		// Runs on every layout pass, so a button removed while the port was hidden is created
		// again here.
		createConnectorButton();
	}

	private void createConnectorButton()
	{
		if(null == connectorButton)
		{
			ButtonIcon icon = new ButtonIcon(DiagramIcons.getConnectorIcon());
			String name = AppContext2.getInstance().getString("diagramview.modetoolbar.connector.action");
			connectorButton = new Tool(icon,name,1);
			connectorButton.setVisible(true);
			connectorButton.setKind(0);
		}

		// Called on every pass, also when the button already existed.
		addTool(connectorButton);
	}

	private void updateConnectorPosition()
	{
		if(null != connectorButton)
		{
			// A null position means the port is hidden; the button is removed and cleared.
			Pnt2d position = computeConnectorPoint();
			if(null == position){
				removeTool(connectorButton);
				connectorButton = null;
			}
			else
			{
				showTool(connectorButton);
				connectorButton.setPosition(position);
			}
		}
	}

	private Pnt2d computeConnectorPoint()
	{
		IPortPresentation presentation = (IPortPresentation)getModelRef().getPresentation();

		// 非表示の場合はコネクタの位置なし
		if(null != presentation){
			// A hidden port has no connector location; otherwise GeometryUtil computes it from the
			// presentation and the button.
			if(!presentation.getVisibility())
				return null;
		}

		return GeometryUtil.getButtonLocationForWide(presentation, connectorButton);
	}

	@Override
	public void update(Observable observable, Object object)
	{
		IPortPresentation presentation = (IPortPresentation)getModelRef().getPresentation();
		// Notifications for an invalid presentation are ignored.
		if (!presentation.isValid())
		{
			return;
		}

		refresh();
	}

	@Override
	public void setHighlighted(boolean on)
	{
		if(null != body){
			body.setHighlighted(on);
		}

		// Highlight changes trigger a full refresh so the body redraws.
		refresh();
	}

	@Override
	public void refresh()
	{
		IPortPresentation presentation = (IPortPresentation)getModelRef().getPresentation();

		// A fresh reference each time picks up the presentation's current model.
		setModelRef(new ModelRef(presentation.getModel(), presentation));

		setDepth(presentation.getDepth());
		// Needs body and nameView to exist; the constructor's initialize call creates them before
		// the first refresh.
		updateDepth();

		initialize();

		updateBodyGeometry();
		updateNameView();

		refreshLayout();
	}

	protected void updateNameView()
	{
		IPortPresentation presentation = (IPortPresentation)getModelRef().getPresentation();

		ModelRef ref = new ModelRef(presentation.getModel(),
				presentation.getNamePresentation());

		nameView.setModelRef(ref);
		String label = presentation.getLabel();
		// The name is drawn only when the label is non-empty and the port is visible; the label
		// must not be null.
		nameView.setDrawn(!label.equals("") && presentation.getVisibility());
		nameView.setLabelVisible(!label.equals("") && presentation.getVisibility());

		nameView.setLabel(label);
		nameView.setName(presentation.getName());
		nameView.setFont(presentation.getFont());

		// Label bounds come from the name presentation, not the port body.
		nameView.setRect(presentation.getNamePresentation().getRect());
	}

	protected void updateBodyGeometry()
	{
		IPortPresentation portPresentation = (IPortPresentation) this.getModelRef().getPresentation();
		body.setModelRef(this.getModelRef());

		Pnt2d nodePosition = portPresentation.getLocation();
		double width = portPresentation.getWidth();
		double height = portPresentation.getHeight();

		body.setLocation(nodePosition.x, nodePosition.y);
		body.setWidth(width);
		body.setHeight(height);
		// Drawing and label visibility follow the port's visibility flag.
		body.setDrawn(portPresentation.getVisibility());
		body.setLabelVisible(portPresentation.getVisibility());
	}

	public void updateDepth()
	{
		int aDepth = this.getDepth();
		// For depth 5 the body sits at 4 and the name at 3.
		body.setDepth(aDepth - 1);
		nameView.setDepth(aDepth - 2);
	}

	public void updateBodyStyle()
	{
		// The presentation must be both a RectPresentation and a LinePresentation2 for these casts
		// to work.
		RectPresentation presentation = (RectPresentation)getModelRef().getPresentation();
		ColorHandler fillColor = ModelUpdater.getFillColorHandler(presentation);
		if(null != fillColor){
			// The fill color goes to the name label; when it is null the label keeps its previous
			// color.
			nameView.setColorHandler(fillColor);
		}
		nameView.setBorderStyle((byte) 2);
		body.setPattern((byte) 2);
		body.setBorderStyle((byte) 2);
		body.setLineColor(ModelUpdater.getLineColor((LinePresentation2)presentation));
		body.setShadow((byte) 7);
	}

	public void updateLineStyle()
	{
		body.setLineStyle((byte) 1);
		nameView.setLineStyle((byte) 1);
	}

	/**
	 * Null until createBody runs.
	 */
	protected BoxFigure	body;
}
