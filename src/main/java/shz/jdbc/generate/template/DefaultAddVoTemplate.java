/*
 * Writes the Lombok getter/setter form class for adding a row into the api module's model.vo
 * package, with one private field per column except the id. The update, query and detail forms
 * subclass it and change only the class name and the body. Field types come from getType, which
 * also records the needed imports. The id field is recognised by comparing camel-cased names with
 * FieldNames.id.
 */
package shz.jdbc.generate.template;

import java.util.LinkedList;
import java.util.List;

import shz.jdbc.generate.FileTemplate;

public class DefaultAddVoTemplate extends FileTemplate {

    @Override
    protected String path() {
        // Module "sys" gives "api/api-sys".
        return "api/api-" + info.getModuleName();
    }

    @Override
    public String packageName() {
        // Base package "com.x" and module "sys" give "com.x.api.sys.model.vo".
        return info.getBasePackage() + ".api." + info.getModuleName() + ".model.vo";
    }

    @Override
    public String className() {
        // Entity class "Dept" gives "DeptAddVo".
        return info.getTemplates().entityTemplate().className() + "AddVo";
    }

    @Override
    protected List<String> annotations() {
        List<String> annotations = new LinkedList<>();
        annotations.add("@Getter");
        annotations.add("@Setter");
        // The Lombok imports are registered here, so a subclass that reuses these annotations in
        // its body, like the nested Vo, need not add them again.
        imports.add("import lombok.Getter;");
        imports.add("import lombok.Setter;");
        return annotations;
    }

    @Override
    protected String classDescription() {
        return "public class " + className();
    }

    @Override
    protected List<String> content() {
        // The id is generated on insert, so the add form leaves it out.
        return fields(false, "    ");
    }

    /**
     * A "private Type field;" line a column, each line starting with indent; the id column only
     * when withId.
     */
    protected List<String> fields(boolean withId, String indent) {
        List<String> fields = new LinkedList<>();
        String id = info.getFieldNames().id(info.getTable());
        info.getTable().getColumns().forEach(column -> {
            String fieldName = fieldName(column);
            // The comparison is by field name, so a key column "role_id" drops field roleId.
            if (withId || !fieldName.equals(id))
                fields.add(indent + "private " + getType(column) + " " + fieldName + ";");
        });
        return fields;
    }
}
