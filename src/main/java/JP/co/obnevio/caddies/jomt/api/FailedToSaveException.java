package JP.co.obnevio.caddies.jomt.api;

/**
 * プロジェクトの保存に失敗したことを示す例外です。
 */
@SuppressWarnings("serial")
public class FailedToSaveException extends Exception {
}
