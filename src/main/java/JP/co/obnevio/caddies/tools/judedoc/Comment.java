/*
 * Parses a documentation comment once into its body text and its block tags, and splits text into
 * Text and inline tags for DocImpl. Body lines run until the first line whose trimmed form starts
 * with @ and a letter; each such line then opens a new block tag that the lines after it extend.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * コメントの解析結果です。
 * 最初のブロックタグ (行頭の @名前) までが本文で、以降がブロックタグになります。
 */
class Comment {

    /**
     * 本文
     */
    private final String text;

    /**
     * ブロックタグ
     */
    private final Tag[] tagArray;

    Comment(DocImpl holder, String commentString) {
        StringBuilder body = new StringBuilder();
        List tags = new ArrayList();
        String tagName = null;
        StringBuilder tagText = new StringBuilder();
        String[] lines = commentString.split("\r\n|\r|\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();
            // Text such as "@1x" or "@ x" stays ordinary because the character after @ must be a
            // letter. Once a tag has begun, every later line belongs to a tag and never to the
            // body.
            if (trimmed.startsWith("@") && trimmed.length() > 1
                    && Character.isLetter(trimmed.charAt(1))) {
                if (tagName != null) {
                    tags.add(TagImpl.getTagImpl(holder, tagName, tagText.toString().trim()));
                }
                int end = 1;
                while (end < trimmed.length() && !Character.isWhitespace(trimmed.charAt(end))) {
                    end++;
                }
                // The name keeps its @ and ends at the first whitespace: "@param x the x" gives
                // the name "@param" and the text " x the x", which is trimmed when the tag is
                // stored.
                tagName = trimmed.substring(0, end);
                tagText.setLength(0);
                tagText.append(trimmed.substring(end));
            } else if (tagName != null) {
                // Continuation lines are added untrimmed after a newline; only the whole tag text
                // is trimmed.
                tagText.append('\n').append(line);
            } else {
                if (i > 0) {
                    body.append('\n');
                }
                body.append(line);
            }
        }
        if (tagName != null) {
            tags.add(TagImpl.getTagImpl(holder, tagName, tagText.toString().trim()));
        }
        text = body.toString().trim();
        tagArray = (Tag[]) tags.toArray(new Tag[tags.size()]);
    }

    String commentText() {
        return text;
    }

    Tag[] tags() {
        return tagArray;
    }

    /**
     * 名前 (@ の有無は問わない) か種類が一致するブロックタグを返します。
     */
    Tag[] tags(String tagname) {
        // Both "param" and "@param" become "@param", and a tag matches on either its name or its
        // kind.
        String name = tagname.startsWith("@") ? tagname : "@" + tagname;
        List found = new ArrayList();
        for (int i = 0; i < tagArray.length; i++) {
            if (tagArray[i].name().equals(name) || tagArray[i].kind().equals(name)) {
                found.add(tagArray[i]);
            }
        }
        return (Tag[]) found.toArray(new Tag[found.size()]);
    }

    /**
     * テキストを、本文の "Text" タグとインラインタグ ({&#64;link ...} など) の並びにします。
     */
    static Tag[] getInlineTags(DocImpl holder, String inlinetext) {
        List tags = new ArrayList();
        int textStart = 0;
        int len = inlinetext.length();
        int i = inlinetext.indexOf("{@");
        while (i >= 0) {
            // The tag ends at the first } after {@, so a brace inside it ends it early. An
            // unclosed {@ stops the scan, and the rest becomes plain text.
            int close = inlinetext.indexOf('}', i);
            if (close < 0) {
                break;
            }
            if (i > textStart) {
                tags.add(new TagImpl(holder, "Text", inlinetext.substring(textStart, i)));
            }
            // From "see {@link Foo#bar label} now" this gives Text "see ", a SeeTagImpl named
            // "@link" with the text "Foo#bar label", and then Text " now".
            String inner = inlinetext.substring(i + 1, close);
            int sp = 0;
            while (sp < inner.length() && !Character.isWhitespace(inner.charAt(sp))) {
                sp++;
            }
            String tagName = inner.substring(0, sp);
            String tagText = inner.substring(sp).trim();
            if (tagName.equals("@link") || tagName.equals("@linkplain")) {
                tags.add(new SeeTagImpl(holder, tagName, tagText));
            } else {
                tags.add(TagImpl.getTagImpl(holder, tagName, tagText));
            }
            textStart = close + 1;
            i = inlinetext.indexOf("{@", textStart);
        }
        if (textStart < len) {
            tags.add(new TagImpl(holder, "Text", inlinetext.substring(textStart)));
        }
        return (Tag[]) tags.toArray(new Tag[tags.size()]);
    }

    /**
     * 最初の文 (空白か末尾が続く「.」か「。」まで) のタグを返します。
     */
    static Tag[] firstSentenceTags(DocImpl holder, String text) {
        return getInlineTags(holder, firstSentence(text));
    }

    static String firstSentence(String text) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // A full stop ends the sentence only before whitespace or the end of the text, so "1.5
            // ms." stops after "ms.". The character 。 ends it wherever it stands, and text without
            // either ending is returned whole.
            if (c == '\u3002' || (c == '.' && (i + 1 == len || Character.isWhitespace(text.charAt(i + 1))))) {
                return text.substring(0, i + 1);
            }
        }
        return text;
    }
}
