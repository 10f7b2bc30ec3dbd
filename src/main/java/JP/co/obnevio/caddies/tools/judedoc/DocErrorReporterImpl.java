package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.SourcePosition;

/**
 * エラー出力用クラスです。
 * JavaDoc API用のクラスです。
 */
class DocErrorReporterImpl implements DocErrorReporter {

    /**
     * エラーを出力します。
     * @see com.sun.javadoc.DocErrorReporter#printError(java.lang.String)
     */
    public void printError(String s){
		// Messages without a position go to Res; the positioned overloads below discard the
		// message entirely.
		Res.printError(s);
    }

    /**
     * エラーを出力します。
     * @see com.sun.javadoc.DocErrorReporter#printError(com.sun.javadoc.SourcePosition, java.lang.String)
     */
    public void printError(SourcePosition p, String s){
        // Not yet implemented
    }

    /**
     * 注釈を出力します。
     * @see com.sun.javadoc.DocErrorReporter#printNotice(java.lang.String)
     */
    public void printNotice(String s){
		Res.printNotice(s);
    }

    /**
     * 注釈を出力します。
     * @see com.sun.javadoc.DocErrorReporter#printNotice(com.sun.javadoc.SourcePosition, java.lang.String)
     */
    public void printNotice(SourcePosition p, String s){
        // Not yet implemented
    }

    /**
     * 警告を出力します。
     * @see com.sun.javadoc.DocErrorReporter#printWarning(java.lang.String)
     */
    public void printWarning(String s){
		Res.printWarning(s);
    }

    /**
     * 警告を出力します。
     * @see com.sun.javadoc.DocErrorReporter#printWarning(com.sun.javadoc.SourcePosition, java.lang.String)
     */
    public void printWarning(SourcePosition p, String s){
        // Not yet implemented
    }
}
