package unnamed;

import org.xml.sax.SAXException;

/**
 * XMI解析に利用するデジェスタ処理を実装するインタフェースです。<br>
 */
public interface XmiElement {

    /**
     * 初期化します。<br>
     *
     * @throws SAXException 変換中に例外が発生した場合
     */
    public void initialize() throws SAXException;

    /**
     * 要素の開始部分をストリームに出力します。<br>
     *
     * @throws SAXException 変換中に例外が発生した場合
     */
    public void writeElement() throws SAXException;

    /**
     * 子タグを出力します。<br>
     *
     * @throws SAXException 変換中に例外が発生した場合
     */
    public void writeSubElements() throws SAXException;

    /**
     * 要素の終了部分をストリームに出力します。<br>
     *
     * @throws SAXException 変換中に例外が発生した場合
     */
    public void writeEndElement() throws SAXException;

    /**
     * 未処理のデータがあれば出力します。<br>
     *
     * @throws SAXException 例外が発生した場合
     */
    public void flush() throws SAXException;

    /**
     * 再帰処理を指定します。<br>
     *
     * @param recursive 再帰する場合は <code>true</code>
     */
    public void setRecursive(boolean recursive);
}
