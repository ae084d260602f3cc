/*
 * Every test gets a fresh TemporaryFolder as the server root, with the plugin's files under
 * plugins/AdvancedSpawn. start may write config.yml and then opens a ServerConsole, and run feeds
 * it lines and joins what they print. set edits one option and reloads the plugin, and has asserts
 * fragments. run, set and restart all need start to have been called first, since they use
 * console.
 */
package com.example.advancedspawn;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.ServerConsole;

/** Runs the plugin in the stand-in server, in a new folder for each test. */
public abstract class ServerTest {

    protected static final String NO_DELAY = "teleport:\n  delay-seconds: 0";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected ServerConsole console;

    // Writes these lines as config.yml first, when there are any.
    protected void start(String... config) throws Exception {
        if (config.length > 0) {
            file("config.yml").getParentFile().mkdirs();
            // The arguments are joined with newlines into one YAML document, so NO_DELAY can
            // follow another block.
            Files.write(file("config.yml").toPath(), String.join("\n", config).getBytes(StandardCharsets.UTF_8));
        }
        console = new ServerConsole(folder.getRoot());
    }

    protected void restart() throws Exception {
        // stop lets the old plugin shut down before a new console opens on the same folder.
        run("stop");
        console = new ServerConsole(folder.getRoot());
    }

    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            String printed = console.handle(line);
            // A line that prints nothing adds no blank line, so a fragment that spans a newline
            // matches only two consecutive printed lines.
            out.append(printed).append(printed.isEmpty() ? "" : "\n");
        }
        return out.toString();
    }

    protected String set(String path, Object value) throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
        config.set(path, value);
        config.save(file("config.yml"));
        // Returning the reload output lets callers prepend it to the next run's output.
        return run("/advancedspawn reload");
    }

    protected static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in:\n" + out, out.contains(part));
        }
    }

    protected File file(String name) {
        return new File(folder.getRoot(), "plugins/AdvancedSpawn/" + name);
    }

    protected String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }
}
