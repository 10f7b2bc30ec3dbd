package unnamed;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A set of reading rules written against its own small vocabulary (the Rose diagram rules):
 * {@link #addRules} registers them through {@link #digester}, and {@link #addRulesTo} installs
 * them into a {@link ProjectDigester}.
 */
public class XmiDigester {
    /** the rule vocabulary the subclasses call. */
    public XmiDigester digester = this;
    /** the digester the rules go to. */
    private ProjectDigester target = null;

    public XmiDigester() throws ParserConfigurationException, SAXException, FactoryConfigurationError {
    }

    /** Registers the rules of this set into the digester. */
    public void addRulesTo(ProjectDigester projectDigester) {
        // The rule methods below forward to target, so they work only once addRulesTo has set it.
        target = projectDigester;
        // The rule namespace is restored after addRules, so a namespace set by one rule set does
        // not carry into the next.
        String namespace = projectDigester.getRuleNamespaceURI();
        addRules();
        projectDigester.setRuleNamespaceURI(namespace);
    }

    /** Registers the rules; subclasses add theirs. */
    protected void addRules() {
    }

    public void setNamespaceAware(boolean aware) {
        target.setNamespaceAware(aware);
    }

    public void setRuleNamespaceURI(String uri) {
        target.setRuleNamespaceURI(uri);
    }

    public void addObjectCreate(String pattern, Class clazz) {
        target.addObjectCreate(pattern, clazz);
    }

    public void addSetProperties(String pattern, String attributeName, String propertyName) {
        target.addSetProperties(pattern, attributeName, propertyName);
    }

    public void addSetNext(String pattern, String methodName, String paramType) {
        target.addSetNext(pattern, methodName, paramType);
    }

    /** Hands the parent's object to a method of the element's object. */
    public void addSetParent(String pattern, String methodName, String paramType) {
        // Mapped to the digester's addSetNextInvoke.
        target.addSetNextInvoke(pattern, methodName, paramType);
    }
}
