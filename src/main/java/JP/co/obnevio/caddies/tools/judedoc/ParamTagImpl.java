/*
 * Splits a @param tag's text into a parameter name and its description, and recognises
 * angle-bracketed type parameters.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.ParamTag;

/**
 * @param タグです。最初の語が引数名 (型変数なら &lt;T&gt;)、残りがその説明です。
 */
class ParamTagImpl extends TagImpl implements ParamTag {

    ParamTagImpl(DocImpl holder, String name, String text) {
        super(holder, name, text);
    }

    public String parameterName() {
        String n = divideAtWhite()[0];
        // For "<T> the element type" the name is T, with the brackets stripped.
        return isTypeParameter() ? n.substring(1, n.length() - 1) : n;
    }

    public String parameterComment() {
        return divideAtWhite()[1];
    }

    public boolean isTypeParameter() {
        String n = divideAtWhite()[0];
        // Requiring a length over 2 keeps "<>" from counting as a type parameter, which would
        // leave an empty name.
        return n.startsWith("<") && n.endsWith(">") && n.length() > 2;
    }
}
