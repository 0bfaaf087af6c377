/*
 * Builds one Table model per name from JDBC metadata. Then, table by table, it points the shared
 * GenInfo at that table and runs every template in Templates order, collecting the paths actually
 * written. All tables are read before any template runs, so a missing table throws
 * IllegalArgumentException and nothing is written. The GenInfo keeps the last table set after the
 * call returns.
 */
package shz.jdbc.generate;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import shz.jdbc.model.Column;
import shz.jdbc.model.Table;

/**
 * Reads each named table through JDBC metadata and writes every template's file for it.
 */
public final class Generator {
    private Generator() {
    }

    /**
     * Returns the files written. A table that is not found is refused before anything is written.
     */
    public static List<Path> generate(Connection connection, GenInfo info, String... tableNames) throws SQLException, IOException {
        DatabaseMetaData metaData = connection.getMetaData();
        List<Table> tables = new LinkedList<>();
        // The connection's catalog and schema narrow the metadata lookups to the current database.
        for (String tableName : tableNames)
            tables.add(table(metaData, connection.getCatalog(), connection.getSchema(), tableName));

        List<Path> files = new LinkedList<>();
        List<FileTemplate> templates = info.getTemplates().all();
        // Every template gets the info first: one template reads another's class name.
        templates.forEach(template -> template.info = info);
        for (Table table : tables) {
            // Setting the table before the templates run makes their class names, packages and
            // content refer to this table.
            info.setTable(table);
            for (FileTemplate template : templates) {
                Path file = template.generate();
                // A null path means the template was disabled, or its file exists and is not
                // overridden, so it is left out of the result.
                if (file != null) files.add(file);
            }
        }
        return files;
    }

    /**
     * Reads the table row, then its primary key columns, then its columns. The order matters
     * because each column is marked by whether its name is in the key set.
     */
    private static Table table(DatabaseMetaData metaData, String catalog, String schema, String tableName) throws SQLException {
        Table table = new Table();
        // The name goes in as the table-name pattern argument, and only the first matching row is
        // used.
        try (ResultSet rs = metaData.getTables(catalog, schema, tableName, null)) {
            if (!rs.next()) throw new IllegalArgumentException("Table not found: " + tableName);
            table.setTableSchem(rs.getString("TABLE_SCHEM"));
            table.setTableName(rs.getString("TABLE_NAME"));
            table.setRemarks(rs.getString("REMARKS"));
        }
        Set<String> primaryKeys = new HashSet<>();
        // This lookup and the next use the name as the metadata reports it, not the caller's
        // spelling.
        try (ResultSet rs = metaData.getPrimaryKeys(catalog, schema, table.getTableName())) {
            while (rs.next()) primaryKeys.add(rs.getString("COLUMN_NAME"));
        }
        List<Column> columns = new LinkedList<>();
        try (ResultSet rs = metaData.getColumns(catalog, schema, table.getTableName(), null)) {
            while (rs.next()) {
                Column column = new Column();
                column.setColumnName(rs.getString("COLUMN_NAME"));
                column.setDataType(rs.getInt("DATA_TYPE"));
                column.setRemarks(rs.getString("REMARKS"));
                // Every column of a composite key is marked; FieldNames.id then uses the first of
                // them in column order.
                column.setPrimaryKey(primaryKeys.contains(column.getColumnName()));
                columns.add(column);
            }
        }
        table.setColumns(columns);
        return table;
    }
}
