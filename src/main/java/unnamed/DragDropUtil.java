/*
 * Static JavaFX handlers for dropping files. handleDragOver accepts copy or move only when the
 * dragboard holds files. handleDragDropped hands the dropped files to a DesktopActionHandler and
 * reports whether a drop took place.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppInfo;

import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ファイルのD&Dに関するコントローラー.
 *
 */
public class DragDropUtil {

    /**
     * the {@link Logger} for this class.
     */
    private static final Logger log = LoggerFactory.getLogger(DragDropUtil.class);

    /**
     * アプリ情報
     */
    protected String appInfo = AppInfo.getInfo();

    /**
     * D&D中の処理.
     *
     * @param event DragEvent
     */
    public static void handleDragOver(final DragEvent event) {
        log.trace(String.format("DragDropUtil::handleName:%s", "handleDragOver"));
        if (event.getDragboard().hasFiles()) {
            event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
        }
        // The event is consumed even when it holds no files, so it does not travel on to parent
        // nodes.
        event.consume();
    }

    /**
     * D&D完了時の処理.
     *
     * @param event DragEvent
     */
    public static void handleDragDropped(final DragEvent event, final DesktopActionHandler actionHandler) {
        log.trace(String.format("DragDropUtil::handleName:%s", "handleDragDropped"));
        boolean success = false;
        final Dragboard dragboard = event.getDragboard();
        if (dragboard.hasFiles()) {
            actionHandler.openDnDFile(dragboard.getFiles());
            success = true;
        }
        // A drop without files is reported as failed. Success only means the files were handed to
        // the handler, not that opening them worked.
        event.setDropCompleted(success);
        event.consume();
    }

}
