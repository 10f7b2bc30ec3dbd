/*
 * Picks a notation from the argument string and applies it to each given presentation that is an
 * IJomtPresentation. The change runs in a transaction on the current project's store.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.BaseCommand;

/**
 * 分類子のプレゼンテーションの表記を変えるコマンドです。引数 "icon" でアイコン表記に、
 * それ以外（"normal"）で普通の表記（箱）にします。
 */
public class ModIconCommand extends BaseCommand {

    private IUPresentation[] presentations;

    public void setPresentations(IUPresentation[] presentations) {
        this.presentations = presentations;
    }

    @Override
    public void execute() {
        if (presentations == null) {
            return;
        }
        // Any argument other than exactly "icon", null included, gives notation 0.
        int notation = "icon".equals(argumentString) ? ClassifierPresentation.ICON_NOTATION : 0;
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // The loop runs as the block handed to ModelTransaction for the current project's store;
        // presentations that are not IJomtPresentation are left unchanged.
        ModelTransaction.runOrAbort(this, doc, () -> {
            for (int i = 0; i < presentations.length; i++) {
                if (presentations[i] instanceof IJomtPresentation) {
                    ((IJomtPresentation) presentations[i]).setNotationType(notation);
                }
            }
        });
    }
}
