package unnamed;

/**
 * Told when an entry of a label's content assist was chosen.
 */
public interface ContentAssistListener {

    /**
     * Called with the entry chosen from the assist list.
     */
    void onContentAssistSelected(Suggestion suggestion);
}
