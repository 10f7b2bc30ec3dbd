/*
 * Wraps a single UElement together with the EntityStore that holds it, and gives subclasses shared
 * behaviour plus default implementations that either do nothing or return null or empty
 * collections. Changes to the model are logged through the static EntityStore.recordChange before
 * or alongside the other steps, as in remove, notify and the merge methods. The error-message
 * helpers all write through the shared static errorWriter, and each one does nothing while that
 * writer is null. Most instance methods read this.element, so setElement and setEntityStore must
 * have been called first, and reset clears both again.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.LogWriter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple Umlの抽象クラス。
 * <p>
 *
 * 共通部分のみをこのクラスでは実装します。
 */
public abstract class SimpleUml {
    /** UElementをラップしているクラス */
    protected UElement element;

    /** EntityStore */
    protected EntityStore entityStore;

    /**
     * Package-private no-argument constructor that leaves both the store and the element null, so
     * setEntityStore and setElement must follow before remove or any error helper is used.
     */
    SimpleUml() {
    }

    /**
     * コンストラクタ
     */
    public SimpleUml(final EntityStore store) {
        this.entityStore = store;
    }

    public void setEntityStore(final EntityStore store) {
        this.entityStore = store;
    }

    public EntityStore getEntityStore() {
        return this.entityStore;
    }

    /**
     * EntityStoreからこのElementを消します。
     * <p>
     *
     * 基本的なアルゴリズムは以下のようになります。
     * <li>変更を記録します。</li>
     * <li>すべてのObserverを消します。</li>
     * <li>EntityStoreに含まれていればEntityStoreから消します。</li>
     */
    public void remove() {
        // The change is recorded before the observers are dropped and the entity is removed, so
        // the log sees the element while it is still in the store; the contains check makes
        // removal of an element that is not in the store do nothing beyond the record and the
        // observer cleanup.
        EntityStore.recordChange(this.element);
        this.element.deleteObservers();
        if (this.entityStore.contains(this.element)) {
            this.entityStore.removeEntity(this.element);
        }
    }

    /**
     * 名前を設定します。<br>
     * Derived classes override this method.
     * @param name 名前
     */
    public void setName(final String name) {
    }

    /**
     * 名前を返します。<br>
     * Derived classes override this method.
     * @return 名前
     */
    public String getName() {
        // The base returns null, so code that does not know the concrete subclass has to handle a
        // null name.
        return null;
    }

    /**
     * 定義を設定します。<br>
     * Derived classes override this method.
     * @param definition 定義
     */
    public void setDefinition(final String definition) {
    }

    /**
     * @param element The element to set.
     */
    void setElement(final UElement element) {
        this.element = element;
    }

    /**
     * @return Returns the element.元のElement
     */
    public UElement getElement() {
        return this.element;
    }

    /**
     * Parametersを設定します。
     * サブクラスで実装してください。
     * @param map
     */
    public abstract void setParameters(final Map map);

    /**
     * Parametersを取り出します。
     * サブクラスで実装してください。
     */
    public abstract Map getParameters();

    /**
     * パラメータからモデルを生成します。
     * この実装はnullを返します。
     * @param param Hashtable
     * @return 作成したモデル
     * @throws IllegalParameterException
     */
    public UModelElement createModel(final Hashtable param) throws IllegalParameterException {
        return null;
    }

    /**
     * エレメントの変更を通知します。
     * nullの場合は何もしません。
     *
     * @param arg 変更されたエレメント
     */
    protected void notify(final UElement arg) {
        // A null argument returns before anything is recorded or marked changed.
        if (arg == null) {
            return;
        }
        EntityStore.recordChange(arg);
        arg.setChanged();
    }

    /**
     * この実装は何もしません。
     */
    protected void notifyObserverModels() {
    }

    /**
     * 開放されます。
     */
    protected void reset() {
        // Both references are cleared, so the element-dependent methods need setEntityStore and
        // setElement again before further use.
        this.setEntityStore(null);
        this.setElement(null);
    }

    /**
     * この実装は何もしません。
     */
    public void validReferenceModel() {
    }

    /**
     * マージ先の親を変更します。
     * この実装は変更の記録のみを行います。
     * @param container 結合先
     */
    public void changeMergeParent(final UElement container) {
        // Both sides of the merge are recorded, the new container first and then this element; the
        // parent itself is not changed here.
        EntityStore.recordChange(container);
        EntityStore.recordChange(this.element);
    }

    /**
     * マージとマージ先の関係を設定し直します。
     * この実装は変更の記録のみを行います。
     * @param mergeParent マージ先
     */
    public void resetMergeRelation(final UElement mergeParent, final boolean fromProjectParent, final boolean containProjectParent) {
        // Neither flag nor mergeParent is used here; only this element is recorded.
        EntityStore.recordChange(this.element);
    }

    /**
     * エンティティストアから消します。
     */
    public void removeElementFromEntityStore() {
        // Unlike remove, there is no contains check, no change record and no observer cleanup; the
        // removal goes straight to the store.
        this.entityStore.removeEntity(this.element);
    }

    /**
     * 検証を行います。
     * この実装は何もしません。
     */
    public void validate() {
    }

    /**
     * EntityStoreに含まれていないエレメントのエラーを出力します。
     * @param elem not contain in entity store.
     * @param title
     */
    protected void entityStoreErrorMsg(final UElement elem, final String title) {
        // Example: an element of class C with id a, elem with id b and title "Owner" give the line
        // "class C : a  :  Owner : b : ERROR : Owner doesn't contain in EntityStore.", since
        // Class.toString adds the "class " prefix.
        if (errorWriter == null || elem == null) {
            return;
        }
        errorWriter.writeLine(this.element.getClass() + " : " + this.element.getId()
            + "  :  " + title + " : " + elem.getId() + " : "
            + "ERROR : " + title + " doesn't contain in EntityStore.");
    }

    /**
     * Presentationを持たないエレメントのエラーを出力します。
     * @param elem has no presentations.
     * @param title
     */
    protected void noPresentationErrorMsg(final UElement elem, final String title) {
        // elem must be non-null here because its id is read directly; only the writer is checked.
        if (errorWriter == null) {
            return;
        }
        errorWriter.writeLine(this.element.getClass() + " : " + this.element.getId()
            + "  :  " + title + " : " + elem.getId() + " : "
            + "ERROR : " + title + " doesn't have any presentations.");
    }

    /**
     * 逆参照になっていないエレメントのエラーを出力します。
     * @param elem
     * @param title
     */
    protected void inverseErrorMsg(final UElement elem, final String title) {
        if (errorWriter == null) {
            return;
        }
        errorWriter.writeLine(this.element.getClass() + " : " + this.element.getId()
            + "  :  " + title + " : " + elem.getId() + " : " + "ERROR : " + title + " doesn't invert " + this.element);
    }

    /**
     * リストのサイズのエラーを出力します。
     */
    protected void sizeErrorMsg(final List list, final String title) {
        if (errorWriter == null) {
            return;
        }

        // The message carries only the owning element's class and id and the title.
        final StringBuilder result = new StringBuilder();
        result.append(this.element.getClass() + " : "
            + this.element.getId() + "  :  ");
        result.append("SIZE ERROR : " + title);
        errorWriter.writeLine(result.toString());
    }

    /**
     * Nullのときのエラーを出力します。
     */
    protected void nullErrorMsg(final UElement elem, final String title) {
        if (errorWriter == null) {
            return;
        }
        errorWriter.writeLine(this.element.getClass() + " : "
            + this.element.getId() + "  :  " + "ERROR : " + elem.getId()
            + " : " + title + " is null.");
    }

    /**
     * エラーを出力します。
     */
    public static void errorMsg(final String title) {
        // Static, so it can report an error without a SimpleUml instance; the message is "ERROR :
        // " plus the title.
        if (errorWriter == null) {
            return;
        }
        errorWriter.writeLine("ERROR : " + title);
    }

    /**
     * エレメントのIDとともにエラーを出力します。
     */
    public static void errorMsg(final UElement elem, final String title) {
        if (errorWriter == null) {
            return;
        }
        // elem must be non-null because its id is placed between the prefix and the title.
        errorWriter.writeLine("ERROR : " + elem.getId() + " : " + title);
    }

    /**
     * 不正な参照のエラーを出力します。
     */
    public void invalidReferenceErrorMsg(final UElement elem, final String title) {
        if (errorWriter == null) {
            return;
        }

        // The line has the same layout as the other instance helpers and ends with "<title> is
        // invalid."
        StringBuilder sb = new StringBuilder();
        sb.append(this.element.getClass() + " : "
            + this.element.getId() + "  :  ");
        sb.append(title + " : " + elem.getId() + " : ");
        sb.append("ERROR : " + title + " is invalid.");
        errorWriter.writeLine(sb.toString());
    }

    /**
     * 含まれている図を返します。
     * @return List.
     */
    public List getDiagrams() {
        // Delegates with false, so it only covers diagrams without children.
        return this.getDiagrams(false);
    }

    /**
     * 含まれている図を返します。
     * この実装は空のListを返します。
     * @param isIncludeChild 子を含める場合はtrue
     * @return List.
     */
    public List getDiagrams(final boolean isIncludeChild) {
        // A new list is made on each call, so a caller may fill or change it without affecting
        // later calls.
        return new ArrayList();
    }

    /**
     * 自分を参照している要素をMapで返します。
     * この実装は空のMapを返します。
     * @return Map<br>
     */
    public Map getAllDependTo() {
        // A new ordered map on each call; subclasses that override it return the referencing
        // elements instead.
        return new LinkedHashMap();
    }

    /**
     * 自分が参照している要素をMapで返します。
     * この実装は空のMapを返します。
     * @return Map<br>
     */
    public Map getAllDependedBy() {
        return new LinkedHashMap();
    }

    /**
     * 指定した Map の指定したキーの値に指定したオブジェクトを追加します。
     * @param map 追加対象のマップ。
     * @param key 追加キー名。
     * @param value 追加対象のオブジェクト。
     */
    protected void putValue(Map map, Object key, Object value) {
        // A null value is skipped entirely, so no empty list is created for its key.
        if (value == null) {
            return;
        }
        // Values are grouped in a list per key, and duplicates are kept: putValue(m, "k", a) twice
        // and then putValue(m, "k", b) give m = {k=[a, a, b]}. Any value already stored under the
        // key has to be a List for the cast below.
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList());
        }
        ((List) map.get(key)).add(value);
    }

    /**
     * Shared by every instance and by the static helpers; while it is null, all error output is
     * switched off.
     */
    public static LogWriter errorWriter = null;

}
