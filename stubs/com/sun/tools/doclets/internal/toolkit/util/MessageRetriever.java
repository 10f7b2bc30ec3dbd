/*
 * Stand-in for the old standard doclet's
 * com.sun.tools.doclets.internal.toolkit.util.MessageRetriever (JDK 6/7 tools.jar, served by no
 * registry): the doclet message texts and their reporting.
 */
package com.sun.tools.doclets.internal.toolkit.util;

import com.sun.tools.doclets.internal.toolkit.Configuration;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks message keys up and reports them to the root of the run (or System.err before it is set).
 */
public class MessageRetriever {

    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put("doclet.exception_encountered", "{0} encountered \n\twhile attempting to create file: {1}");
        TEXTS.put("doclet.Href_Class_Title", "class in {0}");
        TEXTS.put("doclet.Href_Interface_Title", "interface in {0}");
        TEXTS.put("doclet.Package", "Package");
        TEXTS.put("doclet.Class", "Class");
        TEXTS.put("doclet.Interface", "Interface");
        TEXTS.put("doclet.Enum", "Enum");
        TEXTS.put("doclet.All_Classes", "All Classes");
        TEXTS.put("doclet.Overview", "Overview");
        TEXTS.put("doclet.Enum_Constant_Summary", "Enum Constant Summary");
        TEXTS.put("doclet.Field_Summary", "Field Summary");
        TEXTS.put("doclet.Constructor_Summary", "Constructor Summary");
        TEXTS.put("doclet.Method_Summary", "Method Summary");
        TEXTS.put("doclet.Subclasses", "Direct Known Subclasses:");
        TEXTS.put("doclet.Implementing_Classes", "All Known Implementing Classes:");
        TEXTS.put("doclet.All_Implemented_Interfaces", "All Implemented Interfaces:");
    }

    private final Configuration configuration;

    public MessageRetriever(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * The text of a key with its arguments; the key itself when it is unknown.
     */
    public String getText(String key, Object... args) {
        String text = TEXTS.get(key);
        if (text == null) {
            return key;
        }
        return MessageFormat.format(text, args);
    }

    public void error(String key, Object a1, Object a2) {
        String msg = getText(key, a1, a2);
        if (configuration != null && configuration.root != null) {
            configuration.root.printError(msg);
        } else {
            System.err.println(msg);
        }
    }
}
