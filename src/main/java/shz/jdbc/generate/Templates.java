/*
 * Holds one instance of each default template and lists them in the order the Generator runs them,
 * entity first. Lombok's fluent accessors give methods named after the fields, such as
 * entityTemplate(), which the other templates call to derive their class names from the entity's.
 * The fields are final and built once, so the same instances, and their import sets, serve every
 * table generated with a given GenInfo.
 */
package shz.jdbc.generate;

import java.util.List;

import lombok.Getter;
import lombok.experimental.Accessors;
import shz.jdbc.generate.template.DefaultAddVoTemplate;
import shz.jdbc.generate.template.DefaultDetailVoTemplate;
import shz.jdbc.generate.template.DefaultEntityTemplate;
import shz.jdbc.generate.template.DefaultQueryVoTemplate;
import shz.jdbc.generate.template.DefaultRepositoryTemplate;
import shz.jdbc.generate.template.DefaultServiceTemplate;
import shz.jdbc.generate.template.DefaultServiceImplTemplate;
import shz.jdbc.generate.template.DefaultUpdateVoTemplate;

/**
 * The templates that the Generator writes, one instance of each.
 */
@Getter
@Accessors(fluent = true)
public class Templates {
    private final FileTemplate entityTemplate = new DefaultEntityTemplate();
    private final FileTemplate addVoTemplate = new DefaultAddVoTemplate();
    private final FileTemplate updateVoTemplate = new DefaultUpdateVoTemplate();
    private final FileTemplate queryVoTemplate = new DefaultQueryVoTemplate();
    private final FileTemplate detailVoTemplate = new DefaultDetailVoTemplate();
    private final FileTemplate repositoryTemplate = new DefaultRepositoryTemplate();
    private final FileTemplate serviceTemplate = new DefaultServiceTemplate();
    private final FileTemplate serviceImplTemplate = new DefaultServiceImplTemplate();

    /**
     * Returns an immutable list. Its order is the order in which files are written for each table
     * and returned by the Generator.
     */
    public List<FileTemplate> all() {
        return List.of(entityTemplate, addVoTemplate, updateVoTemplate, queryVoTemplate, detailVoTemplate,
                repositoryTemplate, serviceTemplate, serviceImplTemplate);
    }
}
