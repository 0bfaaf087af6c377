/*
 * A column's name, JDBC type, remarks and primary-key flag, as the Generator reads them from
 * metadata.
 */
package shz.jdbc.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Column {
    private String columnName;
    /** The JDBC type, one of java.sql.Types. */
    private int dataType;
    private String remarks;
    private boolean primaryKey;
}
