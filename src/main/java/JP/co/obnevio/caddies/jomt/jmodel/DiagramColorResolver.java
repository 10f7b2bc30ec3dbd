/*
 * Works out the body color of diagram shapes from named entries in ColorSettings, and pushes
 * colors registered for stereotypes onto the presentations of model elements. getPresentationColor
 * tests the presentation against a chain of presentation interfaces and hands off to helpers for
 * classifiers, packages, instances, states and pseudo states; each helper returns a ColorHandler
 * or null. For packages, use cases, ER entities, requirements, test cases and plain classes, a
 * registered stereotype or entity-kind color can replace the default. updateElementColor starts
 * from a model element, finds the stereotype that governs it, and recolors its label presentations
 * and resets its rectangle presentations. For classifiers it then recurses into the elements that
 * refer to them. Everything is static and no state is kept between calls.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jsystem.SystemEnvironment;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import unnamed.BasicColorHandler;
import unnamed.ColorHandler;

/**
 * 図の背景色を決定するクラス。
 *
 */
public class DiagramColorResolver {

    /**
     * 指定したノードの色を、予め定義された色の設定から取得します。
     *
     * @param node 対象のノード
     * @return ColorHandler 色。該当する設定がなければ null
     */
    public static ColorHandler getPresentationColor(IRectPresentation node) {
        // Stays null when no branch matches, so callers must accept a null result. For example, a
        // subclass of RectPresentation that implements none of the listed interfaces fails the
        // exact class test in the last branch.
        ColorHandler color = null;

        // The first matching instanceof wins, so a presentation that implements several of these
        // interfaces takes the style of the earliest one; reordering the branches changes the
        // colors.
        if (node instanceof IClassifierPresentation) {
            //[クラス系]スタイル
            color = getClassifierColor((IClassifierPresentation) node);

        } else if (node instanceof IPackagePresentation) {
            // [パッケージ]スタイル
            color = getPackageColor((IPackagePresentation) node);

        } else if (node instanceof IInstancePresentation) {
            // [インスタンス系]スタイル
            color = getInstanceColor((IInstancePresentation) node);

        } else if (node instanceof IStateVertexPresentation) {
            // State-like vertices are split again into pseudo states and states; anything else
            // there yields null.
            color = getStateVertexColor((IStateVertexPresentation) node);

        } else if (node instanceof IObjectPresentation) {
            // [ロール、オブジェクト系]スタイル
            if (node instanceof IClassifierRolePresentation) {
                // シーケンス図
                color = ColorSettings.getColor("uml.color.seq_lifeline");
            } else if (node instanceof IObjectPresentation) {
                // Object presentations that are not sequence-diagram classifier roles take the
                // communication lifeline color.
                color = ColorSettings.getColor("uml.color.com_lifeline");
            } else {
                color = ColorSettings.getColor("uml.color.role");
            }
        } else if (node instanceof INotePresentation) {
            //[ノート]スタイル
            color = ColorSettings.getColor("uml.color.note");
        } else if (node instanceof IPartPresentation) {
            // Parts and ports each map to one fixed setting with no stereotype override.
            color = ColorSettings.getColor("uml.color.part");
        } else if (node instanceof IPortPresentation) {
            //[コンポーネント、ノード系]スタイル
            color = ColorSettings.getColor("uml.color.port");

        } else if (node instanceof ISwimlanePresentation) {
            //[スイムレーン]スタイル
            if (BizDiagramChecker.isLaneStyle(node.getDiagram())) {
                // The diagram decides the palette: lane-style diagrams, as judged by
                // BizDiagramChecker, use the lane color, and all others use the partition color.
                color = ColorSettings.getColor("uml.color.lane");
            } else {
                color = ColorSettings.getColor("uml.color.partition");
            }
        }  else if (node instanceof IInteractionUsePresentation) {
            //[相互作用の利用]スタイル
            color = ColorSettings.getColor("uml.color.interaction_use");
        } else if (node instanceof IStateInvariantPresentation) {
            //[状態不変式]スタイル
            color = ColorSettings.getColor("uml.color.state_invariant");
        } else if ((node instanceof ITextPresentation) ||
            node.getClass().equals(RectPresentation.class)) {
            //[テキスト]スタイル
            //その他
            color = ColorSettings.getColor("other.color.common");
        }
        // May be null (see the note at the top of the method).
        return color;
    }

    /**
     * 状態系の要素の色を取得します。
     *
     * @param node
     * @return ColorHandler 色
     */
    private static ColorHandler getStateVertexColor(
        IStateVertexPresentation node) {
        // Pseudo states are tested before states; a vertex that is neither returns null.
        ColorHandler color = null;
        if (node instanceof IPseudoStatePresentation) {
            //[擬似状態]スタイル
            color = getPseudoStateColor((IPseudoStatePresentation) node);
        } else if (node instanceof IStatePresentation) {
            //[状態]スタイル
            color = getStateColor((IStatePresentation) node);
        }
        // Null when the vertex type is not covered.
        return color;
    }

    /**
     * 状態の色を取得します。
     *
     * @param node
     * @return ColorHandler 色
     */
    private static ColorHandler getStateColor(IStatePresentation node) {
        // Stays null for state presentations outside the composite, action, parameter node and
        // object flow cases.
        ColorHandler color = null;
        if (node instanceof ICompositeStatePresentation) {
            //[複合状態]スタイル
            if (node instanceof ISubactivityStatePresentation) {
                // Casts the model to USubactivityState, so a subactivity presentation must carry
                // that model type. A process-box tag switches it to the DFD palette.
                if (TaggedValueUtil.isProcessBox((USubactivityState) node.getModel())) {
                    //プロセスボックスはDFDの色で
                    color = ColorSettings.getColor("dfd.color.processbox");
                } else {
                    //[サブアクティビティ]スタイル
                    color = ColorSettings.getColor("uml.color.sub_activity");
                }
            } else if (node instanceof ISubmachineStatePresentation) {
                //[サブマシン状態]スタイル
                color = ColorSettings.getColor("uml.color.submachine_state");
            } else {
                // Composite states that are neither subactivity nor submachine get the generic
                // composite color.
                color =
                    ColorSettings
                        .getColor("uml.color.composite_state");
            }
        } else if (node instanceof IActionStatePresentation) {
            //[アクション状態]スタイル
            if ("<<flow_final_node>>".equals(node.getStereotypeString())) {
                // The stereotype string is compared with its angle brackets included, so the value
                // must be exactly "<<flow_final_node>>" or "<<internal_connector>>" to match.
                color = ColorSettings.getColor("uml.color.flow_final_node");
            } else if ("<<internal_connector>>".equals(node.getStereotypeString())) {
                color = ColorSettings.getColor("uml.color.connector");
            } else {
                // Ordinary action states use the action state color on non-lane diagrams and the
                // flow element color on lane-style diagrams.
                if (!BizDiagramChecker.isLaneStyle(node.getDiagram())) {
                    color = ColorSettings.getColor("uml.color.action_state");
                } else {
                    color = ColorSettings.getColor("uml.color.flow_element");
                }

            }
        } else if (node instanceof IActivityParameterNodePresentaion) {
            //[アクティビティパラメータノード]スタイル
            color = ColorSettings.getColor("uml.color.activity_parameter_node");
        } else if (node instanceof IObjectFlowStatePresentation) {
            //[オブジェクトフロー状態]スタイル
            //外部エンティティおよびデータストアはDFDの色で
            if (TaggedValueUtil.isExternalEntityElement((UModelElement) ((UObjectFlowState) node.getModel()))) {
                // The external-entity tag is checked before the datastore tag, so an element
                // carrying both gets the external entity color.
                color = ColorSettings.getColor("dfd.color.external_entity");
            } else if (TaggedValueUtil.isDatastoreElement((UModelElement) ((UObjectFlowState) node.getModel()))) {
                color = ColorSettings.getColor("dfd.color.datastore");
            } else {
                // Object flow states without either DFD tag fall back to the UML object flow state
                // color.
                color =
                    ColorSettings.getColor("uml.color.object_flow_state");
            }
        }

        // Null when no sub-case applied.
        return color;
    }

    /**
     * 擬似状態から色を取得して返します。<BR>
     * @param node IPseudoStatePresentation
     * @return ColorHandler 色
     */

    private static ColorHandler getPseudoStateColor(
        IPseudoStatePresentation node) {
        // Remains null for pseudo-state kinds not listed, such as initial or fork if they have no
        // matching interface here.
        ColorHandler color = null;
        if (node instanceof IDecisionPresentation) {
            //[分岐]スタイル
            color = ColorSettings.getColor("uml.color.decision");
        } else if (node instanceof IMergePresentation) {
            //[統合]スタイル
            if (!BizDiagramChecker.isLaneStyle(node.getDiagram())) {
                // Merge nodes follow the same lane-style split as action states: a merge color
                // normally, and a condition-judgement color on lane-style diagrams.
                color = ColorSettings.getColor("uml.color.merge");
            } else {
                color =
                    ColorSettings.getColor("uml.color.condition_judgement");
            }
        } else if (node instanceof IShallowHistoryPresentation) {
            //[浅い履歴] スタイル
            color = ColorSettings.getColor("uml.color.shallow_history");
        } else if (node instanceof IDeepHistoryPresentation) {
            // Deep history, choice, entry point and exit point each map directly to their own
            // setting.
            color = ColorSettings.getColor("uml.color.deep_history");
        } else if (node instanceof IChoicePresentation) {
            color = ColorSettings.getColor("uml.color.choice");
        } else if (node instanceof IEntryPointPresentation) {
            color = ColorSettings.getColor("uml.color.entrypoint");
        } else if (node instanceof IExitPointPresentation) {
            color = ColorSettings.getColor("uml.color.exitpoint");
        }
        // Null for unlisted pseudo-state kinds.
        return color;
    }

    /**
     * インスタンス系から色を取得して返します。<BR>
     * @param node IInstancePresentation
     * @return ColorHandler 色
     */
    private static ColorHandler getInstanceColor(
            IInstancePresentation node) {
        // 色を決める
        ColorHandler color = null;
        // Object classes reuse the role color. Node and component instances have their own
        // entries, and any other instance presentation yields null.
        if (node instanceof IObjectClassPresentation) {
            //オブジェクトクラス
            color = ColorSettings.getColor("uml.color.role");
        } else if (node instanceof INodeInstancePresentation) {
            //ノードインスタンス
            color = ColorSettings.getColor("uml.color.node_instance");
        } else if (node instanceof IComponentInstancePresentation) {
            //コンポーネントインスタンス
            color = ColorSettings.getColor("uml.color.component_instance");
        }
        // Null when the instance type is not among the three handled.
        return color;
    }

    /**
     * パッケージ系から色を取得して返します。
     * @param node IPackagePresentation
     * @return ColorHandler 色
     */
    private static ColorHandler getPackageColor(
            IPackagePresentation node) {
        // The package color is the default. A registered stereotype color returns at once and so
        // overrides even the model and subsystem colors. For example, a model presentation whose
        // stereotype has a color gets that color, not uml.color.model.
        ColorHandler color = ColorSettings.getColor("uml.color.package");
        //パッケージの色を決める
        String stereotype = node.getStereotype();
        // No stereotype skips the override and goes straight to the package-kind checks.
        if (stereotype != null) {
            ColorHandler tsColor =
                ColorSettings.getStereotypeColor(stereotype);
            if (tsColor != null) {
                // An early return; the model and subsystem checks below are not reached.
                return tsColor;
            }
        }
        // Models and subsystems replace the package default; other packages keep it.
        if (node instanceof IModelPresentation) {
            color = ColorSettings.getColor("uml.color.model");
        } else if (node instanceof ISubsystemPresentation) {
            color = ColorSettings.getColor("uml.color.subsystem");
        }

        // Never null unless the package setting itself is missing.
        return color;
    }


    /**
     * クラス系のプロパティから色を取得して返します。
     * @param node IClassifierPresentation
     * @return ColorHandler 色
     */
    private static ColorHandler getClassifierColor(
            IClassifierPresentation node) {
        // The class color is the starting value. Node, component and artifact presentations
        // replace it with a fixed color and never consult stereotype colors.
        ColorHandler color = ColorSettings.getColor("uml.color.class");;
        //クラスの色を決める
        if (node instanceof INodePresentation) {
            color = ColorSettings.getColor("uml.color.node");
        } else if (node instanceof IComponentPresentation) {
            color = ColorSettings.getColor("uml.color.component");
        } else if (node instanceof IArtifactPresentation) {
            color = ColorSettings.getColor("uml.color.artifact");
        } else if (node instanceof IUseCasePresentation) {
            color = ColorSettings.getColor("uml.color.usecase");
            // Use cases start from the use case color and switch to their stereotype color only
            // when the stereotype is non-null, non-empty and has a registered color.
            String stereotypeName = node.getStereotype();
            if (stereotypeName != null) {
                if (!stereotypeName.equals("")) {
                    ColorHandler color2 = ColorSettings.getStereotypeColor(stereotypeName);
                    if (color2 != null) {
                        return color2;
                    }
                }
            }

        } else if (node instanceof IEREntityPresentation) {
            // ER entities default to the entity color, then compare the entity's kind tag with the
            // configured names in slots 0 to 8. The first equal name picks the color in the same
            // slot.
            color = ColorSettings.getColor("er.color.entity");
            if (node.getModel() instanceof EREntity) {
                // The kind is read from a tagged value on the EREntity model; a null kind skips
                // the comparisons.
                String entityType = TaggedValueUtil.getErEntityKind((EREntity)node.getModel());
                ColorHandler color2 = null;

                if (entityType != null) {
                    // For example, a kind equal to er.entity.type.name.1 selects
                    // er.entity.type.color.1. Slots 3 to 8 also require a non-empty kind before
                    // comparing, while slots 0 to 2 do not.
                    if (entityType.equals(ColorSettings.getString("er.entity.type.name.0"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.0");
                    } else if (entityType.equals(ColorSettings.getString("er.entity.type.name.1"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.1");
                    } else if (entityType.equals(ColorSettings.getString("er.entity.type.name.2"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.2");
                    } else if (!entityType.equals("") && entityType.equals(ColorSettings.getString("er.entity.type.name.3"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.3");
                    } else if (!entityType.equals("") && entityType.equals(ColorSettings.getString("er.entity.type.name.4"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.4");
                    } else if (!entityType.equals("") && entityType.equals(ColorSettings.getString("er.entity.type.name.5"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.5");
                    } else if (!entityType.equals("") && entityType.equals(ColorSettings.getString("er.entity.type.name.6"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.6");
                    } else if (!entityType.equals("") && entityType.equals(ColorSettings.getString("er.entity.type.name.7"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.7");
                    } else if (!entityType.equals("") && entityType.equals(ColorSettings.getString("er.entity.type.name.8"))) {
                        color2 = ColorSettings.getColor("er.entity.type.color.8");
                    }
                }
                // A matched slot whose color lookup gave null falls through to the default entity
                // color.
                if (color2 != null) {
                    return color2;
                }
            }
        } else if (node instanceof IRequirementPresentation) {
            // Requirements start from the SysML requirement color. The stereotype color is tried
            // only if that color is null or white; otherwise the requirement color stands.
            color = ColorSettings.getColor("sysml.color.requirement");

            ColorHandler colorToReturn = getFallbackStereotypeColor(node, color);
            if (colorToReturn != null) {
                return colorToReturn;
            }

        } else if (node instanceof ITestCasePresentation) {
            // Test cases follow the same rule as requirements, with the test case color as the
            // base.
            color = ColorSettings.getColor("sysml.color.testcase");

            ColorHandler colorToReturn = getFallbackStereotypeColor(node, color);
            if (colorToReturn != null) {
                return colorToReturn;
            }
        } else {
            // For all remaining classifiers, an empty or missing stereotype means the class color.
            // A named stereotype uses its registered color when there is one, and otherwise the
            // class color set at the start.
            String stereotypeName = node.getStereotype();
            if (stereotypeName == null || stereotypeName.equals("")) {
                // ステレオタイプがなければクラスの色
                color = ColorSettings.getColor("uml.color.class");
            } else {
                ColorHandler color2 = ColorSettings.getStereotypeColor(stereotypeName);
                if (color2 != null) {
                    return color2;
                }
            }
        }
        // Reached when no override returned early.
        return color;
    }

    // ステレオタイプが付いた最初の要素の色を更新します。
    public static void applyStereotypeColor(UStereotype t) {
        // Only the first element extended by the stereotype is refreshed; updateElementColor then
        // cascades from it to related elements.
        UModelElement modified = (UModelElement) t.getExtendedElements().get(0);
        updateElementColor(modified);
    }

    /**
     * ステレオタイプに色が登録されてるかチェックして、
     * 存在すれば色を適用します。
     *
     * @param element UModelElement
     */
    public static void updateElementColor(UModelElement element) {
        // A null element is ignored, which also ends recursive calls for missing links.
        if (element == null) {
            return;
        }

        //ModelElementからStereotypeを取得する
        UStereotype stereo = element.getStereotype();
        String stereotypeName = null;
        // For objects, the stereotype comes from the first of their classifiers, not the object
        // itself. An object typed by a class stereotyped "entity" is colored as that class would
        // be. If there are no classifiers, the object's own stereotype remains.
        if (element instanceof UObject) {
            List stereos = ((UObject) element).getAllClassifiers();
            UModelElement cls = null;
            if (!stereos.isEmpty()) {
                cls = (UModelElement) stereos.get(0);
                if (cls != null) {
                    stereo = cls.getStereotype();
                }
            }
        } else if (element instanceof UClassifierRole) {
            // Classifier roles take the stereotype of their base classifier when one is set.
            UModelElement cls = (UModelElement) ((UClassifierRole) element).getBase();
            if (cls != null) {
                stereo = cls.getStereotype();
            }
        } else if (element instanceof UNodeInstance) {
            //ノードインスタンス
            List stereos = ((UNodeInstance) element).getAllClassifiers();
            // Node instances, like objects, use the stereotype of their first classifier.
            UModelElement cls = null;
            if (!stereos.isEmpty()) {
                cls = (UModelElement) stereos.get(0);
                if (cls != null) {
                    stereo = cls.getStereotype();
                }
            }
        } else if (element instanceof UObjectFlowState) {
            //オブジェクトフロー状態
            UObjectFlowState node = (UObjectFlowState) element;
            // Object flow states look through their classifier-in-state to the underlying type,
            // and use that type's stereotype if each link is present.
            UClassifierInState t = node.getType();
            if (t != null) {
                UModelElement type = (UModelElement) t.getType();
                if (type != null) {
                    stereo = type.getStereotype();
                }
            }
        } else if (element instanceof UProperty) {
            // A property first refreshes its association, then carries on with its own stereotype
            // below.
            UAssociation ass = ((UProperty) element).getAssociation();
            if (ass != null) {
                updateElementColor(ass);
            }
        }
        // Without a stereotype nothing is changed; existing colors stay as they are.
        if (stereo == null) {
            return;
        }
        //色を取得する
        ColorHandler stereoColor =
            ColorSettings.getStereotypeColor(stereo.getNameString());
        // A stereotype with no registered color also leaves every presentation untouched.
        if (stereoColor == null) {
            return;
        }
        // For associations, the color goes on the label presentations of each association end, not
        // the association's own presentations.
        if (element instanceof UAssociation) {
            List connections = ((UAssociation) element).getConnections();
            for (int i = 0; i < connections.size(); i++) {
                UAssociationEnd ae = (UAssociationEnd) connections.get(i);
                //モデル要素と関連するPresentationを取得する
                applyColorToLabels(ae, stereoColor);
            }
        }

        // Classifier rectangles are not given the stereotype color directly;
        // setBodyColorWithDefault is called on each rectangle presentation. Then elements that
        // refer to the classifier are updated.
        if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier) element;
            //RectPresentationの色
            List<IUPresentation> presentationList = classifier.getPresentations();
            // No presentations means nothing to reset, but the cascade below still runs.
            if (presentationList.size() == 0) {
                //何もなし
            } else {
                for (int i = 0; i < presentationList.size(); i++) {
                    IUPresentation p = presentationList.get(i);
                    if (p instanceof IRectPresentation) {
                        ((IRectPresentation) p).setBodyColorWithDefault();
                    }
                }
            }
            // Recursion point: roles, instances and typed elements of this classifier are passed
            // back through this method.
            applyColorToRelated(classifier);
        }
		// Each package presentation is cast to IRectPresentation without a check, so a package
		// presentation of another type would fail with ClassCastException.
		if (element instanceof UPackage) {
			List images = ((UPackage) element).getPresentations();
			if (images.size() == 0) {
				// 何もなし
			} else {
				for (int i = 0; i < images.size(); i++) {
					((IRectPresentation) images.get(i)).setBodyColorWithDefault();
				}
			}
		}

        // These element kinds get the stereotype color set directly on their label presentations.
        if ((element instanceof UComment) || (element instanceof UNode)
                || (element instanceof UPort) || (element instanceof UObject)
                ||(element instanceof UArtifact)
                ||(element instanceof UComponent)
                ||(element instanceof UActionState)
                || (element instanceof UNodeInstance) //ノードインスタンス
                || (element instanceof UClassifierRole)
                || (element instanceof UCompositeState) //複合状態
                || (element instanceof UObjectFlowState) //オブジェクトフロー状態
                || (element instanceof USubactivityState) //サブアクティビティ
                || (element instanceof UComponentInstance)) {
            // Only label presentations among them are changed (see applyColorToLabels).
            applyColorToLabels(element, stereoColor);
        }
        // Nodes also cascade to the elements that refer to them.
        if (element instanceof UNode) {
            applyColorToRelated((UNode) element);
        }
    }

    /**
     * 色の更新をします。
     * @param entity 対象とするエンティティ
     * @param entityTypeName ER_ENTITY_TYPE名
     */
    public static void setEntityColor(EREntity entity, String entityTypeName) {
        //現在の種類と変わらなければ、何もしない
        if (entityTypeName != null && entityTypeName.equals(TaggedValueUtil.getErEntityKind(entity))) { return; }

        // Skips all work when the requested kind equals the current tagged kind. Otherwise the
        // default entity color is used for a null or empty name, and SystemEnvironment's color for
        // that name in all other cases.
        ColorHandler color2 = ColorSettings.getColor("er.color.entity");

        if (entityTypeName != null && !"".equals(entityTypeName)) {
            color2 = getColorByName(entityTypeName);
        }

        // Every rectangle presentation of the entity receives the same color; other presentation
        // types are skipped.
        List row = entity.getPresentations();

        for (Iterator it = row.iterator(); it.hasNext();) {
            Object presentation = it.next();

            //クラス色の更新
            if (presentation instanceof IRectPresentation) {
                ((IRectPresentation) presentation).setBodyColor(color2);
            }
        }
    }

    /**
     * 色の更新をします。
     * @param presentation 対象とするエンティティの提示
     * @param entityTypeName ER_ENTITY_TYPE名
     */
    public static void setEntityPresentationColor(IEREntityPresentation presentation, String entityTypeName) {

        // Unlike setEntityColor, this has no unchanged-kind check and no default for an empty
        // name; the name is resolved as given.
        presentation.setBodyColor(getColorByName(entityTypeName));

    }

    /**名前から色を返します。
     *
     * @param name String
     * @return ColorHandler
     */
    private static ColorHandler getColorByName(String name) {
        // Delegates to SystemEnvironment, so the name-to-color mapping lives there.
        return SystemEnvironment.getColorByName(name);
    }

    /**
     * 色を適用します。
     *
     * @param element UModelElement
     * @param colorHandler ColorHandler
     */
    private static void applyColorToLabels(UModelElement element, ColorHandler colorHandler) {
        // Only label presentations are recolored; any other presentation of the element keeps its
        // color.
        List<IUPresentation> presentationList = element.getPresentations();
        for (Iterator i = presentationList.iterator(); i.hasNext();) {
            IUPresentation pElement = (IUPresentation) i.next();

            if (pElement instanceof ILabelPresentation) {
                ((ILabelPresentation) pElement).setBodyColor(colorHandler);
            }
        }

    }

    /**
     * クラシファイアを参照する要素の色を更新します。
     *
     * @param classifier UClassifier
     */
    private static void applyColorToRelated(UClassifier classifier) {
        //ステレオタイプのコネクタの色
        {
            // Elements that use this classifier as their base, such as classifier roles, are
            // refreshed first.
            List elements = classifier.getBaseInv();
            for (Iterator i = elements.iterator(); i.hasNext();) {
                updateElementColor((UModelElement) i.next());
            }
        }
        {
            // Then come elements that list it as a classifier, such as objects and instances.
            List elements = classifier.getClassifierInv();
            for (Iterator i = elements.iterator(); i.hasNext();) {
                updateElementColor((UModelElement) i.next());
            }
        }
        {
            // Elements typed by the classifier come last. A classifier-in-state is not refreshed
            // itself; its own typed users, such as object flow states, are refreshed instead.
            List elements = classifier.getTypeInv();
            for (Iterator i = elements.iterator(); i.hasNext();) {
                UModelElement element = (UModelElement) i.next();
                if (element instanceof UClassifierInState) {
                    List elements2 = ((UClassifierInState) element).getTypeInv();
                    for (Iterator i2 = elements2.iterator(); i2.hasNext();) {
                        updateElementColor((UModelElement) i2.next());
                    }
                } else {
                    updateElementColor(element);
                }
            }
        }
    }

    // 色がないか白の場合、ステレオタイプ値を見て判断
    private static ColorHandler getFallbackStereotypeColor(IClassifierPresentation node,
            ColorHandler colorToReturn) {
        // Casts to BasicColorHandler, so the base color must be that implementation. White is
        // tested with Color.equals, which compares RGB and alpha. For example, a requirement set
        // to pure white with a stereotype color registered returns the stereotype color, while a
        // light gray stays unchanged and null is returned.
        if (colorToReturn == null || Color.WHITE.equals(((BasicColorHandler) colorToReturn).getColor())) {
            // ステレオタイプに色が登録されていれば、その色を取得
            ColorHandler stereoColor =
                ColorSettings.getStereotypeColor(node.getStereotype());
            if (stereoColor != null) { return stereoColor; }
        }
        // Null tells the caller to keep its own base color.
        return null;
    }

}
