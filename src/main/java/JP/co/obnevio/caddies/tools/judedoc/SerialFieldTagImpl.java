package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.SerialFieldTag;

/**
 * @serialField タグです。テキストは「フィールド名 型 説明」です。
 */
class SerialFieldTagImpl extends TagImpl implements SerialFieldTag {

    SerialFieldTagImpl(DocImpl holder, String name, String text) {
        super(holder, name, text);
    }

    public String fieldName() {
        return divideAtWhite()[0];
    }

    public String fieldType() {
        String rest = divideAtWhite()[1];
        int i = 0;
        while (i < rest.length() && !Character.isWhitespace(rest.charAt(i))) {
            i++;
        }
        return rest.substring(0, i);
    }

    public String description() {
        String rest = divideAtWhite()[1];
        String type = fieldType();
        return rest.substring(type.length()).trim();
    }
}
