// Stand-in for the Bukkit server API: a plugin's config.yml, read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    /**
     * Keys are flat here, unlike Bukkit, where a dot in a path walks into nested sections.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public FileConfiguration(File file) {
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                Map<String, Object> read = new Yaml().load(reader);
                if (read != null) {
                    values.putAll(read);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (values.get(path) instanceof List<?> list) {
            for (Object value : list) {
                strings.add(String.valueOf(value));
            }
        }
        return strings;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit, which first creates missing parent folders, this fails when the folder is
        // absent.
        try (Writer writer = new FileWriter(file)) {
            new Yaml(options).dump(values, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
