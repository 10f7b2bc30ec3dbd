/*
 * A @see or link tag whose label is the text after the first whitespace.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.SeeTag;

/**
 * @see タグと {&#64;link} インラインタグです。テキストは「参照 ラベル」で、参照は「クラス#メンバ」です。
 */
class SeeTagImpl extends TagImpl implements SeeTag {

    SeeTagImpl(DocImpl holder, String name, String text) {
        super(holder, name, text);
    }

    @Override
    public String kind() {
        // Reports "@see" as its kind whatever the tag name, so link tags are grouped with @see
        // tags.
        return "@see";
    }

    public String label() {
        // Second part of the whitespace split, e.g. "Foo#bar the bar" gives "the bar".
        return divideAtWhite()[1];
    }

}
