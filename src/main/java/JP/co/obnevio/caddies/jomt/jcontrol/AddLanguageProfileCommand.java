/*
 * Adds a built-in language profile's custom property definitions to the current project. The
 * target language is read from the inherited outputPath, and only java, c_sharp and c_plus are
 * accepted. A language that is already defined is skipped. Otherwise inputPath is set to the
 * profile that ProfileFactory creates, and the inherited updateDefinitions applies it, inside a
 * transaction when useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProfileFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * 言語プロファイルを追加するコマンド。
 */
public class AddLanguageProfileCommand extends UpdateCustomPropertyDefCommand {

    /**
     * コンストラクタ。
     */
    public AddLanguageProfileCommand() {
        super();
    }

    /**
     * コマンドの実行を行なう。
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        // Any other value, including null, ends the command with no change.
        if (!"java".equals(outputPath) && !"c_sharp".equals(outputPath)
        		&& !"c_plus".equals(outputPath)) {
            return;
        }
        // Running it again for the same language does nothing, so definitions are not added twice.
        if (isDefined(outputPath)) {
            return;
        }
        // The profile is created before the transaction begins, and its result is what
        // updateDefinitions reads from inputPath.
        inputPath = ProfileFactory.createProfile();
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            updateDefinitions();
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException ex) {
            // Semantic errors are only rolled back and not shown; the other two handlers show the
            // error first.
            doc.abortTransaction();
        } catch (BadTransactionException ex1) {
            MessageDialogs.showException(ex1);
            doc.abortTransaction();
        } catch (Throwable t) {
        	MessageDialogs.showException(t);
            doc.abortTransaction();
        }
    }
}
