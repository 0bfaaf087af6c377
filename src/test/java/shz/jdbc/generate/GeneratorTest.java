/*
 * Runs the Generator against Example's sys_dept table, plus a sys_role table, and checks the
 * generated text of each template. The tests also cover the file layout, which files are rewritten
 * on a second run, the refusal of an unknown table, the output for each kind of super entity
 * class, and lock-key class names with and without a package. The types at the end serve as super
 * entity classes: a nested Serializable class, a plain interface, and subtypes of the tree and
 * record markers.
 */
package shz.jdbc.generate;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shz.core.orm.entity.RecordEntity;
import shz.core.orm.entity.TreeEntity;

class GeneratorTest {
    /**
     * JUnit supplies a fresh temporary directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /** Generates into a new folder and returns each file's text by its file name. */
    private Map<String, String> generate(Class<?> superEntity, String lockKeys, String... tableNames) throws Exception {
        Map<String, String> files = new HashMap<>();
        // Each call gets a new subfolder, because files already present would be skipped and
        // missing from the result.
        for (Path file : generate(Files.createTempDirectory(dir, "out"), superEntity, lockKeys, tableNames))
            files.put(file.getFileName().toString(), Files.readString(file));
        return files;
    }

    /**
     * Builds a GenInfo with base package com.x and module sys. It opens Example's database "test",
     * which vanishes when the connection closes, so every call starts from fresh tables.
     */
    private static List<Path> generate(Path out, Class<?> superEntity, String lockKeys, String... tableNames) throws Exception {
        GenInfo info = new GenInfo();
        info.setOutputDir(out.toString());
        info.setBasePackage("com.x");
        info.setModuleName("sys");
        info.setSuperEntityClass(superEntity);
        info.setRedisLockKeysClassName(lockKeys);
        try (Connection connection = Example.database("test")) {
            // sys_role's primary key is role_id rather than id, and the table has no comment, so
            // it exercises the other id and description paths.
            connection.createStatement().execute("create table sys_role(role_id bigint primary key, name varchar(32))");
            return Generator.generate(connection, info, tableNames);
        }
    }

    private static void assertHas(String text, String... parts) {
        // The failure message is built only on failure and shows the missing part together with
        // the whole text.
        for (String part : parts) assertTrue(text.contains(part), () -> "no \"" + part + "\" in:\n" + text);
    }

    @Test
    void entity() throws Exception {
        String entity = generate(null, "com.x.LockKeys", "sys_dept").get("SysDept.java");
        assertHas(entity, "package com.x.api.sys.model.entity;\n\nimport java.math.BigDecimal;\nimport java.time.LocalDate;\n",
                "@Getter\n@Setter\n@ToString\n@Table(value = \"sys_dept\", schema = \"public\")\npublic class SysDept {\n",
                "    private Long id;\n    private Long parentId;\n", "    /**\n     * 部门名称\n     */\n    private String name;",
                "    private BigDecimal budget;\n    private LocalDate founded;\n",
                "    @Logic\n    private Boolean delFlag;\n    @Version\n    private Integer version;\n}");
        assertFalse(entity.contains("@Id") || entity.contains("serialVersionUID"), entity);
    }

    /**
     * Expects the service interface in com.x.sys.service, extending IService of the entity. Add
     * returns the key's Java type, Long, and page and list use the nested QueryVo.Vo.
     */
    @Test
    void service() throws Exception {
        assertHas(generate(null, "com.x.LockKeys", "sys_dept").get("SysDeptService.java"),
                "package com.x.sys.service;", "import com.x.api.sys.model.entity.SysDept;",
                "import com.x.api.sys.model.vo.SysDeptQueryVo;", "import shz.core.orm.IService;",
                "public interface SysDeptService extends IService<SysDept> {\n    Long add(SysDeptAddVo vo);\n",
                "    void update(SysDeptUpdateVo vo);", "    PageInfo<SysDeptQueryVo.Vo> page(PageVo<SysDeptQueryVo, SysDeptQueryVo.Vo> vo);",
                "    default List<SysDeptQueryVo.Vo> list(SysDeptQueryVo vo) {", "    SysDeptDetailVo detail(Long id);\n}");
    }

    /**
     * A lock-keys class name with a package is expected to be imported and used by simple name
     * with the table tag. The not-found message is expected to use the table comment.
     */
    @Test
    void serviceImpl() throws Exception {
        assertHas(generate(null, "com.x.common.LockKeys", "sys_dept").get("SysDeptServiceImpl.java"),
                "package com.x.sys.service.impl;", "import com.x.common.LockKeys;", "import com.x.sys.repository.SysDeptRepository;",
                "@Service\nclass SysDeptServiceImpl extends BaseService<SysDept, SysDeptRepository> implements SysDeptService {",
                "    @RedisLock(LockKeys.SYS_DEPT)\n    public Long add(@LockKey(\"code\") SysDeptAddVo vo) {", "        insert(entity);",
                "        SysDept oldEntity = selectById(vo.getId());\n        ClientFailureMsg.requireNonNull(oldEntity, \"部门不存在\");",
                "        super.delete(realIds);", "new SysDeptQueryVo.Vo()", "return FieldSetter.copy(entity, new SysDeptDetailVo());");
    }

    /**
     * Checks that exactly eight files land under api/api-sys and modules/sys, that the add form
     * drops the id while the query form keeps it at both levels, and that the repository is empty.
     */
    @Test
    void start() throws Exception {
        Path out = dir.resolve("start");
        List<Path> files = generate(out, null, "LockKeys", "sys_dept");
        String api = "api/api-sys/src/main/java/com/x/api/sys/model/", modules = "modules/sys/src/main/java/com/x/sys/";
        assertEquals(Set.of(api + "entity/SysDept.java", api + "vo/SysDeptAddVo.java", api + "vo/SysDeptUpdateVo.java",
                        api + "vo/SysDeptQueryVo.java", api + "vo/SysDeptDetailVo.java", modules + "repository/SysDeptRepository.java",
                        modules + "service/SysDeptService.java", modules + "service/impl/SysDeptServiceImpl.java"),
                files.stream().map(file -> out.relativize(file).toString()).collect(Collectors.toSet()));
        String addVo = Files.readString(out.resolve(api + "vo/SysDeptAddVo.java"));
        assertHas(addVo, "@Getter\n@Setter\npublic class SysDeptAddVo {\n    private Long parentId;");
        assertFalse(addVo.contains(" id;"), addVo);
        assertHas(Files.readString(out.resolve(api + "vo/SysDeptQueryVo.java")), "    private Long id;",
                "    @Getter\n    @Setter\n    public static class Vo {\n        private Long id;");
        assertHas(Files.readString(out.resolve(modules + "repository/SysDeptRepository.java")),
                "@Repository\npublic interface SysDeptRepository {\n}");

        // After both files are edited, a rerun is expected to rewrite and return only the entity,
        // leaving the service's edit in place.
        Path entity = out.resolve(api + "entity/SysDept.java"), service = out.resolve(modules + "service/SysDeptService.java");
        Files.writeString(entity, "edited");
        Files.writeString(service, "edited");
        assertEquals(List.of(entity), generate(out, null, "LockKeys", "sys_dept"));
        assertEquals("edited", Files.readString(service));
        assertHas(Files.readString(entity), "public class SysDept {");

        // An unknown name among valid ones must throw before the folder is even created, since the
        // Generator reads all tables first.
        Path unknown = dir.resolve("unknown");
        assertThrows(IllegalArgumentException.class, () -> generate(unknown, null, "LockKeys", "sys_dept", "no_such_table"));
        assertFalse(Files.exists(unknown));
    }

    /**
     * A Serializable super class is expected to be extended, with its outer class imported and a
     * serialVersionUID added, and with the inherited id and version fields omitted. A field-less
     * interface is expected to be implemented, with every column kept and no serialVersionUID.
     */
    @Test
    void superEntities() throws Exception {
        assertHas(generate(Outer.Base.class, "LockKeys", "sys_dept").get("SysDept.java"), "import shz.jdbc.generate.Outer;",
                "@ToString(callSuper = true)", "public class SysDept extends Outer.Base {\n    private static final long serialVersionUID = 1L;\n    private Long parentId;",
                "    private Boolean delFlag;\n}");

        String entity = generate(Named.class, "LockKeys", "sys_dept").get("SysDept.java");
        assertHas(entity, "import shz.jdbc.generate.Named;", "@ToString\n@Table", "public class SysDept implements Named {\n    private Long id;");
        assertFalse(entity.contains("serialVersionUID"), entity);
    }

    /**
     * A tree entity is expected to implement the interface typed with itself, gain parent and
     * children fields, and use parentId as its lock key along with tree insert, update and delete.
     * A record entity is expected to get a plain service, an implementation on RecordService and
     * no repository.
     */
    @Test
    void treeAndRecordEntities() throws Exception {
        Map<String, String> tree = generate(TreeBase.class, "LockKeys", "sys_dept");
        assertHas(tree.get("SysDept.java"), "public class SysDept implements TreeBase<SysDept> {", "import java.util.List;",
                "    @ApiIgnore\n    @Column(exist = false)\n    private SysDept parent;\n",
                "    @ApiIgnore\n    @Column(exist = false)\n    private List<SysDept> children;\n}");
        assertHas(tree.get("SysDeptServiceImpl.java"), "    public Long add(@LockKey(\"parentId\") SysDeptAddVo vo) {",
                "service.insertTree(entity,", "service.updateTree(entity,", "checkBoundData(SysDept.class, \"parentId\", realIds, \"部门id%s存在子部门\");\n        service.deleteTree(entities);");

        Map<String, String> record = generate(RecordBase.class, "LockKeys", "sys_dept");
        assertHas(record.get("SysDeptService.java"), "public interface SysDeptService {");
        assertFalse(record.get("SysDeptService.java").contains("IService"));
        assertHas(record.get("SysDeptServiceImpl.java"), "class SysDeptServiceImpl extends RecordService<SysDept> implements SysDeptService {");
        assertFalse(record.containsKey("SysDeptRepository.java") || record.get("SysDeptServiceImpl.java").contains("Repository"));
    }

    @Test
    void idAndLockKeyWithoutPackage() throws Exception {
        Map<String, String> role = generate(null, "LockKeys", "sys_role");
        assertHas(role.get("SysRole.java"), "    @Id\n    private Long roleId;");
        assertFalse(role.get("SysRoleAddVo.java").contains("roleId"));
        assertHas(role.get("SysRoleServiceImpl.java"), "@RedisLock(LockKeys.SYS_ROLE)", "\"SysRole不存在\"");
    }
}

/**
 * Base is nested, so the entity has to name it Outer.Base and import Outer. Its id and version
 * fields are the ones the entity is expected to leave out.
 */
class Outer {
    static class Base implements Serializable {
        private Long id;
        private Integer version;
    }
}

/**
 * A super type with no fields, so the entity keeps every column.
 */
interface Named {
}

/**
 * A subtype rather than the marker itself, so the templates' type checks must accept subtypes.
 */
interface TreeBase<T> extends TreeEntity<T> {
}

/**
 * A record marker subtype, which makes the repository template disabled.
 */
interface RecordBase extends RecordEntity {
}
