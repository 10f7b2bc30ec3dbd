/*
 * A @throws or @exception tag split into an exception name (the first word) and its description.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ThrowsTag;

/**
 * @throws と @exception タグです。最初の語が例外名、残りがその説明です。
 */
class ThrowsTagImpl extends TagImpl implements ThrowsTag {

    ThrowsTagImpl(DocImpl holder, String name, String text) {
        super(holder, name, text);
    }

    @Override
    public String kind() {
        // Both @throws and @exception report "@throws" as their kind.
        return "@throws";
    }

    public String exceptionName() {
        return divideAtWhite()[0];
    }

    public String exceptionComment() {
        return divideAtWhite()[1];
    }
}
