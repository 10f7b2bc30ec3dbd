/*
 * Creates a process box that replaces its source model element, which is removed once the box is
 * created. clearGhost passes the removeElement flag to the command listener. Labels are sized by
 * the parent class and then kept at that size with auto-resize turned off.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * ステート図の既存のダイアグラムの名前からプロセスボックスを新規作成する
 * コマンドクラスです。
 */
public class CreateDfdProcessBoxFromDgmCommand
    extends CreateDfdProcessBoxCommand {

    /** コマンド終了時に通知するフラグ */
    protected boolean removeElement = false;

    /* (非 Javadoc)
     * @see CreateDfdProcessBoxCommand#onProcessBoxCreated(UModelElement)
     */
    @Override
    protected void onProcessBoxCreated(UModelElement model) {

        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(model)).remove();
    }

    /* (非 Javadoc)
     * @see CreateModelPresentationCommand#clearGhost()
     */
    @Override
    protected void clearGhost() {
        // The listener receives removeElement, which stays false unless setRemoveElement was
        // called.
        if (AppContext.commandListener != null) {
            AppContext.commandListener.commandExecuted(removeElement);
        }
    }

    /**
     * @param remove コマンド終了時に通知するフラグ
     */
    public void setRemoveElement(boolean remove) {
        removeElement = remove;
    }
    /* (non Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand#sizeLabel(ILabelPresentation)
     */
    @Override
    protected void sizeLabel(ILabelPresentation pres) {
        super.sizeLabel(pres);
        // Auto-resize is turned off after the parent has sized the label, so the computed size
        // stays fixed.
        pres.setAutoResize(false);
    }

}
