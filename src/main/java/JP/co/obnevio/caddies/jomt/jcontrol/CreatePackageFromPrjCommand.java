/*
 * Creates a new package under an owner package, by default the model currently selected, and names
 * it from a resource label and the project's packageNum counter. execute always opens its own
 * transaction, whatever useTransaction says, retries while a UMLSemanticsException occurs, and
 * leaves the result in pkg. createPackage holds the model work and opens no transaction itself.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.BaseCommand;

/**
 * 選択されたパッケージの下にパッケージを生成するコントロールクラス
 *
 *
 */
public class CreatePackageFromPrjCommand extends BaseCommand {
    /**
     * Set by createPackage; read by getPackage after execute.
     */
    protected UPackage pkg;
    protected UModelElement owner; // this package's owner

    /**
     * パッケージモデルを取得します。
     *
     * @return パッケージモデルを返します。
     */
    public UPackage getPackage() {
        return pkg;
    }

    /**
     * パッケージを生成します。
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;

        // 再試行回数
        int tryCount = 100;
        while (tryCount-- > 0) {
            try {
                // The owner is loaded from the selection only when unset, and the command stops if
                // it is not a package, including null.
                if (owner == null) {
                    loadOwner();
                }
                if (isOwnerMissing()) {
                    return;
                }
                UPackage parent = (UPackage) owner;
                try {
                    doc.beginTransaction();
                    createPackage(doc, parent, null);
                    //タグ値設定追加。
                    JomtUtilities.compareStereotypeAndsetTagValue(pkg);

                    // The selection is flagged as committing for the duration of the commit, and
                    // the finally resets the flag even if the commit throws.
                    AppContext.selectionAccess.setCommitting(true);

                    try {
                        doc.commitTransaction();
                    } finally {
                        AppContext.selectionAccess.setCommitting(false);
                    }
                    break;
                } catch (UMLSemanticsException e) {
                    doc.abortTransaction();
                } catch (BadTransactionException e) {
                    MessageDialogs.showException(e);
                    doc.abortTransaction();
                    break;
                } catch (Exception e) {
                    doc.abortTransaction();
                    throw e;
                }
            } catch (Exception e) {
                MessageDialogs.showException(e);
                break;
            }
        } // end-of-while
    }

    /**
     * パッケージを生成します。
     *
     * @param doc データベースアダプタ
     * @param parent 親パッケージモデル
     * @param pName パッケージ名
     */
    public void createPackage(EntityStore doc, UPackage parent, String pName) {
        SimplePackage pk = new SimplePackage(doc);
        pkg = pk.createPackage(parent);
        String name;
        // A null pName takes the generated name and advances packageNum; a given name leaves the
        // counter alone.
        if (pName == null) {
            name = AppContext2.getResources().getString("uml.package.label")
                    + (AppContext.ProjectAccess.getCurrentProject().packageNum++);
        } else {
            name = pName;
        }
        pk.setName(name);

        parent.ensureWellFormed();
        pkg.ensureWellFormed();

        //タグ値設定追加。
        JomtUtilities.compareStereotypeAndsetTagValue(pkg);
    }


    /** isOwnerMissing.
    *
    * @return 所有者がパッケージでない場合に true
    */
    protected boolean isOwnerMissing() {
        return owner == null || !(owner instanceof UPackage);
    }

    /** 選択されているモデルを所有者として設定します。
    */
    protected void loadOwner() {
        owner = AppContext.selectionAccess.getSelectedModel();
    }

}
