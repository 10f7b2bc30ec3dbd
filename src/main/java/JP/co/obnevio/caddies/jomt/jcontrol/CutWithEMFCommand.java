package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.CurrentSelection;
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

    /**
     * {@inheritDoc}
     */
    @Override
    protected Transferable createTransferable() {
        // The image is rendered from entities, the presentations taken when the cut began.
        InputStream ebu = this.emfSerializer.createImageStream(entities);
        EmfTransferable transfer = new EmfTransferable(ebu);
        return transfer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setFailureTransfer( CurrentSelection selection, String errorKey ) {
        // On failure the image is still placed on the clipboard, together with the message text
        // for errorKey from the app messages.
        InputStream ebu = this.emfSerializer.createImageStream(entities);
        EmfMessageTransferable transfer = new EmfMessageTransferable(ebu);
        transfer.setMessage(MessageDialogs.getMessage("app", errorKey));
        selection.setContents(transfer);
    }
}
