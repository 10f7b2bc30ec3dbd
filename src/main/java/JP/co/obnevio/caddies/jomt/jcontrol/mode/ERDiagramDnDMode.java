/*
 * Narrows diagram drag and drop to ER entities. setTargetPresentation keeps only entity
 * presentations as targets and otherwise clears dragBounds, and dropModelElements skips the
 * inherited handling when an entity is the target. Classifiers dropped inside an entity's body
 * become attributes through CreateERAttributesCommand, and topics dropped on an entity become
 * attributes through ConvertTopicesToERAttributesCommand. Topics dropped with no target open
 * TopicConversionDialog before convertToUml. Both commands get "pk" or an empty argument from
 * getAttributeKeyArgument, depending on where the drop lands.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicesToERAttributesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERAttributesCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;
import JP.co.obnevio.caddies.jomt.jview.TopicConversionDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.CommandManager;
import unnamed.ComponentHolderWithFrame;

public class ERDiagramDnDMode extends DiagramDnDMode{

	@Override
	protected void onModelDrop(DropTargetDropEvent event, Set classifiers){

		// Drops outside an entity, or outside its body rectangle, do nothing.
		if(!(targetPresentation instanceof IEREntityPresentation)){
			return ;
		}

		if (!isInsideBody(toDiagramPoint(event))) {
			return;
		}

		CreateERAttributesCommand command = new CreateERAttributesCommand();
		command.setArgumentString(getAttributeKeyArgument(event));
		command.setEntity((EREntity)targetPresentation.getModel());
		command.setClassifiers(classifiers);
		CommandManager.getInstance().execute(command);
	}

	private String getAttributeKeyArgument(DropTargetDropEvent event) {
		IEREntityPresentation entityPresentation = (IEREntityPresentation)targetPresentation;
		// An entity at primary key level always gets "pk"; at attribute level only a drop inside
		// the primary key band gets it.
		if (entityPresentation.isPrimaryKeyLevel()) {
			return "pk";
		}
		else if (entityPresentation.isAttributeLevel() && autoScroll(toDiagramPoint(event))) {
			return "pk";
		}
		return "";
	}

	private boolean isInsideBody(Pnt2d dropPoint) {
		IEREntityPresentation entityPresentation = (IEREntityPresentation)targetPresentation;
		// The body rectangle uses the entity's x and width and spans from the body y over the body
		// height.
		Rectangle2d rect = new Rectangle2d(
				entityPresentation.getLocation().x,
				entityPresentation.getBodyLocationY(),
				entityPresentation.getWidth(),
				entityPresentation.getBodyHeight());
		return rect.contains(dropPoint.x, dropPoint.y);
	}

	// True when the point lies within the primary key rows below the entity label
	private boolean autoScroll(Pnt2d dropPoint) {

		IEREntityPresentation entityPresentation = (IEREntityPresentation)targetPresentation;
		EREntity entity = (EREntity)entityPresentation.getModel();

		int pkCount = entity.getPrimaryKeys().size();
		// For example, 2 keys with a row height of 12 give 2*12+8 = 32. With a label height of 16,
		// labelHeight is 20, so for an entity at y 100 the band runs from 120 to 152: a drop at y
		// 130 falls inside and y 160 does not. With no keys the band is 8 high.
		double pkHeight = 0 == pkCount ? 8 : pkCount * getAttributeTextWidth(entityPresentation) + 8;
		double labelHeight = 4 + entityPresentation.getLabelHeight();
		double pkTop = entityPresentation.getLocation().y + labelHeight;
		double pkBottom = pkTop + pkHeight;

		if (dropPoint.y < pkTop || dropPoint.y > pkBottom) {
			return false;
		}
		return true;
	}

	@Override
	protected void dropModelElements(DropTargetDropEvent event, Set modelElements) {
		// Entity targets are handled by onModelDrop, so the inherited drop is skipped for them.
		if(targetPresentation instanceof IEREntityPresentation){
			return ;
		}
		super.dropModelElements(event, modelElements);
	}

	@Override
	protected void setTargetPresentation(IRectPresentation presentation){
		if(!(presentation instanceof IEREntityPresentation)) {
			dragBounds.setBounds(0.0, 0.0, 0.0, 0.0);
			return;
		}
		super.setTargetPresentation(presentation);
	}

	@Override
	protected boolean isAcceptable(Object o){
		// ER domain classifiers are accepted before the exclusions in acceptsClassifier apply.
		if(o instanceof UClassifier && TaggedValueUtil.isErDomain((UClassifier)o)){
			return true;
		}
		if(o instanceof EREntity){
			return true;
		}
		else if(o instanceof UClassifier){
			return acceptsClassifier((UClassifier)o);
		}

		return false;
    }

	@Override
	protected void dropOnERDiagram(DropTargetDropEvent event, List list) {
		if (targetPresentation == null) {
			// The dialog is passed to convertToUml together with the drop point once setVisible
			// returns.
			JFrame owner = (JFrame)AppContext.viewManager.getMainFrame().getComponent();
			TopicConversionDialog dialog = new TopicConversionDialog(owner, list);
			dialog.setLocationRelativeTo(owner);
			dialog.setVisible(true);
			convertToUml(toDiagramPoint(event), dialog);
			return;
		}

		if (!(targetPresentation instanceof IEREntityPresentation)) {
			return;
		}

		ConvertTopicesToERAttributesCommand cmd = new ConvertTopicesToERAttributesCommand();
		cmd.setArgumentString(getAttributeKeyArgument(event));
		cmd.setEntity((EREntity)targetPresentation.getModel());
		cmd.setTopics(list);
		cmd.setDiagram((UERDiagram)diagramView.getDiagram());
		CommandManager.getInstance().execute(cmd);
	}

	/**
	 * Nodes, use cases, components, subsystems, and classifiers tagged as external entities,
	 * requirements or test cases, or that are anonymous templates, are refused; other classifiers
	 * are accepted.
	 */
	private boolean acceptsClassifier(UClassifier classifier) {
		if (classifier instanceof UNode) {
			return false;
		}
		if (classifier instanceof UUseCase) {
			return false;
		}
		if (classifier instanceof UComponent) {
			return false;
		}
		if (classifier instanceof USubsystem) {
			return false;
		}
		if (TaggedValueUtil.isExternalEntity(classifier)) {
			return false;
		}
        if (TaggedValueUtil.isRequirement(classifier)
            || TaggedValueUtil.isTestCase(classifier)
		|| ClassifierUtil.isAnonymousTemplate(classifier)) {
			return false;
		}
		return true;
	}

	private double getAttributeTextWidth(IEREntityPresentation pre) {
		// Measures the height of a sample row built from the first attribute info, so the entity
		// needs at least one entry; autoScroll uses this as the row height.
		String dummyString = pre.getDummyDrawingAttrStr((String[]) pre.getAttributeInfos().get(0));
		return TextMeasure.getStringHeight(pre.getFont(), dummyString);
	}
}
