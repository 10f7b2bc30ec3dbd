package unnamed;

import java.io.File;
import java.util.List;

/**
 * デスクトップからのアクション要求を処理するためのハンドラ。
 *
 */
public interface DesktopActionHandler {

    /**
     * ブラウザを開く。
     */
    void openBrowser(String url);

    /**
     * コマンドを実行する。
     *
     * @param command コマンド
     */
    void commandExecute(String command);

    /**
     * D&D されたファイルを開く。
     *
     * @param list D&D されたファイル
     */
    void openDnDFile(List<File> list);
}
