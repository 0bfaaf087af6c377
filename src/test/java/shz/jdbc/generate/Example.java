/*
 * Configures a GenInfo with base package com.example, module sys and a lock-keys class name, runs
 * the Generator on an in-memory H2 table and prints each path written. The tests reuse database()
 * as their fixture.
 */
package shz.jdbc.generate;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Generates the sources for a commented table of an in-memory H2 database into the folder given as
 * the first argument (target/example without one), and prints the files written.
 */
public class Example {

    /** An in-memory database with the commented table sys_dept; name tells databases apart. */
    static Connection database(String name) throws SQLException {
        // DATABASE_TO_LOWER stores unquoted names in lower case, so the lookup by "sys_dept"
        // matches. The in-memory database goes away once its last connection closes, so callers
        // can create it again.
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + name + ";DATABASE_TO_LOWER=TRUE");
        try (Statement statement = connection.createStatement()) {
            // Columns del_flag and version camel-case to the names FieldNames gives. Only the
            // table and the name column carry comments.
            statement.execute("create table sys_dept(id bigint primary key, parent_id bigint, code varchar(32), " +
                    "name varchar(64), budget decimal(12, 2), founded date, del_flag boolean, version int)");
            statement.execute("comment on table sys_dept is '部门'");
            statement.execute("comment on column sys_dept.name is '部门名称'");
        }
        return connection;
    }

    public static void main(String[] args) throws Exception {
        GenInfo info = new GenInfo();
        // Files that already exist there are skipped on a later run unless their template
        // overrides.
        info.setOutputDir(args.length > 0 ? args[0] : "target/example");
        info.setBasePackage("com.example");
        info.setModuleName("sys");
        info.setRedisLockKeysClassName("com.example.common.LockKeys");
        try (Connection connection = database("example")) {
            for (Path file : Generator.generate(connection, info, "sys_dept")) System.out.println(file);
        }
    }
}
