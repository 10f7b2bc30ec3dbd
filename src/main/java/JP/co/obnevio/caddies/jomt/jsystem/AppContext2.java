/*
 * Reads the bundled properties files under RESOURCE_DIR into nine static PropertyStore fields and
 * hands them out through static getters; getString is the only instance method. Each getter first
 * calls loadProperties. That method is synchronized and does nothing once product is set, so
 * callers need no setup call and each store is filled at most once. The edition, version, download
 * URL, user config folder and ER report texts are looked up in these stores. The boolean
 * preferences come from SystemEnvironment and the dialog choices from SystemEnv. loadResource uses
 * none of the fields, which is why SystemEnvironment can use it for its own defaults.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.util.PropertyStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's resources and product settings: the product and configuration properties, the
 * label and message bundles, and the edition, all read from the properties files under
 * JP/co/obnevio/caddies/jomt/resource/ on the class path.
 */
public class AppContext2 {

    private static final Logger logger = LoggerFactory.getLogger(AppContext2.class);

    /**
     * The leading slash makes getResourceAsStream resolve from the class-path root rather than
     * from this class's package, so loadResource("label") opens
     * /JP/co/obnevio/caddies/jomt/resource/label.properties.
     */
    static final String RESOURCE_DIR = "/JP/co/obnevio/caddies/jomt/resource/";

    /**
     * Created eagerly when the class loads. It holds no state of its own and exists so that
     * getString, the one instance method, has a receiver.
     */
    private static final AppContext2 instance = new AppContext2();

    /**
     * Assigned first in loadProperties; once it is non-null, later calls to loadProperties skip
     * loading.
     */
    private static PropertyStore product;
    private static PropertyStore config;
    private static PropertyStore labels;
    private static PropertyStore appMessages;
    private static PropertyStore umlMessages;
    private static PropertyStore erMessages;
    private static PropertyStore diagramResources;
    private static PropertyStore dataTypes;
    private static PropertyStore domains;

    private AppContext2() {
    }

    public static AppContext2 getInstance() {
        return instance;
    }

    /** Reads one bundled properties file (UTF-8); a missing file gives an empty table. */
    public static Properties loadResource(String name) {
        // A missing or unreadable file still yields this empty table instead of null, so every
        // store is built from a non-null table.
        Properties properties = new Properties();
        // getResourceAsStream returns null, not an exception, when the class path has no such
        // resource.
        InputStream in = AppContext2.class.getResourceAsStream(RESOURCE_DIR + name + ".properties");
        if (in == null) {
            logger.warn("resource not found: " + name);
            return properties;
        }
        // Reading through a UTF-8 Reader keeps non-Latin text in the files intact; Properties.load
        // on a raw stream would decode ISO-8859-1. Closing the reader also closes the stream.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            // A read failure is only logged and the table is returned as it stands, so callers
            // never get an exception from a broken file.
            logger.warn("resource could not be read: " + name, e);
        }
        return properties;
    }

    /** Loads every store once; later calls keep the stores already loaded. */
    public static synchronized void loadProperties() {
        // Because the method is synchronized, a second thread that arrives during the first load
        // waits, then returns here and never sees half-filled fields.
        if (product != null) {
            return;
        }
        // Each store takes the table of one file, and the field names differ from the file names:
        // labels comes from label.properties, dataTypes from er_datatype.properties.
        product = new PropertyStore(loadResource("product"));
        config = new PropertyStore(loadResource("config"));
        labels = new PropertyStore(loadResource("label"));
        appMessages = new PropertyStore(loadResource("app"));
        umlMessages = new PropertyStore(loadResource("uml"));
        erMessages = new PropertyStore(loadResource("er"));
        diagramResources = new PropertyStore(loadResource("diagram"));
        dataTypes = new PropertyStore(loadResource("er_datatype"));
        domains = new PropertyStore(loadResource("er_domain"));
    }

    /** Product name, version, edition and icon (product.properties). */
    public static PropertyStore getProductProperties() {
        // After the first load this call is only a synchronized null check, and it lets the
        // getters be used in any order without an explicit start-up call.
        loadProperties();
        return product;
    }

    /**
     * Another name for the same product store.
     */
    public static PropertyStore getProductResources() {
        return getProductProperties();
    }

    /** The configuration: class names to load, command classes, templates (config.properties). */
    public static PropertyStore getProperties() {
        loadProperties();
        return config;
    }

    /** Labels of the user interface (label.properties). */
    public static PropertyStore getResources() {
        loadProperties();
        return labels;
    }

    /** Messages of the "app" dialogs (app.properties). */
    public static PropertyStore getAppResources() {
        loadProperties();
        return appMessages;
    }

    /** Messages of the "uml" dialogs (uml.properties). */
    public static PropertyStore getUmlResources() {
        loadProperties();
        return umlMessages;
    }

    /** Messages of the "er" dialogs (er.properties). */
    public static PropertyStore getErResources() {
        loadProperties();
        return erMessages;
    }

    /** Texts of the diagram and table editors (diagram.properties). */
    public static PropertyStore getDiagramResources() {
        loadProperties();
        return diagramResources;
    }

    /** Built-in ER data types (er_datatype.properties), the defaults of ERDataTypeProperty. */
    public static PropertyStore getDataTypeResourceBundle() {
        loadProperties();
        return dataTypes;
    }

    /** Built-in ER domains (er_domain.properties), the defaults of ERDomainProperty. */
    public static PropertyStore getDomainResourceBundle() {
        loadProperties();
        return domains;
    }

    /** A label, else a configuration value, else null. */
    public String getString(String key) {
        // The labels are asked first, so a key defined in both label.properties and
        // config.properties yields the label. The configuration is consulted only when the labels
        // store gives null.
        String value = getResources().getString(key);
        return value != null ? value : getProperties().getString(key);
    }

    /** The edition code (J, U, P, T, ...) of product.properties. */
    public static String getEditionCode() {
        return getProductProperties().getString("product.edition");
    }

    public static String getVersion() {
        return getProductProperties().getString("product.version");
    }

    public static String getDownloadUrl() {
        return getProductProperties().getString("product.download_url");
    }

    /** The user's configuration folder: user.home / user.config_dir / user.config_product_dir. */
    public static String getUserConfigDir() {
        // Both keys must be set in config.properties, else null comes back; SystemEnvironment then
        // neither reads nor writes a user settings file.
        String dir = getProperties().getString("user.config_dir");
        String productDir = getProperties().getString("user.config_product_dir");
        if (dir == null || productDir == null) {
            return null;
        }
        // Joining with File puts in the platform separator: user.home /home/u, config_dir .cfg and
        // product dir app give /home/u/.cfg/app on Unix.
        return new File(new File(System.getProperty("user.home"), dir), productDir).getPath();
    }

    /** The native (AWT) file dialogs are used on macOS only. */
    public static boolean useNativeFileDialog() {
        // SystemEnv counts as macOS any os.name that starts with "mac", so on Windows and Linux
        // this returns false.
        return SystemEnv.isMacOS();
    }

    /** macOS orders dialog buttons the other way round (cancel before OK). */
    public static boolean isReverseButtonOrder() {
        return SystemEnv.isMacOS();
    }

    /** Whether creation tools stay active after an element is made (user setting). */
    public static boolean isEnabled() {
        // Boolean.parseBoolean is true only for the text "true" in any case, so a missing or
        // misspelt setting reads as false.
        return SystemEnvironment.getBoolean("diagram.editor.continuous_mode");
    }

    public static boolean isCompactLayout() {
        return SystemEnvironment.getBoolean("ui.compact_layout");
    }

    public static boolean isGridColorEnabled() {
        return SystemEnvironment.getBoolean("table.grid_color_enabled");
    }

    /** Map views repaint while they are moved or resized, unless the user turned it off. */
    public static boolean shouldRefresh() {
        // The negation flips the default: with the key missing, getBoolean gives false and this
        // method gives true, so repaints are deferred only when the setting is true.
        return !SystemEnvironment.getBoolean("mindmap.defer_refresh");
    }

    /**
     * The ER report's not-null and nullable marks come from label.properties, so they can be
     * changed without touching code.
     */
    public static String notNullMark() {
        return getResources().getString("er.report.not_null.mark");
    }

    public static String nullableMark() {
        return getResources().getString("er.report.nullable.mark");
    }

    public static String defaultReportFileName() {
        return getResources().getString("er.report.default_file_name");
    }

    /**
     * The sheet's display name is read from label.properties, unlike the template sheet names
     * below, which are literals in code.
     */
    public static String entityListSheetName() {
        return getResources().getString("er.report.entity_list.sheet_name");
    }

    public static String elementListSheetName() {
        return getResources().getString("er.report.element_list.sheet_name");
    }

    // The names of the sheets and variables of the ER report template workbook: a variable is "$"
    // and its dotted name, with one "each" part for each list level it is filled from.
    private static String var(String name) {
        // For example, var("each.attribute.pk") gives "$each.attribute.pk"; the name is neither
        // escaped nor checked.
        return "$" + name;
    }

    public static String entitySheetTemplateName() { return "entity"; }
    public static String entityListSheetTemplateName() { return "entity_list"; }
    public static String elementListSheetTemplateName() { return "element_list"; }
    /**
     * dateVar has no "each" part, so it names a single value rather than one filled per list row.
     */
    public static String dateVar() { return var("date"); }
    public static String indexVar() { return var("each.index"); }
    public static String tagNameVar() { return var("each.tag.name"); }
    public static String tagValueVar() { return var("each.tag.value"); }
    /**
     * The model and entity variables without "each" are single values; for example,
     * entityPhysicalNameVar gives "$entity.physical_name".
     */
    public static String erModelNameVar() { return var("model.name"); }
    public static String erModelDefinitionVar() { return var("model.definition"); }
    public static String entityLogicalNameVar() { return var("entity.logical_name"); }
    public static String entityPhysicalNameVar() { return var("entity.physical_name"); }
    public static String entityAlias1Var() { return var("entity.alias1"); }
    public static String entityAlias2Var() { return var("entity.alias2"); }
    public static String entityKindNameVar() { return var("entity.kind"); }
    public static String entityDefinitionVar() { return var("entity.definition"); }
    /**
     * These carry the same fields as the entity variables above with one list level added, as in
     * "$each.entity.kind" beside "$entity.kind".
     */
    public static String eachEntityLogicalNameVar() { return var("each.entity.logical_name"); }
    public static String eachEntityPhysicalNameVar() { return var("each.entity.physical_name"); }
    public static String eachEntityAlias1Var() { return var("each.entity.alias1"); }
    public static String eachEntityAlias2Var() { return var("each.entity.alias2"); }
    public static String eachEntityKindNameVar() { return var("each.entity.kind"); }
    public static String eachEntityDefinitionVar() { return var("each.entity.definition"); }
    /**
     * Attribute variables sit one list level down; this set includes the pk, fk, ak and ie key
     * marks.
     */
    public static String attributeLogicalNameVar() { return var("each.attribute.logical_name"); }
    public static String attributePhysicalNameVar() { return var("each.attribute.physical_name"); }
    public static String attributeAlias1Var() { return var("each.attribute.alias1"); }
    public static String attributeAlias2Var() { return var("each.attribute.alias2"); }
    public static String attributeDomainVar() { return var("each.attribute.domain"); }
    public static String attributePKVar() { return var("each.attribute.pk"); }
    public static String attributeFKVar() { return var("each.attribute.fk"); }
    public static String attributeAKVar() { return var("each.attribute.ak"); }
    public static String attributeIEVar() { return var("each.attribute.ie"); }
    public static String attributeNotNullVar() { return var("each.attribute.not_null"); }
    public static String attributeReferEntityVar() { return var("each.attribute.refer_entity"); }
    public static String attributeTypeVar() { return var("each.attribute.type"); }
    public static String attributeLengthVar() { return var("each.attribute.length"); }
    public static String attributeInitialValueVar() { return var("each.attribute.initial_value"); }
    public static String attributeDefinitionVar() { return var("each.attribute.definition"); }
    /**
     * Two "each" parts mark two list levels; for example, nestedAttributePKVar gives
     * "$each.each.attribute.pk".
     */
    public static String nestedAttributeLogicalNameVar() { return var("each.each.attribute.logical_name"); }
    public static String nestedAttributePhysicalNameVar() { return var("each.each.attribute.physical_name"); }
    public static String nestedAttributeAlias1Var() { return var("each.each.attribute.alias1"); }
    public static String nestedAttributeAlias2Var() { return var("each.each.attribute.alias2"); }
    public static String nestedAttributeDomainVar() { return var("each.each.attribute.domain"); }
    public static String nestedAttributePKVar() { return var("each.each.attribute.pk"); }
    public static String nestedAttributeFKVar() { return var("each.each.attribute.fk"); }
    public static String nestedAttributeNotNullVar() { return var("each.each.attribute.not_null"); }
    public static String nestedAttributeReferEntityVar() { return var("each.each.attribute.refer_entity"); }
    public static String nestedAttributeTypeVar() { return var("each.each.attribute.type"); }
    public static String nestedAttributeLengthVar() { return var("each.each.attribute.length"); }
    public static String nestedAttributeInitialValueVar() { return var("each.each.attribute.initial_value"); }
    public static String nestedAttributeDefinitionVar() { return var("each.each.attribute.definition"); }
    /**
     * Tag variables come at two depths: tagNameVar and tagValueVar at one level, and these at two,
     * where an element entry is added.
     */
    public static String nestedTaggedValueVar() { return var("each.each.tag.value"); }
    public static String nestedTaggedValueElementVar() { return var("each.each.tag.element"); }
    /**
     * The element list variables use one level and add the package and data_type fields, as in
     * "$each.element.data_type".
     */
    public static String elementNameVar() { return var("each.element.name"); }
    public static String elementPhysicalNameVar() { return var("each.element.physical_name"); }
    public static String elementAlias1Var() { return var("each.element.alias1"); }
    public static String elementAlias2Var() { return var("each.element.alias2"); }
    public static String elementLengthVar() { return var("each.element.length"); }
    public static String elementNotNullVar() { return var("each.element.not_null"); }
    public static String elementPackageVar() { return var("each.element.package"); }
    public static String elementDataTypeVar() { return var("each.element.data_type"); }
    public static String elementDefinitionVar() { return var("each.element.definition"); }
}
