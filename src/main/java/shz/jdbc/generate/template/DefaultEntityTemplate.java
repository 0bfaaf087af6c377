/*
 * Generates the Java source of an entity class for one table, placed under api/api-<module> in the
 * package <base>.api.<module>.model.entity. The class header depends on the configured super
 * entity: it extends a class, implements an interface, or implements a TreeEntity type
 * parameterized with itself. One private field is emitted per table column, except columns whose
 * field name the super entity already declares. Each method appends the import lines its emitted
 * text needs to the shared imports collection, so imports build up as these methods run.
 */
package shz.jdbc.generate.template;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lombok.val;
import shz.core.AccessibleHelp;
import shz.core.NullHelp;
import shz.core.ToSet;
import shz.core.orm.entity.TreeEntity;
import shz.core.type.TypeHelp;
import shz.jdbc.generate.FieldNames;
import shz.jdbc.generate.FileTemplate;
import shz.jdbc.model.Table;

public class DefaultEntityTemplate extends FileTemplate {

    @Override
    protected String path() {
        return "api/api-" + info.getModuleName();
    }

    @Override
    public String packageName() {
        return info.getBasePackage() + ".api." + info.getModuleName() + ".model.entity";
    }

    @Override
    public String className() {
        return info.getEntityClassName();
    }

    @Override
    protected List<String> annotations() {
        List<String> annotations = new LinkedList<>();
        annotations.add("@Getter");
        annotations.add("@Setter");

        val superEntity = info.getSuperEntityClass();
        // Without a superclass there are no inherited fields to print, so a plain @ToString is
        // used; a real superclass gets callSuper = true so its fields appear too.
        if (superEntity == null || superEntity.isInterface())
            annotations.add("@ToString");
        else annotations.add("@ToString(callSuper = true)");

        // The schema attribute is written only for a non-blank schema: table "t_user" in schema
        // "app" gives @Table(value = "t_user", schema = "app"), and a blank schema gives
        // @Table("t_user").
        if (NullHelp.isBlank(info.getTable().getTableSchem())) {
            annotations.add("@Table(\"" + info.getTable().getTableName() + "\")");
        } else {
            annotations.add("@Table(value = \"" + info.getTable().getTableName() + "\", schema = \"" +
                    info.getTable().getTableSchem() + "\")");
        }

        imports.add("import lombok.Getter;");
        imports.add("import lombok.Setter;");
        imports.add("import lombok.ToString;");
        imports.add("import shz.core.orm.annotation.Table;");
        return annotations;
    }

    @Override
    protected String classDescription() {
        String className = className();
        val superEntity = info.getSuperEntityClass();
        if (superEntity == null) return "public class " + className;
        String importName;
        String simpleName;
        val enclosingClass = TypeHelp.getEnclosingClass(superEntity);
        if (enclosingClass == null) {
            importName = superEntity.getName();
            simpleName = superEntity.getSimpleName();
        } else {
            // nested class: import the outer class and reference it as Outer.Inner
            importName = enclosingClass.getName();
            String name = superEntity.getName();
            // For a nested type such as a.b.Outer$Inner, the outer class a.b.Outer is imported and
            // the header refers to Outer.Inner.
            simpleName = name.substring(name.lastIndexOf('.') + 1).replace('$', '.');
        }
        imports.add("import " + importName + ";");
        // The TreeEntity test runs before the interface test, so a TreeEntity type is always
        // written with the generated class as its type argument, for example "implements
        // TreeEntity<Menu>". Other interfaces get no type argument, and classes are extended.
        if (TreeEntity.class.isAssignableFrom(superEntity))
            return "public class " + className + " implements " + simpleName + "<" + className + ">";
        else if (superEntity.isInterface())
            return "public class " + className + " implements " + simpleName;
        return "public class " + className + " extends " + simpleName;
    }

    @Override
    protected List<String> content() {
        List<String> content = new LinkedList<>();
        val superEntity = info.getSuperEntityClass();
        // Field names of the super entity are collected so that inherited columns are not declared
        // a second time in the subclass.
        val superFields = AccessibleHelp.fields(superEntity);
        Set<String> excludedFieldNames = ToSet.explicitCollect(superFields.stream().map(Field::getName),
                superFields.size());

        if (superEntity != null && Serializable.class.isAssignableFrom(superEntity))
            content.add("    private static final long serialVersionUID = 1L;");

        info.getTable().getColumns().forEach(column -> {
            val fieldName = fieldName(column);
            if(excludedFieldNames.contains(fieldName))
                return;
            // A column's remarks become the Javadoc of its field; columns without remarks get no
            // Javadoc.
            if (NullHelp.nonBlank(column.getRemarks())) {
                content.add("    /**");
                content.add("     * " + column.getRemarks());
                content.add("     */");
            }

            String type = getType(column);
            FieldNames fieldNames = info.getFieldNames();
            Table table = info.getTable();
            // The id, logic-delete and version checks are exclusive, so a column matching the id
            // name is never tested against the other two. An id field literally named "id" gets no
            // @Id annotation.
            if(fieldName.equals(fieldNames.id(table))) {
                if(!"id".equals(fieldName)) {
                    content.add("    @Id");
                    imports.add("import shz.core.orm.annotation.Id;");
                }
            } else if(fieldName.equals(fieldNames.delFlag(table))) {
                content.add("    @Logic");
                imports.add("import shz.core.orm.annotation.Logic;");
            } else if(fieldName.equals(fieldNames.version(table))) {
                content.add("    @Version");
                imports.add("import shz.core.orm.annotation.Version;");
            }

            content.add("    private " + type + " " + fieldName + ";");
        });
        // Tree entities get parent and children fields marked @ApiIgnore and @Column(exist =
        // false), each unless the super entity already declares that name. The leading "\n" puts a
        // blank line before each one.
        if (superEntity != null && TreeEntity.class.isAssignableFrom(superEntity)) {
            if(!excludedFieldNames.contains("parent")) {
                content.add("\n    @ApiIgnore");
                content.add("    @Column(exist = false)");
                content.add("    private " + className() + " parent;");

                imports.add("import shz.core.net.api.ApiIgnore;");
                imports.add("import shz.core.orm.annotation.Column;");
            }
            if(!excludedFieldNames.contains("children")) {
                content.add("\n    @ApiIgnore");
                content.add("    @Column(exist = false)");
                content.add("    private List<" + className() + "> children;");

                imports.add("import shz.core.net.api.ApiIgnore;");
                imports.add("import shz.core.orm.annotation.Column;");
                imports.add("import java.util.List;");
            }
        }
        return content;
    }

    @Override
    protected boolean override() {
        return true;
    }

    @Override
    protected boolean enabled() {
        return true;
    }
}
