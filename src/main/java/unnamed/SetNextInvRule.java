/*
 * Digester rule that, when its element ends, calls the named method on the top stack object and
 * passes it the object just below. This is the reverse of the stock SetNextRule, where the parent
 * receives the child.
 */
package unnamed;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;

/**
 * SetNextInvRule
 *
 */
public class SetNextInvRule extends Rule {

    public SetNextInvRule(String methodName, String paramType) {
        this.methodName = methodName;
        this.paramType = paramType;
    }

    protected String methodName = null;
    protected String paramType = null;
    protected boolean exactMatch = false;

    public void end(String namespace, String name) throws Exception {
        Object child = digester.peek(0);
        Object parent = digester.peek(1);

        // Construct the parameter values array, and determine types
        Class[] paramTypes = new Class[1];
        // The parameter type comes from the configured class name, loaded through the digester's
        // class loader; if no name is configured, it is the parent's runtime class.
        if (paramType != null) {
            paramTypes[0] = digester.getClassLoader().loadClass(paramType);
        } else {
            paramTypes[0] = parent.getClass();
        }
        // exactMatch starts false, so unless a subclass changes it, MethodUtils.invokeMethod is
        // used, which also accepts a method whose parameter type is compatible, not only
        // identical.
        if (exactMatch) {
            MethodUtils.invokeExactMethod(child, methodName, new Object[]{parent}, paramTypes);
        } else {
            MethodUtils.invokeMethod(child, methodName, new Object[]{parent}, paramTypes);
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SetNextInvRule[");
        sb.append("methodName=");
        sb.append(methodName);
        sb.append(", paramType=");
        sb.append(paramType);
        sb.append("]");
        return (sb.toString());
    }
}
