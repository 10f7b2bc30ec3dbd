package com.fenralia.jude.api.inf.presentation;

import java.text.MessageFormat;

/**
 * Builds the indexed property keys of a presentation, such as a guard position or operand length
 * per segment.
 */
public class PresentationPropertyUtil {

    public static String createGuardXKey(int segmentIndex) {
        return formatKeyWithIndex("guard.{0}.point.x",
                                  segmentIndex);
    }

    public static String createGuardYKey(int segmentIndex) {
        return formatKeyWithIndex("guard.{0}.point.y",
                                  segmentIndex);
    }

    public static String createOperandLengthKey(int segmentIndex) {
        return formatKeyWithIndex("operand.{0}.length",
                                  segmentIndex);
    }

    public static String createStereotypeXKey(int segmentIndex) {
        return formatKeyWithIndex("stereotype.{0}.point.x",
                                  segmentIndex);
    }

    public static String createStereotypeYKey(int segmentIndex) {
        return formatKeyWithIndex("stereotype.{0}.point.y",
                                  segmentIndex);
    }

    /**
     *  This method is to replace the "{0}" of the pattern string with the specified index. 
     *  @param pattern Pattern string
     *  @param index The index to be replaced
     *  @return pattern String if the passed pattern string is not pattern String, 
     *  otherwise the replaced pattern String.  
     */
    public static String formatKeyWithIndex(String pattern, int index) {
        // The index goes in as a String, not an Integer, so MessageFormat prints its plain digits:
        // 1234 gives "guard.1234.point.x", where an Integer would be locale-formatted as
        // "guard.1,234.point.x". Any single quote in a pattern is treated as MessageFormat
        // quoting.
        return MessageFormat.format(pattern, new Object[]{String.valueOf(index)});
    }
}
