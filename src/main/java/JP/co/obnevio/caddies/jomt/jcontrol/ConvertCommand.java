/*
 * Template for commands that convert a batch of model elements and diagrams through a
 * ConversionTask. Callers set the elements, target namespace and subtype flag. execute keeps only
 * the classifiers and diagrams the subclass accepts. Inside one transaction it then runs the
 * converter's steps in a fixed order: elements first, producing the result map, then relations and
 * diagrams that read that map, then finishing. Elements the converter reports as unconverted are
 * listed in an information dialog before commit. The diagram set and result map stay readable
 * afterwards through the getters.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ElementFormatter;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.BaseCommand;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public abstract class ConvertCommand extends BaseCommand {

    /**
     * Raw input from setElements; it may hold any objects, and null is treated as empty by both
     * filters.
     */
    private Collection elements;

    private Collection diagrams;

    private UNamespace namespace;

    /**
     * Defaults to true unless a caller turns it off; passed unchanged to createConverter.
     */
    private boolean includeSubtypes = true;

    /**
     * Set from convertElements during execute; stays null until a conversion reaches that step.
     */
    private Map resultMap;

    private ConversionTask converter;

    private EntityStore store;

    public ConvertCommand() {
        super();
    }

    @Override
    public void execute() {

        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project == null) {
            return;
        }
        store = project.doc;
        if (store == null) {
            return;
        }

        // Both filters return new HashSets, so duplicates collapse and a null input gives empty
        // sets; execute returns without a transaction when neither set has anything.
        Collection filteredElements = filterClassifiers(elements);
        // diagrams is stored even when execute returns just below, so getDiagrams reflects the
        // last filtering.
        diagrams = filterDiagrams(elements);
        if (filteredElements.isEmpty() && diagrams.isEmpty()) {
            return;
        }

        SimpleUmlUtil.setEntityStore(store);
        try {
            try {
                store.beginTransaction();
                
                // Relations and diagrams are converted using resultMap, so convertElements has to
                // run before them and finishConversion last.
                converter = createConverter(store, namespace, includeSubtypes);
                resultMap = converter.convertElements(filteredElements);
                converter.convertRelations(resultMap);
                converter.convertDiagrams(diagrams, resultMap);
                converter.finishConversion(resultMap);
                
                Collection unconvertedEntities = converter.getUnconvertedElements(resultMap);
                // The report is shown while the transaction is still open, and the conversion is
                // committed whether or not some entries were left unconverted.
                if (unconvertedEntities != null && !unconvertedEntities.isEmpty()) {
                    MessageDialogs.showInformationDialogWithArgs("app", "tell_not_convert_element_in_er_uml_convert.message", new Object[] {buildReport(unconvertedEntities)});
                }

                store.commitTransaction();
            }
            catch (UMLSemanticsException ex) {
                MessageDialogs.showErrorDialog("uml", ex.getMessage());
                store.abortTransaction();
            }
            catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                store.abortTransaction();
            }
            catch (Exception ex) {
                store.abortTransaction();
                throw ex;
            }
        }
        catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
    
    /**
     * Puts each entity on its own line with a newline before it; for two entities the text is
     * newline, first entity, newline, second entity, each as formatted by ElementFormatter.
     */
    private String buildReport(final Collection unconvertedEntities) {
        StringBuilder bud = new StringBuilder();
        for (Iterator i = unconvertedEntities.iterator(); i.hasNext();) {
            Object obj = i.next();
            bud.append("\n");
            bud.append(ElementFormatter.format(obj, false));
        }
        return bud.toString();
    }

    protected abstract ConversionTask createConverter(
            EntityStore entityStore, UNamespace namespace, boolean includeSubtypes);

    private Collection filterClassifiers(Collection allElements) {
        Collection result = new HashSet();
        if (allElements != null) {
            for (Iterator it = allElements.iterator(); it.hasNext();) {
                Object obj = it.next();
                if ((obj instanceof UClassifier) && isConvertible(obj)) {
                    result.add(obj);
                }
            }
        }

        return result;
    }

    private Collection filterDiagrams(Collection allElements) {
        Collection result = new HashSet();
        if (allElements != null) {
            for (Iterator it = allElements.iterator(); it.hasNext();) {
                Object obj = it.next();
                if ((obj instanceof UDiagram) && isConvertible(obj)) {
                    result.add(obj);
                }
            }
        }
        return result;
    }

    /**
     * Decides which classifiers and diagrams pass the filters; the instanceof test runs first, so
     * it is only asked about those two kinds.
     */
    protected abstract boolean isConvertible(Object element);

    public void setElements(Collection elements) {
        this.elements = elements;
    }

    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }

    public void setIncludeSubtypes(boolean includeSubtypes) {
        this.includeSubtypes = includeSubtypes;
    }

    public Collection getDiagrams() {
        return diagrams;
    }

    public Map getResultMap() {
        return resultMap;
    }

}
