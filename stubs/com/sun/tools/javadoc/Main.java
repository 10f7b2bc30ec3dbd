/*
 * Stand-in for the old javadoc tool's entry com.sun.tools.javadoc.Main (JDK <= 8 tools.jar, served
 * by no registry). It hands on to the JDK's own compiler (javax.tools, com.sun.source) to read the
 * given Java files, builds the old-API RootDoc over them (DocEnv) and runs the named doclet. Unlike
 * the old tool it never calls System.exit, since its callers run it inside the application.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.RootDoc;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.util.JavacTask;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/** Runs a doclet over Java source files. */
public class Main {

    private Main() {
    }

    /**
     * Runs the tool; errors are reported on System.err.
     *
     * @param args options (-private, -package, -protected, -public, -classpath PATH, -encoding
     *             ENC, -doclet CLASS, and the doclet's own) and the .java files
     */
    public static void main(String[] args) {
        execute(args);
    }

    /**
     * Runs the tool.
     *
     * @return 0 on success, 1 when the doclet failed or could not be run
     */
    public static int execute(String[] args) {
        // Without -doclet the real tool falls back to its standard HTML doclet; this stub reports
        // an error and returns 1.
        String docletName = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-doclet")) {
                docletName = args[i + 1];
            }
        }
        if (docletName == null) {
            System.err.println("javadoc: error - no -doclet given");
            return 1;
        }
        Class<?> doclet;
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            doclet = Class.forName(docletName, true, cl != null ? cl : Main.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            System.err.println("javadoc: error - cannot find doclet class " + docletName);
            return 1;
        }

        String access = "protected";
        String classpath = null;
        String encoding = null;
        List<String> files = new ArrayList<>();
        List<String[]> options = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            int len;
            if (a.equals("-private") || a.equals("-package") || a.equals("-protected") || a.equals("-public")) {
                access = a.substring(1);
                len = 1;
            } else if (a.equals("-classpath") || a.equals("-cp") || a.equals("-doclet")
                    || a.equals("-encoding") || a.equals("-docletpath") || a.equals("-sourcepath")) {
                // -docletpath and -sourcepath are consumed but ignored here, while the real tool
                // loads the doclet from the former and finds sources on the latter.
                len = 2;
            } else if (a.startsWith("-")) {
                len = (Integer) callStatic(doclet, "optionLength", new Class<?>[] {String.class}, a, 0);
                if (len <= 0) {
                    System.err.println("javadoc: error - invalid flag: " + a);
                    return 1;
                }
            } else {
                // Every other argument is taken as a source file; the real tool also accepts
                // package names here.
                files.add(a);
                continue;
            }
            if (i + len > args.length) {
                System.err.println("javadoc: error - " + a + " needs an argument");
                return 1;
            }
            String[] opt = new String[len];
            System.arraycopy(args, i, opt, 0, len);
            options.add(opt);
            if (a.equals("-classpath") || a.equals("-cp")) {
                classpath = args[i + 1];
            } else if (a.equals("-encoding")) {
                encoding = args[i + 1];
            }
            i += len - 1;
        }

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        List<String> javacOptions = new ArrayList<>(List.of("-proc:none", "-Xlint:none"));
        if (classpath != null) {
            javacOptions.add("-classpath");
            javacOptions.add(existingEntries(classpath));
        }
        if (encoding != null) {
            javacOptions.add("-encoding");
            javacOptions.add(encoding);
        }
        try (StandardJavaFileManager fm = compiler.getStandardFileManager(diagnostics, null, null)) {
            JavacTask task = (JavacTask) compiler.getTask(null, fm, diagnostics, javacOptions, null,
                    fm.getJavaFileObjectsFromStrings(files));
            List<CompilationUnitTree> units = new ArrayList<>();
            for (CompilationUnitTree u : task.parse()) {
                units.add(u);
            }
            // Types that the files use but that are not on the class path stay unresolved; the
            // doclet still sees them by name, as the old tool let it.
            task.analyze();
            String[][] opts = options.toArray(new String[0][]);
            DocEnv env = new DocEnv(task, units, access, opts);
            RootDoc root = env.root();
            for (javax.tools.Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                // Unresolved names are expected when files are read without their libraries.
                String code = d.getCode() == null ? "" : d.getCode();
                if (d.getKind() == javax.tools.Diagnostic.Kind.ERROR && !code.contains("cant.resolve")
                        && !code.contains("doesnt.exist") && !code.contains("cant.access")) {
                    root.printError(d.getSource() == null ? d.getMessage(null)
                            : d.getSource().getName() + ":" + d.getLineNumber() + ": " + d.getMessage(null));
                }
            }
            Object valid = callStatic(doclet, "validOptions",
                    new Class<?>[] {String[][].class, DocErrorReporter.class}, new Object[] {opts, root}, true);
            if (!Boolean.TRUE.equals(valid)) {
                return 1;
            }
            Object ok = callStatic(doclet, "start", new Class<?>[] {RootDoc.class}, new Object[] {root}, false);
            return Boolean.TRUE.equals(ok) ? 0 : 1;
        } catch (java.io.IOException e) {
            System.err.println("javadoc: error - " + e);
            return 1;
        }
    }

    /** The class path without the entries that do not exist (such as an old lib/tools.jar). */
    private static String existingEntries(String classpath) {
        StringBuilder sb = new StringBuilder();
        for (String e : classpath.split(File.pathSeparator)) {
            if (e.length() > 0 && new File(e).exists()) {
                sb.append(sb.length() > 0 ? File.pathSeparator : "").append(e);
            }
        }
        return sb.toString();
    }

    private static Object callStatic(Class<?> doclet, String name, Class<?>[] types, Object arg, Object dflt) {
        return callStatic(doclet, name, types, new Object[] {arg}, dflt);
    }

    /** Calls a static method of the doclet (inherited ones too); dflt when it has none. */
    private static Object callStatic(Class<?> doclet, String name, Class<?>[] types, Object[] args, Object dflt) {
        Method m;
        try {
            m = doclet.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return dflt;
        }
        try {
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new IllegalStateException(t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
