/*
 * Builds a class diagram for one model element and fills it with presentations. prepare picks the
 * target: a set one first, then the current selection's model, then the project model.
 * createDiagrams builds the diagram, collects the classifiers to show under the target, adds the
 * elements they depend on, and creates presentations plus relationship presentations. It then sets
 * up interface partners and lays everything out. The argument string turns on recursion into
 * subpackages or keeps attributes and operations visible, and later steps read these flags and the
 * target as instance state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.DependencyUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ElementKinds;

/**
 * クラス図自動生成コントローラ クラス名：AutoCreateClassDiagramCommand
 */
public class AutoCreateClassDiagramCommand extends AutoCreateDiagramCommand {

    /**
     * Set by the argument "recursive": subpackages are then walked into rather than taken as
     * elements themselves.
     */
    private boolean recursive = false;

    /**
     * Set by the argument "detailed": while false, attributes and operations of classifier and
     * association class presentations are hidden.
     */
    private boolean detailed = false;

    /** 自動生成ターゲット UModelElement */
    private UModelElement targetElement = null;

    /**
     * 引数設定時に使用します
     * 
     * @param argStr 引数文字列
     */
    @Override
    public void setArgumentString(String argStr) {
        // Matching ignores case and a call can only turn a flag on. Null or any other string
        // leaves both flags as they were, and one call sets at most one flag.
        if (argStr != null && argStr.equalsIgnoreCase("recursive")) {
            this.recursive = true;
        }
        if (argStr != null && argStr.equalsIgnoreCase("detailed")) {
            this.detailed = true;
        }
    }

    /**
     * 図作成の準備
     */
    @Override
    protected void prepare() {
        // The base execute calls prepare before canExecute. A target given by setTargetElement
        // takes priority over the current model; with nothing chosen the project model is taken,
        // as CreateDiagramFromPrjCommand does.
        if (targetElement == null) {
            targetElement = defaultTargetElement();
        }
        if (targetElement == null) {
            targetElement = ERModelManager.getProjectModel(AppContext.ProjectAccess.getCurrentProject().doc);
        }
    }

    /**
     * クラス図を作成します
     * 
     * @return 作成されたクラス図
     * @exception IllegalModelTypeException モデルタイプが対象でない場合には発出します
     */
    @Override
    protected java.util.List createDiagrams() throws IllegalModelTypeException {

        List createdDiagrams = new ArrayList();
        JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;

        // 自動生成ターゲットからクラス図を生成します
        CreateClassDiagramFromPrjCommand command = new CreateClassDiagramFromPrjCommand();
        
        // The diagram is built for the target by the project-based command, and a frame is added
        // to it if its simple UML form needs one.
        UDiagram diagram = command.buildDiagram(store, targetElement);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addNewFrameIfNeed();
        createdDiagrams.add(diagram);

        // 自動生成の描画対象OPを取得します
        List targetOp = collectTargetElements(targetElement);
        // 依存先Presentationをターゲットとして追加します
        AddDependedPresentationsCommand.addDependedElements(targetOp);
        // Depended elements are added to targetOp first and the list is then prepared against the
        // diagram, before any presentation is created from it.
        AddDependedPresentationsCommand.prepareTargets(diagram, targetOp);
        
        // Presentationを生成します
        List ips = AddDependedPresentationsCommand.createPresentations(store, diagram, targetOp);

        // 詳細作成ではない場合には、プロパティーをすべて非表示にします
        if (!detailed) {
            // Unless detailed was set, only classifier presentations created above get every
            // attribute and operation hidden.
            for (Iterator ite = ips.iterator(); ite.hasNext();) {
                IUPresentation ip = (IUPresentation) ite.next();
                if (ip instanceof JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation) {
                    ((IClassifierPresentation) ip).setAllAttributeVisibility(false);
                    ((IClassifierPresentation) ip).setAllOperationVisibility(false);
                }
            }
        }
        // アサシエーション、アソシエーションクラスを追加します
        AddDependedPresentationsCommand.prepareRelations(ips);
        // Relationship presentations between the presentations made above are appended to ips, so
        // the passes and layout below cover them too.
        ips.addAll(AddDependedPresentationsCommand.addRelationPresentations(ips, diagram));
        // Presentationのレイアウトを調整します
        this.adjustClassifierPresentations(diagram);
        // After classifiers have been resized, each binary relation is re-routed and updated.
        // While detailed is false, association class presentations get their attributes and
        // operations hidden in this same pass.
        for (Iterator ite = ips.iterator(); ite.hasNext();) {
            UPresentation p = (UPresentation) ite.next();
            if (p instanceof IBinaryRelationPresentation) {
                PresentationUtil.adjustBinaryRelation((IBinaryRelationPresentation) p);
                PresentationUtil.updateBinaryRelation((IBinaryRelationPresentation) p);
            }
            if (!detailed && (p instanceof IAssociationClassPresentation)) {
                ((IAssociationClassPresentation) p).setAllAttributeVisibility(false);
                ((IAssociationClassPresentation) p).setAllOperationVisibility(false);
            }
        }

        // Presentationを部分的に整列させます
        PartialLayoutCommand.layoutPresentations(ips);

        // The list always holds exactly this one diagram, which lets the base execute update its
        // frame, open it and record it.
        return createdDiagrams;
    }

    /**
     * 自動生成ターゲットの配下のノードをターゲットとして取得します
     * 
     * @param modelElement モデルオブジェクト
     * @return 手配下のオブジェクト
     */
    private List collectTargetElements(UModelElement modelElement) {
        // A non-package target yields just itself. For a package, each owned element that is not
        // excluded is added and immediately followed by its nested classifiers. With recursive
        // set, packages are excluded from that loop, and each direct subpackage's targets are
        // collected by calling this method again.
        List modelElements = new ArrayList();

        // ターゲットがパッケージではない場合は自身を追加します
        if (!(modelElement instanceof UPackage)) {
            modelElements.add(modelElement);
            return modelElements;
        }

        UPackage pkg = (UPackage) modelElement;
        for (Iterator ite1 = pkg.getAllOwnedElements().iterator(); ite1.hasNext();) {
            UModelElement child = (UModelElement) ite1.next();

            if (!isExcludedFromDiagram(child)) {
                modelElements.add(child);
                modelElements.addAll(collectNestedClassifiers(child));
            }
        }

        // サブパッケージを追加します
        if (this.recursive) {
            List subPackages = collectSubPackages(pkg);
            for (Iterator ite = subPackages.iterator(); ite.hasNext();) {
                UPackage subPackage = (UPackage) ite.next();
                modelElements.addAll(collectTargetElements(subPackage));
            }
        }
        return modelElements;
    }

    /**
     * 対象構成分類子の子構成工類子をターゲットとして追加します
     * 
     * @param modelElm 分類子
     * @return 拡張後の分類子のコレクション
     */
    private List collectNestedClassifiers(UModelElement modelElm) {
        // Walks owned elements depth first, keeping only classifiers not owned by a template
        // parameter. Each kept classifier is followed by its own nested classifiers, and a
        // non-classifier argument gives an empty list.
        List nestedClassifiers = new ArrayList();
        if (modelElm instanceof UClassifier) {
            UClassifier container = (UClassifier) modelElm; // 対象入れ物
            for (Iterator ite2 = container.getAllOwnedElements().iterator(); ite2.hasNext();) {
                UModelElement child = (UModelElement) ite2.next();
                if (!(child instanceof UClassifier)) {
                    continue;
                }
                if (isParameterized(child)) {
                    continue;
                }
                nestedClassifiers.add(child);
                nestedClassifiers.addAll(collectNestedClassifiers(child));
            }
        }
        return nestedClassifiers;
    }

    /**
     * パラメータリッシュエレメントの場合には UParameterableElement#getOwningParameter() の有無または検査結果
     * 
     * @param dest 対象
     * @return パラメータリッシュエレメントの場合には UParameterableElement#getOwningParameter() の有無 パラメータリッシュエレメントではない場合には false
     */
    private boolean isParameterized(UModelElement dest) {
        // True only for a parameterable element that has an owning parameter; every other element
        // gives false.
        if (dest instanceof UParameterableElement) {
            UParameterableElement element = (UParameterableElement) dest;
            return element.getOwningParameter() != null;
        }
        return false;
    }

    /**
     * 対象パッケージの子パッケージをターゲットとして追加します
     * 
     * @param container 対象パッケージ
     * @return 子パッケージのコレクション
     */
    private List collectSubPackages(UPackage container) {
        // Returns only the packages found among the container's owned elements; deeper levels are
        // reached through the recursion in collectTargetElements.
        List packages = new ArrayList();
        for (Iterator ite = container.getAllOwnedElements().iterator(); ite.hasNext();) {
            UModelElement elemnt = (UModelElement) ite.next();
            if (elemnt instanceof UPackage) {
                packages.add(elemnt);
            }
        }
        return packages;
    }

    /**
     * クラス図生成ターゲットから除外すべきモデルオブジェクト判定します
     * 
     * @param obj 対象モデル
     * @return 除外する場合には true
     */
    private boolean isExcludedFromDiagram(UModelElement obj) {
        // 子パッケージを再帰利用する場合
        if (this.recursive && obj instanceof UPackage) {
            // With recursive set, packages are left to the subpackage walk so they are not also
            // added as elements.
            return true;
        }
        // ERモデルは処理しません
        if (obj instanceof UModel) {
            // A model is excluded here only when it is an ER model; other models go on to the
            // checks below.
            if (JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel.isERModel((UModel) obj)) {
                return true;
            }
        }

        // The listed kinds are excluded outright, and a classifier is also excluded when any of
        // the four tagged-value checks holds. The two ElementKinds checks apply to every element.
        return obj instanceof UArtifact || 
            obj instanceof UPort || 
            obj instanceof UUseCase ||
            obj instanceof UComponent || 
            obj instanceof UNode || 
            obj instanceof UAssociationEnd ||
            obj instanceof UAssociationClass || 
            obj instanceof UClassifier && TaggedValueUtil.isHiddenClassifier((UClassifier) obj)
                || obj instanceof UClassifier && TaggedValueUtil.isSystemClassifier((UClassifier) obj)
                || obj instanceof UClassifier && TaggedValueUtil.isExternalClassifier((UClassifier) obj)
                || obj instanceof UClassifier && TaggedValueUtil.isGeneratedClassifier((UClassifier) obj)
                || ElementKinds.isSpecialElement(obj) || ElementKinds.isHiddenElement(obj);
    }

    /**
     * デフォルトのモデル要素
     * 
     * @return targetElement モデル要素
     */
    protected UModelElement defaultTargetElement() {
        // A subclass can override this to choose another default; prepare falls back to the
        // project model when it returns null.
        return SelectionHelper.getInstance().getCurrentModel();
    }

    /**
     * レイアウト調整
     * 
     * @param diagram 自動生成対象 UDiagram
     */
    private void adjustClassifierPresentations(UDiagram diagram) {
        // Each presentation whose model passes isTargetClassifier is cast to
        // IClassifierPresentation on that check alone and reset. Any that needs a partner gets
        // one, and its interface relations are then redistributed.
        List list = diagram.getPresentations();
        for (int i = 0; i < list.size(); ++i) {
            IUPresentation presentation = (IUPresentation) list.get(i);
            if (DependencyUtil.isTargetClassifier(presentation.getModel())) {
                IClassifierPresentation cp = (IClassifierPresentation) presentation;
                initClassifierPresentation(cp);
                if (cp.needCreatePartner()) {
                    createPartner(cp, diagram);
                    cp.dispatchRelationsForInterface();
                }
            }
        }
    }

    /**
     * パートナーを作成します
     * 
     * @param cp 対象となる分類子プレゼンテーション
     * @param diagram 自動生成対象 UDiagram
     */
    private void createPartner(IClassifierPresentation cp, UDiagram diagram) {
        // The partner command gets the first dependency, or the first usage when there is none, so
        // the dependency passed may still be null.
        CreatePartnerCommand command = new CreatePartnerCommand();
        command.setDiagram(diagram);
        command.setPresentation(cp);
        IDependencyPresentation dep = cp.getFirstDependency();
        if (dep == null) {
            dep = cp.getFirstUsage();
        }
        command.setDependency(dep);
        this.executeCommand(command);
    }

    /**
     * Called before execute to override the default target; prepare leaves a non-null target as it
     * is.
     */
    public void setTargetElement(UModelElement target) {
        this.targetElement = target;
    }

    /**
     * クラス作成時の初期化
     * 
     * @param cp 対象クラス
     */
    private void initClassifierPresentation(IClassifierPresentation cp) {
        // Notation type 0 is set and auto-resize is switched on before resize, so the size follows
        // the new settings.
        cp.setNotationType(0);
        cp.setAutoResize(true);
        cp.resize();
    }

}
