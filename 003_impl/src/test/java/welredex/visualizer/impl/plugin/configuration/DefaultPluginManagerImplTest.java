/*
 * Checks how the plugin manager builds the plugin tree from configuration bindings. The first test
 * hides the working directory's plugins folder, starts the program and compares class names at
 * each level, so the order within each container counts. The second compiles a plugin source
 * during the test, packs it into a jar under plugins/ and reads the configuration. It then loads
 * bindings one at a time through a subclass, checking the loaded class, its registration and the
 * errors for a non-plugin class and a wrong container type.
 */
package welredex.visualizer.impl.plugin.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.apache.commons.logging.LogFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PApplet;

import welredex.visualizer.api.exceptions.InvalidPluginEntryException;
import welredex.visualizer.api.exceptions.PluginTypeMismatchException;
import welredex.visualizer.api.plugin.Plugin;
import welredex.visualizer.api.plugin.configuration.PluginManager;
import welredex.visualizer.api.plugin.configuration.binding.PluginBinding;
import welredex.visualizer.api.plugin.container.PluginContainer;
import welredex.visualizer.api.plugin.container.RootPlugin;
import welredex.visualizer.coreplugins.DefaultRootPluginImpl;
import welredex.visualizer.impl.Fixtures;

class DefaultPluginManagerImplTest {

    @TempDir
    File dir;

    /** Loads single bindings the way the configuration's bindings are loaded. */
    static class BindingLoader extends DefaultPluginManagerImpl {
        /**
         * Builds one binding with a class name, a type and sub-bindings that carry only a class
         * name, then passes it to the inherited loader, so each call checks one binding without a
         * configuration file.
         */
        Plugin load(String pClassName, String pType, String... pSubPlugins) {
            PluginBinding tBinding = new PluginBinding();
            tBinding.setClassName(pClassName);
            tBinding.setType(pType);
            for (String tSubPlugin : pSubPlugins) {
                PluginBinding tSubBinding = new PluginBinding();
                tSubBinding.setClassName(tSubPlugin);
                tBinding.getSubPlugins().add(tSubBinding);
            }
            return loadPluginInstance(tBinding);
        }
    }

    /**
     * Casts to PluginContainer, so only containers may be passed; simple names are compared, so
     * the expected lists need no package names.
     */
    private static List<String> classNames(Plugin pContainer) {
        List<String> tNames = new ArrayList<String>();
        for (Plugin tPlugin : ((PluginContainer) pContainer).getPlugins()) {
            tNames.add(tPlugin.getClass().getSimpleName());
        }
        return tNames;
    }

    @Test
    void shippedConfigurationBuildsThePluginTree() throws Exception {
        // started where there is no plugins folder, the built-in plugins make the tree
        File tPlugins = new File("plugins");
        File tAside = new File("plugins.aside");
        // Needs a plugins folder in the working directory; if the rename fails, the test stops
        // before starting the program.
        assertTrue(tPlugins.renameTo(tAside));
        PluginManager tPluginManager;
        try {
            tPluginManager = Fixtures.startProgram(dir, Fixtures.freePort()).getPluginManager();
        } finally {
            // Restored in finally, so a failing start-up does not leave the folder renamed for
            // later tests; the result of the rename is not checked.
            tAside.renameTo(tPlugins);
        }

        RootPlugin tRoot = tPluginManager.getRootPlugin();
        assertTrue(tRoot instanceof DefaultRootPluginImpl && tRoot.isActive());
        Plugin tModeSwitch = tPluginManager.getPlugin("DefaultModeControlSwitchImpl");
        // The root holds only the mode switch, which is also its time-code listener, so all time
        // code passes through it.
        assertEquals(Arrays.asList(tModeSwitch), tRoot.getPlugins());
        assertSame(tModeSwitch, tRoot.getTimeCodeListener());
        // The order is asserted, so a container holding the four modes in another order fails
        // here.
        assertEquals(Arrays.asList("DefaultBrowsingModeControlImpl", "GrowingSelectingModeControl",
                "DefaultPlaybackModeControlImpl", "FlippingDeselectingModeControl"), classNames(tModeSwitch));
        assertEquals(Arrays.asList("DefaultPosCloudSwitchImpl", "DefaultBrowsedRecordItemsPlugin",
                "DefaultRecordItemInfoPlugin"), classNames(tPluginManager.getPlugin("DefaultBrowsingModeControlImpl")));
        assertEquals(Arrays.asList("ArtistNameInitialsPosCloudPlugin", "SongTitleInitialsPosCloudPlugin",
                "ReleaseYearPosCloudPlugin", "ArtworkHuePosCloudPlugin"),
                classNames(tPluginManager.getPlugin("DefaultPosCloudSwitchImpl")));
    }

    @Test
    void pluginsLoadFromJarsAndWrongBindingsThrow() throws Exception {
        // a plugin compiled apart from the program, in a jar under plugins/
        File tSource = new File(dir, "extra/JarPlugin.java");
        // The source goes under dir/extra, and with -d set to dir, javac writes
        // extra/JarPlugin.class below dir.
        tSource.getParentFile().mkdirs();
        Files.write(tSource.toPath(), ("package extra; public class JarPlugin extends "
                + "welredex.visualizer.api.plugin.AbstractPlugin { public void draw() { } }").getBytes());
        // The classpath holds the locations of the plugin API, Processing and Commons Logging,
        // found through each class's code source.
        String tClassPath = String.join(File.pathSeparator, location(Plugin.class), location(PApplet.class),
                location(LogFactory.class));
        // A result of 0 means the compile succeeded; getSystemJavaCompiler needs a JDK, and on a
        // bare runtime it returns null.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", tClassPath, "-d", dir.getPath(), tSource.getPath()));
        // Written into the working directory's plugins folder and removed in finally, so no later
        // run picks the jar up.
        File tJar = new File("plugins/welredex-test-plugin.jar");
        try (JarOutputStream tOut = new JarOutputStream(new FileOutputStream(tJar))) {
            tOut.putNextEntry(new JarEntry("extra/JarPlugin.class"));
            tOut.write(Files.readAllBytes(new File(dir, "extra/JarPlugin.class").toPath()));
        }
        try {
            BindingLoader tLoader = new BindingLoader();
            // The jar is written before the configuration is read, so the loader below can resolve
            // extra.JarPlugin.
            tLoader.readPluginConfiguration(Fixtures.startProgram(dir, Fixtures.freePort()).getContext());

            // A simple binding with no sub-plugins; the instance must then be found under its full
            // class name through getPlugin.
            Plugin tJarPlugin = tLoader.load("extra.JarPlugin", "simple");
            assertEquals("extra.JarPlugin", tJarPlugin.getClass().getName());
            assertSame(tJarPlugin, tLoader.getPlugin("extra.JarPlugin"));
            // String is not a plugin class, so its binding must be rejected as invalid.
            assertThrows(InvalidPluginEntryException.class, () -> tLoader.load("java.lang.String", "simple"));
            assertThrows(PluginTypeMismatchException.class,
                    () -> tLoader.load("ReleaseYearPosCloudPlugin", "fork", "ArtistNameInitialsPosCloudPlugin"));
        } finally {
            tJar.delete();
        }
    }

    /**
     * Turns the class's code source URL into a file path; going through a URI decodes escapes such
     * as %20 in folder names.
     */
    private static String location(Class<?> pClass) throws Exception {
        return new File(pClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
