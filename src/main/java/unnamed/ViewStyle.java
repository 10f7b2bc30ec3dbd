package unnamed;

/** The style an editor view hands its peer when it is opened (TableEditorView); the default style. */
public class ViewStyle {
}
