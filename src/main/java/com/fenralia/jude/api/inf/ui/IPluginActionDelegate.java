package com.fenralia.jude.api.inf.ui;

/**
 * The class of a plugin action: its run method is called when the user chooses the menu item.
 */
public interface IPluginActionDelegate {

    /**
     * @param window the main window and the parameters of the action
     * @return a result of the plugin's choosing
     */
    Object run(IWindow window) throws UnExpectedException;

    /**
     * Thrown by an action that failed unexpectedly; the program reports it to the user.
     */
    public static class UnExpectedException extends Exception {

        /**
         * Carries no message and no cause.
         */
        public UnExpectedException() {
            super();
        }

        /**
         * Keeps the failure that led to this one as its cause, so the cause's stack trace is
         * chained to this exception's.
         */
        public UnExpectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
