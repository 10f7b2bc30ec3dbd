/*
 * A @serialField tag that keeps only TagImpl's plain tag behaviour and does not split its text
 * here.
 */
package JP.co.obnevio.caddies.tools.judedoc;

/**
 * @serialField タグです。テキストは「フィールド名 型 説明」です。
 */
class SerialFieldTagImpl extends TagImpl {

    SerialFieldTagImpl(DocImpl holder, String name, String text) {
        super(holder, name, text);
    }
}
