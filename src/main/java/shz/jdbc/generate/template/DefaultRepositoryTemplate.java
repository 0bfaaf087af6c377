/*
 * Writes an empty Spring @Repository interface, named after the entity, into the module's
 * repository package under modules/<module>. It is skipped when the configured super entity class
 * is a RecordEntity; a null super entity class counts as not being one.
 */
package shz.jdbc.generate.template;

import java.util.LinkedList;
import java.util.List;

import shz.core.orm.entity.RecordEntity;
import shz.jdbc.generate.FileTemplate;

public class DefaultRepositoryTemplate extends FileTemplate {

    @Override
    protected String path() {
        // Module "sys" gives "modules/sys".
        return "modules/" + info.getModuleName();
    }

    @Override
    public String packageName() {
        return info.getBasePackage() + "." + info.getModuleName() + ".repository";
    }

    @Override
    public String className() {
        // Entity class "Dept" gives "DeptRepository".
        return info.getTemplates().entityTemplate().className() + "Repository";
    }

    @Override
    protected List<String> annotations() {
        List<String> annotations = new LinkedList<>();
        annotations.add("@Repository");
        imports.add("import org.springframework.stereotype.Repository;");
        return annotations;
    }

    @Override
    protected String classDescription() {
        return "public interface " + className();
    }

    @Override
    protected List<String> content() {
        // The body is empty, so the file holds just the annotation and an empty interface.
        return new LinkedList<>();
    }

    @Override
    protected boolean enabled() {
        // Record entities extend RecordService and need no repository.
        return info.getSuperEntityClass() == null || !RecordEntity.class.isAssignableFrom(info.getSuperEntityClass());
    }
}
