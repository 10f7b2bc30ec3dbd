/*
 * Adapts one internal diagram presentation to the public presentation API. Reads pass straight to
 * the wrapped object or through ElementConverter and PresentationProperties. Every edit first runs
 * the guard checks: the edition check, the read-only check and, for hyperlinks, the kind
 * restriction. Only then does it hand off to HyperlinkEditor, ModifyNameCommand or
 * PresentationProperties. getLabel assembles display text differently for each presentation kind,
 * and subclasses override the label methods while reusing the guards.
 */
package unnamed;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IDataFlowDiagram;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMatrixDiagram;
import com.fenralia.jude.api.inf.model.IRequirementTable;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.model.ITraceabilityMap;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasePresentation implements IPresentation {

	/**
	 * The single wrapped presentation that every read and edit acts on. Subclasses read it
	 * directly.
	 */
	IUPresentation presentation;

	private static final Logger logger = LoggerFactory
			.getLogger(BasePresentation.class);

	public BasePresentation(IUPresentation presentation) {
		this.presentation = presentation;
	}

	public IUPresentation getPresentation() {
		return presentation;
	}

	public String getID() {
		return presentation.getId();
	}

	public IHyperlink[] getHyperlinks() {

		// The raw hyperlink list is turned into API objects by the shared converter.
		List list = HyperlinkUtil.getHyperlinks(presentation);

		return ElementConverter.getInstance().toHyperlinks(list);

	}

	public IHyperlink createFileHyperlink(String description, String path,
			String comment) throws InvalidEditingException {

		// The same guard order is used by each hyperlink edit: edition first, then the kind
		// restriction, then read-only. The cheaper global check therefore fails first.
		checkNotCommunityEdition();
		checkHyperlinkAllowed();
		this.checkNotReadOnly();
		return HyperlinkEditor.createFileHyperlink(presentation, description, path, comment);
	}

	public IHyperlink createURLHyperlink(String url, String comment)
			throws InvalidEditingException {
		checkNotCommunityEdition();
		checkHyperlinkAllowed();
		this.checkNotReadOnly();
		return HyperlinkEditor.createURLHyperlink(presentation, url, comment);
	}

	public IHyperlink createElementHyperlink(IElement element, String comment)
			throws InvalidEditingException {
		checkNotCommunityEdition();
		checkHyperlinkAllowed();
		this.checkNotReadOnly();
		return HyperlinkEditor.createElementHyperlink(presentation, element, comment);
	}

	public void deleteHyperlink(IHyperlink hyperlink)
			throws InvalidEditingException {
		checkNotCommunityEdition();
		checkHyperlinkAllowed();
		this.checkNotReadOnly();
		HyperlinkEditor.deleteHyperlink(hyperlink);
	}

	private void checkHyperlinkAllowed() throws InvalidEditingException {
		// Link, edge, boundary, note anchor, line, image and rectangle presentations cannot carry
		// hyperlinks, so each create and delete call is refused for them.
		if (isHyperlinkRestricted()) {
			throw new InvalidEditingException("invalidHyperlinkModelError",
					"Hyperlink can not be set to the model.");
		}
	}

	private boolean isHyperlinkRestricted() {
		return presentation instanceof IMMLinkPresentation
				|| presentation instanceof IMMEdgePresentation
				|| presentation instanceof IMMBoundaryPresentation
				|| presentation instanceof INoteAnchorPresentation
				|| presentation instanceof ILinePresentation
				|| presentation instanceof IImagePresentation
				|| JomtUtilities.isRect(presentation);
	}

	public void checkNotCommunityEdition() throws InvalidEditingException {
		// Edits are refused outright when the application edition code is "J". No diagram or model
		// state is consulted.
		if (AppContext2.getEditionCode().equals("J")) {
			throw new InvalidEditingException("illegalVersionError",
					"Editing API is not available in astah* community.");
		}
	}

	public void checkNotReadOnly() throws InvalidEditingException {
		UDiagram dia = presentation.getDiagram();
		// A presentation with no diagram is treated as editable, so this check passes.
		if (dia == null) {
			return;
		}
		if (dia.isReadOnly()) {
			throw new InvalidEditingException("readOnly", "Target is read-only.");
		}
	}

	public HashMap getProperties() {
		return PresentationProperties.getProperties(presentation);
	}

	public String getProperty(String key) {
		// The properties map is rebuilt on each call and the entry is cast to String. A missing
		// key gives null.
		return (String) PresentationProperties.getProperties(presentation).get(key);
	}

	public IDiagram getDiagram() {
		return (IDiagram) ElementConverter.getInstance().toElement(presentation.getDiagram());
	}

	public String getLabel() {
		// Frames put their abbreviated type in front of the label text, with no separator between
		// them.
		if (presentation instanceof IFramePresentation) {
			return ((IFramePresentation) presentation).getAbbreviateType()
					+ ((IFramePresentation) presentation).getLabel();
		}
		if (presentation instanceof INotePresentation) {
			return ((INotePresentation) presentation).getLabel();
		}
		// Mind-map topics are text presentations too, so they are tested inside this branch to get
		// their own label instead of the raw text.
		if (presentation instanceof ITextPresentation) {
			if (presentation instanceof IMMTopicPresentation) {
				return ((IMMTopicPresentation) presentation).getLabel();
			}
			return ((ITextPresentation) presentation).getText();
		}
		UModelElement me = presentation.getModel();
		if (presentation instanceof IObjectFlowStatePresentation) {
			UClassifierInState classinstate = ((UObjectFlowState) me)
					.getType();
			// External entity and data store object-flow states show the name of their classifier
			// type. If the type or classifier is missing, control falls to the plain presentation
			// name at the end.
			if(TaggedValueUtil.isExternalEntityElement(me) ||
							TaggedValueUtil.isDatastoreElement(me)) {
				if (classinstate != null) {
					UClassifier classifier = classinstate.getType();
					if(classifier != null)
						return classifier.getNameString();
				}
			} else {
				return ((IObjectFlowStatePresentation) presentation).getLabel();
			}
		} else if (presentation instanceof IClassifierRolePresentation) {
			// Lifelines, whether shown as classifier roles or as objects, read "name : Base" when
			// a base classifier is set, and otherwise just the name.
			ILifeline ll = (ILifeline) getModel();
			String label = presentation.getName();
			if (ll.getBase() != null) {
				label = label + " : " + ll.getBase().getName();
			}
			return label;
		} else if (presentation instanceof IObjectPresentation) {
			ILifeline ll = (ILifeline) getModel();
			String label = presentation.getName();
			if (ll.getBase() != null) {
				label = label + " : " + ll.getBase().getName();
			}
			return label;
		} else if (presentation instanceof IActivationPresentation
				|| presentation instanceof ITerminationPresentation) {
			return "";
		} else if (presentation instanceof IMessagePresentation) {
			// The message label is built in order from guard, return variable, operation or action
			// name, argument list and return type. For example, guard x>0, return variable r,
			// operation foo with no actual arguments and return type int, under UML 2 notation,
			// gives "[x>0] r = foo(...) : int".
			StringBuilder mLabel = new StringBuilder();
			UMessage uml = (UMessage) presentation.getModel();
			if ((uml.getGuard() != null)
					&& (!uml.getGuard().getNameString().equals(""))) {
				mLabel.append("[");
				mLabel.append(uml.getGuard().getNameString());
				mLabel.append("] ");
			}
			UAction action = uml.getAction();
			String replyStr = uml.getReturnValueVariable();

			// The return variable assignment is shown only when the action has a name and the
			// return variable is non-empty.
			if ((!action.getNameString().equals(""))
					&& (replyStr != null && !replyStr.equals(""))) {
				mLabel.append(uml.getReturnValueVariable());
				if (isUml2Notation()) {
					mLabel.append(" = ");
				} else {
					mLabel.append(" := ");
				}
			}

			UOperation ope = action.getOperation();
			if (ope != null) {
				mLabel.append(ope.getNameString());
			} else {
				mLabel.append(action.getNameString());
			}

			// Parentheses appear only for named actions. An actual argument takes priority over
			// the operation's declared parameters.
			if (!action.getNameString().equals("")) {
				mLabel.append("(");
				if (!action.getActualArguments().isEmpty()) {
					mLabel.append(getArgumentBody(action));
				} else if (hasOperationParameters(action)) {
					appendParameters(action, mLabel);
				}
				mLabel.append(")");
			}

			String returnValType = uml.getReturnValue();
			UOperation ope2 = uml.getAction().getOperation();
			// When the message has no explicit return value, the operation's declared return type
			// is used instead.
			if (returnValType.equals("") && ope2 != null) {
				returnValType = ClassifierPresentationUtil.getReturnType(ope2);
			}
			if (!returnValType.equals("")) {
				mLabel.append(" : " + returnValType);
			}

			return mLabel.toString();
		} else if (presentation instanceof ICombinedFragmentPresentation) {
			UCombinedFragment toModel = (UCombinedFragment) ((ICombinedFragmentPresentation) presentation)
					.getModel();
			return toModel.getOperator() + " : " + toModel.getNameString();
		} else if (presentation instanceof IMMBoundaryPresentation) {
			return "";
		} else if (presentation instanceof IMMLinkPresentation) {
			ILabelPresentation namePresentation = ((IMMLinkPresentation) presentation)
					.getNamePresentation();
			if (namePresentation != null) {
				return namePresentation.getLabel();
			}
			return "";
		} else if (presentation instanceof IEREntityPresentation) {
			UERDiagram erDiagram = (UERDiagram) presentation.getDiagram();
			if (erDiagram != null) {
				String entityName = presentation.getModel().getNameString();

				// On physical-model ER diagrams a non-empty physical name replaces the entity
				// name. If the ER diagram is missing, control falls through to the presentation
				// name.
				if("Physical Model".equals(erDiagram.getModelType())){
					String shortName = NameUtil.getPhysicalName(me);
					if(shortName != null && !shortName.equals(""))
						entityName = shortName;
				}
				return entityName;
			}
		} else if (presentation instanceof ITimeConstraintPresentation) {
			return presentation.getModel().getNameString();
		}

		return presentation.getName();
	}

	private boolean isUml2Notation() {
		// UML 2 notation applies unless the view option for UML 1.4 notation is on. It decides
		// between "=" and ":=" in message labels.
		if (!AppContext.ViewList.getBoolean("basic.show_with_uml14_notation")) {
			return true;
		}
		return false;
	}

	private String getArgumentBody(UAction action) {
		// Only the first actual argument is read, and its expression body becomes the whole
		// argument text. Missing pieces give an empty string.
		UArgument arg = (UArgument) action.getActualArguments().get(0);
		if (arg != null && arg.getValue() != null) {
			if (arg.getValue().getBody() != null) {
				return arg.getValue().getBody().getBody();
			} else {
				return "";
			}
		}
		return "";
	}

	private boolean hasOperationParameters(UAction action) {
		// Declared parameters are listed only for action types 1, 0 and 6, and only when an
		// operation is attached.
		return (action.getActionType() == 1
				|| action.getActionType() == 0
				|| action.getActionType() == 6)
				&& action.getOperation() != null;
	}

	private void appendParameters(UAction uml, StringBuilder label) {
		List parameters = uml.getOperation().getParameters();
		boolean isNotFirst = false;
		// Return-kind parameters are skipped, and the flag places ", " only between the parameters
		// that are written out.
		for (int index = 0; index < parameters.size(); index++) {
			JUParameter param = (JUParameter) parameters.get(index);
			if (!param.getKind().equals(UParameterDirectionKind.RETURN)) {
				if (isNotFirst)
					label.append(", ");
				else
					isNotFirst = true;
				label.append(formatParameter(param));
			}
		}

	}

	private String formatParameter(JUParameter param) {
		// Each parameter is written as its trimmed direction kind, a space, the name, a colon, and
		// then the type expression built from its type and multiplicity.
		String paramStr = param.getKind().toString().trim() + " ";
		paramStr += param.getNameString();
		paramStr += ":"
				+ new TypeExpression(param.getType(), param.getMultiplicity());
		return paramStr;
	}

	public IElement getModel() {
		return ElementConverter.getInstance().toElement(presentation.getModel());
	}

	public String getType() {
		return PresentationProperties.getType(getDiagram(), presentation);
	}

	public String toString() {
		return presentation.getName();
	}

	public void setLabel(String label) throws InvalidEditingException {
		checkNotCommunityEdition();
		this.checkNotReadOnly();
		if (!isValidLabel(label)) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}

		ModifyNameCommand command = new ModifyNameCommand();
		// The command runs without starting its own transaction, so the caller is expected to
		// supply one. isBadTransaction reports the case where none was supplied.
		command.setUseTransaction(false);
		// Topics are tested before text presentations because a topic is also a text presentation.
		// Frames come next, and all other kinds fall back to renaming the model element.
		if (presentation instanceof IMMTopicPresentation) {
			command.setTopicPresentation((IMMTopicPresentation) presentation);
		} else if (presentation instanceof ITextPresentation) {
			command.setTextPresentation((ITextPresentation) presentation);
		} else if (presentation instanceof IFramePresentation) {
			command.setFramePresentation((IFramePresentation) presentation);
		} else if (presentation.getModel() != null) {
			command.setModelElement(presentation.getModel()); // modelから取得できるものを取得
		}

		// Line break codes in the label are normalised before the rename.
		command.setNewName(JomtUtilities.replaceNewLineCodes(label));
		command.execute();
		// The command reports failures through flags rather than exceptions. Each flag is mapped
		// to a distinct error code here.
		if (command.isParameterError()) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		if (command.isNameDuplicated()) {
			throw new InvalidEditingException("nameDoubleError",
					"An element with the same name already exists.");
		}
		if (command.isBadTransaction()) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		}
	}

	protected boolean isValidLabel(String label) {
		if (label == null) {
			return false;
		}

		IDiagram diagram = getDiagram();
		// A null label is refused. Otherwise labels are accepted only when the diagram is not one
		// of the listed kinds, so for example any rename on a sequence diagram is refused here.
		if (!(isCollaborationDiagram(diagram) || isComponentDiagram(diagram)
				|| isDeploymentDiagram(diagram)
				|| diagram instanceof ICompositeStructureDiagram
				|| diagram instanceof IDataFlowDiagram
				|| diagram instanceof ISequenceDiagram
				|| diagram instanceof IMatrixDiagram
				|| diagram instanceof IRequirementTable || diagram instanceof ITraceabilityMap)) {
			return true;
		}
		return false;
	}

	public void setProperties(Map map) throws InvalidEditingException {
		this.checkNotCommunityEdition();
		this.checkNotReadOnly();

		// Only entries with a String key and a String value are applied; others are silently
		// ignored. A failing entry is logged and skipped, so the remaining entries are still
		// applied.
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			if (key instanceof String && value instanceof String) {
				try {
					setProperty((String) key, (String) map.get(key));
				} catch (InvalidEditingException e) {
					logger.warn("Invalid property: key = {}, value = {}", key,
							value);
					logger.error("error has occurred.", e);
				}
			}
		}
	}

	public void setProperty(String key, String value)
			throws InvalidEditingException {
		this.checkNotCommunityEdition();
		this.checkNotReadOnly();
		PresentationProperties.setProperty(presentation, key, value);
	}

	/**
	 * IUPresentationを返します。
	 * 
	 * @return IUPresentation
	 */
	public IUPresentation getUPresentation() {
		return presentation;
	}

	protected void checkPresentationSettable() throws InvalidEditingException {
		final IDiagram diagram = getDiagram();
		// The presentation type string decides most cases. For example, "Lifeline" is the only
		// type allowed on sequence diagrams, and a "Topic" is allowed only when it is floating.
		String p_type = getType();
		if (isCollaborationDiagram(diagram) || isComponentDiagram(diagram)
				|| isDeploymentDiagram(diagram)
				|| diagram instanceof IDataFlowDiagram
				|| (diagram instanceof ISequenceDiagram && !p_type
						.equals("Lifeline"))
				|| diagram instanceof IMatrixDiagram
				|| diagram instanceof IRequirementTable
				|| (p_type.equals("Topic") && !isFloatingTopic2())
				|| p_type.equals("Edge")
				|| p_type.equals("MMLink")
				|| p_type.equals("MMBoundary")
				|| p_type.equals("InstanceSpecification")
				|| p_type.equals("Link")) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
	}

	private boolean isFloatingTopic2() {
		if (!getType().equals("Topic")) {
			return false;
		}
		// The cast is reached only after the type check above confirms that this presentation is a
		// topic.
		return ((IMMTopicPresentation) getUPresentation()).isFloatingTopic();
	}

	private boolean isCollaborationDiagram(IDiagram diagram) {
		// Each diagram test unwraps the API diagram to its internal model element before checking
		// its class or its diagram type string.
		Object diagram_ = ((DiagramWrapper) diagram).getUModelElement();
		return diagram_ instanceof UCollaborationDiagram;
	}

	private boolean isComponentDiagram(IDiagram diagram) {
		UModelElement diagram_ = ((DiagramWrapper) diagram).getUModelElement();
		if (diagram_ instanceof UDiagram) {
			return "Component Diagram".equals(((UDiagram) diagram_)
					.getDiagramType());
		}
		return false;
	}

	private boolean isDeploymentDiagram(IDiagram diagram) {
		UModelElement diagram_ = ((DiagramWrapper) diagram).getUModelElement();
		if (diagram_ instanceof UDiagram) {
			return "Deployment Diagram".equals(((UDiagram) diagram_)
					.getDiagramType());
		}
		return false;
	}

	public List getObservers() {
		return presentation.getObservers();
	}

	@Override
	public int getDepth() {
		if (presentation instanceof IJomtPresentation) {
			return ((IJomtPresentation) presentation).getDepth();
		}
		// Presentations without a depth report -1.
		return -1;
	}
}
