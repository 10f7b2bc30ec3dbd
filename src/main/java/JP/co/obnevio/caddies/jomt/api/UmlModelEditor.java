/*
 * Builds and edits UML model elements and their diagram presentations inside the shared entity
 * store doc, and offers all of it as static factory methods. The model-element creators wrap a
 * Simple* helper around doc, apply most optional properties only when they are non-null or true,
 * call ensureWellFormed on the new element and the elements it touches, and attach file and model
 * hyperlinks. Diagram shapes are made in one of two ways: CreateModelPresentationCommand builds
 * them, or a presentation object is built first and handed to a create command that also makes the
 * model element; many of these temporarily overwrite global ViewList default-size settings and
 * write the saved values back after the command. Line presentations share initRelationPresentation
 * for end ratios, depth and the right-angle flag, and trimEndPoints for interior bend points.
 * Every command built here runs with setUseTransaction(false).
 */
package JP.co.obnevio.caddies.jomt.api;

import static JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor.doc;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AddHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFeatureCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFinalStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateForkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInitialStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateJoinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateLinkObjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMergeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteAnchorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectFlowStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTextCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModIconCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.SetColorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext.ViewList;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierInState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInterface;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorValue;

/**	UmlModelEditor.java
 *	このクラスはJomtの統合モデル(UML)の生成/編集を行います。
 *  モデル要素の生成はモデル要素のファクトリーメソッドとして定義されています。
 *  ファクトリーメソッド内では次の順序でモデル要素が生成されます
 *  <ul>
 *  <li>何も無い状態から統合モデルをdocumentのエンティティ書き込み</li>
 *  <li>統合モデルのエンティティアクセッサーを設定 {@link SimpleUmlUtil#setEntityStore(EntityStore)}</li>
 *  <li>統合モデルのアクセス用クラスを生成 ex. {@link SimpleClassifier#createClassifier(UNamespace, String)}</li>
 *  <li>統合モデルのアクセス用クラスを利用して、統合モデルに色々な値を設定   ex. {@link SimpleModelElement#setDefinition(String)}</li>
 *  </ul>
 */
public class UmlModelEditor {

    /**
     * Used only to log an IllegalModelTypeException raised while a line presentation is registered
     * with its diagram; in each of those cases the calling method then returns null instead of the
     * presentation.
     */
    private static final Logger logger = LoggerFactory.getLogger(UmlModelEditor.class);


    /**
     * パッケージ要素を作成します。
     * @param parentPkg 親を指定します。
     * @param name 名前を指定します。
     * @param definition 説明を指定します。
     * @param stereotype ステレオタイプを指定します。
     * @param fileLink ファイルリンクのパスを指定します。
     * @param modelLink モデルリンクの新パスを指定します。
     * @return 新しく生成したパッケージ要素を返します。
     */
    public static UPackage createPackage(UPackage parentPkg, String id, String name, String definition, String stereotype, String[] fileLink, String[] modelLink){

        // A null parent places the new package directly under the project model that
        // ERModelManager returns for doc, so callers can create top-level packages without looking
        // that model up themselves.
        if(parentPkg == null){
            parentPkg = ERModelManager.getProjectModel(doc);
        }
        // モデルの書き込み
        SimplePackage pkg = new SimplePackage(doc);
        // The SimplePackage helper is bound to doc and creates the package as a child of
        // parentPkg; only the returned UPackage is used afterwards, so every later setting goes
        // through a fresh helper or through the element itself.
        UPackage retPkg = pkg.createPackage(parentPkg, name);
        // 生成した要素に、パラメタのプロパティを設定する。
        if(definition != null){
            // The definition is written only when one is supplied; a null leaves the new element's
            // definition as creation left it, and most factories here skip null text properties
            // the same way.
            new SimpleModelElement(doc, retPkg).setDefinition(definition);
        }
        // setId is called only after EntityStore.recordChange has run on the element, so the
        // change is recorded as a modification.
        if(id != null){
        	EntityStore.recordChange(retPkg);
        	// When id is null the element keeps its current id; a non-null id replaces it.
        	retPkg.setId(id);
        }
        // ステレオタイプの生成/設定
        if(stereotype != null){
            // createStereotype makes a new stereotype element with the given name and attaches it
            // to retPkg; here it runs after the id is set, whereas createClass and createInterface
            // attach the stereotype before setting the id.
            createStereotype(retPkg, stereotype);
        }
        // The parent and the new package are both validated once every property is in place, and
        // hyperlinks are added only after this check.
        parentPkg.ensureWellFormed();
        retPkg.ensureWellFormed();

        // モデル要素に、ファイルリンク|モデルリンクを設定
        addFileHyperlinkCommand(retPkg, fileLink);
        // File links come first, then model links; each helper returns at once for a null array,
        // and each array entry becomes one hyperlink owned by retPkg.
        addModelHyperlinkCommand(retPkg, modelLink);
        return retPkg;
    }

    /**
     * パッケージ要素のダイアグラム上プレゼンテーション要素を生成します。
     * @param diagram 図を指定します。
     * @param target パッケージ要素の統合モデル要素を指定します。
     * @param width プレゼンテーションの幅を指定します。
     * @param height プレゼンテーションの高さを指定します。
     * @param location プレゼンテーションの位置を指定します。
     * @param color 背景色を指定します。
     * @param fileLink ファイルリンクを指定します。
     * @param modelLink モデルリンクを指定します。
     * @return 新しく生成したプレゼンテーションを返します。
     */
    public static IPackagePresentation createPackagePresentation(
        UDiagram diagram, UPackage target, double width, double height, Pnt2d location,
        Color color, String[]fileLink, String[]modelLink){

    	// コマンド実行用 パラメタの準備
        Set <UPackage> targets = new HashSet<UPackage>();
        // CreateModelPresentationCommand works on a set of model elements; this method wraps the
        // single target and later reads only the first entry of getPresentations().
        targets.add(target);

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.package.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.package.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.package.default_height");
        // The global package default size is switched on and set to the requested size so the
        // command creates the shape at that size. The int casts truncate, so 120.7 by 80.9 reaches
        // the command as 120 by 80; the exact doubles are applied afterwards with setSize.
        ViewList.setBoolean("default_size.package.default_use", true);
        ViewList.setInt("default_size.package.default_width", (int)width);
        ViewList.setInt("default_size.package.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        CreateModelPresentationCommand cmd = new CreateModelPresentationCommand();
        cmd.setTargets(targets);
        cmd.setTargetDiagram(diagram);
        cmd.setLocation(location);
        // The command is told not to use a transaction of its own; the same flag is passed to
        // every command built in this class.
        cmd.setUseTransaction(false);
        cmd.setRelatedEnabled(false); // the caller draws the lines with their own API calls
        cmd.execute();

        // プレゼンテーション要素の設定 ===========================================================
        IPackagePresentation retPresen = (IPackagePresentation)cmd.getPresentations().get(0);
        // setSize applies the unrounded width and height after the command used the truncated
        // defaults, and turning auto-resize off keeps that size instead of letting it be
        // recomputed automatically.
        retPresen.setSize(width, height);
        retPresen.setAutoResize(false);
        // The depth is one less than PresentationUtil.getMinDepth(diagram); if that returns -2,
        // the new shape gets -3, a value below that of every presentation counted by that minimum.
        retPresen.setDepth(PresentationUtil.getMinDepth(diagram)-1);

        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.package.default_use", defaultuse);
        // The three saved default-size values are written back only after the command and the
        // sizing calls, so the override affects just this one creation and later package shapes
        // use the earlier defaults again.
        ViewList.setInt("default_size.package.default_width", width_org);
        ViewList.setInt("default_size.package.default_height", height_org);

    	// 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, retPresen);

        // フォントの設定
        updateFont(retPresen);

        // リンクの設定
        addFileHyperlinkCommand(target, fileLink);
        // Links are owned by the package element target, not by the new presentation.
        addModelHyperlinkCommand(target, modelLink);
        return retPresen;
    }

    /**
     * パッケージ要素のダイアグラム上プレゼンテーション要素を自動サイズで生成します。
     * @param diagram 図を指定します。
     * @param target パッケージ要素の統合モデル要素を指定します。
     * @param location プレゼンテーションの位置を指定します。
     * @param color 背景色を指定します。
     * @param fileLink ファイルリンクを指定します。
     * @param modelLink モデルリンクを指定します。
     * @return 新しく生成したプレゼンテーションを返します。
     */
    public static IPackagePresentation createPackagePresentationWithAutoSize(
    		UDiagram diagram, UPackage target, Pnt2d location, Color color, String[]fileLink, String[]modelLink){

    	// コマンド実行用 パラメタの準備
        Set<UPackage> targets = new HashSet<UPackage>();
        // Only the target element goes into the set, and the first created presentation is
        // returned; this variant passes no width or height anywhere.
        targets.add(target);

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.package.default_use");
        // Turning the package default size off for the command leaves the size choice to the
        // command itself; only this flag is saved and restored here, and the default width and
        // height keys are never touched.
        ViewList.setBoolean("default_size.package.default_use", false);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        CreateModelPresentationCommand cmd = new CreateModelPresentationCommand();
        cmd.setTargets(targets);
        cmd.setTargetDiagram(diagram);
        cmd.setLocation(location);
        cmd.setUseTransaction(false);
        cmd.setRelatedEnabled(false); // the caller draws the lines with their own API calls
        cmd.execute();

        // プレゼンテーション要素の設定 ===========================================================
        IPackagePresentation retPresen = (IPackagePresentation)cmd.getPresentations().get(0);
        // Auto-resize stays on, so the shape's size keeps being managed automatically instead of
        // being pinned as in createPackagePresentation.
        retPresen.setAutoResize(true);
        retPresen.setDepth(PresentationUtil.getMinDepth(diagram)-1);

        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.package.default_use", defaultuse);

    	// 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, retPresen);

        // フォントの設定
        updateFont(retPresen);

        // リンクの設定
        addFileHyperlinkCommand(target, fileLink);
        addModelHyperlinkCommand(target, modelLink);
        return retPresen;
    }


    /**
     * クラス要素を作成します。
     * @param parentPkg 親を指定します。
     * @param name 名前を指定します。
     * @param definition 説明を指定します。
     * @param isFinal Finalかを指定します。
     * @param isAbstract Abstractかを指定します。
     * @param stereotype ステレオタイプを指定します。
     * @param fileLink ファイルリンクのパスを指定します。
     * @param modelLink モデルリンクの新パスを指定します。
     * @return 新しく生成したクラス要素を返します。
     */
    public static UClassifier createClass(UPackage parentPkg, String id, String name, String definition,
        boolean isFinal, boolean isAbstract, String stereotype, String[]fileLink, String[]modelLink){

        // A null parent falls back to the project model of doc, exactly as for packages.
        if(parentPkg == null){
            parentPkg = ERModelManager.getProjectModel(doc);
        }
        // モデルの書き込み
        SimpleClassifier cls = new SimpleClassifier(doc);
        // setFinal and setAbstract below are called on this helper rather than on retClass, so the
        // helper that created the class has to be the one kept in cls.
        UClassifier retClass = cls.createClassifier(parentPkg, name);

        // 生成した要素に必須プロパティを設定する。
        if(definition != null){
            new SimpleModelElement(doc, retClass).setDefinition(definition);
        }
        // ステレオタイプの生成/設定
        if(stereotype != null){
            createStereotype(retClass, stereotype);
        }
        if(id != null){
        	EntityStore.recordChange(retClass);
        	retClass.setId(id);
        }
        // Final and abstract are set only when true; passing false does not clear a flag but
        // leaves the value the new classifier started with.
        if(isFinal){
            cls.setFinal(isFinal);
        }
        if(isAbstract){
            cls.setAbstract(isAbstract);
        }
        // The parent and the class are both checked after all properties are set; hyperlinks
        // follow the check.
        parentPkg.ensureWellFormed();
        retClass.ensureWellFormed();

        // モデル要素に、ファイルリンク|モデルリンクを設定
        addFileHyperlinkCommand(retClass, fileLink);
        addModelHyperlinkCommand(retClass, modelLink);
        return retClass;
    }

    /**
     * クラス要素のダイアグラム上プレゼンテーション要素を生成します。
     * @param diagram 図を指定します。
     * @param target クラス要素の統合モデル要素を指定します。
     * @param width プレゼンテーションの幅を指定します。
     * @param height プレゼンテーションの高さを指定します。
     * @param location プレゼンテーションの位置を指定します。
     * @param color 背景色を指定します。
     * @return 新しく生成したプレゼンテーションを返します。
     */
    public static IClassifierPresentation createClassPresentation(
        UDiagram diagram, UClassifier target, double width, double height, Pnt2d location, Color color){

    	// コマンド実行用 パラメタの準備
        Set <UClassifier> targets = new HashSet<UClassifier>();
        // Unlike createPackagePresentation, this method attaches no links; file and model links
        // for a class are given to createClass instead.
        targets.add(target);

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.class.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.class.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.class.default_height");
        // The class default-size keys are overridden while the command runs; a width of 200.5
        // reaches the command as 200 and is corrected to 200.5 by setSize afterwards.
        ViewList.setBoolean("default_size.class.default_use", true);
        ViewList.setInt("default_size.class.default_width", (int)width);
        ViewList.setInt("default_size.class.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        CreateModelPresentationCommand cmd = new CreateModelPresentationCommand();
        cmd.setTargets(targets);
        cmd.setTargetDiagram(diagram);
        cmd.setLocation(location);
        cmd.setUseTransaction(false);
        cmd.setRelatedEnabled(false); // the caller draws the lines with their own API calls
        cmd.execute();

        // プレゼンテーション要素の設定 ===========================================================
        IClassifierPresentation retPresen = (IClassifierPresentation)cmd.getPresentations().get(0);
        retPresen.setSize(width, height);
        retPresen.setAutoResize(false);
        // The depth is one below the diagram minimum, so the class shape gets the lowest depth
        // value on the diagram.
        retPresen.setDepth(PresentationUtil.getMinDepth(diagram)-1);

        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.class.default_use", defaultuse);
        // Restoring all three class defaults after the command leaves the preferences as they were
        // before the call.
        ViewList.setInt("default_size.class.default_width", width_org);
        ViewList.setInt("default_size.class.default_height", height_org);

    	// 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, retPresen);

        // フォントの設定
        updateFont(retPresen);
        return retPresen;
    }


    /**
     * インターフェース要素を作成します。
     * @param parentPkg 親を指定します。
     * @param name 名前を指定します。
     * @param definition 説明を指定します。
     * @param stereotype ステレオタイプを指定します。
     * @param fileLink ファイルリンクのパスを指定します。
     * @param modelLink モデルリンクの新パスを指定します。
     * @return 新しく生成したインターフェース要素を返します。
     */
    public static UClassifier createInterface(UPackage parentPkg, String id, String name, String definition, String stereotype, String[]fileLink, String[]modelLink){

        if(parentPkg == null){
            parentPkg = ERModelManager.getProjectModel(doc);
        }
        // モデルの書き込み
        SimpleInterface clas = new SimpleInterface(doc);
        // SimpleInterface creates the classifier, returned as a plain UClassifier; unlike
        // createClass, there are no final or abstract flags to apply afterwards.
        UClassifier retIF = clas.createInterface(parentPkg, name);

        // 生成した要素に必須プロパティを設定する。
        if(definition != null){
            new SimpleModelElement(doc, retIF).setDefinition(definition);
        }
        // ステレオタイプの生成/設定
        if(stereotype != null){
            createStereotype(retIF, stereotype);
        }
        if(id != null){
        	EntityStore.recordChange(retIF);
        	retIF.setId(id);
        }
        parentPkg.ensureWellFormed();
        retIF.ensureWellFormed();

        // モデル要素に、ファイルリンク|モデルリンクを設定
        addFileHyperlinkCommand(retIF, fileLink);
        addModelHyperlinkCommand(retIF, modelLink);
        return retIF;
    }


    /**
     * インターフェース要素のダイアグラム上プレゼンテーション要素を生成します。
     * @param diagram 図を指定します。
     * @param target インターフェース要素の統合モデル要素を指定します。ここはIClassifierPresentationで作成します。
     * @param width プレゼンテーションの幅を指定します。
     * @param height プレゼンテーションの高さを指定します。
     * @param location プレゼンテーションの位置を指定します。
     * @param color 背景色を指定します。
     * @return 新しく生成したプレゼンテーションを返します。
     */
    public static IClassifierPresentation createInterfacePresentation(
        UDiagram diagram, UClassifier target, double width, double height, Pnt2d location, Color color){

    	// コマンド実行用 パラメタの準備
        Set <UClassifier> targets = new HashSet<UClassifier>();
        targets.add(target);
        // The requested coordinates are copied into plain doubles before any command runs; they
        // are used to rebuild the position that is applied again after ModIconCommand.
        double xx = location.x;
        double yy = location.y;

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.interface.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.interface.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.interface.default_height");
        // The interface default-size keys are overridden the same way as for classes, including
        // the truncating int casts.
        ViewList.setBoolean("default_size.interface.default_use", true);
        ViewList.setInt("default_size.interface.default_width", (int)width);
        ViewList.setInt("default_size.interface.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        CreateModelPresentationCommand cmd = new CreateModelPresentationCommand();
        cmd.setTargets(targets);
        cmd.setTargetDiagram(diagram);
        cmd.setLocation(location);
        cmd.setUseTransaction(false);
        cmd.setRelatedEnabled(false); // the caller draws the lines with their own API calls
        cmd.execute();

        // A fresh Pnt2d is built from the copied coordinates rather than reusing the location
        // object passed in.
        Pnt2d position = new Pnt2d(xx, yy);
        IClassifierPresentation retPresen = (IClassifierPresentation)cmd.getPresentations().get(0);

        // プレゼンテーション要素の設定 ===========================================================
        ModIconCommand modiconcmd = new ModIconCommand();
        // ModIconCommand runs on the new presentation alone with the argument normal; size,
        // location, auto-resize and depth are set only after it, so they are the final values even
        // if the icon change altered any of them.
        modiconcmd.setArgumentString("normal");
        modiconcmd.setPresentations(new IUPresentation[]{retPresen});
        modiconcmd.setUseTransaction(false);
        modiconcmd.execute();
        retPresen.setSize(width, height);
        retPresen.setLocation(position);
        retPresen.setAutoResize(false);
        // As with classes, the interface shape gets a depth one below the diagram minimum.
        retPresen.setDepth(PresentationUtil.getMinDepth(diagram)-1);

        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.interface.default_use", defaultuse);
        ViewList.setInt("default_size.interface.default_width", width_org);
        ViewList.setInt("default_size.interface.default_height", height_org);

    	// 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, retPresen);

        // フォントの設定
        updateFont(retPresen);
        return retPresen;
    }


    /**
     * 属性を作成します。
     * @param target 親となる分類子を指定します。
     * @param name 名前を指定します。
     * @param visibility 可視性を指定します。
     * @param definition 説明を指定します。
     * @param dataType データタイプを指定します。
     * @param inItial 初期値を指定します。
     * @param isStatic スコープがクラスならtrueを指定します。
     * @param changeable trueを指定すると固定値となります。
     * @param stereotype ステレオタイプを指定します。
     * @return 生成したUAttribute要素。
     */
    public static UAttribute createAttribute(UClassifier target, String id, String name, UVisibilityKind visibility, String definition, UClassifier dataType, String inItial, boolean isStatic, boolean changeable, String stereotype){

        // モデルの書き込み
        SimpleAttribute attr = new SimpleAttribute(doc);
        // The attribute is created inside target with dataType as its type; the SimpleAttribute
        // helper attr is used again for visibility, initial value, scope and changeability, so
        // those setters must go through this same helper.
        UAttribute retAttr = attr.createAttribute(target, dataType, name);

        // 生成した要素に、パラメタのプロパティを設定する。
        if(visibility != null){
            // A null visibility or initial value leaves the attribute's creation default in place.
            attr.setVisibility(visibility);
        }
        if(inItial != null){
            attr.setInitialValue(inItial);
        }
        // Scope is always written: isStatic true gives CLASSIFIER scope and false gives INSTANCE
        // scope, so an attribute never keeps its creation default scope here.
        if (isStatic) {
            attr.setOwnerScope(UScopeKind.CLASSIFIER);
        } else {
            attr.setOwnerScope(UScopeKind.INSTANCE);
        }
        // Changeability is always written as well: true maps to FROZEN, which the parameter
        // documentation describes as a fixed value, and false maps to NONE.
        if (changeable) {
            attr.setChangeable(UChangeableKind.FROZEN);
        } else {
            attr.setChangeable(UChangeableKind.NONE);
        }
        if(definition != null){
            new SimpleModelElement(doc, retAttr).setDefinition(definition);
        }
        // ステレオタイプの生成/設定
        if(stereotype != null){
            createStereotype(retAttr, stereotype);
        }
        if(id != null){
        	EntityStore.recordChange(retAttr);
        	retAttr.setId(id);
        }
        // The owning classifier and the attribute are validated before the classifier's
        // presentations are resized.
        target.ensureWellFormed();
        retAttr.ensureWellFormed();
        // resizePresentations receives the owner, not the attribute, and runs only after the
        // feature is fully configured.
        CreateFeatureCommand.resizePresentations(target);

        return retAttr;
    }


    /**
     * オペレーションを作成します。
     * @param target 対象の分類子を指定します。
     * @param name 操作の名前を指定します。
     * @param visibility 可視性を指定します。
     * @param definition 説明を指定します。
     * @param returnClassifier 戻り値分類子を指定します。
     * @param isStatic 分類子スコープの場合はtrueを指定します。
     * @param isLeaf リーフの場合はtrueを指定します。
     * @param isAbstract 抽象の場合はtrueを指定します。
     * @param stereotype ステレオタイプを指定します。
     * @return 生成した操作。
     */
    public static UOperation createOperation(UClassifier target, String id, String name, UVisibilityKind visibility, String definition, UClassifier returnClassifier, boolean isStatic, boolean isLeaf, boolean isAbstract, String stereotype){

        // モデルの書き込み
        SimpleOperation oper = new SimpleOperation(doc);
        // The operation is created by name only; its return type is modelled as a separate RETURN
        // parameter further down.
        UOperation retOperation = oper.createOperation(target, name);

        // 生成した要素に、パラメタのプロパティを設定する。
        if(visibility != null){
            oper.setVisibility(visibility);
        }
        // As with attributes, the owner scope is set in both cases: CLASSIFIER for static and
        // INSTANCE otherwise.
        if (isStatic) {
            oper.setOwnerScope(UScopeKind.CLASSIFIER);
        } else {
            oper.setOwnerScope(UScopeKind.INSTANCE);
        }
        // The leaf and abstract flags are written only when true; false leaves the creation
        // default.
        if(isLeaf){
            oper.setLeaf(isLeaf);
        }
        if(isAbstract){
            oper.setAbstract(isAbstract);
        }
        if(returnClassifier != null){
            // A return type becomes a JSimpleParameter with direction RETURN attached to the new
            // operation; when returnClassifier is null, no return parameter is created.
            JSimpleParameter param = new JSimpleParameter(doc);
            param.createParameter(retOperation, returnClassifier);
            param.setDirection(UParameterDirectionKind.RETURN);
        }
        if(definition != null){
            new SimpleModelElement(doc, retOperation).setDefinition(definition);
        }
        // ステレオタイプの生成/設定
        if(stereotype != null){
            createStereotype(retOperation, stereotype);
        }
        if(id != null){
        	EntityStore.recordChange(retOperation);
        	retOperation.setId(id);
        }
        target.ensureWellFormed();
        retOperation.ensureWellFormed();
        // The owner is validated and its presentations resized after the operation and any return
        // parameter exist.
        CreateFeatureCommand.resizePresentations(target);

        return retOperation;
    }

    /**
     * オペレーションの引数要素を生成します。
     * ここで生成される引数要素の方向性はIN固定となります。
     * @param target 引数を付加するオペレーションの要素を指定します。
     * @param name 引数要素の名前を指定します。
     * @param dataType 引数要素の型を指定します。
     * @return 生成された要素<code>UParameter</code>インターフェースで返します。
     */
    public static UParameter createParameter(UOperation target, String name, UClassifier dataType){

        // モデルの書き込み
        JSimpleParameter oper = new JSimpleParameter(doc);
        // The direction is always IN; a return value is modelled through createOperation's
        // returnClassifier instead. Note the argument order of this call: dataType comes before
        // name.
        UParameter retParameter = oper.createParameter(target, dataType, name, UParameterDirectionKind.IN);

        // The owning operation and the new parameter are both validated before the parameter is
        // returned.
        target.ensureWellFormed();
        retParameter.ensureWellFormed();

        return retParameter;
    }



    /**
     * 関連を作成します。
     * @param source 関連のソース側を指定します。
     * @param target 関連のターゲット側を指定します。
     * @param sourceName ソース側のロール名を指定します。
     * @param targetName ターゲット側のロール名を指定します。
     * @param sourceMltpString ソース側の多重度を指定します。
     * @param targetMltpString ターゲット側の多重度を指定します。
     * @param sourceQualifier ソース側の修飾子を指定します。
     * @param targetQualifier ターゲット側の修飾子を指定します。
     * @param isSharedAggregation 集約ならtrueを指定します。
     * @param isCompositeAggregation 複合集約ならtrueを指定します。isSharedAggregation, isCompositeAggregationはどちらか一方が有効になります。
     * @param isNavigableTarget ターゲット側の到達可能性をtrueを指定します。
     * @param name 関連連結子の名前を指定します。
     * @param definition 関連連結子の説明を指定します。
     * @return 作成された関連連結子。
     */
    public static UAssociation createAssociation(UClassifier source, UClassifier target,
        String sourceName, String targetName, String sourceMltpString,  String targetMltpString,
        String sourceQualifier, String targetQualifier, boolean isSharedAggregation, boolean isCompositeAggregation,
        boolean isNavigableTarget, String name, String definition){

        // The code below treats connection 0 as the source end and connection 1 as the target end,
        // matching this array order; swapping the two entries would swap every end setting.
        UClassifier[] partici = new UClassifier[2];
        partici[0] = source;
        partici[1] = target;

        // モデルの書き込み
        SimpleAssociation assoc = new SimpleAssociation(doc);
        UAssociation retAsso = assoc.createAssociation(partici);

        // 到達可能性などの設定の設定
        if(isSharedAggregation){
            retAsso.getConnection(0).setNavigableType("unspecified navigable");
            retAsso.getConnection(0).setAggregation(UAggregationKind.AGGREGATE);

            if(!isNavigableTarget)
                retAsso.getConnection(1).setNavigableType("unspecified navigable");
            else
                retAsso.getConnection(1).setNavigableType("navigable");
            retAsso.getConnection(1).setAggregation(UAggregationKind.NONE);
        }else if(isCompositeAggregation){
            // Composite case: the source end is COMPOSITE and the target end NONE, with
            // navigability chosen exactly as in the shared case.
            retAsso.getConnection(0).setNavigableType("unspecified navigable");
            retAsso.getConnection(0).setAggregation(UAggregationKind.COMPOSITE);

            if(!isNavigableTarget)
                retAsso.getConnection(1).setNavigableType("unspecified navigable");
            else
                retAsso.getConnection(1).setNavigableType("navigable");
            retAsso.getConnection(1).setAggregation(UAggregationKind.NONE);
        }else{
            // Plain association: neither end's aggregation is set, so both keep what
            // createAssociation gave them. In every branch the source end is unspecified
            // navigable, and the target end is navigable only when isNavigableTarget is true; for
            // example, shared false, composite false and navigable true give an unspecified source
            // end and a navigable target end.
            retAsso.getConnection(0).setNavigableType("unspecified navigable");
            if(!isNavigableTarget)
                retAsso.getConnection(1).setNavigableType("unspecified navigable");
            else
                retAsso.getConnection(1).setNavigableType("navigable");
        }

        // 関連端点の設定
        UAssociationEnd retAssoSourceEnd = retAsso.getConnection(0);
        // The source end's role name and multiplicity go through a SimpleAssociationEnd wrapper;
        // the multiplicity is passed as the raw string, such as 0..*, and each value is skipped
        // when null.
        SimpleAssociationEnd aend = new SimpleAssociationEnd(doc, retAssoSourceEnd);
        if(sourceName != null)
            aend.setName(sourceName);
        if(sourceMltpString != null)
            aend.setMultiplicity(sourceMltpString);

        // 関連端点の設定
        UAssociationEnd retAssoTargetEnd = retAsso.getConnection(1);
        // The target end follows the same null-skipping rules through its own wrapper.
        SimpleAssociationEnd bend = new SimpleAssociationEnd(doc, retAssoTargetEnd);
        if(targetName != null)
            bend.setName(targetName);
        if(targetMltpString != null)
            bend.setMultiplicity(targetMltpString);

        // 修飾子の設定
        if(sourceQualifier != null){
            // A qualifier becomes a new private attribute named by the qualifier string with type
            // JUPrimitive.INT, created without an owning classifier and then added to the source
            // end; the caller supplies only the name, and the type is always int.
            SimpleAttribute sattr = new SimpleAttribute(doc);
            UAttribute attr = sattr.createAttribute(JUPrimitive.INT, sourceQualifier);
            sattr.setVisibility(UVisibilityKind.PRIVATE);
            aend.addQualifier(attr);
        }

        // The target-end qualifier is built the same way and attached to bend.
        if(targetQualifier != null){
            SimpleAttribute tattr = new SimpleAttribute(doc);
            UAttribute attr = tattr.createAttribute(JUPrimitive.INT, targetQualifier);
            tattr.setVisibility(UVisibilityKind.PRIVATE);
            bend.addQualifier(attr);
        }

        // 名前の設定
        if(name != null)
            assoc.setName(name);

        // 説明の設定
        if(definition != null){
            // The name is set through the association helper, and the definition through a fresh
            // SimpleModelElement around the association.
            new SimpleModelElement(doc, retAsso).setDefinition(definition);
        }

        // Both participant classifiers are validated along with the association itself.
        source.ensureWellFormed();
        target.ensureWellFormed();
        retAsso.ensureWellFormed();
        return retAsso;
    }

    /**
     * 関連の図上プレゼンテーション要素を作成します。
     * @param diagram 図を指定します。
     * @param target 関連のモデル要素を指定します。
     * @param source ソース側のプレゼンテーションを指定します。
     * @param targetPresen ターゲット側のプレゼンテーションを指定します。
     * @param bendPoint 端点を含む線の点を指定します。
     * @param isRightAngle 直角制約を指定します。
     * @return 生成したプレゼンテーション。失敗した場合はnull。
     */
    public static IAssociationPresentation createAssociationPresentation(
        UDiagram diagram, UAssociation target, IClassifierPresentation source,
        IClassifierPresentation targetPresen, Pnt2d[] bendPoint, boolean isRightAngle){

        // プレゼンテーション要素の生成
        IAssociationPresentation presentation = new AssociationPresentation();

        // 事前設定
        presentation.setNameDirectionVisible(false);
        // The association's name label may be absent, hence the null check; its visibility comes
        // from the uml.association_name_visibility setting, while the name-direction indicator is
        // always hidden.
        ILabelPresentation nameLabel = presentation.getNamePresentation();
        if (nameLabel != null) {
	        // 関連名の表示設定
	        nameLabel.setVisibility(ViewList.getBoolean("uml.association_name_visibility"));
        }

        // プレゼンテーション線要素の設定
        initRelationPresentation(diagram, source, targetPresen, bendPoint, isRightAngle, presentation);
        // Ends, depth and the right-angle flag are set first, then the interior bend points are
        // trimmed in; both steps run before the presentation is registered with doc.
        trimEndPoints(bendPoint, presentation);

        // Registration order: the presentation is added to doc, then tied to its two end shapes,
        // then added to the diagram together with its model element. An IllegalModelTypeException
        // anywhere in this block is logged and null is returned.
        try{
	        // エンティティストアに登録する。
	        doc.addEntity(presentation);
	        presentation.setSourcePresentation(source);
	        presentation.setTargetPresentation(targetPresen);

	        SimpleDiagram diag = new SimpleDiagram(doc, diagram);
	        // addPresentation receives both the new line and the model element target it stands
	        // for.
	        diag.addPresentation(presentation, target);
        }catch(IllegalModelTypeException ex){
            logger.error("error has occurred.", ex);
            return null;
        }
        updateFont(presentation);
        return presentation;
    }

    /**
     * プレゼンテーション線要素の端点、深さ、直角制約を初期化します。
     * @param diagram 図を指定します。
     * @param source ソース側のプレゼンテーションを指定します。
     * @param target ターゲット側のプレゼンテーションを指定します。
     * @param bendPoint 端点を含む線の点を指定します。
     * @param isRightAngle 直角制約を指定します。
     * @param relation 初期化する線要素を指定します。
     */
    private static void initRelationPresentation(
    	UDiagram diagram, IRectPresentation source, IJomtPresentation target,
    	Pnt2d[] bendPoint, boolean isRightAngle, IBinaryRelationPresentation relation){

        // プレゼンテーション線要素の設定
        if(bendPoint.length == 0){
            // With no points, both end ratios are 0.5, 0.5, so the line runs between the anchor
            // points at those ratios on each shape.
            relation.setSourceEnd(0.5, 0.5);
            relation.setTargetEnd(0.5, 0.5);
        }else{
            // The first point becomes the source-end ratio through the source shape's getRatioX
            // and getRatioY, and the last point the target-end ratio; with a single point, both
            // ends come from that same point.
            relation.setSourceEnd(
                source.getRatioX(bendPoint[0].x),
                source.getRatioY(bendPoint[0].y));
            // The target end uses the last point only when the target is a rectangle presentation;
            // any other kind, which note anchors allow, is anchored at 0.5, 0.5.
            if(target instanceof IRectPresentation){
                relation.setTargetEnd(
                        ((IRectPresentation)target).getRatioX(bendPoint[bendPoint.length-1].x),
                        ((IRectPresentation)target).getRatioY(bendPoint[bendPoint.length-1].y));
            }else{
                relation.setTargetEnd(0.5, 0.5);
            }
        }
        // Every line prepared here gets a depth one below the diagram's current minimum.
        relation.setDepth(PresentationUtil.getMinDepth(diagram)-1);

        // Right-angle rules: with two or more points, the constraint is set only if no segment
        // between consecutive points is diagonal; a single point always sets it; zero points never
        // set it, and isRightAngle false never sets it.
        if(isRightAngle){
        	// 斜めの区間が無い場合のみ直角制約を設定する。
			if (bendPoint.length >= 2) {
				boolean isSkew = false;
				// Example: (0,0),(0,50),(80,50) gives dx=0,dy=50 and then dx=80,dy=0, so no
				// segment is skewed and the constraint is set; (0,0),(30,40) gives dx=30,dy=40,
				// both positive, so the loop stops and the constraint is not set. The exact
				// comparison with 0 means even a 0.1 offset counts as diagonal.
				for (int i = 1; i < bendPoint.length; i++) {
					double dx = Math.abs(bendPoint[i - 1].x - bendPoint[i].x);
					double dy = Math.abs(bendPoint[i - 1].y - bendPoint[i].y);
					if (dx > 0 && dy > 0) {
						isSkew = true;
						break;
					}
				}
				if(!isSkew){
					relation.setRightAngleConstraint(true);
				}
			}else{
	            // 点が1つだけの場合
	            if(bendPoint.length != 0)
	            	relation.setRightAngleConstraint(true);
			}
        }
    }

    /**
     * 一般化を作成します。
     * @param genericElem 親の一般化元要素を指定します。
     * @param specificElem 一般化された後の要素を指定します。
     * @param name 名前を指定します。
     * @param definition 説明を指定します。
     * @return 生成された一般化要素を返します。
     */
    public static UGeneralization createGeneralization(UClassifier genericElem, UClassifier specificElem, String name, String definition){

        // Argument order matters: SimpleGeneralization.createGeneralization receives the specific
        // element first and the generic element second, the reverse of this method's parameter
        // order.
        SimpleGeneralization gene = new SimpleGeneralization(doc);
        UGeneralization retGene = gene.createGeneralization(specificElem,genericElem);

        if(name != null){
            gene.setName(name);
        }
        if(definition != null){
            new SimpleModelElement(doc, retGene).setDefinition(definition);
        }
        // The parent, the child and the generalization are all validated before returning.
        genericElem.ensureWellFormed();
        specificElem.ensureWellFormed();
        retGene.ensureWellFormed();
        return retGene;
    }

    /**
     * 一般化モデル要素のプレゼンテーションを作成します。
     * @param diagram 図を指定します。
     * @param target 一般化のモデル要素を指定します。
     * @param clsspc 一般化のプレゼンテーション要素を指定します。一般化された後の図形要素となります。
     * @param clsgen 一般化のプレゼンテーション要素を指定します。親の一般化元図形要素となります。
     * @param bendPoint 折れ線の節点配列を指定します。
     * @param isRightAngle 直角制約を指定します。
     * @return 生成したプレゼンテーション。失敗した場合はnull。
     */
    public static IGeneralizationPresentation createGeneralizationPresentation(
        UDiagram diagram, UGeneralization target,
        IClassifierPresentation clsspc, IClassifierPresentation clsgen,
        Pnt2d[] bendPoint, boolean isRightAngle){

        // プレゼンテーション要素の生成
        IGeneralizationPresentation presentation = new GeneralizationPresentation();

        // 線要素の設定
        // ソースとターゲットを逆転させる必要があるので点の順序を反転する。
        Pnt2d[] reversedPoint = reversePoints(bendPoint);
        // The points are reversed and clsgen is passed as the source. If the caller gives [A on
        // the child, B, C on the parent], the reversed array [C, B, A] puts C as the source-end
        // ratio on clsgen and A as the target-end ratio on clsspc. trimEndPoints stores the
        // reversed array too, so the interior bends are kept in parent-to-child order.
        initRelationPresentation(diagram, clsgen, clsspc, reversedPoint, isRightAngle, presentation);
        trimEndPoints(reversedPoint, presentation);

        try{
	        // エンティティストアに登録する。
        	doc.addEntity(presentation);
        	// The parent shape is recorded as the super presentation and the child as the sub
        	// presentation, matching the reversed direction used for the ends.
        	presentation.setSuperPresentation(clsgen);
        	presentation.setSubPresentation(clsspc);

	        SimpleDiagram diag = new SimpleDiagram(doc, diagram);
	        diag.addPresentation(presentation, target);
        }catch(IllegalModelTypeException ex){
            logger.error("error has occurred.", ex);
            return null;
        }
        updateFont(presentation);
        return presentation;
    }

    /**
     * 実現要素を作成します。
     * @param genericElem 実現元の構造化要素を指定します。
     * @param specificElem 実現先の構造な要素を指定します。
     * @param name 要素の名前を指定します。
     * @param definition 要素の説明を指定します。
     * @return 生成された実現関係を返します。
     */
    public static UUsage createRealization(UClassifier genericElem, UClassifier specificElem, String name, String definition){

        SimpleUsage simpleGen = new SimpleUsage(doc);
        // createRealization receives genericElem first and specificElem second, the same order as
        // this method's parameters.
        UUsage retUsage = simpleGen.createRealization(genericElem, specificElem);

        if(name != null){
            simpleGen.setName(name);
        }
        if(definition != null){
            new SimpleModelElement(doc, retUsage).setDefinition(definition);
        }
        genericElem.ensureWellFormed();
        specificElem.ensureWellFormed();
        retUsage.ensureWellFormed();
        return retUsage;
    }

    /**
     * 実現要素のプレゼンテーションを作成します。
     * @param diagram 図を指定します。
     * @return 生成したプレゼンテーション。失敗した場合はnull。
     */
    public static IUsagePresentation createRealizationPresentation(
        UDiagram diagram, UUsage target,
        IClassifierPresentation clsspc,IClassifierPresentation clsgen,
        Pnt2d[] bendPoint, boolean isRightAngle){

        // プレゼンテーション要素の生成
        IUsagePresentation presentation = new UsagePresentation();

        // 線要素の設定
        // ソースとターゲットを逆転させる必要があるので点の順序を反転する。
        Pnt2d[] reversedPoint = reversePoints(bendPoint);
        // Same reversal as for generalizations: the last caller point anchors on clsgen and the
        // first on clsspc, and clsgen becomes the source presentation.
        initRelationPresentation(diagram, clsgen, clsspc, reversedPoint, isRightAngle, presentation);
        trimEndPoints(reversedPoint, presentation);

        try{
	        // エンティティストアに登録する。
	        doc.addEntity(presentation);
	        presentation.setSourcePresentation(clsgen);
	        presentation.setTargetPresentation(clsspc);

	        SimpleDiagram diag = new SimpleDiagram(doc, diagram);
	        diag.addPresentation(presentation, target);
        }catch(IllegalModelTypeException ex){
            logger.error("error has occurred.", ex);
            return null;
        }
        updateFont(presentation);
        return presentation;
    }

    /**
     * 座標要素を逆順に並び替えます。
     * @param points 変更する座標要素の配列を指定します。
     * @return 逆順に並べた新しい配列。
     */
    private static Pnt2d[] reversePoints(Pnt2d[] points){

        // Builds a new array of new Pnt2d copies, so neither the caller's array nor its points
        // change; [p0, p1, p2] becomes copies of [p2, p1, p0], and an empty array gives an empty
        // array.
        Pnt2d[] reversedPoint = new Pnt2d[points.length];
        for(int i = 0; i < points.length; i++){
            reversedPoint[i] = new Pnt2d(points[points.length-1-i].x, points[points.length-1-i].y);
        }
        return reversedPoint;
    }

    /**
     * 依存要素を作成します。
     * @param sourceElem 依存の要素元の要素を指定します。
     * @param targetElem 依存の要素先を指定します。
     * @param name 要素の名前を指定します。
     * @param definition 要素の説明を指定します。
     * @return 依存要素を返します。
     */
    public static UDependency createDependency(UModelElement sourceElem, UModelElement targetElem, String name, String definition){

        SimpleDependency simpleGen = new SimpleDependency(doc);
        // Source and target are general model elements rather than classifiers, so a dependency
        // can join any two UModelElements.
        UDependency retDepend = simpleGen.createDependency(sourceElem, targetElem);

        if(name != null){
            simpleGen.setName(name);
        }
        if(definition != null){
            new SimpleModelElement(doc, retDepend).setDefinition(definition);
        }
        sourceElem.ensureWellFormed();
        targetElem.ensureWellFormed();
        retDepend.ensureWellFormed();
        return retDepend;
    }

    /**
     * 依存要素のダイアグラム上プレゼンテーション要素を作成します。
     * @param diagram 図を指定します。
     * @param target 依存のモデル要素を指定します。
     * @param clsspc 依存のプレゼンテーション要素を指定します。from側となります。
     * @param clsgen 依存のプレゼンテーション要素を指定します。to側となります。
     * @param bendPoint 線の変曲点を指定します。はじめとおわりの端点も含みます。
     * @param isRightAngle 直角属性がtrue/falseを指定します
     * @return 作成されたDependencyPresentationを返します。失敗した場合はnull。
     */
    public static IDependencyPresentation createDependencyPresentation(
        UDiagram diagram, UDependency target,
        ILabelPresentation clsspc, ILabelPresentation clsgen,
        Pnt2d[] bendPoint, boolean isRightAngle){

        // プレゼンテーション要素の生成
        IDependencyPresentation presentation = new DependencyPresentation();

        // 線要素の設定
        initRelationPresentation(diagram, clsspc, clsgen, bendPoint, isRightAngle, presentation);
        // No reversal here: clsspc is the source end and takes the first bend point, and clsgen is
        // the target end and takes the last. ILabelPresentation is accepted where
        // initRelationPresentation expects a rectangle source.
        trimEndPoints(bendPoint, presentation);

        try{
            // エンティティストアに登録する。
            doc.addEntity(presentation);
            presentation.setSourcePresentation(clsspc);
            presentation.setTargetPresentation(clsgen);

        	SimpleDiagram diag = new SimpleDiagram(doc, diagram);
            diag.addPresentation(presentation, target);
        }catch(IllegalModelTypeException ex){
            logger.error("error has occurred.", ex);
            return null;
        }
        updateFont(presentation);
        return presentation;
    }

    /**
     * ステレオタイプを生成します。
     * @param target ステレオタイプ対象の要素を指定します。
     * @param name ステレオタイプの名前を指定します。
     * @return 新しく生成したステレオタイプを返します。
     */
    public static UStereotype createStereotype(UModelElement target, String name){
        // ステレオタイプの要素生成
        JSimpleStereotype sImple = new JSimpleStereotype(doc);
        // The stereotype is created for target and then named through the same helper; the name is
        // passed as given, and each call creates a new stereotype element.
        UStereotype retStereo = sImple.createStereotype(target);
        sImple.setName(name);

        // Both the stereotyped element and the new stereotype are validated.
        target.ensureWellFormed();
        retStereo.ensureWellFormed();
        return retStereo;
    }



    /**
     * objectsの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したオブジェクト
     */
    public static UObject createObjectInClassDgm(UDiagram ownerDiagram, UClassifier classifier,
    	String id, String name, String definition, boolean allAttributeVisible,
        double width, double height, Pnt2d basePoint, Color color,
        String[] fileLink, String[] modeLink)
    	throws DiagramNotFoundException{

    	// A missing diagram is reported with DiagramNotFoundException before any preference is
    	// changed or any element is created.
    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

    	// 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.object.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.object.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.object.default_height");
        // The object default size is overridden while the presentation and the object are created,
        // and restored once the command has run.
        ViewList.setBoolean("default_size.object.default_use", true);
        ViewList.setInt("default_size.object.default_width", (int)width);
        ViewList.setInt("default_size.object.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IObjectClassPresentation objpresen = createObjectInClassPresentation(ownerDiagram,
        		allAttributeVisible, width, height, basePoint);

        // The presentation is built first and handed to CreateObjectCommand, which creates the
        // UObject for it under the given name.
        CreateObjectCommand objcmd = new CreateObjectCommand();
        objcmd.setDiagram(ownerDiagram);
        objcmd.setPresentation((IUPresentation)objpresen);
        objcmd.setName(name);
        objcmd.setUseTransaction(false);
        objcmd.execute();
        // getCreatedModel returns the object the command made; the classifier, definition, id and
        // links below apply to it, while the color goes to objpresen.
        UObject retObj = objcmd.getCreatedModel();

        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.object.default_use", defaultuse);
        ViewList.setInt("default_size.object.default_width", width_org);
        ViewList.setInt("default_size.object.default_height", height_org);

        // These properties are applied only after the defaults are restored; a null classifier
        // means none is added here.
        if(classifier != null){
            new SimpleObject(doc, retObj).addClassifier(classifier);
        }
        if(definition != null){
            new SimpleModelElement(doc, retObj).setDefinition(definition);
        }
        if(id != null){
        	EntityStore.recordChange(retObj);
        	retObj.setId(id);
        }
    	// 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, objpresen);
        // リンクの設定
        addFileHyperlinkCommand(retObj, fileLink);
        addModelHyperlinkCommand(retObj, modeLink);
        return retObj;
    }

    /**
     * objectsのプレゼンテーション生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したプレゼンテーション
     */
    public static IObjectClassPresentation createObjectInClassPresentation(UDiagram ownerDiagram,
    	boolean allAttributeVisible, double width, double height, Pnt2d basePoint){

        // Builds an object box: setupObjectClass is applied to the concrete class, then the size,
        // the location, a depth one below the diagram minimum and the all-attributes visibility
        // flag are set.
        IObjectClassPresentation oc = new ObjectClassPresentation();
        ClassifierFactory.setupObjectClass((ObjectClassPresentation) oc);
        oc.setWidth(width);
        oc.setHeight(height);
        oc.setLocation(basePoint);
        oc.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        oc.setAllAttributeVisibility(allAttributeVisible);
        updateFont(oc);
        return oc;
    }

    /**
     * link objectsの生成
     * @param ownerDiagram 所有ダイアグラム
     * @param from リンク元のオブジェクト
     * @param to リンク先のオブジェクト
     * @return 生成したリンク
     */
    public static ULink createObjectLink(UDiagram ownerDiagram, IObjectClassPresentation from,
    	IObjectClassPresentation to, String fromName, String toName, String name,
        String definition, Pnt2d[] bendPoint, boolean isRightAngle)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // プレゼンテーションと、そこから伸びる関連要素の生成コマンド実行
        IObjectLinkPresentation pobj = createObjectLinkPresentation(ownerDiagram, from, to,
        		bendPoint, isRightAngle);
        // The line presentation already has end ratios and depth; the command then creates the
        // ULink between the two object shapes, and interior bend points are trimmed in only after
        // it has finished.
        CreateLinkObjectCommand lincmd = new CreateLinkObjectCommand();
        lincmd.setDiagram(ownerDiagram);
        lincmd.setPresentation(pobj);
        lincmd.setSourcePresentation(from);
        lincmd.setTargetPresentation(to);
        lincmd.setUseTransaction(false);
        lincmd.execute();

        // The created link is read from the command; its name, definition and end names are set
        // after execution.
        ULink retLink = lincmd.getCreatedModel();

        // 事後処理 ===============================================================================
        if(name != null){
            // The name and the definition each use their own SimpleModelElement wrapper and are
            // skipped when null.
            new SimpleModelElement(doc, retLink).setName(name);
        }
        if(definition != null){
            new SimpleModelElement(doc, retLink).setDefinition(definition);
        }

        // 関連端点の設定
        ULinkEnd retLinkSourceEnd = retLink.getConnection(0);
        // Connection 0 takes fromName and connection 1 takes toName, each only when non-null.
        SimpleLinkEnd sEnd = new SimpleLinkEnd(doc, retLinkSourceEnd);
        if(fromName != null)
        	sEnd.setName(fromName);

        // 関連端点の設定
        ULinkEnd retLinkTargetEnd = retLink.getConnection(1);
        SimpleLinkEnd tEnd = new SimpleLinkEnd(doc, retLinkTargetEnd);
        if(toName != null)
        	tEnd.setName(toName);

        // trimEndPoints keeps only the points between the first and the last; for example, four
        // points keep the middle two.
        trimEndPoints(bendPoint, pobj);
        return retLink;
    }

    /**
     * link objectsのプレゼンテーション生成
     * @param ownerDiagram 所有ダイアグラム
     * @param from リンク元のオブジェクト
     * @param to リンク先のオブジェクト
     * @return 生成したプレゼンテーション
     */
    public static IObjectLinkPresentation createObjectLinkPresentation(
        UDiagram ownerDiagram, IObjectClassPresentation from, IObjectClassPresentation to,
        Pnt2d[] bendPoint, boolean isRightAngle){

        // プレゼンテーション要素の生成
        ObjectLinkPresentation target = new ObjectLinkPresentation();

        // 線要素の設定
        initRelationPresentation(ownerDiagram, from, to, bendPoint, isRightAngle, target);

        // Unlike createObjectLink, this method leaves interior bend points unset; only the ends,
        // the depth and the right-angle flag come from bendPoint.
        updateFont(target);
        return target;
    }

    /**
     * スイムレーンの生成
     * @param ownerDiagram 所有ダイアグラム。
     * @param belongPartition 所有スイムレーン。
     * @return 生成したパーティション
     * @throws DiagramNotFoundException 図面が存在しない場合にスローされます。
     */
    public static UPartition createPartition(UActivityDiagram ownerDiagram,
        IUPresentation belongPartition, String name, String definition,
        double width, double height, Pnt2d basePoint,
        String[] fileLink, String[] modeLink)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // The swimlane shape is sized and placed directly; no default-size preference is
        // overridden for partitions.
        ISwimlanePresentation sp = new SwimlanePresentation();
        sp.setWidth(width);
        sp.setHeight(height);
        sp.setLocation(basePoint);
        updateFont(sp);

        CreateSwimlaneCommand cmd = new CreateSwimlaneCommand();
        cmd.setDiagram(ownerDiagram);
        // belongPartition is passed as the parent presentation; the command receives the width,
        // while the height is set only on the shape.
        cmd.setParentPresentation(belongPartition);
        cmd.setPresentation(sp);
        cmd.setName(name);
        cmd.setWidth(width);
        cmd.setUseTransaction(false);
        cmd.execute();

        // The created partition receives the definition and the hyperlinks after the command.
        UPartition retPar = cmd.getCreatedModel();
        if(definition != null){
            new SimpleModelElement(doc, retPar).setDefinition(definition);
        }
        // リンクの設定
        addFileHyperlinkCommand(retPar, fileLink);
        addModelHyperlinkCommand(retPar, modeLink);
        return cmd.getCreatedModel();
    }

    /**
     * アクションの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したアクション
     */
    public static UActionState createAction(UActivityDiagram ownerDiagram, String type, String name, String definition,
        double width, double height, Pnt2d basePoint, Color color,
        String[] fileLink, String[] modelLink)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.action_state.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.action_state.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.action_state.default_height");
        // The action_state defaults are overridden for the command and restored right after it.
        ViewList.setBoolean("default_size.action_state.default_use", true);
        ViewList.setInt("default_size.action_state.default_width", (int)width);
        ViewList.setInt("default_size.action_state.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IActionStatePresentation presen = createActionPresentation(ownerDiagram, width, height, basePoint);

        CreateActionStateCommand command = new CreateActionStateCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);

        // A null type leaves the command's own action type; createSignalSending,
        // createSignalReceipt and createProcess pass fixed type strings instead.
        if(type != null)
            command.setActionType(type);
        command.setName(name);
        command.setUseTransaction(false);
        command.execute();

        UActionState retActi = command.getCreatedModel();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.action_state.default_use", defaultuse);
        ViewList.setInt("default_size.action_state.default_width", width_org);
        ViewList.setInt("default_size.action_state.default_height", height_org);
        if(definition != null){
            new SimpleModelElement(doc, retActi).setDefinition(definition);
        }
        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // フォントの設定
        updateFont(presen);
        // リンクの設定
        addFileHyperlinkCommand(retActi, fileLink);
        addModelHyperlinkCommand(retActi, modelLink);
        return command.getCreatedModel();
    }

    /**
     * Builds an action-state shape with its stereotype hidden. The depth depends on where
     * basePoint falls: inside a composite state other than the top state, it is one below that
     * state's first presentation, so a containing state at depth -4 gives -5; otherwise it is one
     * below the diagram minimum.
     */
    public static IActionStatePresentation createActionPresentation(
        UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IActionStatePresentation as = new ActionStatePresentation();
        as.setWidth(width);
        as.setHeight(height);
        as.setLocation(basePoint);
        as.setStereotypeVisibility(false);
        // The top state is fetched only to tell the diagram's root apart from an enclosing
        // composite state.
        UCompositeState top = (UCompositeState)ownerDiagram.getStateMachine().getTop();
        UCompositeState target = CompositeStateUtil.getCompositeStateAt(ownerDiagram, basePoint);
        if(target != null && target != top){
            as.setDepth(((IStateVertexPresentation)target.getPresentations().get(0)).getDepth()-1);
        }else{
            as.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        }

        updateFont(as);
        return as;
    }

    /**
     * サブアクティビティの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したサブアクティビティ
     */
    public static USubactivityState createSubActivity(UActivityDiagram ownerDiagram, Set selectedSet, String name,
        double width, double height, Pnt2d basePoint)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // This overload creates the subactivity through CreateSubactivityStateCommand from the
        // elements in selectedSet, placed at basePoint and named name.
        CreateSubactivityStateCommand cmd = new CreateSubactivityStateCommand();
        cmd.setTargetDiagram(ownerDiagram);
        cmd.setLocation(basePoint);
        cmd.setName(name);
        cmd.setTargets(selectedSet);
        cmd.setUseTransaction(false);
        cmd.execute();

        return (USubactivityState)cmd.getCurrentElement();
    }

    /**
     * サブアクティビティの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したサブアクティビティ
     */
    public static USubactivityState createSubActivity(UActivityDiagram ownerDiagram,
        String name, String definition, String stereotype,
        double width, double height, Pnt2d basePoint, Color color,
        String[] fileLink, String[] modelLink)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        USubactivityState retSub ;

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.sub_activity.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.sub_activity.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.sub_activity.default_height");
        // The sub_activity defaults are overridden for the command and restored right after it.
        ViewList.setBoolean("default_size.sub_activity.default_use", true);
        ViewList.setInt("default_size.sub_activity.default_width", (int)width);
        ViewList.setInt("default_size.sub_activity.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        ISubactivityStatePresentation presen = createSubActivityPresentation(ownerDiagram, width, height, basePoint);

        // Unlike the set-based overload, CreateSubactivityCommand receives a presentation built
        // beforehand and creates the subactivity state for it.
        CreateSubactivityCommand command = new CreateSubactivityCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setName(name);
        command.setUseTransaction(false);
        command.execute();

        retSub = command.getCreatedModel();

        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.sub_activity.default_use", defaultuse);
        ViewList.setInt("default_size.sub_activity.default_width", width_org);
        ViewList.setInt("default_size.sub_activity.default_height", height_org);

        if(definition != null){
            new SimpleModelElement(doc, retSub).setDefinition(definition);
        }
        // ステレオタイプの設定
        if(stereotype != null){
            // The stereotype is attached after the definition, to the created state rather than to
            // its shape.
            createStereotype(retSub, stereotype);
        }
        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // フォントの設定
        updateFont(presen);
        // リンクの設定
        addFileHyperlinkCommand(retSub, fileLink);
        addModelHyperlinkCommand(retSub, modelLink);
        return command.getCreatedModel();
    }

    /**
     * サブアクティビティ生成後に、サブマシンを設定する際に使用します。
     * @param sm サブマシンを指定します。アクティビティグラフを指定すること。
     * @return サブマシンを付加した後の状態を返す。
     */
    public static USubactivityState addActivity(USubactivityState activity, UActivityGraph sm){

        // The submachine is set through a SimpleSubactivityState wrapper around the given state;
        // the same activity object is validated and returned.
        SimpleSubactivityState simplestate = new SimpleSubactivityState(doc, activity);
        simplestate.setSubmachine(sm);
        activity.ensureWellFormed();
        return activity;
    }

    /**
     * Subactivity shapes always get a depth one below the diagram minimum; unlike action shapes,
     * no enclosing composite state is looked up.
     */
    public static ISubactivityStatePresentation createSubActivityPresentation(
        UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        ISubactivityStatePresentation as = new SubactivityStatePresentation();
        as.setWidth(width);
        as.setHeight(height);
        as.setLocation(basePoint);
        as.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        updateFont(as);
        return as;
    }

    /**
     * 開始状態の生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成した開始状態
     */
    public static UPseudostate createInitialState(UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();
        // 事前操作 ===============================================================================
        boolean org = ViewList.getBoolean("basic.there_is_only_one_initalstate_in_an_activitydiagram");
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.initial_state.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.initial_state.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.initial_state.default_height");
        // Besides the size defaults, the basic.there_is_only_one_initalstate_in_an_activitydiagram
        // setting is switched off for the command and restored afterwards with its saved value.
        ViewList.setBoolean("basic.there_is_only_one_initalstate_in_an_activitydiagram", false);
        ViewList.setBoolean("default_size.initial_state.default_use", true);
        ViewList.setInt("default_size.initial_state.default_width", (int)width);
        ViewList.setInt("default_size.initial_state.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行

        IInitialStatePresentation presen = createInitialStatePresentation(ownerDiagram, width, height, basePoint);

        CreateInitialStateCommand command = new CreateInitialStateCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setUseTransaction(false);
        command.execute();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("basic.there_is_only_one_initalstate_in_an_activitydiagram", org);
        ViewList.setBoolean("default_size.initial_state.default_use", defaultuse);
        ViewList.setInt("default_size.initial_state.default_width", width_org);
        ViewList.setInt("default_size.initial_state.default_height", height_org);

        // フォントの設定
        updateFont(presen);
        return command.getCreatedModel();
    }

    /**
     * Initial-state shapes take their depth from the composite state at basePoint: when that state
     * is the top state, one below the diagram minimum; otherwise one below the depth of its first
     * presentation.
     */
    public static IInitialStatePresentation createInitialStatePresentation(
        UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IInitialStatePresentation as = new InitialStatePresentation();
        as.setWidth(width);
        as.setHeight(height);
        as.setLocation(basePoint);
        UCompositeState cs = CompositeStateUtil.getCompositeStateAt(ownerDiagram, basePoint);
        // The comparison is by reference against the top state, and the else branch reads cs's
        // first presentation as an ICompositeStatePresentation.
        if(cs == (UCompositeState)ownerDiagram.getStateMachine().getTop())
            as.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        else
            as.setDepth(((ICompositeStatePresentation)cs.getPresentations().get(0)).getDepth()-1);

        updateFont(as);
        return as;
    }

    /**
     * 終了状態の生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成した終了状態
     */
    public static UFinalState createFinalState(UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.final_state.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.final_state.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.final_state.default_height");
        ViewList.setBoolean("default_size.final_state.default_use", true);
        ViewList.setInt("default_size.final_state.default_width", (int)width);
        ViewList.setInt("default_size.final_state.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IFinalStatePresentation presen = createFinalStatePresentation(ownerDiagram, width, height, basePoint);
        updateFont(presen);

        // The final state is created for the prepared shape, and the default sizes are restored
        // after the command returns.
        CreateFinalStateCommand cmd = new CreateFinalStateCommand();
        cmd.setDiagram(ownerDiagram);
        cmd.setPresentation(presen);
        cmd.setUseTransaction(false);
        cmd.execute();
        cmd.getCreatedModel();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.final_state.default_use", defaultuse);
        ViewList.setInt("default_size.final_state.default_width", width_org);
        ViewList.setInt("default_size.final_state.default_height", height_org);
        return cmd.getCreatedModel();
    }

    /**
     * The depth follows the same rule as for initial states: the top state gives one below the
     * diagram minimum, and any other enclosing composite state gives one below its first
     * presentation's depth.
     */
    public static IFinalStatePresentation createFinalStatePresentation(
        UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IFinalStatePresentation as = new FinalStatePresentation();
        as.setWidth(width);
        as.setHeight(height);
        as.setLocation(basePoint);
        UCompositeState cs = CompositeStateUtil.getCompositeStateAt(ownerDiagram, basePoint);
        if(cs == (UCompositeState)ownerDiagram.getStateMachine().getTop())
            as.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        else
            as.setDepth(((ICompositeStatePresentation)cs.getPresentations().get(0)).getDepth()-1);

        updateFont(as);
        return as;

    }

    /**
     * オブジェクトフロー状態の生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したオブジェクトフロー状態
     */
    public static UObjectFlowState createObjectFlowState(UDiagram ownerDiagram, UClassifier obj, String name,
        String definition, String inStateName, double width, double height, Pnt2d basePoint, Color color,
        String[] fileLink, String[] modelLink)
        throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.object_flow_state.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.object_flow_state.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.object_flow_state.default_height");
        ViewList.setBoolean("default_size.object_flow_state.default_use", true);
        ViewList.setInt("default_size.object_flow_state.default_width", (int)width);
        ViewList.setInt("default_size.object_flow_state.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IObjectFlowStatePresentation presen = createObjectFlowStatePresentation(ownerDiagram, width, height, basePoint);

        updateFont(presen);

        CreateObjectFlowStateCommand command = new CreateObjectFlowStateCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setName(name);
        command.setUseTransaction(false);
        command.execute();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.object_flow_state.default_use", defaultuse);
        ViewList.setInt("default_size.object_flow_state.default_width", width_org);
        ViewList.setInt("default_size.object_flow_state.default_height", height_org);

        UObjectFlowState retObj = command.getObjectFlowState();

        // sci is shared by the two optional steps below, so the in-state and the type settings go
        // to one wrapper of the state's classifier-in-state.
        SimpleClassifierInState sci = null;

        // inState
        if(inStateName != null){
            // With inStateName set, a new UState of that name is created and added to the
            // classifier-in-state that types retObj.
            UClassifierInState cis = retObj.getType();
            SimpleState inState = new SimpleState(doc);
            UState retInState = inState.createState(inStateName);
            sci = new SimpleClassifierInState(doc, cis);
            sci.addInState(retInState);
        }

        // With obj set, the classifier-in-state gets obj as its type; the wrapper from the
        // in-state step is reused, or a new one is made when inStateName was null. When both are
        // null, the state's type is left unchanged.
        if(obj != null){
            new SimpleObjectFlowState(doc, retObj);
            if(sci == null){
                UClassifierInState cis = retObj.getType();
                sci = new SimpleClassifierInState(doc, cis);
            }
            sci.setType(obj);
        }
        if(definition != null){
            new SimpleModelElement(doc, retObj).setDefinition(definition);
        }
        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // リンクの設定
        addFileHyperlinkCommand(retObj, fileLink);
        addModelHyperlinkCommand(retObj, modelLink);
        return command.getObjectFlowState();
    }

    /**
     * Object-flow shapes always take a depth one below the diagram minimum.
     */
    public static IObjectFlowStatePresentation createObjectFlowStatePresentation(
        UDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IObjectFlowStatePresentation as = new ObjectFlowStatePresentation();
        as.setWidth(width);
        as.setHeight(height);
        as.setLocation(basePoint);
        as.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        updateFont(as);
        return as;
    }

    /**
     * 送信の生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したアクション
     */
    public static UActionState createSignalSending(UActivityDiagram ownerDiagram, String name,
        String definition, double width, double height, Pnt2d basePoint, Color color,
        String[] fileLink, String[] modelLink)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.signal_sending.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.signal_sending.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.signal_sending.default_height");
        ViewList.setBoolean("default_size.signal_sending.default_use", true);
        ViewList.setInt("default_size.signal_sending.default_width", (int)width);
        ViewList.setInt("default_size.signal_sending.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IActionStatePresentation presen = createSignalSendingPresentation(ownerDiagram, width, height, basePoint);

        CreateActionStateCommand command = new CreateActionStateCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setName(name);
        command.setUseTransaction(false);
        // The fixed type string signal sending selects the action kind; the name and the type are
        // both set before execute.
        command.setActionType("signal sending");
        command.execute();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.signal_sending.default_use", defaultuse);
        ViewList.setInt("default_size.signal_sending.default_width", width_org);
        ViewList.setInt("default_size.signal_sending.default_height", height_org);

        UActionState retActi = command.getCreatedModel();
        if(definition != null){
            new SimpleModelElement(doc, retActi).setDefinition(definition);
        }
        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // フォントの設定
        updateFont(presen);
        // リンクの設定
        addFileHyperlinkCommand(retActi, fileLink);
        addModelHyperlinkCommand(retActi, modelLink);
        return command.getCreatedModel();
    }

    /**
     * Signal-sending shapes use notation type 1 and a hidden stereotype, and take their depth from
     * an enclosing composite state other than the top one when basePoint lies inside one.
     */
    public static IActionStatePresentation createSignalSendingPresentation(
        UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IActionStatePresentation as = new ActionStatePresentation();
        as.setWidth(width);
        as.setHeight(height);
        as.setLocation(basePoint);
        as.setNotationType(1);
        as.setStereotypeVisibility(false);
        UCompositeState top = (UCompositeState)ownerDiagram.getStateMachine().getTop();
        UCompositeState target = CompositeStateUtil.getCompositeStateAt(ownerDiagram, basePoint);
        if(target != null && target != top){
            as.setDepth(((IStateVertexPresentation)target.getPresentations().get(0)).getDepth()-1);
        }else{
            as.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        }

        updateFont(as);
        return as;
    }

    /**
     * 受信の生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したアクション
     */
    public static UActionState createSignalReceipt(UActivityDiagram ownerDiagram,String name, String definition,
        double width, double height, Pnt2d basePoint, Color color,
        String[] fileLink, String[] modelLink)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.signal_receipt.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.signal_receipt.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.signal_receipt.default_height");
        ViewList.setBoolean("default_size.signal_receipt.default_use", true);
        ViewList.setInt("default_size.signal_receipt.default_width", (int)width);
        ViewList.setInt("default_size.signal_receipt.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IActionStatePresentation presen = createSignalReceiptPresentation(ownerDiagram, width, height, basePoint);

        CreateActionStateCommand command = new CreateActionStateCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setName(name);
        command.setUseTransaction(false);
        // Receipt actions differ from sending actions only in the type string passed here and in
        // the default-size keys.
        command.setActionType("signal receipt");
        command.execute();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.signal_receipt.default_use", defaultuse);
        ViewList.setInt("default_size.signal_receipt.default_width", width_org);
        ViewList.setInt("default_size.signal_receipt.default_height", height_org);

        UActionState retActi = command.getCreatedModel();
        if(definition != null){
            new SimpleModelElement(doc, retActi).setDefinition(definition);
        }
        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // フォントの設定
        updateFont(presen);
        // リンクの設定
        addFileHyperlinkCommand(retActi, fileLink);
        addModelHyperlinkCommand(retActi, modelLink);
        return command.getCreatedModel();
    }

    /**
     * Built exactly like the signal-sending shape: notation type 1, stereotype hidden, and depth
     * from an enclosing non-top composite state or from the diagram minimum.
     */
    public static IActionStatePresentation createSignalReceiptPresentation(
        UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IActionStatePresentation as = new ActionStatePresentation();
        as.setWidth(width);
        as.setHeight(height);
        as.setLocation(basePoint);
        as.setNotationType(1);
        as.setStereotypeVisibility(false);
        UCompositeState top = (UCompositeState)ownerDiagram.getStateMachine().getTop();
        UCompositeState target = CompositeStateUtil.getCompositeStateAt(ownerDiagram, basePoint);
        if(target != null && target != top){
            as.setDepth(((IStateVertexPresentation)target.getPresentations().get(0)).getDepth()-1);
        }else{
            as.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        }

        updateFont(as);
        return as;
    }

    /**
     * プロセスの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したアクション
     */
    public static UActionState createProcess(UActivityDiagram ownerDiagram, String name, String definition,
        double width, double height, Pnt2d basePoint, Color color,
        String[] fileLink, String[] modelLink)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.process.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.process.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.process.default_height");
        ViewList.setBoolean("default_size.process.default_use", true);
        ViewList.setInt("default_size.process.default_width", (int)width);
        ViewList.setInt("default_size.process.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IActionStatePresentation presen = createProcessPresentation(ownerDiagram, width, height, basePoint);

        CreateActionStateCommand command = new CreateActionStateCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setName(name);
        command.setUseTransaction(false);
        // The process action type is set just before execute, after the name.
        command.setActionType("process");
        command.execute();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.process.default_use", defaultuse);
        ViewList.setInt("default_size.process.default_width", width_org);
        ViewList.setInt("default_size.process.default_height", height_org);

        UActionState retActi = command.getCreatedModel();
        if(definition != null){
            new SimpleModelElement(doc, retActi).setDefinition(definition);
        }
        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // フォントの設定
        updateFont(presen);
        // リンクの設定
        addFileHyperlinkCommand(retActi, fileLink);
        addModelHyperlinkCommand(retActi, modelLink);
        return command.getCreatedModel();
    }

    /**
     * Process shapes also use notation type 1 but, unlike the two signal shapes, do not hide the
     * stereotype; the depth follows the same composite-state rule.
     */
    public static IActionStatePresentation createProcessPresentation(
        UActivityDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IActionStatePresentation as = new ActionStatePresentation();
        as.setWidth(width);
        as.setHeight(height);
        as.setLocation(basePoint);
        as.setNotationType(1);
        UCompositeState top = (UCompositeState)ownerDiagram.getStateMachine().getTop();
        UCompositeState target = CompositeStateUtil.getCompositeStateAt(ownerDiagram, basePoint);
        if(target != null && target != top){
            as.setDepth(((IStateVertexPresentation)target.getPresentations().get(0)).getDepth()-1);
        }else{
            as.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        }

        updateFont(as);
        return as;
    }

    /**
     * Forkの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成した擬似状態
     */
    public static UPseudostate createFork(
    	UDiagram ownerDiagram, double width, double height, Pnt2d basePoint, Color color)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IForkPresentation presen = createForkPresentation(ownerDiagram, width, height, basePoint);

        // Fork creation overrides no default-size preference; the size comes from the presentation
        // built beforehand, which has auto-resize off.
        CreateForkCommand command = new CreateForkCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setUseTransaction(false);
        command.execute();
        // 事後処理 ===============================================================================

        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // フォントの設定
        updateFont(presen);
        return command.getCreatedModel();
    }

    /**
     * Fork shapes keep exactly the given size, with auto-resize off and a depth one below the
     * diagram minimum.
     */
    public static IForkPresentation createForkPresentation(
        UDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IForkPresentation fp = new ForkPresentation();
        fp.setWidth(width);
        fp.setHeight(height);
        fp.setLocation(basePoint);
        fp.setAutoResize(false);
        fp.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        updateFont(fp);
        return fp;
    }

    /**
     * Joinの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成した擬似状態
     */
    public static UPseudostate createJoin(
    	UDiagram ownerDiagram, double width, double height, Pnt2d basePoint, Color color)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        IJoinPresentation presen = createJoinPresentation(ownerDiagram, width, height, basePoint);

        // As for forks, no preference is changed; the join shape carries its own size.
        CreateJoinCommand command = new CreateJoinCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setUseTransaction(false);
        command.execute();
        // 事後処理 ===============================================================================

        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // フォントの設定
        updateFont(presen);
        return command.getCreatedModel();
    }

    /**
     * Join shapes match fork shapes: the given size, auto-resize off, and a depth below the
     * minimum.
     */
    public static IJoinPresentation createJoinPresentation(
        UDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IJoinPresentation jp = new JoinPresentation();
        jp.setWidth(width);
        jp.setHeight(height);
        jp.setLocation(basePoint);
        jp.setAutoResize(false);
        jp.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        updateFont(jp);
        return jp;
    }

    /**
     * Mergeの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成した擬似状態
     */
    public static UPseudostate createMerge(
    	UDiagram ownerDiagram, double width, double height, Pnt2d basePoint, Color color)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();
        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.merge.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.merge.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.merge.default_height");
        // Unlike fork and join, merge creation also overrides the merge default size while its
        // command runs.
        ViewList.setBoolean("default_size.merge.default_use", true);
        ViewList.setInt("default_size.merge.default_width", (int)width);
        ViewList.setInt("default_size.merge.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行

        IMergePresentation presen = createMergePresentation(ownerDiagram, width, height, basePoint);

        CreateMergeCommand command = new CreateMergeCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setUseTransaction(false);
        command.execute();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.merge.default_use", defaultuse);
        ViewList.setInt("default_size.merge.default_width", width_org);
        ViewList.setInt("default_size.merge.default_height", height_org);

        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);
        // フォントの設定
        updateFont(presen);
        return command.getCreatedModel();
    }

    /**
     * Merge shapes keep the given size, with auto-resize off and a depth one below the diagram
     * minimum.
     */
    public static IMergePresentation createMergePresentation(
        UDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        IMergePresentation mp = new MergePresentation();
        mp.setWidth(width);
        mp.setHeight(height);
        mp.setLocation(basePoint);
        mp.setAutoResize(false);
        mp.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        updateFont(mp);
        return mp;
    }

    /**
     * 遷移の生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成した遷移
     */
    public static UTransition createTransition(UActivityDiagram ownerDiagram,
        IStateVertexPresentation from, IStateVertexPresentation to,
        String name, String condition, Pnt2d[] bendPoint, boolean isRightAngle)
        throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // The transition line gets its ends, depth and right-angle flag before the command creates
        // the UTransition; condition is passed as the guard and name as the transition name.
        ITransitionPresentation pobj = createTransitionPresentation(ownerDiagram, from, to, bendPoint, isRightAngle);

        CreateTransitionCommand cmd = new CreateTransitionCommand();
        cmd.setDiagram(ownerDiagram);
        cmd.setPresentation(pobj);
        cmd.setSourcePresentation(from);
        cmd.setTargetPresentation(to);
        cmd.setName(name);
        cmd.setGuard(condition);
        cmd.setUseTransaction(false);
        cmd.execute();

        // The created transition is captured before the trimming step and returned after it.
        UTransition retObj = cmd.getCreatedModel();
        // 事後処理 ===============================================================================
        trimEndPoints(bendPoint, pobj);
        return retObj;
    }

    /**
     * 線の端点を除いた中間点をパスプレゼンテーションに設定します。
     * @param bendPoint 端点を含む線の点
     * @param pobj 対象のパスプレゼンテーション
     */
    private static void trimEndPoints(Pnt2d[] bendPoint,IPathPresentation pobj){

        // recordChange runs even when there are no inner points to set.
        EntityStore.recordChange(pobj);

        // 始点と終点以外の点がある場合のみ設定する
        if(bendPoint.length > 2){
            pobj.getPoints();
            // Keeps every point except the first and the last, which were already turned into end
            // ratios; for example, [a, b, c, d] stores [b, c]. With two or fewer points, nothing
            // is stored and the path's points stay as they were.
            Pnt2d[] p = new Pnt2d[bendPoint.length -2];
            int counter = 0;
            for(int i=0; i < bendPoint.length ;i++){
                if(i != 0 && i != bendPoint.length -1){
                    p[counter] = bendPoint[i];
                    counter++;
                }
            }
            pobj.setPoints(p);
        }
    }

    /**
     * 遷移のプレゼンテーション生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したプレゼンテーション
     */
    public static ITransitionPresentation createTransitionPresentation(UActivityDiagram ownerDiagram,
        IStateVertexPresentation from, IStateVertexPresentation to,
        Pnt2d[] bendPoint, boolean isRightAngle){

        // プレゼンテーション要素の生成
        TransitionPresentation target = new TransitionPresentation();

        // 線要素の設定
        initRelationPresentation(ownerDiagram, from, to, bendPoint, isRightAngle, target);

        // Like the object-link shape, this only prepares the ends, the depth and the right-angle
        // flag; createTransition trims in the interior points after its command.
        updateFont(target);
        return target;
    }

    /**
     * 注釈を作成します。
     * @param ownerDiagram 所有ダイアグラム
     * @param name 注釈の本文
     * @param width 幅
     * @param height 高さ
     * @param basePoint 座標
     * @param color 色
     * @param fileLink ファイルリンク
     * @param modeLink モデルリンク
     * @return 生成した注釈
     * @throws DiagramNotFoundException 図面が存在しない場合にスローされます。
     */
    public static UComment createComment(
        UDiagram ownerDiagram, String name, double width, double height, Pnt2d basePoint,  Color color,
        String[] fileLink, String[] modeLink)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.note.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.note.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.note.default_height");
        // The note default sizes are overridden for the command and restored once it has run.
        ViewList.setBoolean("default_size.note.default_use", true);
        ViewList.setInt("default_size.note.default_width", (int)width);
        ViewList.setInt("default_size.note.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        INotePresentation presen = createCommentPresentation(ownerDiagram, width, height, basePoint);

        // name is the note's body text; the command creates the UComment for the prepared shape,
        // and the links are attached to that comment.
        CreateNoteCommand cmd = new CreateNoteCommand();
        cmd.setDiagram(ownerDiagram);
        cmd.setPresentation(presen);
        cmd.setName(name);
        cmd.setUseTransaction(false);
        cmd.execute();

        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.note.default_use", defaultuse);
        ViewList.setInt("default_size.note.default_width", width_org);
        ViewList.setInt("default_size.note.default_height", height_org);
        // The created comment is read once the defaults are restored; the color, links and font
        // are applied after that.
        UComment retComment = cmd.getCreatedModel();
        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);

        // リンクの設定
        addFileHyperlinkCommand(retComment, fileLink);
        addModelHyperlinkCommand(retComment, modeLink);
        // フォントの設定
        updateFont(presen);
        return cmd.getCreatedModel();
    }

    /**
     * Note shapes are sized and placed directly, with a depth one below the diagram minimum.
     */
    public static INotePresentation createCommentPresentation(
        UDiagram ownerDiagram, double width, double height, Pnt2d basePoint){

        INotePresentation fp = new NotePresentation();
        fp.setWidth(width);
        fp.setHeight(height);
        fp.setLocation(basePoint);
        fp.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);
        updateFont(fp);
        return fp;
    }

    /**
     * 注釈アンカーの生成
     * @param ownerDiagram 所有ダイアグラム
     * @return 生成したプレゼンテーション
     */
    public static INoteAnchorPresentation createNoteAnchor(UDiagram ownerDiagram,
        INotePresentation from, IJomtPresentation to, Pnt2d[] bendPoint, boolean isRightAngle)
        throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // The anchor's target may be any presentation; a target that is not a rectangle is
        // anchored at ratio 0.5, 0.5.
        INoteAnchorPresentation pobj = createNoteAnchorPresentation(ownerDiagram, from, to, bendPoint, isRightAngle);

        CreateNoteAnchorCommand cmd = new CreateNoteAnchorCommand();
        cmd.setDiagram(ownerDiagram);
        cmd.setPresentation(pobj);
        cmd.setSourcePresentation(from);
        cmd.setTargetPresentation(to);
        cmd.setUseTransaction(false);
        cmd.execute();

        // 事後処理 ===============================================================================
        trimEndPoints(bendPoint, pobj);
        // The value returned is the presentation the command reports as created, read after the
        // bend points were trimmed into pobj; the font update is applied to that returned
        // presentation.
        INoteAnchorPresentation retObj = cmd.getCreatedPresentation();
        updateFont(retObj);
        return retObj;
    }

    /**
     * Builds the anchor line from a note to any presentation; the interior bend points are left
     * for createNoteAnchor to trim in.
     */
    public static INoteAnchorPresentation createNoteAnchorPresentation(
        UDiagram ownerDiagram, INotePresentation from, IJomtPresentation to,
        Pnt2d[] bendPoint, boolean isRightAngle){

        // プレゼンテーション要素の生成
        NoteAnchorPresentation target = new NoteAnchorPresentation();

        // 線要素の設定
        initRelationPresentation(ownerDiagram, from, to, bendPoint, isRightAngle, target);

        updateFont(target);
        return target;
    }

    /**
     * ダイアグラムに対してテキストを生成します。
     * @param ownerDiagram 対象となるダイアグラムを指定します。
     * @param text テキストを記入します。
     * @param width 幅
     * @param height 高さ
     * @param basePoint 座標
     * @param color 色
     * @return 生成したテキストのプレゼンテーション
     */
    public static ITextPresentation createText(UDiagram ownerDiagram, String text, double width, double height, Pnt2d basePoint, Color color,
        String[] fileLink, String[] modeLink)
    	throws DiagramNotFoundException{

    	if(ownerDiagram == null)
    		throw new DiagramNotFoundException();

        // 事前操作 ===============================================================================
        // デフォルトサイズ「使用するか」
        boolean defaultuse = ViewList.getBoolean("default_size.text.default_use");
        // デフォルトサイズ「幅」
        int width_org = ViewList.getInt("default_size.text.default_width");
        // デフォルトサイズ「高さ」
        int height_org = ViewList.getInt("default_size.text.default_height");
        // The text default sizes are overridden for the command and restored once it has run.
        ViewList.setBoolean("default_size.text.default_use", true);
        ViewList.setInt("default_size.text.default_width", (int)width);
        ViewList.setInt("default_size.text.default_height", (int)height);

        // コマンド実行 ===========================================================================
        // プレゼンテーションの生成コマンド実行
        ITextPresentation presen = createTextPresentation(ownerDiagram, text, width, height, basePoint);

        // The command receives the prepared presentation, and that same presentation is what this
        // method returns.
        CreateTextCommand command = new CreateTextCommand();
        command.setDiagram(ownerDiagram);
        command.setPresentation(presen);
        command.setUseTransaction(false);
        command.execute();
        // 事後処理 ===============================================================================
        ViewList.setBoolean("default_size.text.default_use", defaultuse);
        ViewList.setInt("default_size.text.default_width", width_org);
        ViewList.setInt("default_size.text.default_height", height_org);

        // 色の設定
        if(!color.equals(Color.white))
            setBodyColor(color, presen);

        // リンクの設定
        addFileHyperlinkCommand(presen, fileLink);
        // Links for text are attached to the text presentation itself.
        addModelHyperlinkCommand(presen, modeLink);
        // フォントの設定
        updateFont(presen);
        return presen;
    }

    /**
     * The text shape stores the given text directly and takes a depth one below the diagram
     * minimum.
     */
    public static ITextPresentation createTextPresentation(UDiagram ownerDiagram, String text,
    	double width, double height, Pnt2d basePoint){

        ITextPresentation fp = new TextPresentation();
        fp.setWidth(width);
        fp.setHeight(height);
        fp.setLocation(basePoint);
        fp.setText(text);
        fp.setDepth(PresentationUtil.getMinDepth(ownerDiagram)-1);

        updateFont(fp);
        return fp;
    }


    /**
     * 要素の削除
     * @param element 削除する要素
     */
    public static void deleteElement(UElement element){

        // SimpleUmlUtil's entity store is pointed at doc before the wrapper is looked up, so the
        // removal acts on this document's store.
        SimpleUmlUtil.setEntityStore(doc);
        SimpleUmlUtil.getSimpleUml(element).remove();
    }


    /**
     * モデル要素に対してID(alias)を設定します。
     * @param element 対象のモデル要素
     * @param id 設定するID
     */
    public static void setID(UModelElement element, String id){
    	// A null id is ignored. Unlike the id argument of the create methods, which calls setId,
    	// this stores the id as the alias tagged value: an empty string removes that tagged value,
    	// and any other string replaces it.
    	if(id == null)
    		return;

        // 設定するシンプルUML
        SimpleUmlUtil.setEntityStore(doc);
        // The wrapper returned for element is cast to SimpleModelElement for the tagged-value
        // calls.
        SimpleModelElement se = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(element);
        if(id.equals(""))
            se.removeTaggedValue("alias");
        else
            se.setTaggedValue("alias", id);
    }

    /**
     * Converts a raw list of java.awt.Point into Pnt2d values in the same order; for example,
     * [(10,20),(30,40)] becomes Pnt2d(10.0,20.0) and Pnt2d(30.0,40.0). An empty list gives an
     * empty array, and a non-Point entry raises ClassCastException.
     */
    public static Pnt2d[] convertToPnt2dArray(List pointList){
        Pnt2d[] points = new Pnt2d[pointList.size()];
        for(int i = 0 ; i < pointList.size(); i++){
            Point p = (Point)pointList.get(i);
            points[i] = new Pnt2d(p.x, p.y);
        }
        return points;
    }

    /**
     * タグ値の追加を行います。Command経由ではないので注意。
     * @param owner 対象の統合モデル
     * @param tag タグの名称
     * @param value タグの値
     */
    public static void addNewTaggedValue(UModelElement owner, String tag, String value){
		// A null owner makes the call a no-op, and a null value is stored as an empty string. The
		// tagged value is written directly through SimpleModelElement, not through a command.
		if(owner == null)
			return;
		if(value == null){
		    value = "";
		}
		SimpleModelElement smodel = new SimpleModelElement(doc, owner);
		smodel.setTaggedValue(tag, value);
    }

    /**
     * ファイルへのリンク情報を追加します。
     * @param modelElement 対象のモデル要素
     * @param links リンク情報の配列。絶対パス指定
     */
    public static void addFileHyperlinkCommand(IExObservable modelElement, String[] links){

    	if(links == null)
    		return;

		// One Hyperlink is built per array entry, and all of them are passed to addHyperlinks
		// together; an empty array adds nothing.
		Hyperlink[] hyper = new Hyperlink[links.length];
		for(int i = 0; i < links.length ; i++){
	        Hyperlink hlink = new Hyperlink();
	        hlink.setOwner(modelElement);
	        // Any string starting with http, https included, is typed url; everything else is
	        // typed file.
	        if(links[i].startsWith("http"))
	            hlink.setType("url");
	        else
	            hlink.setType("file");
	        hlink.setComment("");
	        String linkpath = links[i];
	        int split = linkpath.lastIndexOf(File.separator);
	        if(split == -1){
	            hlink.setName(linkpath);
	            hlink.setPath("");
	        }else{
	            hlink.setName(linkpath.substring(split+1));
	            hlink.setPath(linkpath.substring(0, split));
	        }
	        hyper[i] = hlink;
		}
		addHyperlinks(hyper);
    }

    /**
     * モデルリンクを特定の要素に対して、追加する
     * @param modelElement 追加する対象
     * @param links モデルリンクの配列
     */
    public static void addModelHyperlinkCommand(IExObservable modelElement, String[] links){

    	if(links == null)
    		return;

		Hyperlink[] hyper = new Hyperlink[links.length];
		for(int i = 0; i < links.length ; i++){
			// Model links get the type model and the whole link string as their name; unlike file
			// links, no path or comment is set.
			Hyperlink hlink = new Hyperlink();
			hlink.setOwner(modelElement);
			hlink.setType("model");
			hlink.setName(links[i]);
			hyper[i] = hlink;
		}
		addHyperlinks(hyper);
    }

    /**
     * Each hyperlink is added by its own AddHyperlinkCommand, run in array order without a
     * transaction.
     */
    private static void addHyperlinks(Hyperlink[] hyperlinks){
		for(int i =0; i < hyperlinks.length; i++){
			Hyperlink anchor = hyperlinks[i];
			AddHyperlinkCommand cmd = new AddHyperlinkCommand();
			cmd.setHyperlink(anchor);
			cmd.setUseTransaction(false);
			cmd.execute();
		}
    }

    /**
     * 背景色の設定
     * @param color 色
     * @param target 対象のプレゼンテーション
     */
    public static void setBodyColor(Color color, IUPresentation target){

        // The presentation is cast to UPresentation for the command, and the AWT color is wrapped
        // in a ColorValue; the callers in this class skip this method when the color equals
        // Color.white.
        SetColorCommand cmd = new SetColorCommand();
        cmd.setPresentations(new UPresentation[]{(UPresentation)target});
        cmd.setUseTransaction(false);
        cmd.setColorValue(new ColorValue(color));
        cmd.execute();
    }

    /**
     * フォント情報の更新を行うためのメソッドです。現在は何も行いません。
     */
    public static void updateFont(IJomtPresentation presen){
    }
}
