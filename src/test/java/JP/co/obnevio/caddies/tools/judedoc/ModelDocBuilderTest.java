/*
 * Builds a small UML project in memory and checks the doc model that ModelDocBuilder.build makes
 * from it, through the doclet ClassDoc, FieldDoc, MethodDoc and ParamTag views. buildProject runs
 * before each test and stores the result in root. The project is a package shapes under the model
 * proj, holding an abstract Shape with a definition, a Drawable with an interface stereotype, and
 * a Circle that specializes Shape and has an attribute, a constructor and a method. The classifier
 * and operation helpers build the classes and operations. The last test builds its own project to
 * check the stereotype order.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.ParamTag;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What the class pages of a project are made of: the doc model that ModelDocBuilder makes from
 * the UML model.
 */
class ModelDocBuilderTest {

    /**
     * Rebuilt by buildProject before every test; the tests only read it.
     */
    private RootDocImpl root;

    @BeforeEach
    void buildProject() {
        UModelImp project = new UModelImp();
        project.setNameString("proj");
        UPackageImp shapes = new UPackageImp();
        shapes.setNameString("shapes");
        // Because the package is owned by the model, qualified names begin with proj, as the
        // lookups proj.shapes.X below expect.
        project.addOwnedElement(shapes);

        UClassifierImp shape = classifier(shapes, "Shape");
        shape.setAbstract(true);
        shape.setDefinition("A shape. Drawn on a canvas.");
        UClassifierImp drawable = classifier(shapes, "Drawable");
        UStereotypeImp stereotype = new UStereotypeImp();
        stereotype.setNameString("interface");
        drawable.addStereotype(stereotype);

        UClassifierImp circle = classifier(shapes, "Circle");
        // With circle as subtype and shape as supertype, this link is what lets
        // circle.superclass() return the very Shape doc.
        UGeneralizationImp generalization = new UGeneralizationImp();
        generalization.setSubtype(circle);
        generalization.setSupertype(shape);
        UAttributeImp points = new UAttributeImp();
        points.setNameString("points");
        points.setType(JUPrimitive.DOUBLE);
        // The test expects this multiplicity, lower bound 0 and upper bound -1, to appear as the
        // field type's array dimension [].
        points.setMultiplicity(new UMultiplicity(0, -1));
        points.setVisibility(UVisibilityKind.PRIVATE);
        circle.addStructuralFeature(points);
        // This operation has the class's own name and no return parameter, and the test counts it
        // as Circle's only constructor. It is kept out of methods(), which leaves area at index 0.
        circle.addBehavioralFeature(operation("Circle", null));
        UOperationImp area = operation("area", JUPrimitive.DOUBLE);
        // The test expects CLASSIFIER owner scope to show as a static method.
        area.setOwnerScope(UScopeKind.CLASSIFIER);
        area.setVisibility(UVisibilityKind.PUBLIC);
        // The builder splits this definition in two: the text before the @param line becomes the
        // comment text, and the line itself becomes a param tag for scale.
        area.setDefinition("The area.\n@param scale the scale");
        UParameterImp scale = new UParameterImp();
        scale.setNameString("scale");
        scale.setType(JUPrimitive.INT);
        // The IN parameter appears in the signature as (int), while the RETURN parameter added by
        // operation supplies the return type and stays out of the signature.
        scale.setKind(UParameterDirectionKind.IN);
        area.addParameter(scale);
        circle.addBehavioralFeature(area);

        // Each inner array is one option followed by its value, as doclet options are laid out;
        // here it gives the output directory.
        root = ModelDocBuilder.build(project, new String[][] {{"-d", "out"}});
    }

    /**
     * Besides adding the class to pkg, addOwnedElement sets the class's namespace, which the
     * qualified names depend on.
     */
    private static UClassifierImp classifier(UPackageImp pkg, String name) {
        UClassifierImp cls = new UClassifierImp();
        cls.setNameString(name);
        pkg.addOwnedElement(cls);
        return cls;
    }

    /**
     * A null returnType gives an operation with no parameters at all; this is how the Circle
     * constructor is made.
     */
    private static UOperationImp operation(String name, JUPrimitive returnType) {
        UOperationImp op = new UOperationImp();
        op.setNameString(name);
        if (returnType != null) {
            UParameterImp ret = new UParameterImp();
            ret.setType(returnType);
            ret.setKind(UParameterDirectionKind.RETURN);
            op.addParameter(ret);
        }
        return op;
    }

    @Test
    void classesLieInTheirNamedNamespacesAndKeepTheirKinds() {
        // Classes are looked up by model name, package name and class name joined by dots.
        ClassDoc circle = root.classNamed("proj.shapes.Circle");
        ClassDoc shape = root.classNamed("proj.shapes.Shape");
        assertNotNull(circle);
        assertEquals("proj.shapes", circle.containingPackage().name());
        assertSame(shape, circle.superclass());
        assertTrue(shape.isAbstract());
        assertTrue(root.classNamed("proj.shapes.Drawable").isInterface());
        assertFalse(circle.isInterface());
        assertTrue(circle.isIncluded());
        // Exactly one package is reported: proj is not counted as a package of its own.
        assertEquals(1, root.specifiedPackages().length);
    }

    @Test
    void membersCarryTheirTypesModifiersAndComments() {
        ClassDoc circle = root.classNamed("proj.shapes.Circle");
        // The index 0 lookups depend on Circle having one attribute and one operation that is not
        // a constructor.
        FieldDoc points = circle.fields()[0];
        assertEquals("double", points.type().typeName());
        assertEquals("[]", points.type().dimension());
        assertTrue(points.isPrivate());
        assertEquals(1, circle.constructors().length);
        MethodDoc area = circle.methods()[0];
        assertEquals("area", area.name());
        assertEquals("double", area.returnType().typeName());
        assertTrue(area.isStatic() && area.isPublic());
        assertEquals("(int)", area.flatSignature());
        assertEquals("The area.", area.commentText());
        ParamTag tag = area.paramTags()[0];
        assertEquals("scale", tag.parameterName());
        assertEquals("the scale", tag.parameterComment());
        // firstSentenceTags stops at the first period, which drops the rest of Shape's definition.
        assertEquals("A shape.", root.classNamed("proj.shapes.Shape").firstSentenceTags()[0].text());
    }

    @Test
    void anInterfaceWithAnotherStereotypeBeforeItsOwnStaysAnInterface() {
        UModelImp project = new UModelImp();
        project.setNameString("proj");
        UPackageImp pkg = new UPackageImp();
        pkg.setNameString("events");
        project.addOwnedElement(pkg);
        UClassifierImp listener = classifier(pkg, "Listener");
        // Listener gets remote first and interface second, so the builder must not judge only by
        // the first stereotype.
        for (String name : new String[] {"remote", "interface"}) {
            UStereotypeImp stereotype = new UStereotypeImp();
            stereotype.setNameString(name);
            listener.addStereotype(stereotype);
        }

        RootDocImpl events = ModelDocBuilder.build(project, new String[][] {{"-d", "out"}});
        assertTrue(events.classNamed("proj.events.Listener").isInterface());
    }
}
