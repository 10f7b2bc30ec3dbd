package unnamed;

/**
 * The state of the content assist of a text being edited: none yet, its list shown, its list
 * hidden for a moment, or ended (its session closed).
 */
public enum SuggestState {
    /**
     * CAS_HIDE keeps the session open; only CAS_END means it is closed.
     */
    CAS_NONE, CAS_SHOW, CAS_HIDE, CAS_END
}
