/*
 * Keeps the model elements of a project and answers queries about them, handles reading and
 * writing the project file, and tidies mind-map diagrams after a load. Most query methods walk
 * entityIterator once, keep the elements of one kind, and some sort the result with a shared name
 * comparator. Loading and importing hand a SAX InputSource to a ModelLoader aimed at this store.
 * On read, readRoot takes an optional ModelManageInfo header and checks its producer and version
 * before the root object is returned; on write, writeHeader creates or updates that header and
 * writeFooter ends the stream with a null object. After a load, afterLoad removes mind-map topics
 * that no longer fit their diagram, inside one transaction per diagram.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityEdit;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.AppVersion;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.CommandManager;

public class JomtEntityStore extends EntityStore {
    private static final Logger logger = LoggerFactory.getLogger(JomtEntityStore.class);
    
    /**
     * One comparator instance is shared by every getSorted method, getInterfaces and
     * getSortedAvailableClassifiers, so all of them order their lists the same way.
     */
    private static final Comparator elementComparator = new ElementNameComparator();
    
    /**
     * The element must be a UModelElement, or the cast in the else branch throws
     * ClassCastException. The empty starting value is never returned, because both branches assign
     * a result.
     */
    public static String getDisplayName(Object element) {
        String displayName = "";

        // Anonymous template-bound classifiers get their binding information in place of the plain
        // name.
        if (isAnonymousBound(element)) { // 無名テンプレートパラメータの情報を付加
            displayName = JomtUtilities.getAnonymousBoundClassInfo((UClassifier) element);

        } else { // その他の場合
            displayName = ((UModelElement) element).getNameString();
        }
        return displayName;

    }

    /**
     * Same rule as getDisplayName, but it starts from the full name. For an anonymous bound
     * classifier, the binding information is appended to that full name.
     */
    public static String getFullDisplayName(Object element) {
        String displayName = "";
        if (isAnonymousBound(element)) {
            displayName = ((UModelElement) element).getFullName()
                    + JomtUtilities.getAnonymousBoundClassInfo((UClassifier) element);
        } else {
            displayName = ((UModelElement) element).getFullName();
        }

        return displayName;
    }

    /**
     * The instanceof test comes first, so non-classifiers return false before the cast is reached.
     */
    private static boolean isAnonymousBound(Object element) {
        return element instanceof UClassifier
                && ClassifierUtil.isAnonymousTemplate((UClassifier) element);
    }

    /**
     * Read once when the class is initialised. checkModelVersion compares the file's version
     * against it, and writeHeader stamps it into the header.
     */
    public static int modelVersion = AppVersion.getModelVersion();
    /**
     * Read from the "model.producer" property when the class is initialised. It chooses the model
     * file extension and the compatibility rules in checkModelProducer.
     */
    public static String modelProducer = getModelProducer();
    /**
     * readRoot sets this when a file begins with a header. writeHeader creates it when it is still
     * null. It can also be replaced through setModelManageInfo.
     */
    protected ModelManageInfo modelManageInfo = null;

    /**
     * Static, so it applies to every store, and it starts as true. While it is true, a newer model
     * is rejected without a prompt and an older model is accepted without a prompt.
     */
    private static boolean suppressVersionCheck = true;
    /**
     * Per-instance switch. When true, checkModelVersion returns at once and no version prompt or
     * error occurs.
     */
    private boolean skipVersionCheck = false;
    
    public void setSkipVersionCheck(boolean b) {
        skipVersionCheck = b;
    }

    public static boolean getSuppressVersionCheck() {
        return suppressVersionCheck;
    }

    public static void setSuppressVersionCheck(boolean stat) {
        suppressVersionCheck = stat;
    }

    /**
     * Turns the four listed checked exceptions into a logged false result. Any other exception
     * still reaches the caller. The title is reset only when load returns normally, because an
     * exception skips the assignment.
     */
    public synchronized boolean tryLoad(String fileName) {
        boolean isSuccess = false;
        try {
            load(fileName);
            isSuccess = true;
            title = "no_title";
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred", e);
        } catch (IOException e) {
            logger.error("error has occurred", e);
        } catch (CancelException e) {
            logger.error("error has occurred", e);
        } catch (NonCompatibleException e) {
            logger.error("error has occurred", e);
        }
        return isSuccess;
    }

    /**
     * The user's own copy is preferred when it exists and can be read. The installed path is
     * returned without checking whether it exists.
     */
    public String getDefaultModelPath() {
        String path = null;
        path = getUserModelPath();
        File f = new File(path);
        if (f.exists() && f.canRead()) {
            return path;
        }
        return getDefaultInstalledModelPath();
    }

    /**
     * The installed path is joined to the file name as is, with no separator added.
     */
    private String getDefaultInstalledModelPath() {
        String path = JomtUtilities.getInstalledPath();
        return buildModelPath(path);
    }

    /**
     * A separator is added here because the user config directory comes without a trailing one.
     */
    private String getUserModelPath() {
        String path = AppContext2.getUserConfigDir() + File.separator;
        return buildModelPath(path);
    }

    /**
     * Result is dir followed by the default model name and the extension. For example, dir "/cfg/"
     * with name "base" gives "/cfg/base" plus the extension.
     */
    private String buildModelPath(String dir) {
        StringBuilder b = new StringBuilder(dir);
        b.append(getDefaultModelName());
        b.append(getModelExtension());
        return b.toString();
    }

    private String getDefaultModelName() {
        PropertyStore store = AppContext2.getProperties();
        return store.getString("jude.default.model");
    }

    /**
     * Only the producer "A.T" selects the JUTH extension. Every other producer value gets the ASTA
     * extension.
     */
    private String getModelExtension() {
        String extension = "";
        if (modelProducer.equals("A.T")) {
            extension = Project.FILE_EXTENTION_JUTH;
        } else {
            extension = Project.FILE_EXTENTION_ASTA;
        }
        return extension;
    }

    /**
     * A name that JUPrimitive resolves returns only that primitive, and the store is not searched.
     * Otherwise every classifier in the store is tested. A classifier matches when its name equals
     * the query exactly, or, for an anonymous template, when the query equals its binding text.
     */
    public Iterator findClassifiersByName(String name) {
        List classifers = new ArrayList();
        UPrimitive primitive = JUPrimitive.getPrimitive(name);
        if (primitive != null) {
            classifers.add(primitive);
            return classifers.iterator();
        }
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UClassifier) {
                if (((UClassifier) obj).getNameString().equals(name)) {
                    classifers.add(obj);
                }
                else if(ClassifierUtil.isAnonymousTemplate((UClassifier)obj)){
                    // The binding text is matched against the query only for anonymous templates
                    // whose plain name did not already match.
                    String anonymousStr = JomtUtilities.getAnonymousBoundClassInfo((UClassifier)obj);
                    // A query with no "?" is compared against the binding text with its wildcard
                    // parameters stripped. A query with "?" is compared against the unchanged
                    // text.
                    if (name.indexOf("?") == -1) {//暗黙的なワイルドカード指定かのチェックを行う、
                        //指定がない場合は、?,を削除して検索
                        anonymousStr = stripGenerics(anonymousStr);
                    }
                    //完全一致もしくは暗黙ワイルドカードでの一致のみ有効
                    if(name.equals(anonymousStr)|| (anonymousStr.length()>1&&name.equals(anonymousStr.substring(1)))){//先頭の1文字を除いた一致も有効
                        classifers.add(obj);
                    }
                }
            }
        }
        return classifers.iterator();
    }
    
    /**
     * Removes "?" wildcard parameters from each bracketed span. Trace "Map<String,?>": the span
     * "String,?" has a non-wildcard part, so ",?" is removed, giving "Map<String>". Trace
     * "List<?>": every part has "?", so each "?" is removed, giving "List<>".
     */
    private String stripGenerics(String anonymousStr) {
        StringBuilder resultBuf = new StringBuilder();
        int start = 0;
        int end = 0;
        while (anonymousStr.indexOf("<") != -1) {
            start = anonymousStr.indexOf("<");
            end = anonymousStr.lastIndexOf(">");
            // The span runs from the first "<" to the last ">", so nested brackets are handled as
            // one span and split on every comma inside it.
            String beforeWeb = anonymousStr.substring(start+1,end);
            String[] params = beforeWeb.split(",");
            // Stays true only when each comma-separated part contains a "?".
            boolean isNoTypeParamerter = true;//全てが?か確認
            for (int i = 0; i < params.length; i++) {//<?>も含む
                if (params[i].indexOf("?") == -1) {//無い場合はfalse
                    isNoTypeParamerter = false;
                    break;
                }
            }
            String targetStr = anonymousStr.substring(0, end+1);//<>を含む
            if (isNoTypeParamerter) {//?だけの場合
                resultBuf.append(targetStr.replaceAll("\\?", ""));
            } else {
                resultBuf.append(targetStr.replaceAll(",\\?", ""));
            }
            // The loop goes on with the text after the last ">", and repeats only if that
            // remainder still contains "<".
            anonymousStr = anonymousStr.substring(end+1);//後ろの>以降のみ再度チェック、このとき<があるとループ
        }
        return resultBuf.toString();
    }

    /**
     * Returns components in entityIterator order, unsorted. The other single-type getters below
     * follow the same scan-and-filter pattern.
     */
    public List getComponents() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UComponent) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getArtifacts() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UArtifact) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Unlike collectClassifiers, this keeps classifiers owned by a template parameter, and it
     * keeps use cases no matter what the property says.
     */
    public List getClassifiers() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UClassifier && !(obj instanceof UClassifierRole)
                    && !(obj instanceof UComponent) && !(obj instanceof UNode)
                    && !(obj instanceof UArtifact)) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getPackages() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UPackage) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * すべてのパッケージを返します。
     * 
     * @return すべてのパッケージのリストが返ります。
     */
    public List getAllPackages() {
        // Reads the owned elements of the root entry "ProjectModel" instead of walking
        // entityIterator. That entry must be present and be a UModel, or the cast fails.
        List result = new ArrayList();
        for (Object obj : ((UModel) root.getEntry("ProjectModel")).getAllOwnedElements()) {
            if (obj instanceof UPackage) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getSortedClassifiers() {
        // collectClassifiers returns a new list, so sorting it does not touch the store.
        List result = collectClassifiers();
        Collections.sort(result, elementComparator);
        return result;
    }

    /**
     * ストアに保管されているインターフェースを返します。
     * 
     * @return インターフェースのリストが返ります。
     */
    public List getInterfaces() {
        // Keeps classifiers whose stereotype is "interface" in any letter case, then sorts them by
        // name.
        List result = new ArrayList();
        List classifiers = collectClassifiers();
        for (Iterator iter = classifiers.iterator(); iter.hasNext();) {
            UClassifier cls = (UClassifier) iter.next();
            if ("interface".equalsIgnoreCase(cls.getStereotypeString())) {
                result.add(cls);
            }
        }

        Collections.sort(result, elementComparator);
        return result;
    }

    public List getSortedClassifiersFor(UModelElement model) {
        // The candidates depend on the kind of model; see collectClassifiersFor.
        List result = collectClassifiersFor(model);
        Collections.sort(result, elementComparator);
        return result;
    }

    public List getSortedActivityDiagrams() {
        List result = collectActivityDiagrams();
        Collections.sort(result, elementComparator);
        return result;
    }

    public List getSortedStateChartDiagrams() {
        List result = collectStateChartDiagrams();
        Collections.sort(result, elementComparator);
        return result;
    }

    private List collectStateChartDiagrams() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            // Activity diagrams are excluded here so they are returned only by
            // collectActivityDiagrams.
            if (obj instanceof UStateChartDiagram && !(obj instanceof UActivityDiagram)) {
                result.add(obj);
            }
        }
        return result;
    }

    private List collectActivityDiagrams() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UActivityDiagram) {
                result.add(obj);
            }
        }
        return result;
    }

    private List collectClassifiers() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            // Excludes roles, components, nodes, artifacts and classifiers owned by a template
            // parameter.
            if (obj instanceof UClassifier && !(obj instanceof UClassifierRole)
                    && !(obj instanceof UComponent) && !(obj instanceof UNode)
                    && !(obj instanceof UArtifact)
                    && ((UClassifier) obj).getOwningParameter() == null) {
                // Avoid to add classifiers for parameter (F2F etc) to the list
                if (obj instanceof UUseCase) {
                    // Use cases are listed only when the allow-use-case property is "true".
                    if (isUseCaseBaseClassAllowed()) {
                        result.add(obj);
                    }
                } else {
                    result.add(obj);
                }
            }
        }
        return result;
    }

    /**
     * Works on a copy so removals do not disturb the index loop over the input list. A null or
     * empty "extension.classifier.list" returns the copy unchanged. Example: with the list "a,b",
     * a classifier tagged a="true" is removed, while one tagged a="false" or c="true" is kept.
     */
    private List filterExtensionClassifiers(List classifiers) {
        List editedClassifier = new ArrayList();
        editedClassifier.addAll(classifiers);
        PropertyStore property = AppContext2.getProperties();
        String config = property.getString("extension.classifier.list");

        if (config == null || config.equals("")) {
            return editedClassifier;
        }
        String[] keys = GolfUtilities.split(config, ",");

        for (int i = 0; i < classifiers.size(); i++) {
            UClassifier cls = (UClassifier) classifiers.get(i);
            List tags = cls.getTaggedValue();

            for (int j = 0; j < tags.size(); j++) {
                UTaggedValue t = (UTaggedValue) tags.get(j);
                String use = t.getValue().getBody();

                if (use.equals("true")) {
                    String key = t.getTag().getName();

                    for (int u = 0; u < keys.length; u++) {
                        if (key.equals(keys[u])) {
                            // Removes from the copy only. The same classifier may be removed again
                            // for another matching tag, which has no further effect.
                            editedClassifier.remove(cls);
                            break;
                        }
                    }
                }
            }
        }
        return editedClassifier;
    }

    public List getSortedAvailableClassifiers(UModelElement model) {
        // The list from getSortedClassifiersFor is sorted again after filtering.
        List result = getSortedClassifiersFor(model);
        result = filterExtensionClassifiers(result);
        Collections.sort(result, elementComparator);
        return result;
    }

    /**
     * The kind of model chooses the candidates. A component instance is offered only components, a
     * node instance only nodes, and anything else is offered ordinary classifiers. That last case
     * also excludes classifier-in-state elements and parameter-owned classifiers.
     */
    private List collectClassifiersFor(UModelElement model) {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (model instanceof UComponentInstance) {
                if (obj instanceof UComponent) {
                    result.add(obj);
                }
            } else if (model instanceof UNodeInstance) {
                if (obj instanceof UNode) {
                    result.add(obj);
                }
            } else if (obj instanceof UClassifier && !(obj instanceof UClassifierRole)
                    && !(obj instanceof UComponent) && !(obj instanceof UNode)
                    && !(obj instanceof UArtifact)
                    && !(obj instanceof UClassifierInState)
                    && ((UClassifier) obj).getOwningParameter() == null) {
                // Avoid to add classifiers for parameter (F2F etc) to the list
                if (obj instanceof UUseCase) {
                    // Use cases are also withheld when the target model is a UObject, even if the
                    // property allows them.
                    if (isUseCaseBaseClassAllowed() && !(model instanceof UObject)) {
                        result.add(obj);
                    }
                } else {
                    result.add(obj);
                }
            }
        }

        return result;
    }

    /**
     * Returns true only when the property reads "true" in any letter case. Any other value, or any
     * exception while reading it, gives false.
     */
    private boolean isUseCaseBaseClassAllowed() {
        PropertyStore appProp = AppContext2.getProperties();
        try {
            String val = appProp.getString("basic.seq_col.allow_usecase_base_class");

            if (!"true".equalsIgnoreCase(val)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }    
    }

    public List getOperations() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UOperation) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getUseCases() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UUseCase) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getObjects() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UObject) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getSortedOperations() {
        // getOperations returns a new list, so the sort does not change store order.
        List result = getOperations();
        Collections.sort(result, elementComparator);
        return result;
    }

    /**
     * Elements other than classifiers, features and packages return just their toString. The
     * others gain enclosing non-package namespaces joined with " # ", then enclosing packages
     * joined with " / ", stopping at the project model. Example: operation op in class C, inside
     * class B, inside package p gives "p / B # C # op".
     */
    public String getQualifiedName(UModelElement element) {
        String qualifiedName = element.toString();
        if (!(element instanceof UClassifier)
                && !(element instanceof UFeature)
                && !(element instanceof UPackage)) {
            return qualifiedName;
        }
        UNamespace ns = element.getNamespace();
        // The first loop stops at the first enclosing package, so " # " is used only between
        // non-package owners.
        while (ns != null && !(ns instanceof UPackage)) {
            qualifiedName = ns.toString() + " # " + qualifiedName;
            ns = ns.getNamespace();
        }
        // The project model itself never appears in the result.
        while ((ns != null) && (!(ns.equals(ERModelManager.getProjectModel())))) {
            // Namespaceの要素名を取得して連結(スラッシュ区切りで)
            qualifiedName = ns.toString() + " / " + qualifiedName;
            ns = ns.getNamespace();
        }
        return qualifiedName;
    }

    public void clearModifiedFlag() {
        // Only disables undo and redo. Nothing else is reset here.
        setUndoRedoEnabled(false);
    }

    @Deprecated
    public void loadFromFile(
            File file,
            ModelLoader loader,
            String title) throws IOException, ClassNotFoundException, BadTransactionException,
            SAXException {
        // The store state is set before the loader is prepared, and importFromString and
        // applyOperation do the same.
        setState(3);
        loader.setLoadTarget(getLoadTarget());
        loader.reset();
        // The file is decoded as UTF-8 whatever the platform default is.
        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        InputSource source = new InputSource(new BufferedReader(reader));
        String name = null;

        // The finally block turns resize suppression off again even when loading throws.
        JomtPresentation.setSuppressResize(true);
        try {
            name = loader.load(source);
        } finally {
            JomtPresentation.setSuppressResize(false);
        }

        // The title becomes the given prefix, the name returned by the loader and the project file
        // extension.
        setTitle(title + name + Project.FILE_EXTENTION);

    }

    /**
     * Same steps as loadFromFile, but it reads from a string, also sets the global importing flag,
     * and adds no extension to the title.
     */
    public void importFromString(
            String buf,
            ModelLoader loader,
            String title) throws IOException, ClassNotFoundException, BadTransactionException,
            SAXException {
        setState(3);
        loader.setLoadTarget(getLoadTarget());
        loader.reset();
        InputSource source = new InputSource(new BufferedReader(new StringReader(buf)));
        String name = null;

        JomtPresentation.setSuppressResize(true);
        GolfUtilities.setImporting(true);
        try {
            name = loader.load(source);
        } finally {
            // Both flags are cleared in the finally block, in reverse order, so a failed import
            // leaves neither set.
            GolfUtilities.setImporting(false);
            JomtPresentation.setSuppressResize(false);
        }

        setTitle(title + name);

    }

    public void applyOperation(StoreOperation operation) throws BadTransactionException,
            IOException, SAXException {

        setState(3);

        // The operation receives this store and makes its changes through it.
        operation.apply(this);

    }

    @Override
    public void setUndoRedoEnabled(boolean isUndoOrRedoEnabled) {
        // Only calls the inherited method.
        super.setUndoRedoEnabled(isUndoOrRedoEnabled);
    }
    
    @Override
    protected void afterLoad() {
        // マインドマップ図の不正トピックを除外する
        cleanupMindMapTopics();
    }
    
    /**
     * マインドマップ図の不正なトピックを探しだし削除します。
     */
    private void cleanupMindMapTopics() {
        // A snapshot array is used so that removeEntity calls made inside the loop do not change
        // the collection being walked.
        Object[] options = getAllEntities().toArray();
        for (int i = 0; i < options.length; i++) {
            Object option = options[i];
            if(option != null && option instanceof UMindMapDiagram){
                List delPresentations = new ArrayList();
                UMindMapDiagram diag = (UMindMapDiagram)option;
                List presentations = diag.getPresentations();
                List floatingTopics = diag.getFloatingTopics();
                // Floating topics that are no longer among the diagram's presentations are queued
                // for removal.
                if (!presentations.containsAll(floatingTopics)) {
                    // プレゼンテーションに含まれていないフローティングトピックを削除対象にする
                    for (Iterator inner = floatingTopics.iterator(); inner.hasNext();) {
                        Object delTopic = inner.next();
                        if (!presentations.contains(delTopic)) {
                            delPresentations.add(delTopic);
                        }
                    }
                }
                // Also queues presentation topics that isDetachedTopic reports as detached.
                for (Iterator inner = presentations.iterator(); inner.hasNext();) {
                    Object delTopic = inner.next();
                    if (delTopic instanceof IMMTopicPresentation) {
                        IMMTopicPresentation topicPresentationMS = (IMMTopicPresentation) delTopic;
                        if(isDetachedTopic(topicPresentationMS, diag)){
                            delPresentations.add(delTopic);
                        }
                    }
                }
                // A topic is also queued when the last entry of its parent list is already queued.
                // For example, if topic R is queued, a topic whose parent list ends with R is
                // queued too. Topics queued in this pass are not checked again.
                List delPresentationDepe = new ArrayList();//削除対象の依存関係Topic
                 for(Iterator inner  = presentations.iterator();inner.hasNext();){
                     Object obj = inner.next();
                     if(obj instanceof IMMTopicPresentation){
                         IMMTopicPresentation topic = (IMMTopicPresentation)obj;
                         List parents = topic.getAllParents();
                         if(parents.size()>0){
                             IMMTopicPresentation parent = (IMMTopicPresentation)parents.get(parents.size()-1);
                             if(delPresentations.contains(parent)){
                                 delPresentationDepe.add(topic);
                             }
                         }
                     }
                 }
                delPresentations.addAll(delPresentationDepe);//全て削除対象に追加
                // One transaction per mind-map diagram, committed even when nothing was queued.
                beginTransaction();
                for (Iterator inner = delPresentations.iterator(); inner.hasNext();) {
                    IMMTopicPresentation delTopic = (IMMTopicPresentation) inner.next();
                    if(delTopic == null){
                        diag.removePresentation(delTopic);
                        diag.removeFloatingTopic(delTopic);
                        continue;
                    }
                    // A topic that has an edge loses that edge from both the diagram and the
                    // store. A topic with no edge is taken off the floating list instead. Either
                    // way, the topic is then removed from the diagram and the store.
                    IMMEdgePresentation edgeMS = delTopic.getEdge();
                    if(edgeMS != null){
                        diag.removePresentation(edgeMS);
                        removeEntity(edgeMS);
                    }else{
                        diag.removeFloatingTopic(delTopic);
                    }
                    diag.removePresentation(delTopic);
                    
                    removeEntity(delTopic);
                }
                commitTransaction();
            }
        }
    }
    
    /**
     * Flags a topic marked as root that is neither the diagram's root nor floating. It also flags
     * a non-root topic that is floating, placed on the right, and located exactly at (0, 0).
     */
    private boolean isDetachedTopic(IMMTopicPresentation topicPresentation, UMindMapDiagram diag) {
        List floatingTopics = diag.getFloatingTopics();
        if(topicPresentation.isRoot()){
            if(topicPresentation != diag.getRoot()){
                if(!floatingTopics.contains(topicPresentation)){
                    return true;
                }
            }
        }else{
            if(floatingTopics.contains(topicPresentation)){
                if(topicPresentation.isPositionRight()){
                    if((topicPresentation.getLocation().getX() == 0) && (topicPresentation.getLocation().getY() == 0)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected EntityRoot readRoot(ObjectInput input) throws ClassNotFoundException, IOException,
            CancelException, NonCompatibleException {
        // A file may begin with a ModelManageInfo header. If so, it is checked before the root
        // object is read, so a rejected file stops before the root is deserialized. Without a
        // header, the first object is the root.
        Object obj = input.readObject();
        if (obj instanceof ModelManageInfo) {
            modelManageInfo = (ModelManageInfo) obj;
            verifyModelInfo(modelManageInfo);
            obj = input.readObject();
        }
        return (EntityRoot) obj;
    }

    @Override
    protected Object readHeader(
            ObjectInput input) throws ClassNotFoundException, IOException {
        // Consumes the first object of the stream either way, and returns it only when it is a
        // header.
        Object obj = input.readObject();
        if (obj instanceof ModelManageInfo) {
            return obj;
        }
        return null;
    }

    protected void verifyModelInfo(ModelManageInfo info) throws CancelException,
            NonCompatibleException {
        // The producer is checked before the version. Both checks read the modelManageInfo field
        // that readRoot has just set.
        checkModelProducer();
        checkModelVersion();

    }

    private void checkModelVersion() throws CancelException, NonCompatibleException {

        // Returns without any check when version checks are skipped for this store or when the
        // file had no header.
        if (skipVersionCheck || modelManageInfo == null) {
            return;
        }

        // The file's current model version is what gets compared with this application's
        // modelVersion.
        int maxModelVersion = modelManageInfo.getCurrentModelVersion();
        AppContext2.getVersion();
        String[] params = new String[] {
                String.valueOf(maxModelVersion), String.valueOf(modelVersion) };

        // Example with modelVersion 40. A file at 41 is newer: while merging or suppressing, it
        // fails with NonCompatibleException; otherwise the user is asked, any answer but YES
        // cancels, and YES marks the store read-only. A file at 39 is older and prompts only when
        // suppression is off and no merge is running.
        if (isNewerModelVersion(maxModelVersion)) {
            if (merging || suppressVersionCheck) {
                String message = MessageDialogs.formatMessage("app",
                            "tell_no_merge_newer_model_error.message", params);
                throw new NonCompatibleException(message);
            }
            int selected = MessageDialogs.getFeedbackStatusWithArgs("app", "use_later_model_error.message",
                    params);
            if (selected != JOptionPane.YES_OPTION) {
                throw new CancelException();
            } else {
                // 後ろの version の モデルを読もうとしたら readonly extension
                // にすることを余儀なくされる
                changeSupport.firePropertyChange("readonly", false, true);
            }

        } else if (isOlderModelVersion(maxModelVersion) && !suppressVersionCheck) {
            if (!merging) {
                int selected = MessageDialogs.getFeedbackStatusWithArgs("app", "use_older_model_error.message",
                        params);
                if (selected != JOptionPane.YES_OPTION) {
                    throw new CancelException();
                }
            }
        }

    }

    private boolean isOlderModelVersion(int maxModelVersion) {
        return (maxModelVersion < modelVersion);
    }

    private boolean isNewerModelVersion(int maxModelVersion) {
        return (maxModelVersion > modelVersion);
    }

    /**
     * A missing header or a missing producer passes the check. Otherwise each branch pairs this
     * application's producer with the file producers that make the file incompatible, and a match
     * throws NonCompatibleException.
     */
    private void checkModelProducer() throws NonCompatibleException {
        if (modelManageInfo == null) {
            return;
        }
        String producer = modelManageInfo.getCurrentModelProducer();
        if (producer == null) {
            return;
        }

        if (modelProducer.equals("J.P.A")) {
            if (producer.equals("Z.E") || producer.equals("J.M") || producer.equals("A.T")) {
                throw new NonCompatibleException();
            }
        } else if (modelProducer.equals("Z.E")) {
            if (!producer.equals("Z.E") || producer.equals("J.M") || producer.equals("A.T")) {
                throw new NonCompatibleException();
            }
        } else if (modelProducer.equals("J.C") || modelProducer.equals("J.P")
                || modelProducer.equals("J.E")) {
            if (producer.equals("Z.E") || producer.equals("J.P.A")) {
                throw new NonCompatibleException();
            }
        } else if (modelProducer.equals("A.C") || modelProducer.equals("A.U")
                || modelProducer.equals("A.P") || modelProducer.equals("A.E")) {
            if (producer.equals("Z.E") || producer.equals("J.P.A") || producer.equals("A.Y")) {
                throw new NonCompatibleException();
            }
        } else if (producer.equals("J.M") || modelProducer.equals("A.T")) {
            if (producer.equals("Z.E") || producer.equals("J.P.A") || producer.equals("A.Y")) {
                throw new NonCompatibleException();
            }
        }
    }

    @Override
    protected void writeHeader(
            ObjectOutputStream output) throws IOException {
        // With no header yet, a new one is written whose current and maximum versions both equal
        // this application's modelVersion.
        if (modelManageInfo == null) {
            modelManageInfo = new ModelManageInfo();
            modelManageInfo.setCurrentModelVersion(modelVersion);
            modelManageInfo.setMaxModelVersion(modelVersion);
            modelManageInfo.setCurrentModelProducer(modelProducer);
            modelManageInfo.addJudeVersionHistory(AppVersion.getVersion());
            modelManageInfo.setLastModifiedTime(Calendar.getInstance().getTimeInMillis());
            output.writeObject(modelManageInfo);
            return;
        }

        int currentModelVersion = modelManageInfo.getCurrentModelVersion();
        int maxModelVersion = modelManageInfo.getMaxModelVersion();
        // Example: with modelVersion 40, a header whose current version is 38 and maximum is 38
        // becomes current 40. The next check then raises the maximum to 40. A newer current
        // version such as 41 is left as it is.
        if (isOlderModelVersion(currentModelVersion)) {
            modelManageInfo.setCurrentModelVersion(modelVersion);
            currentModelVersion = modelVersion;
        }
        if (currentModelVersion > maxModelVersion) {
            modelManageInfo.setMaxModelVersion(currentModelVersion);
        }
        // The producer is always overwritten with this application's producer, a version history
        // entry is added, and the modification time is updated on every save.
        modelManageInfo.setCurrentModelProducer(modelProducer);
        modelManageInfo.addJudeVersionHistory(AppVersion.getVersion());
        modelManageInfo.setLastModifiedTime(Calendar.getInstance().getTimeInMillis());
        output.writeObject(modelManageInfo);
    }

    @Override
    protected void writeFooter(
            ObjectOutputStream output) throws IOException {
        // Ends the saved stream with a null object after the body.
        writePlaceholder(output);
    }

    private void writePlaceholder(ObjectOutputStream output) throws IOException {
        output.writeObject(null);
    }

    @Override
    public void save(String fileName) throws IOException, BadTransactionException,
            SaveFailedException {
        // Delegates with the flag set to true.
        save(fileName, true);
    }

    @Override
    public void save(
            String fileName,
            boolean flag) throws IOException, BadTransactionException, SaveFailedException {
        try {
            // The static CommandManager flag stays set for the whole save, and the finally block
            // clears it even when the save fails. The catch blocks rethrow each exception
            // unchanged.
            CommandManager.suspended = true;
            super.save(fileName, flag);
        } catch (IOException ioe) {
            throw ioe;
        } catch (BadTransactionException bte) {
            throw bte;
        } catch (SaveFailedException sfe) {
            throw sfe;
        } finally {
            CommandManager.suspended = false;
        }
    }

    public ModelManageInfo getModelManageInfo() {
        return modelManageInfo;
    }

    public void setModelManageInfo(ModelManageInfo info) {
        // A header set here is used by the next writeHeader call and by any later version or
        // producer checks.
        modelManageInfo = info;
    }

    /**
     * Runs while the class is being initialised, to fill the static modelProducer field.
     */
    private static String getModelProducer() {

        PropertyStore store = AppContext2.getProperties();
        return store.getString("model.producer");
    }

    public List getSortedConnectors(UConnector con) {
        // The candidate list from ConnectorUtil is sorted in place and returned.
        List result = ConnectorUtil.getCandidates(con);
        Collections.sort(result, elementComparator);
        return result;
    }

    public List getClassifierRoles() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UClassifierRole) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getNodeInstances() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UNodeInstance) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getObjectFlowStates() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UObjectFlowState) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getComments() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UComment) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getActionStates() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UActionState) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getCompositeStates() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UCompositeState) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getNodes() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UNode) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getComponentInstances() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UComponentInstance) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getPorts() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof UPort) {
                result.add(obj);
            }
        }
        return result;
    }

    public List getEREntities() {
        List result = new ArrayList();
        Iterator iter = entityIterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof EREntity) {
                result.add(obj);
            }
        }
        return result;
    }

    @Override
    protected boolean validateEdits() {
        // With no pending edits, true is returned without calling the inherited validation.
        if (!hasEdits()) {
            return true;
        }

        for (Iterator iterator = edits.iterator(); iterator.hasNext();) {
            EntityEdit info = (EntityEdit) iterator.next();
            StateEditable entity = info.getEntity();
            // Only dependency edits are checked here. The dependency must be visible, or carry a
            // matrix access tagged value.
            if (entity instanceof UDependency) {
                UDependency dependency = (UDependency) entity;
                // ReadOnlyのモデル要素に対する依存関係情報は保存対象に含める
                if (!SimpleDependency.isHideDependency(dependency) ||
                    TaggedValueUtil.hasMatrixAccessType(dependency)) {
                    // Only the first client is checked. A dependency with no clients is passed on
                    // to the inherited validation.
                    if (!dependency.getClient().isEmpty() &&
                        ((UModelElement) dependency.getClient().get(0)).isReadOnly()) {
                        // When that client is read-only, operation codes 0 and 2 are always
                        // rejected, and other codes are rejected when isAcceptableEdit refuses
                        // them.
                        if (info.getOperation() == 0 ||
                            info.getOperation() == 2) {
                            return false;
                        } else if (!isAcceptableEdit(info)) {
                            return false;
                        }
                    }
                }
            }
        }

        // Every edit that passed the checks above still goes through the inherited validation.
        return super.validateEdits();
    }


    /** How the project came to be: built from an imported XMI file (ImportXMICommand). */
    private JP.co.obnevio.caddies.jomt.jsystem.DocumentHandler documentHandler;

    /** How the project came to be: checked out from the team server (ImportXMIWSCommand). */
    private JP.co.obnevio.caddies.jomt.jsystem.DocumentMessageHandler messageHandler;

    public void setDocumentHandler(JP.co.obnevio.caddies.jomt.jsystem.DocumentHandler handler) {
        // Replaces any handler set before. The value is stored without any check.
        documentHandler = handler;
    }

    public void setMessageHandler(JP.co.obnevio.caddies.jomt.jsystem.DocumentMessageHandler handler) {
        messageHandler = handler;
    }
}
