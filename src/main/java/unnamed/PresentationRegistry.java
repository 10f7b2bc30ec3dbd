package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The presentations built from the diagram elements of a foreign XMI, by diagram element id, and
 * the settings taken from the style of their diagram elements.
 */
public class PresentationRegistry {
    /** the presentations built, by the id of their diagram element. */
    public static Map presentationsById = new HashMap();

    /**
     * Registers the presentation built for the diagram element and applies the style values the
     * table names: each row is {style key, setter, "boolean"|"int"|"String"}; a "1"/"true" value is
     * true. Keys the style lacks, and setters the presentation lacks, are skipped.
     */
    public static void register(String[][] table, Object diagramElement, IUPresentation presentation) {
        if (!(diagramElement instanceof XMIRoseDiagramElementObject) || presentation == null) {
            return;
        }
        XMIRoseDiagramElementObject element = (XMIRoseDiagramElementObject) diagramElement;
        presentationsById.put(element.getXmiId(), presentation);
        for (String[] row : table) {
            String value = element.getStyleValue(row[0]);
            if (value == null) {
                continue;
            }
            Object arg = value;
            Class type = String.class;
            try {
                if ("boolean".equals(row[2])) {
                    type = boolean.class;
                    arg = Boolean.valueOf("1".equals(value) || "true".equalsIgnoreCase(value));
                } else if ("int".equals(row[2])) {
                    type = int.class;
                    arg = Integer.valueOf(value.trim());
                }
                Method setter = presentation.getClass().getMethod(row[1], type);
                setter.invoke(presentation, arg);
            } catch (ReflectiveOperationException | NumberFormatException ex) {
                // a setting this presentation does not have, or an int value that is no integer
            }
        }
    }

    /**
     * Builds the presentation of a diagram element whose presentation is needed before its turn
     * (a relation needs the presentations of its ends).
     *
     * @throws IOException when the element's subject was not read or has no builder
     */
    public static IJomtPresentation load(Map map, XMIRoseDiagramElementObject element) throws IOException {
        IUPresentation presentation = PresentationLoader.createPresentation(element, map);
        if (!(presentation instanceof IJomtPresentation)) {
            throw new IOException("no presentation for diagram element " + element.getXmiId());
        }
        return (IJomtPresentation) presentation;
    }
}
