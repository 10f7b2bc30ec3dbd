package unnamed;

import java.util.List;

/**
 * A content assist session: it finds the entries that fit what was typed, until it is closed.
 */
public interface SuggestSession {

    /** The entries (Suggestion) of a filter that start with a text. */
    List find(SuggestFilter filter, String text);

    /**
     * After this the session counts as ended; SuggestState.CAS_END stands for that.
     */
    void close();
}
