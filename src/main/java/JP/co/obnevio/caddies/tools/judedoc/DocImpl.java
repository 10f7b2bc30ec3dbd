/*
 * Base of the documentation objects: holds a name and the raw comment, parses that comment into a
 * Comment on first use, and answers the text and tag queries of Doc from it. Every is* type
 * question answers false here, and subclasses override the ones that apply.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import com.sun.javadoc.Doc;
import com.sun.javadoc.Tag;

/**
 * ドキュメントの基底クラスです。
 * 名前と、モデル要素の定義をコメントとして持ちます。
 */
public abstract class DocImpl implements Doc {

    /**
     * 名前
     */
    String name;

    /**
     * コメントの原文
     */
    private String documentation = "";

    /**
     * 解析したコメント
     */
    private Comment comment;

    DocImpl(String name) {
        this.name = name;
    }

    /**
     * The parse is cached; setRawCommentText drops it so that the next query parses the new text.
     */
    Comment comment() {
        if (comment == null) {
            comment = new Comment(this, documentation);
        }
        return comment;
    }

    public String name() {
        return name;
    }

    public String commentText() {
        return comment().commentText();
    }

    public Tag[] tags(String tagname) {
        return comment().tags(tagname);
    }

    /**
     * Both inline queries work on commentText, which is the body alone, so block tags never appear
     * in them.
     */
    public Tag[] inlineTags() {
        return Comment.getInlineTags(this, commentText());
    }

    public Tag[] firstSentenceTags() {
        return Comment.firstSentenceTags(this, commentText());
    }

    public void setRawCommentText(String rawDocumentation) {
        // Null is stored as the empty string, so Comment always gets a string to split.
        documentation = rawDocumentation == null ? "" : rawDocumentation;
        comment = null;
    }

    /**
     * 名前で比較し、同じ名前なら完全修飾名で比較します。
     */
    public int compareTo(Object obj) {
        Doc other = (Doc) obj;
        // Names compare ignoring case, and String.valueOf turns a null name into "null". A tie is
        // broken by the case-sensitive qualified name only when both sides are ProgramElementDoc,
        // so "Foo" and "foo" in different packages still get an order.
        int c = String.valueOf(name()).compareToIgnoreCase(String.valueOf(other.name()));
        if (c == 0 && this instanceof com.sun.javadoc.ProgramElementDoc
                && other instanceof com.sun.javadoc.ProgramElementDoc) {
            c = String.valueOf(((com.sun.javadoc.ProgramElementDoc) this).qualifiedName())
                .compareTo(String.valueOf(((com.sun.javadoc.ProgramElementDoc) other).qualifiedName()));
        }
        return c;
    }

    public boolean isField() {
        return false;
    }

    public boolean isEnumConstant() {
        return false;
    }

    public boolean isConstructor() {
        return false;
    }

    public boolean isMethod() {
        return false;
    }

    public boolean isAnnotationTypeElement() {
        return false;
    }

    public boolean isInterface() {
        return false;
    }

    public boolean isException() {
        return false;
    }

    public boolean isError() {
        return false;
    }

    public boolean isEnum() {
        return false;
    }

    public boolean isAnnotationType() {
        return false;
    }

    public boolean isOrdinaryClass() {
        return false;
    }

    public boolean isClass() {
        return false;
    }

    public boolean isIncluded() {
        return false;
    }

}
