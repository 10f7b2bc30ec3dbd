/*
 * Works out the default width, height and use flag for a rectangular diagram element. The
 * constructor picks a property key from the presentation type, the model's stereotypes or tagged
 * values, and the diagram type. applySizeDefaults then reads "<key>.default_width",
 * "<key>.default_height" and "<key>.default_use" from AppContext.ViewList and keeps each size
 * between the element's minimum and 500. Results go into static fields shared by every instance,
 * so the getters report whatever the most recent construction computed. A presentation that is not
 * an IRectPresentation leaves all of those values untouched.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.java.JUStereotype;
import com.fenralia.judebiz.model.BizDiagramChecker;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PresentationDefaultSize {
	/**
	 * Suffixes appended to sizeKey to form the three property names read from ViewList.
	 */
	private final String heightSuffixKey = ".default_height";
	private final String widthSuffixKey = ".default_width";
	private final String useSuffixKey = ".default_use";

	/**
	 * These are static, so each new instance overwrites the values seen through every other
	 * instance; read them right after construction.
	 */
	private static double defaultWidth;
	private static double defaultHeight;
	private static boolean defaultUseFlag;

	/**
	 * Minimum size of the current element; applySizeDefaults clamps against these, so they must be
	 * set before it runs.
	 */
	private static double minWidth;
	private static double minHeight;

	/**
	 * Stays null when no case matches, which makes the constructor clear the use flag instead of
	 * loading sizes.
	 */
	private String sizeKey;

	public PresentationDefaultSize(IUPresentation presentation) {
		determineSizeKey(presentation);
	}

	private void determineSizeKey(IUPresentation presentation) {
		DiagramView activeDiagramView = null;
		// The active view's diagram is used only for the swimlane flow chart test; every other
		// branch asks the presentation for its diagram.
		if (AppContext.viewManager != null) {
			activeDiagramView = AppContext.viewManager.getCurrentDiagramView();
		}
		UDiagram diagram = null;
		if (activeDiagramView != null) {
			diagram = activeDiagramView.getDiagram();
		}
		// The branches form one else-if chain, so the first matching presentation type wins. The
		// order of tests therefore matters wherever a presentation implements several of these
		// interfaces.
		if (presentation instanceof IRectPresentation) {
			if (presentation instanceof ISwimlanePresentation) {
				if (isFlowChartDiagram(diagram)) {
					sizeKey = "default_size.partition.flow.chart";
				} else {
					sizeKey = "default_size.partition";
				}
			} else if (presentation instanceof IActionStatePresentation) {
				// Only the first stereotype can select a special key, and only with notation type
				// 1. For example, a first stereotype "process" in that notation gives
				// default_size.process, while the same stereotype in second place falls through to
				// default_size.action_state.
				List stereotypes = presentation.getModel().getStereotypes();
				for (int i = 0; i < stereotypes.size(); i++) {
					JUStereotype stereotype = (JUStereotype) stereotypes.get(i);
					String stereotypeName = stereotype.getNameString();
					// The minimums are set here because the early returns below skip the
					// assignments after the chain. With no stereotypes the loop body never runs,
					// and those later assignments supply the minimums instead.
					minWidth = ((IActionStatePresentation) presentation).getMinWidth();
					minHeight = ((IActionStatePresentation) presentation).getMinHeight();
					if (i == 0 && "process".equals(stereotypeName) && ((IActionStatePresentation) presentation).getNotationType() == 1) {
						sizeKey = "default_size.process";
						applySizeDefaults();
						return;
					} else if (i == 0 && "signal sending".equals(stereotypeName) && ((IActionStatePresentation) presentation).getNotationType() == 1) {
						sizeKey = "default_size.signal_sending";
						applySizeDefaults();
						return;
					} else if (i == 0 && "signal receipt".equals(stereotypeName) && ((IActionStatePresentation) presentation).getNotationType() == 1) {
						sizeKey = "default_size.signal_receipt";
						applySizeDefaults();
						return;
					}
				}
				sizeKey = "default_size.action_state";
			} else if (presentation instanceof ISubactivityStatePresentation) {
				// A process box tagged value on the subactivity state switches to the process box
				// size, whose width is later read from its height key.
				if (TaggedValueUtil.isProcessBox((USubactivityState) presentation.getModel())) {
					sizeKey = "default_size.processbox";
				} else {
					sizeKey = "default_size.sub_activity";
				}
			} else if (presentation instanceof IInitialStatePresentation) {
				// Initial states outside activity and state chart diagrams get no key, so their
				// use flag becomes false.
				if (presentation.getDiagram().getDiagramType().equals("Activity Diagram")) {
					if (isFlowChartDiagram(presentation.getDiagram())) {
						sizeKey = "default_size.initial_state.flow.chart";
					} else {
						sizeKey = "default_size.initial_state";
					}
				} else if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
					sizeKey = "default_size.initial_state.state.chart";
				}
			} else if (presentation instanceof IFinalStatePresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Activity Diagram")) {
					if (isFlowChartDiagram(presentation.getDiagram())) {
						sizeKey = "default_size.final_state.flow.chart";
					} else if (PresentationUtil.isAnchorDiagram(presentation.getDiagram())) {
						sizeKey = "default_size.anchor";
					} else {
						sizeKey = "default_size.final_state";
					}
				} else if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
					sizeKey = "default_size.final_state.state.chart";
				}
			} else if (presentation instanceof IMergePresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Activity Diagram")) {
					if (isFlowChartDiagram(presentation.getDiagram())) {
						sizeKey = "default_size.merge.flow.chart";
					} else {
						sizeKey = "default_size.merge";
					}
				}
			} else if (presentation instanceof IActivityParameterNodePresentaion) {
				sizeKey = "default_size.activity_parameter_node";
			} else if (presentation instanceof IObjectFlowStatePresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Activity Diagram")) {
					// Tagged values choose between external entity and datastore, tested in that
					// order; in other diagram types no key is set.
					if (TaggedValueUtil.isExternalEntityElement((UModelElement) (UObjectFlowState) presentation.getModel())) {
						sizeKey = "default_size.external_entity";
					} else if (TaggedValueUtil.isDatastoreElement((UModelElement) (UObjectFlowState) presentation.getModel())) {
						sizeKey = "default_size.datastore";
					} else {
						sizeKey = "default_size.object_flow_state";
					}
				}
			} else if (presentation instanceof IObjectClassPresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Class Diagram") || presentation.getDiagram().getDiagramType().equals("Deployment Diagram")) {
					sizeKey = "default_size.object";
				}
			} else if (presentation instanceof IClassifierPresentation) {
				// Classifier subtypes are tested before any stereotype check, so a use case, for
				// instance, keeps its own key whatever its stereotypes.
				if (isSupportedDiagram(presentation)) {
					if (presentation instanceof IAssociationClassPresentation) {
						sizeKey = "default_size.associationclass";
					} else if (presentation instanceof IUseCasePresentation) {
						sizeKey = "default_size.usecase";
					} else if (presentation instanceof IComponentPresentation) {
						sizeKey = "default_size.component";
					} else if (presentation instanceof IArtifactPresentation) {
						sizeKey = "default_size.artifact";
					} else if (presentation instanceof INodePresentation) {
						sizeKey = "default_size.node";
					} else if (presentation instanceof IRequirementPresentation) {
						sizeKey = "default_size.requirement";
					} else if (presentation instanceof ITestCasePresentation) {
						sizeKey = "default_size.testcase";
					} else if (presentation instanceof IEREntityPresentation) {
						sizeKey = "default_size.er_entity";
					} else {
						IClassifierPresentation classifierPresentation = (IClassifierPresentation) presentation;
						// Class type 1 selects the structured class size ahead of every stereotype
						// test.
						if (1 == classifierPresentation.getClassType()) {
							sizeKey = "default_size.structured_class";
						} else {
							UClassifier classifier = (UClassifier) classifierPresentation.getModel();
							// Stereotypes are tested in this order, so a classifier carrying both
							// interface and entity is sized as an interface.
							if (isInterfaceStereotype(classifier)) {
								sizeKey = "default_size.interface";
							} else if (isEntityStereotype(classifier)) {
								sizeKey = "default_size.entity";
							} else if (isBoundaryStereotype(classifier)) {
								sizeKey = "default_size.boundary";
							} else if (isControlStereotype(classifier)) {
								sizeKey = "default_size.control";
							} else if (isActorStereotype(classifier)) {
								sizeKey = "default_size.actor";
							} else {
								sizeKey = "default_size.class";
							}
						}
					}
				}
			} else if (presentation instanceof IPackagePresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Class Diagram") || presentation.getDiagram().getDiagramType().equals("UseCase Diagram")) {
					if (presentation instanceof ISubsystemPresentation) {
						sizeKey = "default_size.subSystem";
					} else if (presentation instanceof IModelPresentation) {
						sizeKey = "default_size.model";
					} else {
						sizeKey = "default_size.package";
					}
				}
			} else if (presentation instanceof ICompositeStatePresentation) {
				// Submachine states get their key in any diagram type, while plain composite
				// states need a state chart diagram.
				if (presentation instanceof ISubmachineStatePresentation) {
					sizeKey = "default_size.submachine_state";
				} else if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
					sizeKey = "default_size.state";
				}
			} else if (presentation instanceof IShallowHistoryPresentation) {
				if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
					sizeKey = "default_size.shallow_history";
				}
			} else if (presentation instanceof IDeepHistoryPresentation) {
				if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
					sizeKey = "default_size.deep_history";
				}
			} else if (presentation instanceof IJunctionPointPresentation) {
				if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
					sizeKey = "default_size.junction_point";
				}
			} else if (presentation instanceof IChoicePresentation) {
				if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
					sizeKey = "default_size.choice";
				}
			} else if (presentation instanceof IClassifierRolePresentation) {
				// Classifier roles in sequence diagrams and objects in collaboration diagrams
				// share the lifeline size.
				if (presentation.getDiagram().getDiagramType().equals("Sequence Diagram")) {
					sizeKey = "default_size.lifeline";
				}
			} else if (presentation instanceof IStateInvariantPresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Sequence Diagram")) {
					sizeKey = "default_size.state_invariant";
				}
			} else if (presentation instanceof IObjectPresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Collaboration Diagram")) {
					sizeKey = "default_size.lifeline";
				}
			} else if (presentation instanceof INodeInstancePresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Deployment Diagram")) {
					sizeKey = "default_size.node_instance";
				}
			} else if (presentation instanceof IComponentInstancePresentation) {
				if (presentation.getDiagram().getDiagramType().equals("Deployment Diagram")) {
					sizeKey = "default_size.component_instance";
				}
			} else if (presentation instanceof IPartPresentation) {
				// Parts are sized only in composite structure and component diagrams.
				if (isStructureDiagram(presentation)) {
					sizeKey = "default_size.part";
				}
			} else if (presentation instanceof IFramePresentation) {
				// Frames, notes, texts and images get a key in every diagram type.
				sizeKey = "default_size.frame";
			} else if (presentation instanceof INotePresentation) {
				sizeKey = "default_size.note";
			} else if (presentation instanceof ITextPresentation) {
				sizeKey = "default_size.text";
			} else if (presentation instanceof IImagePresentation) {
				sizeKey = "default_size.image";
			}
			// Sets the minimums for every path that reaches this point; the action state cases
			// that returned early had already set them inside the loop.
			minWidth = ((IRectPresentation) presentation).getMinWidth();
			minHeight = ((IRectPresentation) presentation).getMinHeight();
			if (sizeKey != null) {
				applySizeDefaults();
			} else {
				// Without a key only the use flag is reset; width and height keep the values left
				// by an earlier instance.
				defaultUseFlag = false;
			}
		}
	}

	protected boolean isSupportedDiagram(IUPresentation presentation) {
		// Accepts class, use case, component, deployment, composite structure, requirement and ER
		// diagrams, each by exact type name.
		if (!(presentation.getDiagram().getDiagramType().equals("Class Diagram") || presentation.getDiagram().getDiagramType().equals("UseCase Diagram") || presentation.getDiagram().getDiagramType().equals("Component Diagram") || presentation.getDiagram().getDiagramType().equals("Deployment Diagram") || presentation.getDiagram().getDiagramType().equals("CompositeStructure Diagram") || presentation.getDiagram().getDiagramType().equals("Requirement Diagram") || presentation.getDiagram().getDiagramType().equals("ER Diagram"))) {
			return false;
		}
		return true;
	}

	protected boolean isStructureDiagram(IUPresentation presentation) {
		// Only composite structure and component diagrams count; this test gates the part size.
		if (!(presentation.getDiagram().getDiagramType().equals("CompositeStructure Diagram") || presentation.getDiagram().getDiagramType().equals("Component Diagram"))) {
			return false;
		}
		return true;
	}

	private void applySizeDefaults() {
		String widthText = "";
		// 円形などの要素は幅にも高さの設定値を使う
		if ("default_size.initial_state".equals(sizeKey) || "default_size.initial_state.flow.chart".equals(sizeKey) || "default_size.initial_state.state.chart".equals(sizeKey) || "default_size.final_state".equals(sizeKey) || "default_size.final_state.flow.chart".equals(sizeKey) || "default_size.final_state.state.chart".equals(sizeKey) || "default_size.shallow_history".equals(sizeKey) || "default_size.deep_history".equals(sizeKey) || "default_size.junction_point".equals(sizeKey) || "default_size.choice".equals(sizeKey) || "default_size.processbox".equals(sizeKey) || "default_size.anchor".equals(sizeKey)) {
			widthText = AppContext.ViewList.getString(sizeKey + heightSuffixKey);
		} else {
			widthText = AppContext.ViewList.getString(sizeKey + widthSuffixKey);
		}
		String heightText = AppContext.ViewList.getString(sizeKey + heightSuffixKey);
		String useText = AppContext.ViewList.getString(sizeKey + useSuffixKey);

		// Width resolves in three cases: text that is not a positive number gives the minimum, a
		// value within the minimum and 500 is used as is, and anything else is clamped. With a
		// minimum of 80, "abc" or "0" gives 80, "120" gives 120, "30" gives 80 and "800" gives
		// 500.
		if (!isPositiveNumber(widthText)) {
			defaultWidth = minWidth;
		} else if (isValidWidth(widthText)) {
			defaultWidth = Double.parseDouble(widthText);
		} else {
			// Reaching this point means the number is positive but out of range, so exactly one of
			// these two clamps applies.
			if (minWidth > Double.parseDouble(widthText)) {
				defaultWidth = minWidth;
			} else if (500.0 < Double.parseDouble(widthText)) {
				defaultWidth = 500.0;
			}
		}

		// Height follows the same three cases as width, against minHeight and 500.
		if (!isPositiveNumber(heightText)) {
			defaultHeight = minHeight;
		} else if (isValidHeight(heightText)) {
			defaultHeight = Double.parseDouble(heightText);
		} else {
			if (minHeight > Double.parseDouble(heightText)) {
				defaultHeight = minHeight;
			} else if (500.0 < Double.parseDouble(heightText)) {
				defaultHeight = 500.0;
			}
		}
		// Boolean.valueOf returns true only for "true" in any letter case; any other text or null
		// gives false.
		defaultUseFlag = Boolean.valueOf(useText);
	}

	/*
	 * 指定された幅が最小以上かつ最大以内の場合trueを返す。
	 */
	private boolean isValidWidth(String value) {
		boolean result = false;
		if (isPositiveNumber(value)) {
			double width = Double.parseDouble(value);
			// Both bounds are inclusive, so a value equal to the minimum or to 500 is used
			// unchanged.
			if (minWidth <= width && width <= 500.0) {
				result = true;
			}
		}
		return result;
	}

	/*
	 * 指定された高さが最小以上かつ最大以内の場合trueを返す。
	 */
	private boolean isValidHeight(String value) {
		boolean result = false;
		if (isPositiveNumber(value)) {
			double height = Double.parseDouble(value);
			if (minHeight <= height && height <= 500.0) {
				result = true;
			}
		}
		return result;
	}

	/*
	 * 正の整数または小数を表す文字列かチェックする。 表す場合はtrueを返す。表さない場合はfalseを返す。 nullの場合はfalseが返される。
	 */
	private boolean isPositiveNumber(String str) {
		if (str == null) {
			return false;
		}
		// Both patterns are matched against the whole string. The decimal pattern accepts "12.5",
		// "12." and "0.25" but not "0.0", and the integer pattern rejects leading zeros. So "100"
		// passes, while "0", "007", "-5" and "1e3" fail.
		Pattern p1 = Pattern.compile("^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*$"); // 小数
		Pattern p2 = Pattern.compile("^[1-9]\\d*$"); // 整数
		Matcher m1 = p1.matcher(str);
		Matcher m2 = p2.matcher(str);
		if (m1.matches() || m2.matches()) {
			return true;
		} else {
			return false;
		}
	}

	public double getDefaultHeight() {
		return defaultHeight;
	}

	public double getDefaultWidth() {
		return defaultWidth;
	}

	public boolean isDefaultUse() {
		return defaultUseFlag;
	}

	/**
	 * Stereotype tests go by name through SimpleModelElement, and the caller's order of these
	 * tests decides which key wins.
	 */
	private boolean isInterfaceStereotype(UClassifier classifier) {
		return SimpleModelElement.containsSpecifiedStereotype(classifier, "interface");
	}

	private boolean isBoundaryStereotype(UClassifier classifier) {
		return SimpleModelElement.containsSpecifiedStereotype(classifier, "boundary");
	}

	private boolean isEntityStereotype(UClassifier classifier) {
		return SimpleModelElement.containsSpecifiedStereotype(classifier, "entity");
	}

	private boolean isControlStereotype(UClassifier classifier) {
		return SimpleModelElement.containsSpecifiedStereotype(classifier, "control");
	}

	private boolean isActorStereotype(UClassifier classifier) {
		return SimpleModelElement.containsSpecifiedStereotype(classifier, "actor");
	}

	/**
	 * At the swimlane branch the argument is the active view's diagram, which is null when no
	 * diagram view is current.
	 */
	private boolean isFlowChartDiagram(UDiagram diagram) {
		return BizDiagramChecker.isFlowChartDiagram(diagram);
	}
}
