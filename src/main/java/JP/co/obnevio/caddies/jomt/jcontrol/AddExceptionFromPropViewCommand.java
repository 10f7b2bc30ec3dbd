/*
 * Adds the classifier java.lang.Exception as a raised signal of the operation shown in the
 * property view. Before doing so it looks up the packages java and lang and the classifier
 * Exception under the project model, creating each one that is missing, so repeated runs reuse the
 * same elements instead of making duplicates. Lookups go through the direct owned-element
 * ownerships of each namespace and return the first element of the right kind with an exactly
 * matching name. If the property view's model is not an operation, the command does nothing. All
 * lookups and creations run inside one transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.BaseCommand;

/**
 * プロパティビューで選択中の操作に例外 java.lang.Exception を追加する。
 * 
 */
public class AddExceptionFromPropViewCommand extends BaseCommand {

    /**
     * コンストラクタ.
     */
    public AddExceptionFromPropViewCommand() {
        super();
    }

    /**
     * 実行する。
     * 
     */
    @Override
	public void execute() {
        try {
            EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            UModelElement model = AppContext.viewManager.getPropertyView().getCurrentModelTab().getModel();

            // Any other kind of element in the property tab, such as a class or attribute, ends
            // the command with no transaction.
            if (model instanceof UOperation) {
                try {
                    // Unlike the state commands, this transaction is opened whether or not
                    // useTransaction is set.
                    doc.beginTransaction();

                    // The entity store is set before getSimpleUml is asked for the operation's
                    // wrapper, and the result is cast to SimpleOperation.
                    SimpleUmlUtil.setEntityStore(doc);
                    SimpleOperation op = (SimpleOperation) SimpleUmlUtil
                        .getSimpleUml(model);

                    // The find-or-create chain runs inside the same transaction, so a failure also
                    // rolls back any packages created along the way.
                    UClassifier exception = getOrCreateExceptionClass(doc);

                    // The classifier found or created is what gets added to the operation's raised
                    // signals.
                    op.addRaisedSignal(exception);

                    doc.commitTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                } catch (Exception e) {
                    doc.abortTransaction();
                    // Rolled back before rethrowing; the outer catch shows the error.
                    throw e;
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * java.lang.Exception を返す。
     * 存在しなければ作ってから返す。
     *
     * @param doc
     *            ドキュメント
     *
     * @return Exception モデル
     */
    private UClassifier getOrCreateExceptionClass(EntityStore doc) {
        // The search starts from the project's top model, so the chain is model, then java, then
        // lang, then Exception.
        UModel model = ERModelManager.getProjectModel(doc);

        // java
        UPackage javaPackage = findOwnedPackage(model, "java");
        // Example: a project with no java package creates java, then finds nothing inside the new
        // package, so it creates lang and Exception too.
        if (javaPackage == null) {
            javaPackage = createOwnedPackage(doc, model, "java");
        }

        // lang
        UPackage langPackage = findOwnedPackage(javaPackage, "lang");
        if (langPackage == null) {
            langPackage = createOwnedPackage(doc, javaPackage, "lang");
        }

        // Exception
        UClassifier result = findOwnedClassifier(langPackage, "Exception");
        // Matches any classifier named Exception in lang, not only a class.
        if (result == null) {
            result = createClassifier2(doc, langPackage, "Exception");
        }

        return result;
    }

    /**
     * パッケージの存在チェック。newNamespace が指定した名前のパッケージを所有しているかを調べる。
     * 
     * @param newNamespace
     *            チェックするネームスペース
     * @param typeName パッケージ名
     * @return 見つかったパッケージ。なければ null
     */
    private UPackage findOwnedPackage(UNamespace newNamespace, String typeName) {
        // Only direct children are searched; a package named java nested deeper is not found.
        for (Object ele1 : newNamespace.getOwnedElementOwnerships()) {
            UElementOwnership eleOwnership = (UElementOwnership) ele1;
            UModelElement ownedEle = eleOwnership.getOwnedElement();

            if (ownedEle instanceof UPackage) {
                UPackage result = (UPackage) ownedEle;

                // Names must match exactly and are compared case-sensitively; the first match in
                // ownership order wins if there are duplicates.
                if (ownedEle.getNameString().equals(typeName)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * パッケージを生成する。
     * 
     * @param doc
     *            ドキュメント
     * @param ownPackage
     *            所有パッケージ
     * @param typeName パッケージ名
     * @return パッケージ
     */
    private UPackage createOwnedPackage(EntityStore doc, UPackage ownPackage,
            String typeName) {
        // Creates the package as an owned element of ownPackage with the given name.
        SimplePackage sp = new SimplePackage(doc);
        UPackage result = sp.createPackage(ownPackage, typeName);
        return result;
    }

    /**
     * クラスを生成する。
     * 
     * @param doc
     *            ドキュメント
     * @param upkg
     *            生成パッケージ
     * @param typeName 型の名前
     * @return クラス
     */
    private UClassifier createClassifier2(EntityStore doc, UPackage upkg,
            String typeName) {
        SimpleClassifier sc = new SimpleClassifier(doc);
        // Creates a plain classifier owned by upkg with the given name.
        UClassifier c = sc.createClassifier(upkg, typeName);
        return c;
    }

    /**
     * クラスの存在チェック。
     * 
     * @param javaPackage
     *            パッケージ
     * @param typeName 型の名前
     * @return クラス。なければ null
     */
    private UClassifier findOwnedClassifier(UPackage javaPackage,
            String typeName) {
        // Same direct-child search as findOwnedPackage, but for classifiers.
        for (Object ele2 : javaPackage.getOwnedElementOwnerships()) {
            UElementOwnership eleOwnership = (UElementOwnership) ele2;
            UModelElement ownedEle = eleOwnership.getOwnedElement();

            if (ownedEle instanceof UClassifier) {
                UClassifier result = (UClassifier) ownedEle;

                if (ownedEle.getNameString().equals(typeName)) {
                    return result;
                }
            }
        }
        return null;
    }
}
