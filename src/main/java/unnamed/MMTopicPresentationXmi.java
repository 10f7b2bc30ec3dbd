/*
 * Writes a mind-map topic as a text presentation element under its own name, with position and
 * folded attributes. addDigesterRules registers the rules that read such an element back into an
 * MMTopicPresentation. Only the model constructor sets the model that addAttributes reads.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * トピックプレゼンテーション要素をXMI保存用オブジェクトへ変換するクラス (MindMap)
 * 
 * A topic is written as a text presentation under its own name, with its side and folding; the
 * tree is read back through the edges (MMEdgePresentation.parentTopic).
 */
public class MMTopicPresentationXmi extends TextPresentationXmi {

	public MMTopicPresentationXmi() {
		super();
	}

	public MMTopicPresentationXmi(MMTopicPresentation model) {
		super(model);
		elementName = "MMTopicPresentation";
		this.model = model;
	}

	/**
	 * Assigned in the model constructor and left unset by the no-argument one.
	 */
	private IMMTopicPresentation model;

	@Override
	protected void addAttributes(AttributesImpl attr) {
		super.addAttributes(attr);
		XmiWriter.addAttribute(attr, "position", model.getPosition());
		// Written as "true" or "false".
		XmiWriter.addAttribute(attr, "folded", String.valueOf(model.isFolded()));
	}

	/*
	 * ============================================================ デジスタの設定を行う
	 * ============================================================
	 */
	public static void addDigesterRules() {
		// The shared rule sets are registered under the same element name, and then position and
		// folded are copied from the attributes of the same name.
		String pattern = "!*/MMTopicPresentation";
		XmlDigester.addObjectCreate(pattern, MMTopicPresentation.class);
		ClassNameRules.addAttributeRules("MMTopicPresentation");
		CompositeBaseRules.addCompositeRules("MMTopicPresentation");
		RectPresentationHandler.addSizeRules("MMTopicPresentation");
		PresentationHandler.addPresentationRules("MMTopicPresentation");
		addTextRules("MMTopicPresentation");
		XmlDigester.addSetProperties(pattern, "position", "position");
		XmlDigester.addSetProperties(pattern, "folded", "folded");
	}
}
