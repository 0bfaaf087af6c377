/*
 * Names the fields that get marked as id, logic-delete flag and version: the id comes from the
 * table's first primary key column, while delFlag and version ignore the table and return fixed
 * names.
 */
package shz.jdbc.generate;

import shz.jdbc.model.Column;
import shz.jdbc.model.Table;

/**
 * The field names that the entity marks with @Id, @Logic and @Version.
 */
public class FieldNames {

    /** The field name of the primary key column, "id" when the table has none. */
    public String id(Table table) {
        // Uses the same camel casing as the generated fields, so key "role_id" gives "roleId",
        // which is the name fields() compares against.
        return table.getColumns().stream().filter(Column::isPrimaryKey).findFirst()
                .map(FileTemplate::fieldName).orElse("id");
    }

    public String delFlag(Table table) {
        return "delFlag";
    }

    public String version(Table table) {
        return "version";
    }
}
