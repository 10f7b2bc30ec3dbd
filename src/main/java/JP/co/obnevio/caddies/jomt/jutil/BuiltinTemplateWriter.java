/*
 * Builds the template project files: for each one a new project is made current, given the default
 * root model and the parts every project holds, given its language profile by running the profile
 * command, given the language's primitive types as data types under the project model, and saved.
 * main takes the target root folder as its first argument.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.TemplateProperties;
import JP.co.obnevio.caddies.jomt.jcontrol.AddLanguageProfileCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataTypeImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.io.File;

/**
 * Writes the built-in project templates (template/project/C_Sharp.asta, C++.asta, Java1.4.asta,
 * Java5.asta under the install folder, where new projects and ProjectAccessor.create look for
 * them): each a new project holding its language's profile and primitive types. The build runs
 * it with the folder of the program's jar.
 */
public class BuiltinTemplateWriter {

    public static void main(String[] args) throws Exception {
        // The files go under args[0] in template/project.
        File folder = new File(args[0], "template" + File.separator + "project");
        // Makes any missing parent folders too; a folder that exists already is left as it is.
        folder.mkdirs();
        TemplateProperties types = TemplateProperties.getInstance();
        write(new File(folder, "C_Sharp.asta"), "c_sharp", types.getCSharpTemplate());
        write(new File(folder, "C++.asta"), "c_plus", types.getCppTemplate());
        write(new File(folder, "Java1.4.asta"), "java", types.getJavaTemplate());
        // Both Java files get the java profile and the same primitive list; here they differ only
        // in their file name.
        write(new File(folder, "Java5.asta"), "java", types.getJavaTemplate());
    }

    private static void write(File file, String language, String[] primitives) throws Exception {
        Project project = new Project();
        // Each file gets a project of its own; write clears the current project again at its end.
        ProjectManager.setProject(project);
        // false skips any default model file, so every template starts from the empty root model.
        DefaultModelBuilder.createDefaultModel(project.doc, false);
        DefaultModelBuilder.completeModel(project.doc);
        AddLanguageProfileCommand profile = new AddLanguageProfileCommand();
        profile.setArgumentString(language);
        profile.execute();
        // All the primitives are added in one transaction, committed before the file is saved.
        project.doc.beginTransaction();
        UModel root = ERModelManager.getProjectModel(project.doc);
        for (int i = 0; i < primitives.length; i++) {
            UDataTypeImp type = new UDataTypeImp();
            type.setName(new UName(primitives[i]));
            project.doc.addEntity(type);
            // Puts the data type into the project model's namespace, so it stands under the root.
            new SimpleModelElement(project.doc).setNamespace(root, type);
        }
        project.doc.commitTransaction();
        project.doc.saveAs(file.getPath());
        // Reached only when saving succeeded; an exception leaves the project current and ends
        // main.
        ProjectManager.setProject(null);
    }
}
