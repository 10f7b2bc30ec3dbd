package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.Doc;
import com.sun.javadoc.SourcePosition;
import com.sun.javadoc.Tag;

/**
 * The base class for all Tag implementation.
 */
class TagImpl implements Tag {
    String name;       // name of the tag kind, including @
    String text;       // rest of tag, after @name, internal tags unexpanded

    // for inline tags
    DocImpl doc;       // containing Doc

    // called from Comment
    /**
     * Construct a <code>Tag</code>.
     *
     * @param holder the containing Doc.
     * @param name name of the kind of Tag.
     * @param text the remainder of the Tag.
     */
     static TagImpl getTagImpl(DocImpl holder, String name, String text) {
        // Four tag names get their own subclasses and every other name falls through to a plain
        // TagImpl, so an unrecognised or misspelled name is never rejected. The match is exact and
        // case-sensitive, including the leading @.
        if (name.equals("@see")) {
            return new SeeTagImpl(holder, name, text);
        } else if (name.equals("@serialField")) {
            return new SerialFieldTagImpl(holder, name, text);
        } else if (name.equals("@throws")) {
            return new ThrowsTagImpl(holder, name, text);
        } else if (name.equals("@param")) {
            return new ParamTagImpl(holder, name, text);
        }
        return new TagImpl(holder, name, text);
    }


    protected TagImpl(DocImpl holder, String name, String text) {
        this.doc = holder;
        this.name = name;
        this.text = text;
    }

    /**
     * Return the enclosing <code>Doc</code>.
     */
    @Override
    public Doc holder() {
        return doc;
    }

    /**
     * Return the kind of this Tag.  Returns the name of this Tag,
     * including the @.
     */
     @Override
     public String kind() {
        return name();
    }

    /**
     * Return the text portion of a tag, after the tag name. Note that
     * inline tags within the comment are included, un-interpreted.
     */
    @Override
    public String text() {
        return text;
    }

    /**
     * Return an array of tags for the text, with {&#64;link ...}
     * tags processed.
     */
    @Override
    public Tag[] inlineTags() {
        // Inline tags are parsed again from the raw text on each call and are not cached.
        return Comment.getInlineTags(doc, text);
    }

    /**
     * Return an array of tags for the first sentence of the text,
     * with {&#64;link ...} tags processed.
     */
    @Override
    public Tag[] firstSentenceTags() {
        return Comment.firstSentenceTags(doc, text);
    }

    /**
     * This is a shared empty array, so callers must not assume they can write into it.
     */
    static Tag[] noTags = {};

    /**
     * Return the name of a tag.
     */
    @Override
    public String name() {
        return name;
    }

    /**
     * Returns a string representation of this.
     *
     * @return a string representation of this.
     */
    @Override
    public String toString() {
        return name + ":" + text;
    }

    @Override
    public SourcePosition position() {
        // No source position is tracked for tags, so callers must handle null.
        return null;
    }

    // Splits the text into the first word and the rest after the following whitespace.
    String[] divideAtWhite() {
        // The result always has two elements. With no whitespace, the first element is the whole
        // text and the second is "".
        String[] sa = new String[2];
        int i;
        int len = text.length();
        sa[0] = text;
        sa[1] = "";
        for (i = 0; i < len; i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                break;
            }
        }
        // For "x  the value", the first element is "x" and the second is "the value". The whole
        // whitespace run is skipped, not just one character.
        if (i < len) {
            sa[0] = text.substring(0, i);
            for (; i < len; i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    break;
                }
            }
            // Trailing whitespace after the first word leaves the second element as "" rather than
            // an all-blank string.
            if (i < len) {
                sa[1] = text.substring(i, len);
            }
        }
        return sa;
    }
}
