/*
 * Reads a bundle's plugin.xml once, in the constructor, into three lists: menus, actions and
 * views. Each menu, action or view element becomes a MenuDescription, ActionDescription or
 * ViewDescription holding its attributes as text. The lists are empty when the bundle has no
 * plugin.xml. A file that cannot be parsed makes the constructor throw IOException, so no
 * description is made for that bundle.
 */
package com.fenralia.astah.extension.plugin.description;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * What a plugin bundle adds to the program: the menus, actions and views of the file plugin.xml at
 * the root of its jar. A bundle without that file adds nothing.
 */
public class PluginDescription {
    public static final String DESCRIPTOR = "plugin.xml";

    private final Bundle bundle;
    private final List<Object> menus = new ArrayList<Object>();
    private final List<Object> actions = new ArrayList<Object>();
    private final List views = new ArrayList();

    public PluginDescription(Bundle bundle) throws IOException {
        this.bundle = bundle;
        // getEntry returns null when the bundle has no such entry, and the lists then stay empty.
        URL entry = bundle.getEntry(DESCRIPTOR);
        if (entry == null) {
            return;
        }
        Document document;
        // try-with-resources closes the stream whether or not parsing succeeds.
        try (InputStream in = entry.openStream()) {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(DESCRIPTOR + " of " + bundle.getSymbolicName() + " is not valid.", e);
        }
        // getElementsByTagName finds elements at any depth, in document order, so nesting in
        // plugin.xml does not matter.
        for (Element e : elements(document, "menu")) {
            menus.add(new MenuDescription(e.getAttribute("id"), e.getAttribute("label"), e.getAttribute("path")));
        }
        for (Element e : elements(document, "action")) {
            actions.add(new ActionDescription(e.getAttribute("id"), e.getAttribute("label"),
                    e.getAttribute("class"), e.getAttribute("menubarPath")));
        }
        for (Element e : elements(document, "view")) {
            views.add(new ViewDescription(e.getAttribute("id"), e.getAttribute("type"), e.getAttribute("class")));
        }
    }

    private static List<Element> elements(Document document, String name) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = document.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            // The cast holds, since every node that getElementsByTagName returns is an Element.
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * The live lists are returned, so a caller's changes show here too.
     */
    public List<Object> getMenus() {
        return menus;
    }

    public List<Object> getActions() {
        return actions;
    }

    public List getViews() {
        return views;
    }
}
