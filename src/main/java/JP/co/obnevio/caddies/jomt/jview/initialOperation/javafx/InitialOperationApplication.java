/*
 * JavaFX application that builds the start screen from an FXML layout and a localized resource
 * bundle. The JavaFX launcher calls start, which puts the scene from createScene on the primary
 * stage; a host can also call createScene directly. The controller created by the loader is kept
 * so getController can return it afterwards.
 */
package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialOperationApplication extends Application{
    private static final Logger logger = LoggerFactory.getLogger(InitialOperationApplication.class);
    private ClassLoader classLoader;
    private InitialOperationController controller;
    /**
     * Class-path resource name of the layout; the one-argument constructor replaces it.
     */
    private String initialOperationPath = "JP/co/obnevio/caddies/jomt/jview/initialOperation/javafx/initialOperation_P.fxml";

    public InitialOperationApplication() {};

    public InitialOperationApplication(String path) {
        this.initialOperationPath = path;
    }

    public void start(Stage primaryStage) throws Exception {
        logger.debug(String.format("JavaFX version : %s", System.getProperty("javafx.version")));
        primaryStage.setScene(createScene());
        primaryStage.show();
    }

    public  Scene createScene() {
        // 外部から設定されたクラスローダーがあればそれを使用
        ClassLoader classloader = this.getClass().getClassLoader();
        // A loader given through setClassLoader wins over this class's own loader, but only for
        // scenes created after it was set.
        if (null != classLoader) {
            classloader = classLoader;
        }

        URL url = classloader.getResource(initialOperationPath);
        FXMLLoader loader = new FXMLLoader(
            url,
            ResourceBundle.getBundle("JP/co/obnevio/caddies/jomt/jview/initialOperation/javafx/fx_init_operation")
        );

        // FXMLLoader uses this loader to load the classes named in the layout, so they come from
        // the same loader as the FXML.
        loader.setClassLoader(classloader);
        loader.setLocation(url);

        InputStream is = null;
        try {
            loader.load();

            this.controller = loader.getController();
            // This runs only after load because the @FXML image views are injected during load;
            // before that there is no controller.
            this.controller.updateProjectImages();
        } catch (IOException ex) {
            // A load failure becomes an unchecked exception, so start and other callers get no
            // Scene.
            throw new RuntimeException(ex);
        } finally {
            if (is != null) {
                try { is.close(); } catch (IOException ex) { throw new RuntimeException(ex); }
            }
        }
        Parent root = loader.getRoot();

        return new Scene(root);
    }

    /**
     * Returns null until createScene has run.
     */
    public InitialOperationController getController() {
        return controller;
    }

    public void setClassLoader(ClassLoader classloader) {
        this.classLoader = classloader;
    }
}
