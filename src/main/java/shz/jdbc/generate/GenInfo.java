/*
 * Holds the generator's settings plus the table being written, and every template shares it
 * through its info field. The derived getters read that table, so they need the Generator to have
 * set it first.
 */
package shz.jdbc.generate;

import lombok.Getter;
import lombok.Setter;
import shz.core.NullHelp;
import shz.jdbc.model.Table;

/**
 * The generator's settings, and the table that the templates write for.
 */
@Getter
@Setter
public class GenInfo {
    private String outputDir;
    private String basePackage;
    private String moduleName;
    /** May be null. */
    private Class<?> superEntityClass;
    private String redisLockKeysClassName;
    /**
     * These are defaults that a caller may replace through the setters, for example with a
     * FieldNames subclass that gives other names.
     */
    private FieldNames fieldNames = new FieldNames();
    private Templates templates = new Templates();
    /** Set by the Generator. */
    private Table table;

    /** Table "sys_dept" gives "SysDept". */
    public String getEntityClassName() {
        return FileTemplate.camelCase(table.getTableName(), true);
    }

    /** Table "sys_dept" gives "SYS_DEPT". */
    public String getTableTag() {
        return table.getTableName().toUpperCase();
    }

    public String getTableDescription() {
        // Falls back to the entity class name when the table has no remarks, so "sys_role" without
        // a comment gives "SysRole".
        return NullHelp.isBlank(table.getRemarks()) ? getEntityClassName() : table.getRemarks();
    }
}
