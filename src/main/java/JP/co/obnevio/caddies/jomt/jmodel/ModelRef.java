/*
 * Holds a reference to one spot in the model as three optional parts: a model element, its
 * presentation, and an extra object such as a tag key. Callers read these parts back through the
 * getters, and toString turns the element or presentation into display text. When both are set,
 * the element takes priority.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.Golf;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 *
 *           モデル上の参照を保持する class．
 *
 */
public class ModelRef {

	/**
	 * Element .
	 */
	private UElement element;
	/**
	 * Presentation .
	 */
	private IUPresentation presentation;
	/**
	 * 雑用オブジェクト .
	 */
	private Object object;

	/**
     * Elementのみを引数とするコンストラクタ.
	 * 
	 * @param	element		Element
	 */
	public ModelRef(UElement element) {
		setElement(element);
	}

	/**
     * 別のModelRefを引数とするコンストラクタ.
	 * 
	 * @param	ref		ModelRef
	 */
	public ModelRef(ModelRef ref) {
		// Copies the three references themselves, so both ModelRefs share the same element,
		// presentation and object.
		this(ref.getElement(), ref.getPresentation(), ref.getObject());
	}

	/**
     * Presentationのみを引数とするコンストラクタ.
	 * 
	 * @param	presentation		Presentation
	 */
	public ModelRef(IUPresentation presentation) {
		setPresentation(presentation);
	}

	/**
     * Element, Presentationを引数とするコンストラクタ.
	 * 
	 * @param	element		Element
	 * @param	presentation		Presentation
	 */
	public ModelRef(UElement element, IUPresentation presentation) {
		// Each wider constructor delegates to the narrower one and then sets one more field, so
		// fields are assigned in the order element, presentation, object.
		this(element);
		setPresentation(presentation);
	}

	public ModelRef(UElement element,
		IUPresentation presentation, Object object) {
			this(element, presentation);
			setObject(object);
	}

	/**
     * <p>Elementを設定します.</p>
	 * 
	 * @param	element		Element
	 */
	public void setElement(UElement element) {
		this.element = element;
	}

	/**
     * <p>Elementを取得します.</p>
     * <p>このモデル参照が保持するElement</p>
	 * 
	 * @return	Element
	 */
	public UElement getElement() {
		return element;
	}

	/**
     * <p>Presentationを設定します.</p>
	 * 
	 * @param	presentation		Presentation
	 */
	public void setPresentation(IUPresentation presentation) {
		this.presentation = presentation;
	}

	/**
     * <p>Presentationを取得します.</p>
     * <p>このモデル参照が保持するPresentation</p>
	 * 
	 * @return	Presentation
	 */
	public IUPresentation getPresentation() {
		return presentation;
	}

	/**
     * <p>モデルに関連する雑用オブジェクトを設定します.</p>
	 * 
	 * @param	object		Object
	 */
	public void setObject(Object object) {
		this.object = object;
	}

	/**
     * <p>モデルに関連する雑用オブジェクトを取得します.</p>
     * <p>ElementやPresentation自体ではなく，その他の任意オブジェクト</p>
	 * 
	 * @return	Object
	 */
	public Object getObject() {
		return object;
	}

	/**
     * <p>モデル要素名を文字列化します.</p>
	 * 
	 * @return	モデル要素名
	 * 
	 */
	public String toString() {
		String string = null;

		// A UComment shows its body text. Any other element uses its own toString.
		if (element != null) {
			if (element instanceof UComment) {
				string = ((UComment)element).getBody();
			} else {
				string = element.toString();
			}
		} else if (presentation != null) {
			// When the presentation has no model, the text is chosen by presentation type, and the
			// first matching branch wins for a presentation that implements several of these
			// interfaces.
			if (presentation.getModel() != null) {
				string = presentation.getModel().toString();
			} else if (presentation instanceof IMMTopicPresentation) {
				string = ((IMMTopicPresentation)presentation).getLabel();
			} else if (presentation instanceof ITextPresentation) {
				string = ((ITextPresentation)presentation).getText();
			} else if (presentation instanceof IFramePresentation) {
				string = ((FramePresentation)presentation).getRealName();
			} else if (presentation instanceof ILabelPresentation) {
				string = ((ILabelPresentation)presentation).getLabel();
			} else {
				// The fallback text is Class.toString, for example "class " followed by the full
				// class name.
				string = presentation.getClass().toString();
			}
		} else {
            /*
             * 凡そありえないはずのモデル上の配置.
             */
			Golf.assertNotReached();
		}

		// The result stays null when both the element and the presentation are null, unless the
		// assertion call ends the method first.
		return string;
	}
}
