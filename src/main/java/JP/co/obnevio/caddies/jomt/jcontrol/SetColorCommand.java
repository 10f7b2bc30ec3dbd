/*
 * Command that stores colorValue on each given presentation. Rectangle presentations take it as
 * their body color; all others go through ModelUpdater.setColor. Nothing happens when no color has
 * been set. With useTransaction on, the work runs in its own transaction of the current project's
 * store, and any exception aborts that transaction and is shown. With it off, applyColor runs
 * directly inside whatever transaction the caller holds.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelUpdater;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.BaseCommand;
import unnamed.ColorHandler;

/**
 * 図要素の背景色を設定するコマンド。箱の図要素は塗りの色、それ以外（マインドマップ、マトリクスの
 * 要素など）は "color" のスタイルになります。
 */
public class SetColorCommand extends BaseCommand {

    /**
     * Starts as an empty array, so a run before setPresentations changes nothing.
     */
    private UPresentation[] presentations = new UPresentation[0];

    private ColorHandler colorValue;

    public void setPresentations(UPresentation[] presentations) {
        this.presentations = presentations;
    }

    public void setColorValue(ColorHandler colorValue) {
        this.colorValue = colorValue;
    }

    /**
     * Without a transaction of its own (setUseTransaction(false)) the caller's transaction is used
     * and a BadTransactionException reaches the caller.
     */
    @Override
    public void execute() {
        if (colorValue == null) {
            return;
        }
        if (!useTransaction) {
            applyColor();
            return;
        }
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            applyColor();
            doc.commitTransaction();
        } catch (BadTransactionException e) {
            // For a BadTransactionException the dialog is shown before the abort; for other
            // exceptions the abort comes first.
            MessageDialogs.showException(e);
            doc.abortTransaction();
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    private void applyColor() {
        for (int i = 0; i < presentations.length; i++) {
            UPresentation p = presentations[i];
            // Each presentation is recorded with the store before its color changes.
            EntityStore.recordChange(p);
            if (p instanceof IRectPresentation) {
                ((IRectPresentation) p).setBodyColor(colorValue);
            } else {
                ModelUpdater.setColor(p, colorValue);
            }
        }
    }
}
