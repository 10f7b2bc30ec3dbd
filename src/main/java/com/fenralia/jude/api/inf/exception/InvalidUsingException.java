package com.fenralia.jude.api.inf.exception;

/**
 * An exception which is generated when the api is used 
 * in an unexpected situation. 
 * <br><br>
 * This checked exception notifies user that api is 
 * not valid in the used situation. User can solve with adequate process 
 * of exception.<br>
 * 
 */
public class InvalidUsingException extends Exception {

    /**
     * Exception key of incompatibility operation.
     */
    public static final String ILLEGAL_USE_ERROR_KEY = "illegalUseError";

    /**
     * Message content of invalid operation by astah* community.
     */
    public static final String ILLEGAL_USE_ERROR_MESSAGE = "The API is not available in astah* community.";

    /**
     * Exception key of incompatibility operation by astah* UML.
     */
    public static final String ILLEGAL_USE_ERROR_UML_KEY = "illegalUseErrorUML";

    /**
     * Message content of invalid operation for astah* UML.
     */
    public static final String ILLEGAL_USE_ERROR_UML_MESSAGE = "The API is not available in astah* UML.";

    /**
     * Exception key of incompatibility situation by using API in Non-plugin.
     */
    public static final String ILLEGAL_USE_ERROR_PLUGIN_KEY = "illegalUseErrorPlugin";

    /**
     * Message content of invalid operation in Non-plugin.
     */
    public static final String ILLEGAL_USE_ERROR_PLUGIN_MESSAGE = "This API is not available in non-plugin";

    /**
     * Exception key of incompatibility operation.
     */
    public static final String ILLEGAL_USE_XML_ERROR_KEY = "illegalUseXmiError";

    /**
     * Message content of invalid operation by astah* community.
     */
    public static final String ILLEGAL_USE_XML_ERROR_MESSAGE = "XMI API is not available in astah* community and astah* UML.";

    /**
     * Exception key of illegal parameter.
     */
    public static final String ILLEGAL_PARAMETER_KEY = "illegalParameter";

    /**
     * Message content of invalid parameter.
     */
    public static final String ILLEGAL_PARAMETER_MESSAGE = "Parameter is illegal.";

    /**
     * Key and message are held here rather than in Throwable; the key is one of the *_KEY
     * constants above, given with its matching *_MESSAGE.
     */
    private String key;
    private String message;

    /**
     * Create exception when thrown in a predetermined situation.<br><br>
     * 
     * Description of each content of argument is as follows.<br>
     * <ul>
     * <li>key :  Key of exception</li>
     * <li>message : Message of exception</li>
     * </ul>
     * @param key
     *          key of exception
     * @param message
     *          message of exception
     */
    public InvalidUsingException(String key, String message) {
        // No message goes to the Throwable superclass, so getMessage below must be overridden for
        // the message passed here to be seen at all.
        super();
        this.key = key;
        this.message = message;
    }

    /**
     * Return key of exception.
     * 
     * @return key
     *          key of exception.
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Return message of exception.
     * 
     * @return message
     *          message of exception.
     */
    @Override
    public String getMessage() {
        // Returns the message stored by the constructor, not Throwable's own, which stays null
        // because super() is called without arguments.
        return this.message;
    }

}
