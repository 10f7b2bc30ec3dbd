/*
 * Digester rule that, when its element ends, calls the named method on the object two below the
 * top of the stack. It passes the object just below the top; the top object itself takes no part.
 */
package unnamed;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;

/**
 * SetNextNextRule
 *
 */
public class SetNextNextRule extends Rule {

    public SetNextNextRule(String methodName, String paramType) {
        this.methodName = methodName;
        this.paramType = paramType;
    }

    protected String methodName = null;
    protected String paramType = null;
    protected boolean exactMatch = false;

    public void end(String namespace, String name) throws Exception {
        Object child = digester.peek(1);
        Object parent = digester.peek(2);
        // When peek(2) yields null, no method is called.
        if (parent == null) {
            return;
        }

        // Construct the parameter values array, and determine types
        Class[] paramTypes = new Class[1];
        // Here the object just below the top is the argument, so without a configured type the
        // parameter type is that object's runtime class.
        if (paramType != null) {
            paramTypes[0] = digester.getClassLoader().loadClass(paramType);
        } else {
            paramTypes[0] = child.getClass();
        }
        // With exactMatch false, invokeMethod also accepts a method whose parameter type is
        // compatible, not only identical.
        if (exactMatch) {
            MethodUtils.invokeExactMethod(parent, methodName, new Object[]{child}, paramTypes);
        } else {
            MethodUtils.invokeMethod(parent, methodName, new Object[]{child}, paramTypes);
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SetNextNextRule[");
        sb.append("methodName=");
        sb.append(methodName);
        sb.append(", paramType=");
        sb.append(paramType);
        sb.append("]");
        return (sb.toString());
    }
}
