/*
 * Base for every generated source. A subclass supplies the path, package, class name, annotations,
 * class header and body lines, and generate() assembles them into one file under the output
 * directory. The info field must be set by the Generator before any call, and the content methods
 * read its current table. Annotation and body methods register imports as a side effect, for
 * example through getType, so generate() clears the shared import set and calls them before it
 * builds the header. One instance writes for every table in turn.
 */
package shz.jdbc.generate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import shz.jdbc.model.Column;

/**
 * One generated Java source: <outputDir>/<path()>/src/main/java/<package as folders>/<className()>.java.
 */
public abstract class FileTemplate {
    /**
     * Holds the shared settings and the current table. It is null until the Generator assigns it,
     * so every method that reads it needs that done first.
     */
    protected GenInfo info;
    /**
     * A TreeSet, so import lines come out sorted and only once each, even when several columns add
     * the same import.
     */
    protected final Set<String> imports = new TreeSet<>();

    protected abstract String path();

    public abstract String packageName();

    public abstract String className();

    protected List<String> annotations() {
        return Collections.emptyList();
    }

    protected abstract String classDescription();

    protected abstract List<String> content();

    /**
     * When true, an existing file is rewritten on every run; by default an existing file is left
     * as it is.
     */
    protected boolean override() {
        return false;
    }

    /**
     * When false, generate() writes nothing and returns null.
     */
    protected boolean enabled() {
        return true;
    }

    /**
     * Lets another template import this class; the package and class name depend on info's current
     * table.
     */
    public String getImport() {
        return "import " + packageName() + "." + className() + ";";
    }

    /**
     * Writes the file and returns it; null when the template is disabled, or the file exists and is
     * not overridden.
     */
    public Path generate() throws IOException {
        if (!enabled()) return null;
        // Output dir "out", path "modules/sys", package "com.x.sys.repository" and class
        // "SysDeptRepository" give
        // out/modules/sys/src/main/java/com/x/sys/repository/SysDeptRepository.java.
        Path file = Path.of(info.getOutputDir(), path(), "src/main/java", packageName().replace('.', '/'),
                className() + ".java");
        if (Files.exists(file) && !override()) return null;

        // Cleared for each file because the same instance writes for every table, and the previous
        // table's imports would otherwise carry over.
        imports.clear();
        // These three calls fill imports, so they must run before any line is built; otherwise
        // their imports would be missing from the header.
        List<String> annotations = annotations();
        String classDescription = classDescription();
        List<String> content = content();

        List<String> lines = new LinkedList<>();
        lines.add("package " + packageName() + ";");
        lines.add("");
        lines.addAll(imports);
        lines.add("");
        lines.addAll(annotations);
        lines.add(classDescription + " {");
        lines.addAll(content);
        lines.add("}");
        // Creates any missing folders. Files.write then creates or truncates the file and returns
        // its path.
        Files.createDirectories(file.getParent());
        return Files.write(file, lines, StandardCharsets.UTF_8);
    }

    /** Column "PARENT_ID" or "parent_id" gives "parentId". */
    protected static String fieldName(Column column) {
        return camelCase(column.getColumnName(), false);
    }

    /**
     * Lower-cases the name, splits it on underscores and drops empty parts. Each later part, or
     * every part when upperFirst, gets an upper-case first letter: "sys__dept" with upperFirst
     * gives "SysDept", and a name of only underscores gives an empty string.
     */
    static String camelCase(String name, boolean upperFirst) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.toLowerCase().split("_")) {
            if (part.isEmpty()) continue;
            if (upperFirst || sb.length() > 0) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            else sb.append(part);
        }
        return sb.toString();
    }

    /** The Java type of the column's JDBC type; a type outside java.lang is imported. */
    protected String getType(Column column) {
        // Any JDBC type not listed, such as VARCHAR, becomes String.
        String type = switch (column.getDataType()) {
            case Types.BIT, Types.BOOLEAN -> "Boolean";
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER -> "Integer";
            case Types.BIGINT -> "Long";
            case Types.REAL -> "Float";
            case Types.FLOAT, Types.DOUBLE -> "Double";
            case Types.NUMERIC, Types.DECIMAL -> "java.math.BigDecimal";
            case Types.DATE -> "java.time.LocalDate";
            case Types.TIME -> "java.time.LocalTime";
            case Types.TIMESTAMP -> "java.time.LocalDateTime";
            case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> "byte[]";
            default -> "String";
        };
        // A type with a package, such as "java.math.BigDecimal", is imported and returned as
        // "BigDecimal". "byte[]" and the java.lang types have no dot and are returned unchanged.
        int idx = type.lastIndexOf('.');
        if (idx == -1) return type;
        imports.add("import " + type + ";");
        return type.substring(idx + 1);
    }
}
