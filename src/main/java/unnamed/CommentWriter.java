/*
 * Builds the attributes of an XMI "Comment" element from a UComment, replacing the parent's
 * attribute set entirely because super.addAttributes is not called.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Commentの変換を行うクラスです。<br>
 *
 */
public class CommentWriter extends ModelElementWriter {

	private UComment comment;

	/**
	 * コンストラクタです。<br>
	 *
	 * @param comment コメント
	 */
	public CommentWriter(UComment comment) {
		super(comment);
		this.comment = comment;
		this.elementName = "Comment";
	}

	/**
	 * 属性値の引数をオーバライドします。<br>
	 * 'xmi.id','name'の値を変換します。
	 */
	@Override
	protected void addAttributes(AttributesImpl at) {
		// xmi.id:識別子
		String id = idManager.makeId((Object) comment);
		xmlWriter.addAttribute(at, "xmi.id", id);
		// name 名前:内容
		String name = comment.getBody();
		// With a null body neither name nor body is written. With an empty body only name is
		// written. In compatibility mode body is written as an empty string.
		if (name != null) {
			xmlWriter.addAttribute(at, "name", name);
			// body 互換モードでは空文字を出力
			if (name.length() > 0) {
				if (isCompatibilityMode()) {
					name = "";
				}
				xmlWriter.addAttribute(at, "body", name);
			}
		}
		// uid UID属性
		String uid = comment.getUid();
		if (uid != null) {
			xmlWriter.addAttribute(at, "uid", uid);
		}

		// version
		int version = comment.getVersion();
		xmlWriter.addAttribute(at, "version", String.valueOf(version));
		// unSolvedFlag
		boolean unSolvedFlag = comment.isUnsolvedFlag();
		xmlWriter.addAttribute(at, "unSolvedFlag", String.valueOf(unSolvedFlag));

		// annotatedElements -> // comment to element //type
		// UModelElementの配列からメンバの識別子を取得する
		List list = comment.getAnnotatedElement();
		// Each id is preceded by a space, e.g. ids a and b give " a b"; an empty list gives an
		// empty attribute.
		String result = "";
		for (int i = 0; i < list.size(); i++) {
			UModelElement ele = (UModelElement) list.get(i);
			result += (" " + ele.getId());// 区切り文字は空白文字
		}
		xmlWriter.addAttribute(at, "annotatedElement", result);
	}

}
