/*
 * Makes a cut that also renders the selected presentations to an image stream before the cut
 * removes them. That image is offered as the transferable, or with an error message when the
 * transfer fails. execute fixes the entities and draws the picture, then lets the parent cut run.
 * The parent reuses those entities and calls the two overrides below, which read the stored
 * picture.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.CurrentSelection;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.datatransfer.Transferable;
import java.io.InputStream;

import unnamed.EmfMessageTransferable;
import unnamed.EmfTransferable;

/**
 * ダイアグラム上の選択要素を切り取りするコマンドです。
 */
public class CutWithEMFCommand extends CutCommand {

    /**
     * EMFシリアライザを扱う変数です。
     */
    protected DiagramImageExporter emfSerializer =
            new DiagramImageExporter();

    /** The picture of the selection, drawn before the cut deletes it. */
    private InputStream picture;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (this.entities == null && view != null) {
            this.entities = view.getSelectedPresentations();
        }
        if (this.entities != null && this.entities.length > 0) {
            // Drawn before super.execute, because the cut removes these presentations from the
            // diagram.
            picture = this.emfSerializer.createImageStream(entities);
        }
        // The parent sees entities already set and cuts that same set.
        super.execute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Transferable createTransferable() {
        // The image was drawn from entities, the presentations taken when the cut began.
        EmfTransferable transfer = new EmfTransferable(picture);
        return transfer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setFailureTransfer( CurrentSelection selection, String errorKey ) {
        EmfMessageTransferable transfer = new EmfMessageTransferable(picture);
        // The message text is looked up under "app" with the parent's error key and travels with
        // the same picture.
        transfer.setMessage(MessageDialogs.getMessage("app", errorKey));
        selection.setContents(transfer);
    }
}
