package unnamed;

/** The toolkit side of an editor's content, as its peer holds it (SwingUiElement for Swing). */
public abstract class UiElement {
}
