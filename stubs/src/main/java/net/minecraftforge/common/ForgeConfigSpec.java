// Stand-in for Forge's ForgeConfigSpec: a config's keys with their defaults, comments and checks.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private CommentedConfig data;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    @Override
    public void correct(CommentedConfig config) {
        // Keys that the spec does not define stay in the file in this stub, unlike Forge, where
        // correcting a config removes unknown keys.
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            Object fixed = value.check.apply(raw);
            if (fixed == null) fixed = value.def;
            if (!fixed.equals(raw)) config.set(value.path, fixed);
            if (value.comment != null) config.setComment(value.path, value.comment);
        }
    }

    @Override
    public void acceptConfig(CommentedConfig config) {
        data = config;
        afterReload();
    }

    /** Drops the cached values, so the next get() reads the config data again. */
    public void afterReload() {
        values.forEach(value -> value.cached = null);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(key(name), def, comment, raw -> raw instanceof Boolean ? raw : null));
        }

        /** Entries that fail the element check are dropped; a value that is no list is replaced. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def,
                Predicate<Object> elementCheck) {
            return add(new ConfigValue<>(key(name), def, comment,
                    raw -> raw instanceof List<?> list ? list.stream().filter(elementCheck).toList() : null));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(key(name), def, comment,
                    raw -> raw instanceof Integer i && i >= min && i <= max ? raw : null));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(key(name), def, comment,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? raw : null));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private String key(String name) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            return String.join(".", key);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T def;
        private final String comment;
        /** Gives the value to keep, or null when the default must be put in. */
        private final UnaryOperator<Object> check;
        private ForgeConfigSpec spec;
        private T cached;

        ConfigValue(String path, T def, String comment, UnaryOperator<Object> check) {
            this.path = path;
            this.def = def;
            this.comment = comment;
            this.check = check;
        }

        public T get() {
            if (spec == null || spec.data == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            if (cached == null) cached = convert(spec.data.get(path));
            return cached;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean def, String comment, UnaryOperator<Object> check) {
            super(path, def, comment, check);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer def, String comment, UnaryOperator<Object> check) {
            super(path, def, comment, check);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double def, String comment, UnaryOperator<Object> check) {
            super(path, def, comment, check);
        }

        /** A double written without a point is read as an integer number. */
        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
