package unnamed;

/** The keys of in-place editing that an editable label takes (the diagrams' default set). */
public class InputSettings {

    /**
     * Built once when the class loads, from the shared CadKeys instance.
     */
    private static final InputSettings DEFAULT = new InputSettings(CadKeys.getInstance());

    private final CadKeys keys;

    public InputSettings(CadKeys keys) {
        this.keys = keys;
    }

    public static InputSettings getDefault() {
        return DEFAULT;
    }

    public CadKeys getKeys() {
        return keys;
    }
}
