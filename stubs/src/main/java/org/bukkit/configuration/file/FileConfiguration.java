// Stand-in for the Bukkit API's org.bukkit.configuration.file.FileConfiguration: a flat YAML file
// over defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();
    private boolean copyDefaults;

    public class Options {
        /** With true, save writes the defaults beside the values. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    /** The file's values, where it exists, over the defaults read from the stream, where it is not null. */
    public FileConfiguration(File file, InputStream defaults) {
        try (InputStream stream = defaults) {
            load(this.defaults, stream);
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    load(values, in);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void load(Map<String, Object> into, InputStream in) {
        Map<String, Object> loaded = in == null ? null : new Yaml().load(in);
        if (loaded != null) {
            into.putAll(loaded);
        }
    }

    public Options options() {
        return options;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    /** The value, else the default, as a number; 0 when neither is one. */
    public double getDouble(String path) {
        Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public void save(File file) {
        Map<String, Object> saved = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
        saved.putAll(values);
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            new Yaml(dumper).dump(saved, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
