package com.example.advancedspawn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.ServerConsole;

/** Runs the plugin in the stand-in server, in a new folder for each test. */
public abstract class ServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected ServerConsole console;

    /** Starts the server, first writing these lines as config.yml when there are any. */
    protected void start(String... config) throws Exception {
        if (config.length > 0) {
            write("config.yml", String.join("\n", config));
        }
        console = new ServerConsole(folder.getRoot());
    }

    /** Stops the server and starts it again on the same folder. */
    protected void restart() throws Exception {
        run("stop");
        console = new ServerConsole(folder.getRoot());
    }

    /** Types the lines into the console; returns all they printed. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(console.handle(line)).append('\n');
        }
        return out.toString();
    }

    /** Sets a config.yml option, then reloads the plugin. */
    protected String set(String path, Object value) throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
        config.set(path, value);
        config.save(file("config.yml"));
        return run("/advancedspawn reload");
    }

    protected File file(String name) {
        return new File(folder.getRoot(), "plugins/AdvancedSpawn/" + name);
    }

    protected void write(String name, String text) throws Exception {
        file(name).getParentFile().mkdirs();
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }
}
