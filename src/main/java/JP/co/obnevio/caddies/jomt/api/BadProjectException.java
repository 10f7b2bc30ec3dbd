/*
 * Checked exception with no message, thrown when a project cannot be opened.
 */
package JP.co.obnevio.caddies.jomt.api;

/**
 * プロジェクトをオープンできなかったことを示す例外です。
 */
@SuppressWarnings("serial")
public class BadProjectException extends Exception {
    
    /**
     * BadProjectExceptionをインスタンス化します。
     */
    public BadProjectException() {
        super();
    }  
}
